package com.rendania.customersocialapp.utils.map

import org.json.JSONObject

/**
 * Turns a place-details answer of the places service into a one-map list: lat, lng and
 * formatted_address of the place.
 */
class PlaceDetailsJSONParser {
    fun parse(jObject: JSONObject): List<HashMap<String, String>> {
        val result = jObject.getJSONObject("result")
        val location = result.getJSONObject("geometry").getJSONObject("location")
        return listOf(
            hashMapOf(
                "lat" to location.getDouble("lat").toString(),
                "lng" to location.getDouble("lng").toString(),
                "formatted_address" to result.optString("formatted_address")
            )
        )
    }
}
