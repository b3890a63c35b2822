/*
 * Address record whose fields all default to empty strings; @Parcelize generates the Parcelable
 * code so instances can be passed in Intents or Bundles.
 */
package com.rendania.customersocialapp.model.responses.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Address(
    val addrs_line_1: String = "",
    val addrs_line_2: String = "",
    val city: String = "",
    val district: String = "",
    val pin_code: String = "",
    val state: String = "",
    val addrs_email: String = "",
    val addrs_id: String = ""
): Parcelable
