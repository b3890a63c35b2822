/*
 * One reminder entry with id, type, status and created/updated fields; every date stays an
 * unparsed string.
 */
package com.rendania.customersocialapp.model.responses.reminders

data class Reminders(
    val created_by: String = "",
    val created_dt: String = "",
    val id: Int = 0,
    val reminder_date: String = "",
    val reminder_type: String = "",
    val status: Boolean = false,
    val updated_by: String = "",
    val updated_dt: String = ""
)
