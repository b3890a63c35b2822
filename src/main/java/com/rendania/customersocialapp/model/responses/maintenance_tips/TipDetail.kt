/*
 * One detail section of a tip, holding image paths, a name, a tip_details_seq number and a list of
 * TipDetailsPoint entries.
 */
package com.rendania.customersocialapp.model.responses.maintenance_tips

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TipDetail(
	val tip_details_image: List<String> = emptyList(),
	val tip_details_name: String = "",
	val tip_details_point: List<TipDetailsPoint> = emptyList(),
	val tip_details_seq: Int = 0,
) : Parcelable
