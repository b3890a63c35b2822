/*
 * Holds one feedback record that Gson parses from JSON; each field defaults to an empty string or
 * zero.
 */
package com.rendania.customersocialapp.model.responses.feedback

import com.google.gson.annotations.SerializedName

data class GenericDetailResponse(
    val created_by: String = "",
    val created_dt: String = "",
    @SerializedName("fb-area")
    val fb_area: String = "",
    val id: Int = 0,
    val status: String = "",
    val tml_remarks: String = "",
    val updated_by: String = "",
    val updated_dt: String = "",
    val user_remarks: String = "") {

}
