/*
 * Carries location, vehicle identifiers and a list of JobEstimate lines in one mutable record.
 */
package com.rendania.customersocialapp.api.api_body.cost_calculator

/**
 * Every parameter has an empty default, so an instance can be built without arguments.
 */
data class EmailData(
    var PPL: String = "",
    var city: String = "",
    var dealer_ph_num: String = "",
    var jobEstimates: ArrayList<JobEstimate> = arrayListOf(),
    var result: String = "",
    var state: String = "",
    var vehicle_no: String = "",
    var service_type: String = "",
    var kms_period: String = "",
    var registration_number: String = "",
    var chassis_number: String = ""
)
