package com.rendania.customersocialapp.controller.fragments

import android.content.DialogInterface

import com.rendania.customersocialapp.interfaces.DialogueCallback

/**
 * Dialogue callback used by My Car Fragment; both actions do nothing
 */
internal class MyCarDialogueCallback : DialogueCallback {

    override fun onDialoguePositive() {
    }

    /**
     * The passed dialog is neither dismissed nor cancelled here.
     */
    override fun onDialogueNegative(dialog: DialogInterface) {
    }
}
