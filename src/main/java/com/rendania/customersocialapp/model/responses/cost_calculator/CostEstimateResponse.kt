/*
 * Holds a page of estimate items, with zero or empty defaults throughout.
 */
package com.rendania.customersocialapp.model.responses.cost_calculator

data class CostEstimateResponse(
    val end: Int = 0,
    val result: List<ResultEstimate> = listOf(),
    val start: Int = 0,
    val total_results: Int = 0
)
