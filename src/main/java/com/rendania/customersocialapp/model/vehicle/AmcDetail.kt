/*
 * Holds one AMC record as text fields that all default to empty, so callers can build it with no
 * arguments.
 */
package com.rendania.customersocialapp.model.vehicle

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AmcDetail(
    var active_flg: String = "",
    var amc_description: String = "",
    var amc_end_date: String = "",
    var amc_end_kms: String = "",
    var amc_num: String = "",
    var amc_start_date: String = "",
    var amc_start_kms: String = "",
    var amc_status: String = "",
    var amc_type: String = "",
    var valid_flg: String = ""
) : Parcelable
