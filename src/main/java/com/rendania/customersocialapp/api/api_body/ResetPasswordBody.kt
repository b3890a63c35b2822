/*
 * Carries the username and the password twice, immutable and empty by default.
 */
package com.rendania.customersocialapp.api.api_body

data class ResetPasswordBody(
    val password: String = "",
    val re_password: String = "",
    val username: String = ""
) : AppInfoBody()
