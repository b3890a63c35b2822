/*
 * One text point inside a tip detail section, with a formatting string and a tip_details_point_seq
 * number; parcelable so it travels with TipDetail.
 */
package com.rendania.customersocialapp.model.responses.maintenance_tips

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TipDetailsPoint(
	val formatting: String = "",
	val tip_details_point_seq: Int = 0,
	val tip_details_point_text: String = ""
) : Parcelable
