/*
 * Holds an end date as plain text, defaulting to an empty string.
 */
package com.rendania.customersocialapp.model.responses.holiday

data class End(
    val date: String = ""
)
