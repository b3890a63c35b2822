/*
 * Holds the registration fields as mutable strings that default to empty, and extends AppInfoBody
 * so it can be passed as a Parcelable.
 */
package com.rendania.customersocialapp.api.api_body

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RegisterBody(
    var address: String = "",
    var city: String = "",
    var contact_no: String = "",
    var email_id: String = "",
    var first_name: String = "",
    var last_name: String = "",
    var password: String = "",
    var pin_code: String = "",
    var re_password: String = "",
    var state: String = "",
    var username: String = ""
) : AppInfoBody(), Parcelable
