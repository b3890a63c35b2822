/*
 * One problem entry with area, code and description, each empty by default.
 */
package com.rendania.customersocialapp.model.responses.servicebooking

data class ProblemDescriptionResponse(
   val problem_area: String = "",
   val problem_code: String = "",
   val problem_desc: String = ""
)
