/*
 * Top-level holiday result: a list of Item entries, empty by default.
 */
package com.rendania.customersocialapp.model.responses.holiday

data class HolidayModel(
    val items: List<Item> = listOf()
)
