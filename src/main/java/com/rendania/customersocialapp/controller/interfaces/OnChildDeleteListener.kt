package com.rendania.customersocialapp.controller.interfaces

/** A description under a problem area was deleted. */
interface OnChildDeleteListener {
    fun onChildDeleteClick(position: Int, pos: Int)
}
