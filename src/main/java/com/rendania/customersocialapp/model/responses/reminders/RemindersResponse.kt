package com.rendania.customersocialapp.model.responses.reminders

/**
 * Plain class, so equality is by identity; absent reminders mean an empty list.
 * chassis_number names the car that the reminders were asked for.
 */
class RemindersResponse(
    val reminders: List<Reminders> = emptyList(),
    val chassis_number: String = ""
)
