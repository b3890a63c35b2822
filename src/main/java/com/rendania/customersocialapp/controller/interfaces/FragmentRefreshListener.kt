package com.rendania.customersocialapp.controller.interfaces

import com.rendania.customersocialapp.model.vehicle.VehicleDetailsResponse

/** Hands newly loaded vehicle details to the tab fragment that shows them. */
interface FragmentRefreshListener {
    fun onRefresh(vehicleDetails: VehicleDetailsResponse)
}
