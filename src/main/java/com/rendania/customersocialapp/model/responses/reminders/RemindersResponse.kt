package com.rendania.customersocialapp.model.responses.reminders

/**
 * Plain class, so equality is by identity; absent reminders mean an empty list.
 */
class RemindersResponse(
    val reminders: List<Reminders> = emptyList()
)
