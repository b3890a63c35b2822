/*
 * One holiday entry pairing Start and End dates with a summary and visibility text.
 */
package com.rendania.customersocialapp.model.responses.holiday

data class Item(
    val end: End = End(),
    val start: Start = Start(),
    val summary: String = "",
    val visibility: String = ""
)
