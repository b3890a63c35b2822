/*
 * Pairs a concern sub-area label with its id, both strings that are empty by default.
 */
package com.rendania.customersocialapp.model.responses.feedback

data class ConcernSubAreaResponse(
    val concern_sub_area: String = "",
    val concern_sub_area_id: String = ""
)
