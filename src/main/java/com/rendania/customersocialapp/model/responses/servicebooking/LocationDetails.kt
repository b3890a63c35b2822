/*
 * Parcelable record of one service location: its address, coordinates kept as strings, contact
 * number, status and weekly off day.
 */
package com.rendania.customersocialapp.model.responses.servicebooking

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the CREATOR, so the lint warning about it being absent is suppressed.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class LocationDetails(
    var address: Address = Address(),
    var latitude: String = "",
    var loc_category: String = "",
    var loc_id: String = "",
    var loc_main_ph_num: String = "",
    var loc_name: String = "",
    var loc_status: String = "",
    var loc_type: String = "",
    var longitude: String = "",
    var state: String = "",
    var weekly_off: String = ""
): Parcelable
