/*
 * Data class carrying a single msg string, empty by default.
 */
package com.rendania.customersocialapp.model.responses

data class MessageResponse(
    val msg: String = ""
)
