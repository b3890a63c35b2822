/*
 * Pairs a state's code with its name, both empty by default.
 */
package com.rendania.customersocialapp.model.responses.address

data class State(
    val code: String = "",
    val name: String = ""
)
