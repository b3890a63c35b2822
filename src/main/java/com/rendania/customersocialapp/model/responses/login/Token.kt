/*
 * Holds access and refresh token strings, lifetime, scope and type, defaulting to empty strings
 * and zero.
 */
package com.rendania.customersocialapp.model.responses.login

data class Token(
  val access_token: String = "",
  val expires_in: Int = 0,
  val refresh_token: String = "",
  val scope: String = "",
  val token_type: String = ""
)
