/*
 * Holds City entries and a total count, empty and zero by default.
 */
package com.rendania.customersocialapp.model.responses.servicebooking

data class ServiceBookingCityResponse(
    val cities: List<City> = emptyList(),
    val total_count: Int = 0
)
