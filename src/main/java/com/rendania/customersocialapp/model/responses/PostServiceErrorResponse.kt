/*
 * Has the same error_code and msg shape as ErrorResponse but is a separate open class.
 */
package com.rendania.customersocialapp.model.responses

import com.google.gson.annotations.SerializedName

open class PostServiceErrorResponse(
    @SerializedName("error_code")
    val error_code: Int = 0,
    @SerializedName("msg")
    val msg: String = ""
)
