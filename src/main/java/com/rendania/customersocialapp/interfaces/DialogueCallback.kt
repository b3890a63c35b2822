package com.rendania.customersocialapp.interfaces

import android.content.DialogInterface

/** The buttons of the dialog that DialogueUtil shows. */
interface DialogueCallback {
    fun onDialoguePositive()
    fun onDialogueNegative(dialog: DialogInterface)
}
