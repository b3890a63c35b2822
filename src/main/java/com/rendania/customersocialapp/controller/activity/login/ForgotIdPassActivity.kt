/*
 * Runs the screen for recovering a user ID or starting a password reset, with the mode chosen by
 * an intent extra. The user types an email or mobile number. In ID mode, submit calls
 * ResetIdService directly. In password mode, submit first asks LoginService for the user IDs
 * linked to that contact. Replies arrive on the event bus at the getMessage overloads, chosen by
 * the posted type. A list of IDs leads to a password-reset request, either straight away or after
 * the user picks one from a dialog. An OtpResponse then opens ForgotOtpActivity, which needs
 * username to have been stored before that request.
 */
package com.rendania.customersocialapp.controller.activity.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.ForgotIdBody
import com.rendania.customersocialapp.api.api_body.ForgotPassBody
import com.rendania.customersocialapp.api.api_body.UserIdBody
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.signup.AboutMeActivity
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.registration.OtpResponse
import com.rendania.customersocialapp.services.LoginService
import com.rendania.customersocialapp.services.ResetIdService
import com.rendania.customersocialapp.services.ResetPassService
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.onChange
import com.rendania.customersocialapp.utils.showToast
import kotlinx.android.synthetic.main.activity_forgot_id_pass.*
import org.greenrobot.eventbus.Subscribe

