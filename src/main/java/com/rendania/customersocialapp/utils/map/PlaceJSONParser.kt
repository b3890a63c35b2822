package com.rendania.customersocialapp.utils.map

import org.json.JSONObject

/**
 * Turns a nearby-search answer of the places service into one map a place: place_name, vicinity,
 * lat, lng, reference, and type "google_places", the keys RSAActivity draws and lists.
 */
class PlaceJSONParser {
    fun parse(jObject: JSONObject): List<HashMap<String, String>> {
        val results = jObject.getJSONArray("results")
        return (0 until results.length()).map { i ->
            val place = results.getJSONObject(i)
            val location = place.getJSONObject("geometry").getJSONObject("location")
            hashMapOf(
                "place_name" to place.optString("name"),
                "vicinity" to place.optString("vicinity"),
                "lat" to location.getDouble("lat").toString(),
                "lng" to location.getDouble("lng").toString(),
                "reference" to place.optString("reference"),
                "type" to "google_places"
            )
        }
    }
}
