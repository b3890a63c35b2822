/*
 * Carries a message plus image paths, which default to null rather than an empty array.
 */
package com.rendania.customersocialapp.model.responses.feedback

data class PSFImageAddResponse(
    val msg: String = "",
    val images_path: Array<String>? = null
)
