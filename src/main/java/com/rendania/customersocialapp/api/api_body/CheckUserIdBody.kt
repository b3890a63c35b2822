/*
 * Request body for checking a username, plus inherited app info fields.
 */
package com.rendania.customersocialapp.api.api_body

data class CheckUserIdBody(val username: String = "") : AppInfoBody()
