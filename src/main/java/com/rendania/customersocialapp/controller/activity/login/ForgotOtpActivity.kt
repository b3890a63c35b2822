/*
 * Verifies the password-reset OTP for a user ID received from the previous screen and shows the
 * message reference number. Submit sends that reference, the typed code and the user ID to
 * ResetPassService. Resend asks for a new OTP, and the OtpResponse that comes back replaces the
 * stored reference. A MessageResponse on the bus moves on to ResetPasswordActivity with the same
 * user ID.
 */
package com.rendania.customersocialapp.controller.activity.login

import android.content.Intent
import android.os.Bundle
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.ForgotOTPVerifyBody
import com.rendania.customersocialapp.api.api_body.ForgotPassBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.registration.OtpResponse
import com.rendania.customersocialapp.services.ResetPassService
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.onChange
import com.rendania.customersocialapp.utils.showToast
import kotlinx.android.synthetic.main.activity_forgot_otp.*
import org.greenrobot.eventbus.Subscribe

class ForgotOtpActivity : BusBaseActivity() {
    /**
     * Latest OTP response; its msg_ref_no goes with each verification and is replaced after a
     * resend.
     */
    private var otpResponse: OtpResponse? = null
    lateinit var userId: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_otp)
        receiveIntent()
        setViews()
        setListners()
    }

    private fun receiveIntent() {
        // Both extras are required; a missing user ID throws here before the screen is used.
        userId = intent.getStringExtra(AppConstants.INTENT_USER_ID)!!
        otpResponse =
            intent.getParcelableExtra<OtpResponse>(AppConstants.INTENT_FORGOT_OTP) as OtpResponse
        otp_tv_msgref.text =
            getString(R.string.message_reference_number) + " " + otpResponse!!.msg_ref_no
    }

    private fun setListners() {
        otp_btn_submit.setOnClickListener {
            // Read at click time, so a verification sent after a resend uses the new reference.
            val ref_no = "${this!!.otpResponse!!.msg_ref_no}"
            val otp_inc = "${otp_view.text}"

            ResetPassService().callForgotVerifyOtpAPI(
                this,
                ForgotOTPVerifyBody("", ref_no, otp_inc, userId)
            )
        }
        otp_view.onChange {
            // The button is enabled only at exactly six characters; five or seven leave it
            // disabled.
            otp_btn_submit.isEnabled = it.length == 6
        }
        // Clears the typed code, then requests a fresh OTP for the same user ID.
        otp_tv_resend.setOnClickListener { otp_view.setText("");ResetPassService().callAPI(this, ForgotPassBody(userId)) }
        about_tv_help.setOnClickListener { AppUtil.callingIntent(this, AppConstants.HELP_DESK_NUMBER) }
    }

    private fun setViews() {
        otp_tv_heading.text = getString(R.string.forgot_password)
        otp_tv_msg.text = getString(R.string.enter_otp)
    }

    /**
     * Any MessageResponse opens ResetPasswordActivity with this user ID and closes this screen.
     */
    @Subscribe
    fun getMessage(data: MessageResponse) {
        showToast(this, data.msg)
        val intent = Intent(this, ResetPasswordActivity::class.java)
        intent.putExtra(AppConstants.INTENT_USER_ID, userId)
        startActivity(intent)
        finish()
    }

    /**
     * A resend result updates both the stored response and the displayed reference number.
     */
    @Subscribe
    fun getMessage(data: OtpResponse) {
        showToast(this, data.msg)
        otpResponse = data
        otp_tv_msgref.text =
            getString(R.string.message_reference_number) + " " + otpResponse!!.msg_ref_no
    }

    @Subscribe
    fun getMessage(data: String) {
        showToast(this, data)
    }
}
