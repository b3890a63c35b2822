/*
 * Holds a list of per-year MaintenanceCostModel groups, empty by default.
 */
package com.rendania.customersocialapp.model.responses.maintenance_cost

class MaintenanceCostResponse(val maintenanceCostModel: ArrayList<MaintenanceCostModel> = ArrayList()){

}
