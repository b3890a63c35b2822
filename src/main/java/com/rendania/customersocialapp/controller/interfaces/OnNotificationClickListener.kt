package com.rendania.customersocialapp.controller.interfaces

/** The inbox message at position was tapped. */
interface OnNotificationClickListener {
    fun onNotificationClick(i: Int)
}
