/*
 * One cost line with an amount, a visit count and a title, zero or empty by default.
 */
package com.rendania.customersocialapp.model.responses.dashboard.tips

data class MaintanceCostX(
    val amt: Int = 0,
    val number_of_visits: Int = 0,
    val title: String = ""
)
