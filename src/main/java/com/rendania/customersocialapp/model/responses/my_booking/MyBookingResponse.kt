/*
 * Groups booking records under one year; defaults give an empty list and zero.
 */
package com.rendania.customersocialapp.model.responses.my_booking

data class MyBookingResponse(
    val booking_records: List<BookingRecord> = emptyList(),
    val year: Int = 0
)
