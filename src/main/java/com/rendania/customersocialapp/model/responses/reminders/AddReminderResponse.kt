/*
 * Wraps a single message string, empty when no value given.
 */
package com.rendania.customersocialapp.model.responses.reminders

data class AddReminderResponse(
    val msg: String = ""
)
