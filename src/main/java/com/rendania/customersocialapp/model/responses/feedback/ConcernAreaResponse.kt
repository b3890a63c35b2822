/*
 * Pairs a concern area label with its id, both strings that are empty by default.
 */
package com.rendania.customersocialapp.model.responses.feedback

data class ConcernAreaResponse(
    val concern_area: String = "",
    val concern_area_id: String = ""
)
