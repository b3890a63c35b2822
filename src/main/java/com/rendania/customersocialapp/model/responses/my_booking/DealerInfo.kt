/*
 * Describes the dealer side of a booking as plain strings, each defaulting to an empty string.
 */
package com.rendania.customersocialapp.model.responses.my_booking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize is needed because BookingRecord is Parcelable and holds this type as a field.
 */
@Parcelize
data class DealerInfo(
    val assigned_to: String = "",
    val assigned_to_id: String = "",
    val div_id: String = "",
    val div_name: String = "",
    val div_phnum_sms: String = "",
    val org_id: String = "",
    val org_name: String = "",
    val dealer_city:String="",
    val weekly_off:String=""
):Parcelable
