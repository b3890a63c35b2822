/*
 * Holds one service request's ids, dealer city and division details; every field defaults to an
 * empty string.
 */
package com.rendania.customersocialapp.api.api_body.my_booking

data class ServiceRequest(
    val chassis_number: String = "",
    val sr_id: String = "",
    val sr_number: String = "",
    val dealer_city: String = "",
    val div_name: String = "",
    val div_id: String = "",
    val div_phnum_sms: String = "",
)
