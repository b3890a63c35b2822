/*
 * Wraps a single Token, defaulting to an empty Token when none is supplied.
 */
package com.rendania.customersocialapp.model.responses.login

data class LoginResponse (
        val token: Token = Token()
) {
}
