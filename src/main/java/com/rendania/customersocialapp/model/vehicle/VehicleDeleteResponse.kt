/*
 * Wraps one read-only msg string, empty by default, as a Parcelable value.
 */
package com.rendania.customersocialapp.model.vehicle

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VehicleDeleteResponse(
    val msg: String = ""
): Parcelable
