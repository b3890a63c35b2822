/*
 * Mutable chassis and registration numbers in a plain class, so there is no generated equals,
 * hashCode or copy.
 */
package com.rendania.customersocialapp.api.api_body.reminders

import com.rendania.customersocialapp.api.api_body.AppInfoBody

class RemindersBody(
    var chassis_number: String = "",
    var registration_number: String=""
) : AppInfoBody()
