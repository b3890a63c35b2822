/*
 * Gson model for an error body read from the error_code and msg keys.
 */
package com.rendania.customersocialapp.model.responses

import com.google.gson.annotations.SerializedName

/**
 * Open so other types can extend it.
 */
open class ErrorResponse(
    @SerializedName("error_code")
    val error_code: Int = 0,
    @SerializedName("msg")
    val msg: String = ""
)
