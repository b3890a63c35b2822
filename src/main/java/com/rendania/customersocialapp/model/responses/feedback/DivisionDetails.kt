/*
 * Holds a division's names and main phone number as read-only strings, empty by default.
 */
package com.rendania.customersocialapp.model.responses.feedback

data class DivisionDetails(
    val div_common_name: String = "",
    val div_main_phone_num: String = "",
    val div_name: String = ""
)
