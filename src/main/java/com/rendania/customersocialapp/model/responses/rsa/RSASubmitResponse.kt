/*
 * Carries one message string, which defaults to empty when not given.
 */
package com.rendania.customersocialapp.model.responses.rsa

data class RSASubmitResponse(
    val msg: String = ""
)
