/*
 * Holds one problem area string, which is empty when none is supplied.
 */
package com.rendania.customersocialapp.model.responses.feedback

data class ProblemAreaResponse(
    val problem_area: String = ""
)
