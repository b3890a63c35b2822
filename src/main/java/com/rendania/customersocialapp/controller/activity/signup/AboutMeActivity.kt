/*
 * The sign-up form collects first name, last name, mobile number and email, and enables Continue
 * only when all four are filled and the mobile and email have passed their checks. Each text
 * change re-runs validate(). Leaving the mobile or email field runs the format checks that set
 * isValidMobile and isValidEmail, which validate() then reads. Continue checks both again, stores
 * the entered fields and asks RegisterService for an OTP. The OtpResponse event that comes back
 * opens AboutMeOTPActivity with those fields and the reply.
 */
package com.rendania.customersocialapp.controller.activity.signup

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.RegOtpBody
import com.rendania.customersocialapp.api.api_body.RegisterBody
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.login.LoginActivity
import com.rendania.customersocialapp.controller.interfaces.OnKeyboardVisibilityListener
import com.rendania.customersocialapp.model.responses.registration.OtpResponse
import com.rendania.customersocialapp.services.RegisterService
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.onChange
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import kotlinx.android.synthetic.main.activity_about_me.*
import org.greenrobot.eventbus.Subscribe

class AboutMeActivity : BusBaseActivity(), OnKeyboardVisibilityListener {

  lateinit var aboutImg: ImageView
  /**
   * These flags change only when the mobile or email field loses focus, so typing alone never
   * turns them true.
   */
  var isValidMobile = false
  var isValidEmail = false
  /**
   * Holds the fields as they were when Continue was tapped, so edits made while the OTP request is
   * pending do not change what is passed on.
   */
  private var pendingRegisterBody: RegisterBody? = null

  private fun setListeners() {
    AppUtil.setKeyboardVisibilityListener(this, this)
    about_et_firstName.onChange { validate() }
    about_et_lastName.onChange { validate() }
    about_et_mobileNo.onChange { validate() }
    about_et_emailId.onChange { validate() }
    setOnFocusChangeListener(about_et_firstName)
    setOnFocusChangeListener(about_et_lastName)
    setOnFocusChangeListener(about_et_mobileNo)
    setOnFocusChangeListener(about_et_emailId)
    about_btn_continue.setOnClickListener(mClick)
    about_log_in.setOnClickListener(mClick)
    about_tv_help.setOnClickListener(mClick)
    userManual.setOnClickListener(mClick)
  }

  /**
   * Hides aboutImg while any of the four fields is being edited and shows it again when the field
   * loses focus.
   */
  private fun setOnFocusChangeListener(text: EditText) {
    text.setOnFocusChangeListener { _, hasFocus ->
      if (hasFocus) {
        aboutImg.visibility = View.GONE
      } else {
        aboutImg.visibility = View.VISIBLE
        when {
          // A 9-digit number takes this branch: the field shows an error, a toast appears and
          // isValidMobile becomes false. Exactly 10 digits go on to the AppUtil format check
          // below.
          text.id == about_et_mobileNo.id && about_et_mobileNo.text.length < 10 -> {
            about_il_mobileno.isErrorEnabled = true
            about_il_mobileno.error = getString(R.string.error_empty_mobile)
            showToast(getString(R.string.error_empty_mobile))
            isValidMobile = false
          }
          text.id == about_et_mobileNo.id && about_et_mobileNo.text.length == 10 -> {
            isValidMobile = AppUtil.isValidMobileNumber(about_il_mobileno, about_et_mobileNo.myText(),
                    getString(R.string.error_invalid_mobile))
            if (!isValidMobile) {
              showToast(getString(R.string.error_invalid_mobile))
              // Leaves before validate(), so the Continue button keeps the state from the last
              // text change.
              return@setOnFocusChangeListener
            }
          } text.id == about_et_emailId.id -> {
            isValidEmail = AppUtil.isEmailAddress(about_il_emailId, about_et_emailId.myText(),
                    getString(R.string.error_email))

            if (!isValidEmail)
              showToast(getString(R.string.error_email))
          }
          else -> return@setOnFocusChangeListener
        }
        // Runs after the checks so that the updated flags reach the Continue button.
        validate()
      }
    }
  }

  private fun validate(): Boolean {
    val firstName: String = about_et_firstName.myText()
    val lastName: String = about_et_lastName.myText()
    val mobileNo: String = about_et_mobileNo.myText()
    val email: String = about_et_emailId.myText()
    // For example, all four fields filled but isValidEmail still false leaves Continue disabled
    // until the email field loses focus and passes its check.
    about_btn_continue.isEnabled = firstName.isNotEmpty() && lastName.isNotEmpty() &&
            mobileNo.isNotEmpty() && email.isNotEmpty() && isValidMobile && isValidEmail

    return true
  }

  val mClick = View.OnClickListener { view ->
    when (view.id) {
      R.id.about_log_in -> {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        finish()
      } R.id.about_btn_continue -> {
        // The mobile and email checks run again on tap, because the flags may not reflect edits
        // made after the last focus change.
        if (AppUtil.isValidMobileNumber(about_il_mobileno, about_et_mobileNo.myText(),
                        getString(R.string.error_invalid_mobile))) {
          if (AppUtil.isEmailAddress(about_il_emailId, about_et_emailId.myText(),
              getString(R.string.error_email))) {
            val reqOtpBody = RegOtpBody(contact_no = about_et_mobileNo.myText())
            pendingRegisterBody = RegisterBody(contact_no = reqOtpBody.contact_no,
                email_id = about_et_emailId.myText(), first_name = about_et_firstName.myText(),
                last_name = about_et_lastName.myText())
            // No reply is awaited here; getMessage(OtpResponse) handles the event that follows.
            RegisterService().callSendOTPAPI(this, reqOtpBody)
          }
        }
      } R.id.about_tv_help -> {
        AppUtil.callingIntent(this, AppConstants.HELP_DESK_NUMBER)
      }
      R.id.userManual -> {
        startActivity(Intent(this, UserManualActivity::class.java))
        AnalyticsConstants.trackAnalyticsClickEvent("Signup_Screen","download_userManual")
      }
    }
  }
  /**
   * The fields captured when Continue was tapped are passed on with the OTP reply. finish() keeps
   * Back from returning to this form.
   */
  @Subscribe
  fun getMessage(event: OtpResponse) {
    showToast(event.msg)
    val firstName: String = about_et_firstName.myText()
    val lastName: String = about_et_lastName.myText()
    val mobileNo: String = about_et_mobileNo.myText()
    val email: String = about_et_emailId.myText()

    // If no snapshot was stored, the current field contents are used instead.
    val registerBody = pendingRegisterBody ?: RegisterBody(contact_no = mobileNo,
    email_id = email, first_name = firstName, last_name = lastName)
    val intent = Intent(this, AboutMeOTPActivity::class.java)
    intent.putExtra(AppConstants.INTENT_REGISTER, registerBody)
    intent.putExtra(AppConstants.INTENT_REG_OTP, event)
    startActivity(intent)
    finish()
  }

  /**
   * Any String event is shown only as a toast, and the form stays open.
   */
  @Subscribe
  fun getMessage(msg: String) {
    showToast(msg)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_about_me)
    // Assigned before setListeners(), so the focus callbacks find the lateinit field initialized.
    aboutImg = findViewById(R.id.about_iv_aboutme)
    setListeners()
  }

  override fun onVisibilityChanged(visible: Boolean) {

    // Only the hide event acts here: clearing focus in about_lin_Views lets the focus-loss checks
    // run without the user tapping elsewhere. Showing the keyboard does nothing.
    if (!visible)
      AppUtil.clearFocus(about_lin_Views)
  }

}
