/*
 * One tip point with text, a formatting string and a sequence number; @Parcelize lets
 * RecommandedTip parcel it.
 */
package com.rendania.customersocialapp.model.responses.dashboard.tips

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TipDetailsPoint(
    val formatting: String = "",
    val tip_details_point_seq: Int = 0,
    val tip_details_point_text: String = ""
): Parcelable
