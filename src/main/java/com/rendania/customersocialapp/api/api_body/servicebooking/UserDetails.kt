/*
 * Mutable contact and name fields; @Parcelize generates the Parcelable code, so instances can pass
 * through Intents or Bundles.
 */
package com.rendania.customersocialapp.api.api_body.servicebooking

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserDetails(
    var contact_no: String = "",
    var email_id: String = "",
    var first_name: String = "",
    var last_name: String = ""
):Parcelable
