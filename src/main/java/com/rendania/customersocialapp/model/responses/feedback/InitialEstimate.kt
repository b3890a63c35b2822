/*
 * Carries the initial estimate figures and freeze values as strings, parcelable so they can pass
 * between Android components.
 */
package com.rendania.customersocialapp.model.responses.feedback

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel code from the constructor properties only, so new fields must be
 * constructor parameters.
 */
@Parcelize
data class InitialEstimate(
    var initial_labour_estimate: String = "",
    var initial_estimate_flg_freeze_date: String = "",
    var initial_delivery_estimate: String = "",
    var total_initial_estimate: String = "",
    var freeze_initial_estimate: String = "",
    var initial_parts_estimate: String = ""
) : Parcelable
