/*
 * Request body with a code and state, plus inherited app info.
 */
package com.rendania.customersocialapp.api.api_body

data class CityBody(val code: String = "", val state: String = "") : AppInfoBody()
