/*
 * Looks up a vehicle by either a registration number or a chassis number through VehicleService,
 * then reacts to events delivered to its @Subscribe methods. onCreate inflates the layout and
 * wires the listeners. The two inputs disable each other, and validate enables submit while either
 * field holds text. A VehicleMobileResponse event opens the customer detail screen with that
 * response. A String event shows as the error on the field that was used. The registration field's
 * right-hand icon opens a hint dialog, and the disclaimer row opens a store page.
 */
package com.rendania.customersocialapp.controller.activity.vehicle_registration

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.android.material.textfield.TextInputLayout
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.vehicle_registration.CustVehicleDetailBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.model.responses.vehicle_reg.VehicleMobileResponse
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.onChange
import com.rendania.customersocialapp.utils.app_util.AppUtil

import org.greenrobot.eventbus.Subscribe

class VehicleRegActivity : BusBaseActivity() {
    /**
     * Assigned in setViews, so reading it before onCreate has run throws an uninitialized-property
     * error.
     */
    lateinit var tv_disclaimer: TextView
    lateinit var ll_disclaimer: LinearLayout
    /**
     * Reassigned from the newly inflated dialog view on every showHintDialogue call.
     */
    lateinit var iv_hint_image: ImageView
    lateinit var tv_got_it: TextView
    private var alertDialog: AlertDialog? = null

    @SuppressLint("ClickableViewAccessibility")
    private fun setDrawableRightClick(text: EditText) {
        // compoundDrawables is ordered left, top, right, bottom, so index 2 is the right-hand
        // icon. Returning true consumes the release so the hint opens instead, and every other
        // touch returns false so the EditText still handles it normally.
        text.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Touch released over the right-hand compound drawable
                if (event.rawX >= (text.getRight() - text.compoundDrawables.get(2).bounds
                        .width())
                ) {
                    showHintDialogue()
                    return@OnTouchListener true
                }
            }
            false
        })
    }

    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.tt_vehicle_reg)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            AppUtil.hideKeyboard(
                this
            )
            onBackPressed()
        }
    }

    private fun setViews() {
        tv_disclaimer = findViewById(R.id.tv_disclaimer);
        ll_disclaimer = findViewById(R.id.ll_disclaimer);

        val spannable = SpannableString("You can add only Petrol/Diesel Vehicle in this app. If you have an Electric vehicle please download EV TMSC app from play store or app store. Thank You!")
        // The offsets are fixed character positions in the literal above, so editing the sentence
        // moves the emphasis unless these numbers change too. EXCLUSIVE_INCLUSIVE lets text
        // inserted at a span's end join the span, but not text inserted at its start.
        spannable.setSpan(StyleSpan(Typeface.BOLD), 16, 30, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(Color.rgb(30,144,255)),66,83, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.BOLD),66,83, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(Color.rgb(30,144,255)),100,108, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.BOLD),100,108, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tv_disclaimer.text = spannable

        setDrawableRightClick(findViewById(R.id.et_reg_no))
        // Typing here disables the registration field, and emptying it re-enables that field, so
        // at most one identifier is entered at a time. Clearing the error on empty keeps a stale
        // message from outliving the text it referred to.
        findViewById<EditText>(R.id.et_chassis_no).onChange {
            findViewById<EditText>(R.id.et_reg_no).isEnabled = it.isEmpty()
            validate()

            if (it.isEmpty()) {
                findViewById<TextInputLayout>(R.id.til_chassis_no).isErrorEnabled = false
            }
        }

        findViewById<EditText>(R.id.et_reg_no).onChange {
            findViewById<EditText>(R.id.et_chassis_no).isEnabled = it.isEmpty()
            validate()

            if (it.isEmpty()) {
                findViewById<TextInputLayout>(R.id.til_reg_no).isErrorEnabled = false
            }
        }

        ll_disclaimer.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tatamotors.evcustomercare"))
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_user_manual).setOnClickListener {
            startActivity(Intent(this, VehicleUserManualActivity::class.java))
        }

        // Both errors are reset before each request so only the latest failure is shown. The
        // chassis number is passed first and the registration number second, and the unused
        // field's text is sent as it stands.
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            findViewById<TextInputLayout>(R.id.til_reg_no).isErrorEnabled = false
            findViewById<TextInputLayout>(R.id.til_chassis_no).isErrorEnabled = false

            VehicleService().callCustDetailAPI(
                this, CustVehicleDetailBody(
                    findViewById<EditText>(R.id.et_chassis_no).myText(),
                    findViewById<EditText>(R.id.et_reg_no).myText()
                )
            )
        }
    }

    private fun showHintDialogue() {
        val dialogBuilder: AlertDialog.Builder
        dialogBuilder = AlertDialog.Builder(this)
        val inflater: LayoutInflater = layoutInflater
        val dialogView: View = inflater.inflate(R.layout.alert_reg_no_hint, null)
        dialogBuilder.setView(dialogView)
        // Because the dialog is not cancelable, back presses and outside taps leave it open, and
        // only tv_got_it closes it.
        dialogBuilder.setCancelable(false)

        iv_hint_image = dialogView.findViewById(R.id.iv_hint_image)
        tv_got_it = dialogView.findViewById(R.id.tv_got_it)
        val dialog = dialogBuilder.create()
        dialog.show()

        tv_got_it.setOnClickListener {
            if (dialog.isShowing()) dialog.dismiss()
        }
    }

    private fun validate(): Boolean {
        val regNo = findViewById<EditText>(R.id.et_reg_no).myText()
        val chasisNo = findViewById<EditText>(R.id.et_chassis_no).myText()

        // With both fields empty the button is disabled. After one character is typed in either
        // field it is enabled. The result is always true.
        findViewById<Button>(R.id.btn_submit).isEnabled = regNo.isNotEmpty() || chasisNo.isNotEmpty()

        return true
    }

    @Subscribe
    fun getMessage(response: VehicleMobileResponse) {
        // This replaces the Activity's own intent property with the navigation intent before
        // starting it.
        intent = Intent(this, VehicleCustDetailActivity::class.java)
        intent.putExtra(AppConstants.INTENT_VEHICLE_CUSTOMER_DETAILS, response)
        startActivity(intent)
    }

    @Subscribe
    fun getMessage(message: String) {
        // If the registration field has text the error goes under it. Otherwise it goes under the
        // chassis field. For example, a chassis-only lookup shows its message beneath the chassis
        // input.
        findViewById<TextInputLayout>(
            if (findViewById<EditText>(R.id.et_reg_no).myText().isNotEmpty()) R.id.til_reg_no
            else R.id.til_chassis_no).error = message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before setToolbar and setViews, because their findViewById
        // lookups find nothing until it is inflated.
        setContentView(R.layout.activity_vehicle_reg)
        setToolbar()
        setViews()
    }
}
