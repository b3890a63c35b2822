/*
 * Gson fills these fields from the JSON keys error_code and msg, and each keeps its default when
 * its key is absent.
 */
package com.rendania.customersocialapp.model.responses.feedback

import com.google.gson.annotations.SerializedName

data class CheckByChassisFailResponse(
    @SerializedName("error_code")
    val error_code: Int = 0,
    @SerializedName("msg")
    val msg: String = ""
)
