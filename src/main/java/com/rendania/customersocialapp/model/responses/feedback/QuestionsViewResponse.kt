/*
 * Groups question sets with an id and creator; all fields have defaults.
 */
package com.rendania.customersocialapp.model.responses.feedback

data class QuestionsViewResponse(
    val created_by: String = "",
    val question_set: List<QuestionSet> = emptyList(),
    val question_set_id: Int = 0
)
