/*
 * A recommended tip with a name, its points, image strings and a sequence number.
 */
package com.rendania.customersocialapp.model.responses.dashboard.tips

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class RecommandedTip(
    val tip_details_name: String = "",
    val tip_details_point: List<TipDetailsPoint> = listOf(),
    val tip_details_image: List<String> = listOf(),
    val tip_details_seq: Int = 0
): Parcelable
