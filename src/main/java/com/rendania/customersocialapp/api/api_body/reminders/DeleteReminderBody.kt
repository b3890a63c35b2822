/*
 * Pairs a reminder's Int id, defaulting to 0, with chassis and registration numbers, and extends
 * AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.reminders

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class DeleteReminderBody(
    val chassis_number: String = "",
    val registration_number: String = "",
    val reminder_id: Int=0
) : AppInfoBody()
