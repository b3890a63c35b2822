/*
 * Division record whose fields all default to empty strings and are var, so they can be reassigned
 * after construction; @Parcelize supplies the Parcelable implementation.
 */
package com.rendania.customersocialapp.model.responses.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DivisionDetails(
    var div_common_name: String = "",
    var div_name: String = "",
    var div_phnum_sms: String = "",
    var div_status: String = "",
    var org_id: String = "",
    var org_name: String = "",
    var type: String = ""
): Parcelable
