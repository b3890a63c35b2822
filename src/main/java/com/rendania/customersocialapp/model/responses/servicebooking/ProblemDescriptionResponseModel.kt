/*
 * Wraps the list of problem entries, which is empty when none are given.
 */
package com.rendania.customersocialapp.model.responses.servicebooking

data class ProblemDescriptionResponseModel(
    val problemDescriptionResponse: List<ProblemDescriptionResponse> = emptyList()
)
