/*
 * One mutable cost entry (amount, visit count and title), defaulting to zero and empty.
 */
package com.rendania.customersocialapp.model.responses.maintenance_cost

data class MaintanceCost(
        var amt: Int = 0,
        var number_of_visits: Int = 0,
        var title: String = ""
)
