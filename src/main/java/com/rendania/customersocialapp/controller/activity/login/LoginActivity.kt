/*
 * Checks that both fields are filled, sends them through LoginService and waits for the outcome on
 * the event bus, either a LoginResponse or a String message. The FCM token is requested in
 * parallel at start and used only once login succeeds. The typed user ID and password are kept in
 * fields because the success handler stores them with the token fields, then registers the device
 * and replaces this screen with the dashboard.
 */
package com.rendania.customersocialapp.controller.activity.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.LoginBody
import com.rendania.customersocialapp.api.api_body.notification.FcmRegBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.DashboardActivity
import com.rendania.customersocialapp.controller.activity.signup.AboutMeActivity
import com.rendania.customersocialapp.model.responses.login.LoginResponse
import com.rendania.customersocialapp.services.LoginService
import com.rendania.customersocialapp.services.NotificationService
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.shared_preference.SPUtil
import com.rendania.customersocialapp.utils.showToast
import org.greenrobot.eventbus.Subscribe

/**
 * The login screen: user ID and password. A successful login stores the token fields under the
 * keys that logout clears, registers the device for messages and opens the dashboard. Links lead
 * to the forgotten user ID and password screens and to sign-up.
 */
class LoginActivity : BusBaseActivity() {
    /**
     * Filled asynchronously by the token request in onCreate; if that request fails or has not
     * finished when login succeeds, the device is registered with an empty reg_id.
     */
    private var token = ""
    /**
     * Set on each attempt in login(), because the login response carries neither value.
     */
    private var userId = ""
    private var password = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<Button>(R.id.btn_login).setOnClickListener { login() }
        findViewById<TextView>(R.id.tv_forgot_user_id).setOnClickListener { forgot(AppConstants.INTENT_FORGOT_ID) }
        findViewById<TextView>(R.id.tv_forgot_password).setOnClickListener { forgot(AppConstants.INTENT_FORGOT_PASSWORD) }
        findViewById<TextView>(R.id.tv_sign_up).setOnClickListener {
            startActivity(Intent(this, AboutMeActivity::class.java))
        }
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) token = task.result!!
        }
    }

    private fun login() {
        val userLayout = findViewById<TextInputLayout>(R.id.til_user_id)
        val passwordLayout = findViewById<TextInputLayout>(R.id.til_password)
        // Both errors are cleared first, so a field corrected since the last attempt loses its old
        // message.
        userLayout.error = null
        passwordLayout.error = null
        userId = myText(findViewById<EditText>(R.id.et_user_id))
        password = myText(findViewById<EditText>(R.id.et_password))
        // The checks run in order, so only the first empty field gets an error, and the call is
        // made only when both fields are non-empty.
        when {
            userId.isEmpty() -> userLayout.error = getString(R.string.error_empty_user_id)
            password.isEmpty() -> passwordLayout.error = getString(R.string.error_empty_password)
            else -> LoginService().callAPI(this, LoginBody(userId, password))
        }
    }

    private fun forgot(what: String) {
        startActivity(Intent(this, ForgotIdPassActivity::class.java).putExtra(AppConstants.INTENT_FORGOT, what))
    }

    /**
     * The event bus calls this when LoginService reports success; userId and password still hold
     * the values of the attempt that was sent.
     */
    @Subscribe
    fun getMessage(response: LoginResponse) {
        val t = response.token
        SPUtil.setString(this, getString(R.string.spUserID), userId)
        SPUtil.setString(this, getString(R.string.spSimpleUserID), userId)
        SPUtil.setString(this, getString(R.string.spPassword), password)
        SPUtil.setString(this, getString(R.string.spTokenType), t.token_type)
        SPUtil.setString(this, getString(R.string.spToken), t.access_token)
        SPUtil.setString(this, getString(R.string.spRefreshToken), t.refresh_token)
        // Every value is stored as a string, including the expiry number, and spTokenCreationTime
        // records the current time next to it.
        SPUtil.setString(this, getString(R.string.spExpireIn), t.expires_in.toString())
        SPUtil.setString(this, getString(R.string.spTokenCreationTime), AppUtil.getCurrentTimeString())
        SPUtil.setString(this, getString(R.string.spisLogin), "true")
        AppUtil.isLogout = false
        // The device is registered under the user ID that was just stored.
        NotificationService().callFcmRegApi(this, FcmRegBody(name = userId, dev_id = AppUtil.getDeviceID(this), reg_id = token))
        startActivity(Intent(this, DashboardActivity::class.java))
        // finish() removes the login screen, so pressing back on the dashboard does not return
        // here.
        finish()
    }

    /**
     * The backend's message for a refused login (wrong user ID or password).
     */
    @Subscribe
    fun getMessage(msg: String) {
        showToast(this, msg)
    }
}
