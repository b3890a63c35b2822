/*
 * Bundles one feedback submission: a chassis number, an integer rating, two FeedbackRating lists
 * split by the rating bands 1 to 3 and 4 to 5, a comment, image and video path lists, and the jc_,
 * sr_, job and registration identifiers. It extends AppInfoBody, so it also carries whatever that
 * base class holds.
 */
package com.rendania.customersocialapp.api.api_body.feedback

import com.rendania.customersocialapp.api.api_body.AppInfoBody

/**
 * Every parameter has a default, so the class can be built with no arguments, leaving strings
 * empty, numbers zero and lists empty. The generated equals and copy cover only these constructor
 * fields, not any AppInfoBody state.
 */
data class PostFeedbackQuestionBody(val chassis_number: String = "",
                                    val rating: Int = 0,
                                    val question_for_rating_1_to_3: List<FeedbackRating> = listOf(),
                                    val question_for_rating_4_to_5 : List<FeedbackRating> = listOf(),
                                    val comment: String = "",
                                    val image_paths: List<String> = emptyList(),
                                    val video_paths: List<String> = emptyList(),
                                    val jc_close_date: String = "",
                                    val jc_id: String = "",
                                    val jdp_flag: String = "",
                                    val job_number: String = "",
                                    val question_set_id: Int = 0,
                                    val registration_number: String = "",
                                    val sr_div_id: String = "",
                                    val sr_id: String = "",
                                    val sr_number: String = "",
                                    val sr_type: String = ""): AppInfoBody()
