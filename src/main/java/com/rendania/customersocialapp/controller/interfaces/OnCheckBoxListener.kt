package com.rendania.customersocialapp.controller.interfaces

import android.view.View

/** A problem description was checked or unchecked. */
interface OnCheckBoxListener {
    fun onCheckBoxSelection(view: View, position: Int)
}
