/*
 * Describes one service dealer with nested division and location details plus client-side flags;
 * @Parcelize generates its Parcelable code from the constructor properties, so instances can be
 * put in Android bundles.
 */
package com.rendania.customersocialapp.model.responses.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ServiceDealer(
    var div_common_name: String = "",
    var div_id: String = "",
    var is_preferred: String = "N",
    var division_details: DivisionDetails = DivisionDetails(),
    var location_details: LocationDetails = LocationDetails(),
    var isFav: Boolean = false,
    var distance: Double = 0.0,
    var isSelected: Boolean = false
) : Parcelable
