/*
 * Holds one part entry as mutable properties with defaults, including an isChecked selection flag.
 */
package com.rendania.customersocialapp.model.responses.cost_calculator

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RunningPartsResult(
    var MRP: String = "",
    var Part_Number: String = "",
    var UoM: String = "",
    var id: String = "",
    var part_description: String = "",
    var quantity: Int = 0,
    var type: String = "",
    var isChecked: Boolean = false

) : Parcelable
