package com.rendania.customersocialapp.controller.interfaces

/** The quantity of the spare part at position changed. */
interface OnUpdateQtySparesListener {
    fun onUpdateQtySparesClick(quantity: Int, position: Int)
}
