/*
 * Pairs a chassis number, empty by default, with the fields inherited from AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.feedback

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class PostServiceBody(val chassis_number: String = ""): AppInfoBody()
