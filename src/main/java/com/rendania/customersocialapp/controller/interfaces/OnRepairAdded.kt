package com.rendania.customersocialapp.controller.interfaces

/** A running repair was checked or unchecked, by its id. */
interface OnRepairAdded {
    fun onSelected(id: String)
    fun onUnselected(id: String)
}
