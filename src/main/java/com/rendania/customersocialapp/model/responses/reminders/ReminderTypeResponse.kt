/*
 * Plain class with a mutable string list, empty by default.
 */
package com.rendania.customersocialapp.model.responses.reminders

class ReminderTypeResponse(
    val reminderTypes: ArrayList<String> = arrayListOf()
)
