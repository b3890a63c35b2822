/*
 * Request body naming a state, plus the inherited app info fields.
 */
package com.rendania.customersocialapp.api.api_body

data class DealerCityBody(val state_name: String = "") : AppInfoBody()
