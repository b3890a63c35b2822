package com.rendania.customersocialapp.controller.interfaces

/** The item at position is to be deleted. */
interface OnDeleteListener {
    fun onDelectClick(position: Int)
}
