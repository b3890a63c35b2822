/*
 * Same fields as AddReminderBody plus an Int reminder_id defaulting to 0; all are immutable, and
 * it extends AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.reminders

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class UpdateReminderBody(
    val chassis_number: String = "",
    val registration_number: String = "",
    val reminder_date: String = "",
    val reminder_id: Int=0,
    val reminder_type: String = ""
) : AppInfoBody()
