/*
 * Screen in the vehicle registration flow where the customer confirms a mobile number before an
 * OTP is requested. It takes the vehicle details from the launching intent and shows the
 * registered number in a prompt. The entry field enables submit only for a valid 10-character
 * number. Submit sends the chassis number and the typed number to the OTP call. The bus
 * subscribers then either open the OTP screen or show a message. The "not your number" link opens
 * the update-number screen and passes the same details.
 */
package com.rendania.customersocialapp.controller.activity.vehicle_registration

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.vehicle_registration.VehicleSendOtpBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.model.responses.registration.OtpResponse
import com.rendania.customersocialapp.model.responses.vehicle_reg.VehicleMobileResponse
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.onChange
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import org.greenrobot.eventbus.Subscribe

class VehicleCustDetailActivity : BusBaseActivity() {

    /**
     * Stays null unless the intent carries the details extra. Views, submit and the update-number
     * link all dereference it with !!, so a launch without the extra fails in setViews.
     */
    var model: VehicleMobileResponse? = null
    private fun receiveIntent() {
        val obj = intent.getParcelableExtra<VehicleMobileResponse>(AppConstants.INTENT_VEHICLE_CUSTOMER_DETAILS)
        if (obj != null) model = obj
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_cust_detail)
        // Must run before setViews, which formats the prompt from model.
        receiveIntent()
        setViews()
        setToolbar()

    }

    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.tt_vehicle_reg)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener { onBackPressed() }
    }

    private fun setViews() {
        // The prompt string's format argument is filled with the registered number from the
        // received details.
        val v = String.format(getString(R.string.enter_your_10_number), model!!.mobile_phone_no)
        findViewById<TextView>(R.id.tv_number).text = v

        findViewById<EditText>(R.id.et_mobileNo).onChange {
            validate()
        }
        findViewById<Button>(R.id.btn_submit).setOnClickListener(mClick)
        findViewById<TextView>(R.id.tv_update_number).setOnClickListener(mClick)

        // only the tail of the text after the prefix is clickable
        val clickableSpan = object : ClickableSpan() {

            override fun onClick(view: View) {
                view.invalidate()
                updateNewMobile()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@VehicleCustDetailActivity, R.color.colorAccent)
                ds.isUnderlineText = false
            }
        }


        val wordtoSpan = SpannableStringBuilder(getString(R.string.not_your_number))
        // Characters from index 17 to the end become the clickable link. For example, a
        // 30-character string makes characters 17 to 29 clickable. A string shorter than 17
        // characters makes setSpan throw.
        wordtoSpan.setSpan(clickableSpan, 17, wordtoSpan.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.tv_update_number).text = wordtoSpan
    }

    /**
     * Shared by the submit button and the update-number text, and dispatched by view id. As a
     * result, tapping the text outside the span also opens the update screen.
     */
    val mClick = View.OnClickListener {
        when (it.id) {

            R.id.btn_submit -> {
                // The call's result is not used here. The subscribers below react to what arrives
                // on the bus.
                VehicleService().callOtpAPI(this,
                        VehicleSendOtpBody(model!!.chassis_number, findViewById<EditText>(R.id.et_mobileNo).myText()))
            }
            R.id.tv_update_number -> updateNewMobile()


        }
    }

    private fun updateNewMobile() {
        val mIntent = Intent(this, VehicleUpdateNumberActivity::class.java)
        // Forwards the same details so the update screen works on the same vehicle.
        mIntent.putExtra(AppConstants.INTENT_VEHICLE_CUSTOMER_DETAILS, model!!)
        startActivity(mIntent)
    }

    private fun validate() {
        val btn_submit = findViewById<Button>(R.id.btn_submit)
        val et_mobileNo = findViewById<EditText>(R.id.et_mobileNo)
        val il_mobileno = findViewById<TextInputLayout>(R.id.il_mobileno)
        // Every edit disables submit first. It is re-enabled only when the field holds exactly 10
        // characters that pass the number check. Fewer than 10 characters shows the length error.
        btn_submit.isEnabled = false
        // For example, 9 characters shows this error and leaves submit disabled. At 10 characters
        // the validity check decides instead.
        if (et_mobileNo.text.length < 10) {
            il_mobileno.isErrorEnabled = true
            il_mobileno.error = "Please enter 10 digit valid number."
        }
        val len = et_mobileNo.text.length
        if (len == 10) {
            if (AppUtil.isValidMobileNumber(il_mobileno, et_mobileNo.myText(), "Mobile number is invalid"))
                btn_submit.isEnabled = true
        }
    }

    @Subscribe
    fun getMessage(event: OtpResponse) {
        val mIntent = Intent(this, VehicleRegOtpActivity::class.java)
        mIntent.putExtra(AppConstants.INTENT_VEHICLE_REG_OTP, event)
        mIntent.putExtra(AppConstants.INTENT_EXTRA_NUMBER, findViewById<EditText>(R.id.et_mobileNo).myText())
        mIntent.putExtra(AppConstants.INTENT_VEHICLE_CUSTOMER_DETAILS, model)

        startActivity(mIntent)

    }

    @Subscribe
    fun getMessage(msg: String) {
        showToast(msg)
    }

}
