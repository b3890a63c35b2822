/*
 * Wraps a plain list of city name strings; callers must supply it, since there is no default.
 */
package com.rendania.customersocialapp.model.responses.servicecenterlocator

class DealerCityResponse(
    val cities: List<String>
)
