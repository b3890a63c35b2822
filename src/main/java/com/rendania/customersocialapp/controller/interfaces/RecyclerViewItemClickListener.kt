package com.rendania.customersocialapp.controller.interfaces

import android.view.View

/** The list item at position was tapped. */
interface RecyclerViewItemClickListener {
    fun onItemClick(view: View, position: Int)
}
