/*
 * Holds a user's contact, address and picture fields as Strings, plus an email-verified flag that
 * defaults to false.
 */
package com.rendania.customersocialapp.model.responses.profile

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProfileResponse(
    val address: String = "",
    val alt_contact_no: String = "",
    val city: String = "",
    val contact_no: String = "",
    val email_id: String = "",
    val first_name: String = "",
    val is_email_verified: Boolean = false,
    val last_name: String = "",
    val pin_code: String = "",
    val profile_pic: String = "",
    val state: String = "",
    val user_id: String = ""
) : Parcelable
