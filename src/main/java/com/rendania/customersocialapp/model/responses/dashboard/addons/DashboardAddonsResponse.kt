/*
 * Pairs a list of AddOn entries with one DueServices record, both empty by default.
 */
package com.rendania.customersocialapp.model.responses.dashboard.addons

data class DashboardAddonsResponse(
    var addOns: List<AddOn> = emptyList(),
    var dueServices: DueServices = DueServices()
)
