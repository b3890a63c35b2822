/*
 * Mutable problem area with image path, checked flag and count; @Parcelize carries all four
 * through a Parcel, and instances compare by reference.
 */
package com.rendania.customersocialapp.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class ProblemModel(
    var problem_area: String,
    var img_path: String,
    var isChecked: Boolean,
    var count: Int
) : Parcelable {
}
