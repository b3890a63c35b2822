package com.rendania.customersocialapp.controller.interfaces

/** The soft keyboard was shown or hidden. */
interface OnKeyboardVisibilityListener {
    fun onVisibilityChanged(visible: Boolean)
}
