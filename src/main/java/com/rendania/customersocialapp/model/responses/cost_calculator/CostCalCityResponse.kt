/*
 * Holds a page of city results; every field defaults to zero or empty.
 */
package com.rendania.customersocialapp.model.responses.cost_calculator

data class CostCalCityResponse(
    val end: Int = 0,
    val result: List<Result> = listOf(),
    val start: Int = 0,
    val total_results: Int = 0
)
