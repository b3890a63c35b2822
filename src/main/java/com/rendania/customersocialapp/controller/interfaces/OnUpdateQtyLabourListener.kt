package com.rendania.customersocialapp.controller.interfaces

/** The quantity of the labour item at position changed. */
interface OnUpdateQtyLabourListener {
    fun onUpdateQtyLabourClick(quantity: Int, position: Int)
}
