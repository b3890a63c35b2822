/*
 * Wraps a list of VehicleDetail entries, which is empty when none are given.
 */
package com.rendania.customersocialapp.model.vehicle

data class VehicleModel(
    val vehicle_details: List<VehicleDetail> = emptyList()
)
