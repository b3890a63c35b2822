package com.rendania.customersocialapp.controller.interfaces

/** The preferred mark of a service centre was tapped. */
interface OnPreferredClickListener {
    fun onPreferredClick(isPreferred: Boolean, position: Int, div_id: String)
}
