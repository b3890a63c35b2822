/*
 * Holds a single mutable message string, empty unless it is set.
 */
package com.rendania.customersocialapp.model.responses.feedback

data class CheckByChassisResponse(
    var msg: String = ""
)
