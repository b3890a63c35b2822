/*
 * Password change request body; inherited app info fields are filled automatically.
 */
package com.rendania.customersocialapp.api.api_body

data class ChangePassBody(val old_password: String = "", val new_password: String = "",
                          val re_new_password: String = "") : AppInfoBody()
