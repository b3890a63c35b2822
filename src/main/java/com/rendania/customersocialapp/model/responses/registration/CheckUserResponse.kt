/*
 * Holds one message string, which defaults to empty when absent.
 */
package com.rendania.customersocialapp.model.responses.registration

data class CheckUserResponse(
    val msg: String = ""
)
