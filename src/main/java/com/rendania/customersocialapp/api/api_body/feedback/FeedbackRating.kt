/*
 * Pairs a question id with the option chosen for it.
 */
package com.rendania.customersocialapp.api.api_body.feedback

data class FeedbackRating (
    var ques_id: Int = 0,
    var optionSelected: String = ""
)
