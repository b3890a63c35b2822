/*
 * Wraps a list of labour rates, empty unless one is passed in.
 */
package com.rendania.customersocialapp.model.responses.cost_calculator

data class LabourRateResponse(
    val labour_rates: List<LabourRate> = listOf()
)
