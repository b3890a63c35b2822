/*
 * Bundles the last job card with the upcoming bookings, and each field defaults to an empty value
 * when absent.
 */
package com.rendania.customersocialapp.model.responses.dashboard.jc

import com.rendania.customersocialapp.model.responses.my_booking.BookingRecord

data class DashboardJobCardResponse(
    var last_job_card: LastJobCard = LastJobCard(),
    var upcoming_booking: List<BookingRecord> = listOf()
)
