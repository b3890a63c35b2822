/*
 * Holds one mutable estimate line, with amount kept as text; @Parcelize generates its Parcelable
 * code for Bundles.
 */
package com.rendania.customersocialapp.model.responses.cost_calculator

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ResultEstimate(
    var UoM: String = "",
    var amount: String = "",
    var description: String = "",
    var qty: Int = 0,
    var type: String = "",
    var isEditable : Boolean = false
) : Parcelable
