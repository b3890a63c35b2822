/*
 * Carries a single message string, empty by default when none is supplied.
 */
package com.rendania.customersocialapp.model.responses.servicebooking

data class ServiceTypeDescriptionResponse(
        var msg: String = ""
)
