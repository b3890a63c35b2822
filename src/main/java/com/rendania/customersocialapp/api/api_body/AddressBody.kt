/*
 * Request body sending a pincode with the auto-filled app info fields.
 */
package com.rendania.customersocialapp.api.api_body

data class AddressBody(var pincode: String = "") : AppInfoBody()
