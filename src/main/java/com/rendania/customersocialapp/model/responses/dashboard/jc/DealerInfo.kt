/*
 * Holds dealer assignment and division details as strings, each defaulting to empty.
 */
package com.rendania.customersocialapp.model.responses.dashboard.jc

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DealerInfo(
    var assigned_to: String = "",
    var assigned_to_id: String = "",
    var div_id: String = "",
    var div_name: String = "",
    var div_phnum_sms: String = "",
    var org_id: String = "",
    var org_name: String = ""
): Parcelable
