package com.rendania.customersocialapp.interfaces

/** A filter choice was checked or unchecked; filters holds the checked titles. */
interface FilterTypeCallback {
    fun onFilterAdded(filters: ArrayList<String>, isChecked: Boolean, position: Int)
}
