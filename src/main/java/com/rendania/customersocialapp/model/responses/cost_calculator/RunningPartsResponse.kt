/*
 * Wraps a list of parts results with start, end and total_results counters, all defaulting to
 * empty or zero.
 */
package com.rendania.customersocialapp.model.responses.cost_calculator

data class RunningPartsResponse(
    val end: Int = 0,
    val result: List<RunningPartsResult> = emptyList(),
    val start: Int = 0,
    val total_results: Int = 0
)
