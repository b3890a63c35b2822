/*
 * Groups MaintanceCost entries under a year string; the list starts empty.
 */
package com.rendania.customersocialapp.model.responses.maintenance_cost

data class MaintenanceCostModel(
        var maintance_cost: ArrayList<MaintanceCost> = ArrayList(),
        var year: String = ""
)
