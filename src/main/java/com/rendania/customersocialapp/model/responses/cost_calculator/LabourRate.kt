/*
 * Pairs a city and its class with a labour rate kept as text.
 */
package com.rendania.customersocialapp.model.responses.cost_calculator

data class LabourRate(
    val city: String = "",
    val city_class: String = "",
    val labour_rate: String = ""
)
