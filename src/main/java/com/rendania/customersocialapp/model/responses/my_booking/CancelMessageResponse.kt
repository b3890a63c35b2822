/*
 * Carries the single message text of a cancel reply, empty by default.
 */
package com.rendania.customersocialapp.model.responses.my_booking

data class CancelMessageResponse(
    val msg: String = ""
)
