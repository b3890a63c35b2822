/*
 * Carries one userid string, which is empty unless a value is given.
 */
package com.rendania.customersocialapp.model.responses.login

data class UserIdListResponse (
        val userid: String = ""
) {
}
