package com.rendania.customersocialapp.controller.interfaces

import android.content.Intent

/** Hands the picked or captured document of DocumentDialogFragment back to its screen. */
interface DocumentDialogListener {
    fun onFinishDocumentDialog(data: Intent?, requestCode: Int, capturePath: String)
}
