/*
 * Groups the string fields of one SrInfo record, with every field defaulting to an empty string.
 */
package com.rendania.customersocialapp.model.responses.dashboard.jc

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SrInfo(
    var current_km: String = "",
    var msv_flag: String = "",
    var pickup_drop: String = "",
    var service_type: String = "",
    var sr_booking_date: String = "",
    var sr_created_date: String = "",
    var sr_last_updated: String = "",
    var sr_number: String = "",
    var sr_source: String = "",
    var sr_status: String = ""
) : Parcelable
