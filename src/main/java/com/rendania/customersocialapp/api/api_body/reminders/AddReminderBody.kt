/*
 * Holds a reminder's chassis and registration numbers, date and type, all strings defaulting to
 * empty, and extends AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.reminders

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class AddReminderBody(
    val chassis_number: String = "",
    val registration_number: String = "",
    val reminder_date: String = "",
    val reminder_type: String = ""
) : AppInfoBody()