class ForgotIdPassActivity : BusBaseActivity() {
    /**
     * Set only when the extra matches one of the two known constants; the submit branch reads it
     * to pick the flow.
     */
    lateinit var resetWhat: String
     lateinit var list_view: ListView
     /**
      * Holds the user ID that the reset OTP was requested for; every ResetPassService call here
      * sets it first, and the OtpResponse handler forwards it.
      */
     lateinit var username: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_id_pass)
        receiveIntent()
        setViews()
    }

    /**
     * Sets the heading text and resetWhat together; any other extra value leaves both untouched.
     */
    private fun receiveIntent() {
        intent?.apply {
            val intent = getStringExtra(AppConstants.INTENT_FORGOT)
            when (intent) {
                AppConstants.INTENT_FORGOT_ID -> {
                    tv_heading.text = getString(R.string.forgot_user_id)
                    resetWhat = AppConstants.INTENT_FORGOT_ID
                }

                AppConstants.INTENT_FORGOT_PASSWORD -> {
                    tv_heading.text = getString(R.string.forgot_password)
                    resetWhat = AppConstants.INTENT_FORGOT_PASSWORD
                }

                else -> {}
            }
        }
    }

    /**
     * Lists the returned user IDs in a dialog; tapping one stores it in username, requests the
     * reset OTP for it and closes the dialog.
     */
    @SuppressLint("RestrictedApi")
    private fun setMultipleUser(list: List<String>) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        val dialogLayout = layoutInflater.inflate(R.layout.alert_userid, null)

        alertDialogBuilder.setView(dialogLayout)
        alertDialogBuilder.setCancelable(true)
        list_view = dialogLayout.findViewById<View>(R.id.list_view) as ListView
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_1, android.R.id.text1, list
        )
        list_view.adapter = adapter
        val dialog: AlertDialog = alertDialogBuilder.create()
        dialog.show()
        val dialogLayoutParams = WindowManager.LayoutParams()
        // Copies the shown window's attributes so its current width can be reused when only the
        // height is capped.
        dialogLayoutParams.copyFrom(dialog.window?.attributes ?: null)
        val dialogWindowWidth = dialogLayoutParams.width
        // Converts 150dp to pixels for the current screen; at density 2.0 this gives 300 px.
        dialogLayoutParams.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150F, resources.displayMetrics).toInt()
        // Only lists longer than four entries get the fixed height; shorter lists keep the
        // dialog's default size.
        if (list.size > 4) dialog.window?.setLayout(dialogWindowWidth, dialogLayoutParams.height)

        list_view.setOnItemClickListener { parent, view, position, id ->
            val item = list_view.getItemAtPosition(position) as String
            username = item
            ResetPassService().callAPI(this, ForgotPassBody(item))
            dialog.dismiss()
        }

    }

     private fun setViews() {
        btn_submit.setOnClickListener(mClick)
        about_tv_help.setOnClickListener(mClick)
        tvSignUp.setOnClickListener(mClick)
        // Re-checks on every edit so the submit button stays disabled while the field is empty.
        et_user_id.onChange {
            validate()
        }
    }

    /**
     * Handles all three clickable views and yields an analytics event name; branches that
     * return@OnClickListener skip the tracking call at the end.
     */
    private val mClick = View.OnClickListener { v ->
        val eventStatus = when (v.id) {
            R.id.btn_submit -> {
                // Clears any earlier error before the input is checked again.
                til_userid.isErrorEnabled = false
                if (resetWhat == AppConstants.INTENT_FORGOT_ID) {
                    val text = et_user_id.myText()
                    // Email is tested first. ForgotIdBody takes the mobile number as its first
                    // argument and the email as its second. A mobile number must be longer than 9
                    // characters, so "987654321" is rejected.
                    if (AppUtil.checkTextEmail(text)) ResetIdService().callAPI(
                        this,
                        ForgotIdBody("", et_user_id.myText())
                    ) else if (text.length > 9 && AppUtil.checkTextMobile(text)) ResetIdService().callAPI(
                        this,
                        ForgotIdBody(et_user_id.myText(), "")
                    ) else {
                        til_userid.isErrorEnabled = true
                        til_userid.error = "Invalid mobile number or email ID."
                    }
                } else if (resetWhat == AppConstants.INTENT_FORGOT_PASSWORD) {
                    val text = et_user_id.myText()
                    if (AppUtil.checkTextEmail(text)) {
                        // Password mode resolves the contact to user IDs first; the result comes
                        // back through getMessage(List<String>).
                        LoginService().callUserIDAPI(
                            this,
                            UserIdBody("", text)
                        )
                        // An email submit in password mode returns here and is not tracked; a
                        // mobile submit, or invalid input, still records "submit".
                        return@OnClickListener
                    } else if (text.length > 9 && AppUtil.checkTextMobile(text)) LoginService().callUserIDAPI(
                        this,
                        UserIdBody(text, "")
                    ) else {
                        til_userid.isErrorEnabled = true
                        til_userid.error = "Invalid mobile number or email ID."
                    }

                } else {
                    return@OnClickListener
                }
                "submit"
            }
            R.id.about_tv_help -> {
                AppUtil.callingIntent(this, AppConstants.HELP_DESK_NUMBER)
                "call_help_desk"
            }
            R.id.tvSignUp -> {
                startActivity(Intent(this, AboutMeActivity::class.java))
                finish()
                "sign_up"
            }
            else -> {
                return@OnClickListener
            }
        }
        // Both modes record their clicks under the same screen name.
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Forgot_id_Screen",
            eventStatus)
    }

    /**
     * Only toggles the submit button on non-empty input; the return value is always true.
     */
    private fun validate(): Boolean {
        btn_submit.isEnabled = et_user_id.myText().isNotEmpty()
        return true
    }

    /**
     * Any MessageResponse posted on the bus is shown as a toast and closes this screen.
     */
    @Subscribe
    fun getMessage(data: MessageResponse) {
        showToast(this, data.msg)
        finish()
    }

    /**
     * Passes the OTP details and the stored username to the verification screen, then closes this
     * one.
     */
    @Subscribe
    fun getMessage(data: OtpResponse) {
        AppUtil.dismissDialog()
        showToast(this, data.msg)
        val intent = Intent(this, ForgotOtpActivity::class.java)
        intent.putExtra(AppConstants.INTENT_FORGOT_OTP, data)
        intent.putExtra(AppConstants.INTENT_USER_ID,username)
        startActivity(intent)
        finish()

    }

    /**
     * Plain String events are only shown as a toast; the screen stays open.
     */
    @Subscribe
    fun getMessage(data: String) {
        showToast(this, data)
    }

    @Subscribe
    fun getMessage(data: List<String>) {

        // More than one ID opens the picker. Exactly one is used directly. An empty list makes no
        // call and leaves the progress dialog open.
        if (data.size > 1) {
            setMultipleUser(data)
            AppUtil.dismissDialog()
        } else {
            if (data.size > 0) {
                AppUtil.dismissDialog()
                username = data[0]
                ResetPassService().callAPI(this, ForgotPassBody(data[0]))
            }

        }
    }


}
