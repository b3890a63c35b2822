/*
 * Carries revised labour, parts and total estimates, their dates and freeze value as strings.
 */
package com.rendania.customersocialapp.model.responses.feedback

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel code from these constructor properties.
 */
@Parcelize
data class RevisedEstimate(

    var total_revised_estimate: String = "",
    var revised_labour_estimate: String = "",
    var revised_estimate_flg_freeze_date: String = "",
    var revised_estimate_date: String = "",
    var freeze_revised_estimate:String = "",
    var revised_parts_estimate:String = "",

) : Parcelable
