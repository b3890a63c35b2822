/*
 * Wraps a mutable ArrayList of MyBookingResponse entries, which is empty unless filled.
 */
package com.rendania.customersocialapp.model.responses.my_booking

data class MyBookingResponseModel(
    val myBookingResponse: ArrayList<MyBookingResponse> = arrayListOf()
)
