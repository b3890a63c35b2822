package com.rendania.customersocialapp.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.interfaces.DialogueCallback

/**
 * Routes button clicks from the shown dialog to dialogueCallback.
 */
class DialogueUtil(private val dialogueCallback: DialogueCallback) {

    /** The same two buttons, told without the dialog. */
    interface OnDialogueInterfaceClick {
        fun onClickPositive()
        fun onClickNegative()
    }

    constructor(click: OnDialogueInterfaceClick) : this(object : DialogueCallback {
        override fun onDialoguePositive() = click.onClickPositive()
        override fun onDialogueNegative(dialog: DialogInterface) = click.onClickNegative()
    })

    /**
     * The negative button is added only when showNegativeButton is true. Since the dialog is not
     * cancelable, the buttons are the only way to close it.
     */
    fun showDialogue(activity: Activity, msg: String, showNegativeButton : Boolean = false, strPositive: String = "Yes",
                     strNegative: String = "No"){
        val regularFont = ResourcesCompat.getFont(activity, R.font.uni_regular)
        val boldFont = ResourcesCompat.getFont(activity, R.font.uni_bold)

        val builder = AlertDialog.Builder(activity)
        builder.setMessage(msg)
        builder.setPositiveButton(strPositive) { _, _ ->
            dialogueCallback.onDialoguePositive()
        }
        if(showNegativeButton){
            builder.setNegativeButton(strNegative) { dialog, _ ->
                dialogueCallback.onDialogueNegative(dialog)
            }
        }
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.show() // this line should appear before you try to access dialog.
        // The message view and the buttons are created during show(). Looking them up earlier
        // finds nothing.
        val textView = dialog.findViewById<View>(android.R.id.message) as TextView
        textView.typeface = regularFont //set custom font to dialog message
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity,R.color.colorAccent)) //set custom color to positive button
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity,R.color.colorAccent)) //set custom color to negative button

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).typeface = boldFont //set custom font to button
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).typeface = boldFont //set custom font to button

        // Without this, the theme would upper-case strPositive and strNegative instead of showing
        // them as passed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isAllCaps = false //override all caps property
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).isAllCaps = false //override all caps property

    }
}
