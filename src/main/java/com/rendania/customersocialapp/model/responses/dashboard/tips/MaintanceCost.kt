/*
 * Groups one year's maintenance cost entries, with the year held as a string that is empty by
 * default.
 */
package com.rendania.customersocialapp.model.responses.dashboard.tips

data class MaintanceCost(
    val maintance_cost: List<MaintanceCostX> = listOf(),
    val year: String = ""
)
