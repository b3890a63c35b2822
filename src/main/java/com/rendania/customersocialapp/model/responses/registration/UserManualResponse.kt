/*
 * Manual name and URL; only manual_name may change after construction.
 */
package com.rendania.customersocialapp.model.responses.registration

data class UserManualResponse(
    var manual_name: String = "",
    val manual_url: String = ""
)
