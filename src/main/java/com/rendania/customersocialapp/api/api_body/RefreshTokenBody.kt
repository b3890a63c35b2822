/*
 * Wraps one mutable refresh token string, empty by default, extending AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body

data class RefreshTokenBody(
    var refresh_token: String = ""
) : AppInfoBody()
