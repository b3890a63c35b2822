package com.rendania.customersocialapp.controller.interfaces

/** The booking at position is to be edited. */
interface OnEditBookingListener {
    fun onEditBookingClick(position: Int)
}
