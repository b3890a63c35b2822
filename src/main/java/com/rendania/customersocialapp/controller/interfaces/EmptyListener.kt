package com.rendania.customersocialapp.controller.interfaces

/** Tells a screen how many items its filtered list holds, so it can show its empty view. */
interface EmptyListener {
    fun onListEmpty(count: Int)
}
