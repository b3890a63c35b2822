package com.rendania.customersocialapp.controller.interfaces

/** The comment of a problem description changed. */
interface OnCommentTextListener {
    fun onCommentTextChange(position: Int, comment: String)
}
