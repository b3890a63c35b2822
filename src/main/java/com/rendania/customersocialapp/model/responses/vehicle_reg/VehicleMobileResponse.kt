/*
 * Carries five string fields, each defaulting to empty, as a Parcelable; @Parcelize builds the
 * parcel reading and writing code from the constructor properties.
 */
package com.rendania.customersocialapp.model.responses.vehicle_reg

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class VehicleMobileResponse(
    val chassis_number: String = "",
    val mobile_phone_no: String = "",
    val registration_number: String = "",
    val pl: String = "",
    val ppl: String = ""
) : Parcelable
