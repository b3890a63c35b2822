/*
 * Request body extending AppInfoBody that holds only a div_id string, empty by default.
 */
package com.rendania.customersocialapp.api.api_body.servicebooking

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class UpdatePreferredBody(
    val div_id: String = ""
): AppInfoBody()
