/*
 * Holds one labour entry as mutable properties with defaults, plus an isChecked selection flag.
 */
package com.rendania.customersocialapp.model.responses.cost_calculator

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RunningLabourResult(
    var UoM: String = "",
    var billing_hours: String = "",
    var id: String = "",
    var labour_code: String = "",
    var labour_description: String = "",
    var labour_type: String = "",
    var quantity: Int = 0,
    var type: String = "",
    var isChecked: Boolean = false

) : Parcelable
