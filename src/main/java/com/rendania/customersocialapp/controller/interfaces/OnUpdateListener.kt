package com.rendania.customersocialapp.controller.interfaces

/** The item at position is to be updated. */
interface OnUpdateListener {
    fun onUpdateClick(position: Int)
}
