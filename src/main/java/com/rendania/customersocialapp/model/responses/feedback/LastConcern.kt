/*
 * Holds one concern record from a feedback response as mutable text fields plus a list of image
 * paths, and can travel between Android components as a Parcelable.
 */
package com.rendania.customersocialapp.model.responses.feedback

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel code from the constructor properties; all defaults mean an absent
 * value is an empty string or list, though concern_id alone may be null.
 */
@Parcelize
data class LastConcern(
    var action_taken: String = "",
    var chassis_number: String = "",
    var concern_area: String = "",
    var concern_cat: String = "",
    var concern_desc: String = "",
    var concern_dt: String = "",
    var concern_id: String? = "",
    var concern_number: String = "",
    var concern_parameter: String = "",
    var concern_related_to: String = "",
    var concern_source: String = "",
    var concern_status: String = "",
    var concern_sub_area: String = "",
    var concern_sub_status: String = "",
    var concern_type: String = "",
    var created_dt: String = "",
    var div_common_name: String = "",
    var div_id: String = "",
    var div_name: String = "",
    var expected_close_dt: String = "",
    var img_path: List<String> = emptyList(),
    var is_complaint_edit: String = "",
    var problem_area: String = "",
    var registration_number: String = "",
    var tml_remarks: String = "",
    var updated_dt: String = ""
) : Parcelable
