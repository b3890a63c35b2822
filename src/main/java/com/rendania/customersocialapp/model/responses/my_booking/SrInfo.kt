/*
 * Holds the fields of one booking record as strings, each defaulting to empty, in a value that can
 * be passed between Android components inside a Parcel.
 */
package com.rendania.customersocialapp.model.responses.my_booking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel writing and reading code from the primary constructor's
 * properties, so any new field must be added there to be carried across.
 */
@Parcelize
data class SrInfo(
    val current_km: String = "",
    val msv_flag: String= "",
    val pickup_drop: String= "",
    val service_type: String= "",
    val sr_booking_date: String= "",
    val sr_created_date: String= "",
    val sr_last_updated: String= "",
    val sr_number: String= "",
    val sr_source: String= "",
    val sr_status: String= "",
    val pickup_date: String= "",
):Parcelable
