package com.rendania.customersocialapp.utils.map

import org.json.JSONObject

/**
 * Turns an autocomplete answer of the places service into one map a suggestion: description and
 * place_id.
 */
class PlaceJSONParserAutoComplete {
    fun parse(jObject: JSONObject): List<HashMap<String, String>> {
        val predictions = jObject.getJSONArray("predictions")
        return (0 until predictions.length()).map { i ->
            val prediction = predictions.getJSONObject(i)
            hashMapOf(
                "description" to prediction.optString("description"),
                "place_id" to prediction.optString("place_id")
            )
        }
    }
}
