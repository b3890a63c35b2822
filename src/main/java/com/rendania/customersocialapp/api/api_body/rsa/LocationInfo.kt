/*
 * Carries a location's coordinates, text and maps link as strings, each defaulting to empty.
 */
package com.rendania.customersocialapp.api.api_body.rsa

data class LocationInfo(
    var latitude: String = "",
    var location_text: String = "",
    var longitude: String = "",
    var maps_link: String = ""
)
