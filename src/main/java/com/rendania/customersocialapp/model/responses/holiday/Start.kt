/*
 * Holds a start date as plain text, defaulting to an empty string.
 */
package com.rendania.customersocialapp.model.responses.holiday

data class Start(
    val date: String = ""
)
