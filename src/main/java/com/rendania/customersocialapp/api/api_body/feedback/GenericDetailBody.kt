/*
 * Request body that extends AppInfoBody with a single username.
 */
package com.rendania.customersocialapp.api.api_body.feedback

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class GenericDetailBody (
    val username: String = ""
) : AppInfoBody()
