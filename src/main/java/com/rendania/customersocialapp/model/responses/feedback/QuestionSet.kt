/*
 * Pairs a question id with its text; the id defaults to 0 and the text to empty.
 */
package com.rendania.customersocialapp.model.responses.feedback

data class QuestionSet(
    val ques_id: Int = 0,
    val question: String = ""
)
