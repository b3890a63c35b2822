/*
 * Describes one service record entirely as strings, each defaulting to empty, and is Parcelable so
 * it can pass between Android components.
 */
package com.rendania.customersocialapp.model.responses.feedback

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, so none is written by
 * hand.
 */
@Parcelize
data class PostServiceItem(
    val chassis_number: String = "",
    val div_common_name: String = "",
    val jc_closed_date: String = "",
    val jc_id: String = "",
    val jc_number: String = "",
    val jc_status: String = "",
    val registration_number: String = "",
    val sr_div_id: String = "",
    val sr_id: String = "",
    val sr_kms: String = "",
    val sr_number: String = "",
    val sr_type: String = ""
) : Parcelable
