/*
 * Carries only a message string, which defaults to empty.
 */
package com.rendania.customersocialapp.model.responses.profile

data class UserDetailsResponse(
    val msg: String = ""
)
