/*
 * Holds a page of running-labour results, with zero or empty defaults throughout.
 */
package com.rendania.customersocialapp.model.responses.cost_calculator

data class RunningLabourResponse(
    val end: Int = 0,
    val result: List<RunningLabourResult> = listOf(),
    val start: Int = 0,
    val total_results: Int = 0
)
