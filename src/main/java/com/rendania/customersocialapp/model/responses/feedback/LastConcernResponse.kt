/*
 * Pairs a concern topic with a list of LastConcern entries; both default to empty.
 */
package com.rendania.customersocialapp.model.responses.feedback

data class LastConcernResponse(
    val concern_related_to: String="",
    val last_concern: List<LastConcern> = listOf()
)
