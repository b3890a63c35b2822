/*
 * Immutable holder for two strings, msg and verify, which default to empty when not given.
 */
package com.rendania.customersocialapp.model.responses.vehicle_reg

data class VerifyResponse(
    val msg: String = "",
    val verify: String = ""
)
