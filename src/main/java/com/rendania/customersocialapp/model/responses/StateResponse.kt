/*
 * Pairs a code with a name, both empty strings by default.
 */
package com.rendania.customersocialapp.model.responses

data class StateResponse(
    val code: String = "",
    val name: String = ""
)
