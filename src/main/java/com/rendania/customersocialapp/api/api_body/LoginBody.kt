/*
 * Pairs a mutable username and password, each empty by default; data-class equality and copy cover
 * only these two fields.
 */
package com.rendania.customersocialapp.api.api_body

data class LoginBody(
    var username: String = "",
    var password: String = ""
) : AppInfoBody()
