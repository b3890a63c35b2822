/*
 * Names a city and its class; both default to empty strings.
 */
package com.rendania.customersocialapp.model.responses.cost_calculator

data class Result(
    val city: String = "",
    val city_class: String = ""
)
