/*
 * Holds a list of period strings under kms_period, empty by default.
 */
package com.rendania.customersocialapp.model.responses.cost_calculator

data class SrTypeKmPeriodResponse(
    val kms_period: List<String> = emptyList()
)
