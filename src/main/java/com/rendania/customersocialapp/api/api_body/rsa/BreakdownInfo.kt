/*
 * Holds a breakdown's comment and type as plain strings, both defaulting to empty.
 */
package com.rendania.customersocialapp.api.api_body.rsa

data class BreakdownInfo(
    var breakdown_comment: String = "",
    var breakdown_type: String = ""
)
