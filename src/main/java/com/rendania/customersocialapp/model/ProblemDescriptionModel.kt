/*
 * Mutable problem entry with area, code, desc, checked flag and commnet; @Parcelize generates the
 * code that writes and reads these five properties through a Parcel.
 */
package com.rendania.customersocialapp.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class ProblemDescriptionModel(
    var problem_area: String,
    var problem_code: String,
    var problem_desc: String,
    var isChecked: Boolean,
    var commnet: String
) : Parcelable
