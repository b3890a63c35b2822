/*
 * One line item: text fields plus a numeric value that defaults to zero.
 */
package com.rendania.customersocialapp.api.api_body.cost_calculator

data class JobEstimate(
    var UoM: String = "",
    var description: String = "",
    var qty: String = "",
    var type: String = "",
    var value: Double = 0.0
)
