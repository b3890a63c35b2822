/*
 * Standalone pair of LOB and PPL strings, not extending AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.feedback

data class PLBody (
    val LOB: String = "",
    val PPL: String = ""
)
