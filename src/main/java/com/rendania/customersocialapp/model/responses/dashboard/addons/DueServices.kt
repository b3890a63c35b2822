/*
 * Holds a due service's description, type and date as strings, each defaulting to empty.
 */
package com.rendania.customersocialapp.model.responses.dashboard.addons

data class DueServices(
    var description: String = "",
    var service_type: String = "",
    var sr_date: String = ""
)
