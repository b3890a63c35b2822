/*
 * Runs the one-time-code step of signup. It reads the pending registration and the first code's
 * message reference from the intent, shows them, and wires the screen's buttons. Submit and resend
 * call RegisterService, and replies come back as EventBus events handled by the getMessage
 * overloads. A successful verification forwards the registration to AddressActivity.
 */
package com.rendania.customersocialapp.controller.activity.signup

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Button
import android.widget.TextView
import com.mukesh.OtpView
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.RegOtpBody
import com.rendania.customersocialapp.api.api_body.RegVerifyBody
import com.rendania.customersocialapp.api.api_body.RegisterBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.login.LoginActivity
import com.rendania.customersocialapp.model.responses.registration.OtpResponse
import com.rendania.customersocialapp.model.responses.registration.RegVerifyResponse
import com.rendania.customersocialapp.services.RegisterService
import com.rendania.customersocialapp.utils.onChange
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import org.greenrobot.eventbus.Subscribe

class AboutMeOTPActivity : BusBaseActivity() {
    /**
     * Supplies contact_no for display, verify and resend, and is passed on to AddressActivity.
     */
    private var registerBody: RegisterBody? = null
    /**
     * Holds the current message reference, which each resend reply replaces, so verify always
     * sends the latest one.
     */
    private var otpResponse: OtpResponse? = null
    private fun receiveIntent() {
        // Both extras are required; the !! below throws if either is missing.
        registerBody = intent.getParcelableExtra(AppConstants.INTENT_REGISTER)
        otpResponse = intent.getParcelableExtra(AppConstants.INTENT_REG_OTP)
        findViewById<TextView>(R.id.otp_tv_msg).text =
            getString(R.string.otp_message) + " " + registerBody!!.contact_no
        findViewById<TextView>(R.id.otp_tv_msgref).text =
            getString(R.string.message_reference_number) + " " + otpResponse!!.msg_ref_no
    }

    private fun setListeners() {
        findViewById<TextView>(R.id.about_log_in).setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
        findViewById<Button>(R.id.otp_btn_submit).setOnClickListener {
            // Sends the contact number, the latest msg_ref_no as a string and the typed code.
            val verifyBody = RegVerifyBody(
                registerBody!!.contact_no,
                otpResponse!!.msg_ref_no.toString(),
                findViewById<OtpView>(R.id.otp_view).text.toString()
            )
            RegisterService().callVerifyOTPAPI(this, verifyBody)
        }

        // Submit is only enabled once a full 6-digit OTP has been entered
        findViewById<OtpView>(R.id.otp_view).onChange {
            findViewById<Button>(R.id.otp_btn_submit).isEnabled = it.length == 6
        }

        findViewById<TextView>(R.id.otp_tv_resend).setOnClickListener {
            // Clears any partly typed code before a new one is requested.
            findViewById<OtpView>(R.id.otp_view).setText("")
            val sendBody = RegOtpBody(
                registerBody!!.contact_no
            )
            RegisterService().callSendOTPAPI(this, sendBody)
        }

        findViewById<TextView>(R.id.about_tv_help).setOnClickListener {
            AppUtil.callingIntent(this, AppConstants.HELP_DESK_NUMBER)
        }
    }

    /**
     * EventBus delivers each event to the overload matching its type; plain strings only show a
     * toast.
     */
    @Subscribe
    fun getMessage(msg: String) {
        showToast(this, msg)
    }

    /**
     * Resend reply: the new reference replaces the old one on screen and in otpResponse.
     */
    @Subscribe
    fun getMessage(response: OtpResponse) {
        showToast(this, response.msg)
        otpResponse = response
        findViewById<TextView>(R.id.otp_tv_msgref).text =
            getString(R.string.message_reference_number) + " " + otpResponse!!.msg_ref_no
    }

    @Subscribe
    fun getMessage(response: RegVerifyResponse) {
        showToast(this, response.msg)
        // Waits 2000 ms after the toast, then opens AddressActivity and finishes this screen.
        Handler().postDelayed({
            startActivity(
                Intent(this, AddressActivity::class.java).putExtra(
                    AppConstants.INTENT_REGISTER, registerBody!!
                )
            )
            finish()
        }, 2000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_me_otp)

        // Must follow setContentView, because it writes into views of the inflated layout.
        receiveIntent()
        setListeners()
    }


}
