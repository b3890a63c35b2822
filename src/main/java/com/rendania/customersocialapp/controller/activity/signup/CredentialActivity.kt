/*
 * Runs the sign-up step where the user picks a user ID and password, starting from a partly filled
 * RegisterBody that an earlier screen passes in the intent. On launch it requests user ID
 * suggestions, styles the views and attaches watchers, focus listeners and click handlers. Typing
 * updates four password strength flags and the state of the continue button. Server replies arrive
 * as event bus messages through the overloaded getMessage handlers. Pressing continue copies the
 * three fields into the RegisterBody and sends the registration request.
 */
package com.rendania.customersocialapp.controller.activity.signup

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.CheckUserIdBody
import com.rendania.customersocialapp.api.api_body.RegisterBody
import com.rendania.customersocialapp.api.api_body.UserSuggestBody
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.TermsConditionActivity
import com.rendania.customersocialapp.controller.activity.login.LoginActivity
import com.rendania.customersocialapp.controller.interfaces.OnKeyboardVisibilityListener
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.registration.CheckUserResponse
import com.rendania.customersocialapp.services.RegisterService
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.views.TypefaceSpan

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_credentials.*

import org.greenrobot.eventbus.Subscribe

class CredentialActivity : BusBaseActivity(), OnKeyboardVisibilityListener {

    /**
     * Comes from the intent in receiveIntent and is filled in and sent when continue is pressed;
     * every later use unwraps it with !!.
     */
    private var registerBody: RegisterBody? = null

    /**
     * When this is true, the confirm watcher skips one mismatch and resets it to false instead of
     * showing the error.
     */
    var isChanged: Boolean = false
    /**
     * These four flags are written only by the strength watcher and read by the password watcher
     * and validate to decide whether continue may be enabled.
     */
    var checkLength = false
    var checkCombination = false
    var checkNumber = false
    var checkSpecial = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credentials)

        // This must run first, because it sets registerBody and starts the suggestion request
        // before any listener can use either.
        receiveIntent()
        setViews()
        setListeners()
        // The strength flags are set in onTextChanged, and Android calls every watcher's
        // onTextChanged before any afterTextChanged. This means GenericTextWatcher sees the new
        // flags even though it was registered first.
        performStrengthCheck()
    }


    private fun performStrengthCheck() {
        credentials_et_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {


            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                s?.let {
                    // The range is inclusive: "Abcdef1!" has 8 characters and passes, while a
                    // 16-character input fails.
                    if (it.length in 8..15) {
                        setGreentext(tv_pcheck_long)
                        checkLength = true
                    } else {
                        setGreytext(tv_pcheck_long)
                        checkLength = false
                    }

                    // Pattern.matches tests the whole sequence against the pattern, so upper and
                    // lower case are checked as two separate full matches, and both must pass.
                    if (Pattern.matches(AppConstants.REGEX_ONE_CAPS, it) &&
                            Pattern.matches(AppConstants.REGEX_ONE_SMALL, it)) {
                        setGreentext(tv_pcheck_combination)
                        checkCombination = true
                    } else {
                        setGreytext(tv_pcheck_combination)
                        checkCombination = false
                    }

                    if (Pattern.matches(AppConstants.REGEX_DIGITS, it)) {
                        setGreentext(tv_pcheck_numeric)
                        checkNumber = true
                    } else {
                        setGreytext(tv_pcheck_numeric)
                        checkNumber = false
                    }

                    if (Pattern.matches(AppConstants.REGEX_SPECIAL_CHARACTER, it)) {
                        checkSpecial = true
                        setGreentext(tv_pcheck_special)
                    } else {
                        checkSpecial = false
                        setGreytext(tv_pcheck_special)
                    }
                }


            }

        })
    }

    private fun receiveIntent() {
        // If the extra is missing, the !! below throws a NullPointerException and the screen
        // crashes during onCreate.
        registerBody = intent.getParcelableExtra(AppConstants.INTENT_REGISTER)
        val body = UserSuggestBody(registerBody!!.contact_no, registerBody!!.email_id,
                registerBody!!.first_name, registerBody!!.last_name)
        // The suggestions come back through getMessage(List<String>), which puts the first one
        // into the user ID field.
        RegisterService().callUserSuggestionAPI(this, body)
    }

    private fun setListeners() {
        AppUtil.removeSpace(credentials_et_password)
        AppUtil.removeSpace(credentials_et_confirm)
        // The keyboard callback goes to onVisibilityChanged, which clears focus when the keyboard
        // hides.
        AppUtil.setKeyboardVisibilityListener(this, this)

        credentials_et_userid.addTextChangedListener(object : GenericTextWatcher(credentials_et_userid) {})
        credentials_et_password.addTextChangedListener(object : GenericTextWatcher(credentials_et_password) {})
        credentials_et_confirm.addTextChangedListener(object : GenericTextWatcher(credentials_et_confirm) {})



        // This calls the EditText extension defined below, not the framework method. Its name
        // shadows the framework one only in how it reads.
        credentials_et_userid.setOnFocusChangeListener()
        credentials_et_password.setOnFocusChangeListener()
        credentials_et_confirm.setOnFocusChangeListener()

        credentails_log_in.setOnClickListener(mClick)
        about_tv_help.setOnClickListener(mClick)

        // Every toggle of the terms box runs validate, which can enable the button and shows a
        // toast for each rule that still fails.
        ch_terms.setOnCheckedChangeListener { buttonView, isChecked ->
           validate()
        }
    }


    /**
     * Implementation of TextWatcher interface to monitor the text input changes
     */
    open inner class GenericTextWatcher(private val view: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            // Any action post text input change
            when (view.id) {

                credentials_et_userid.id -> {
                    if (editable.isEmpty()) credentials_btn_continue.isEnabled = false
                }

                credentials_et_password.id -> {
                    // Editing the password after the confirm field matched disables the button
                    // until the two fields match again.
                    if (!(checkLength && checkCombination && checkNumber && checkSpecial) ||
                            editable.toString() != credentials_et_confirm.myText()) {
                        credentials_btn_continue.isEnabled = false
                    }
                }

                credentials_et_confirm.id -> {
                    // A match is the only path here that calls validate, so the user usually
                    // enables continue by finishing the confirm field.
                    if (credentials_et_password.myText() == editable.toString()) {
                        credentials_il_confirm.isErrorEnabled = false
                        validate()
                    } else if (!isChanged) {
                        credentials_il_confirm.isErrorEnabled = true
                        credentials_il_confirm.error = "Password Not matching"
                        credentials_btn_continue.isEnabled = false
                    } else {
                        isChanged = false
                    }
                }
            }
        }
    }

    /**
     * The same listener handles three views and branches on the clicked view's id; setListeners
     * and setViews attach it.
     */
    val mClick = View.OnClickListener { v ->
        when (v.id) {

            R.id.credentails_log_in -> {
                startActivity(Intent(this, LoginActivity::class.java))
                // The activity finishes so that back does not return to this half-finished sign-up
                // step.
                finish()
            }

            R.id.credentials_btn_continue -> {
                registerBody!!.username = credentials_et_userid.myText()
                registerBody!!.password = credentials_et_password.myText()
                registerBody!!.re_password = credentials_et_confirm.myText()
                // The outcome comes back through getMessage(MessageResponse) on success or
                // getMessage(String) for plain messages.
                RegisterService().callAPI(this, registerBody!!)
                AnalyticsConstants.trackAnalyticsClickEvent("Signup_Screen", "lets_get_started")
            }

            R.id.about_tv_help -> AppUtil.callingIntent(this, AppConstants.HELP_DESK_NUMBER)
        }
    }


    /**
     * Extension method to set on-focus change listeners for the input fields and handle
     * the helper text for the field(s).
     *
     * The default implementation has handling for following input fields,
     *       User Id, Password
     */
    private fun EditText.setOnFocusChangeListener() {
        // The listener replaces any earlier focus listener on the field. The confirm field gets it
        // too, but only the about-me image toggle applies to it.
        setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                credentails_iv_aboutme.visibility = View.GONE


                when (this.id) {

                    credentials_et_userid.id -> {

                        val customFont = ResourcesCompat.getFont(this@CredentialActivity, R.font.uni_book)

                        val ss1 = SpannableString(getString(R.string.recommend_message))
                        // The helper text is wrapped in a span so that the message uses the
                        // uni_book font.
                        ss1.setSpan(TypefaceSpan(customFont!!), 0, ss1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        credentials_il_userid.helperText = ss1
                        credentials_il_userid.setHelperTextColor(ContextCompat.getColorStateList(this@CredentialActivity, R.color.warm_grey))

                    }



                    credentials_et_password.id -> {

                        val customFont = ResourcesCompat.getFont(this@CredentialActivity, R.font.uni_book)

                        val ss1 = SpannableString(getString(R.string.example_password))
                        ss1.setSpan(TypefaceSpan(customFont!!), 0, ss1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        credentials_il_password.helperText = ss1
                        credentials_il_password.setHelperTextColor(ContextCompat.getColorStateList(this@CredentialActivity, R.color.warm_grey))

                        // The strength checklist is visible only while the password field has
                        // focus.
                        ll_pass_strength.visibility = View.VISIBLE


                    }

                }
            } else {
                credentails_iv_aboutme.visibility = View.VISIBLE

                when (this.id) {

                    credentials_et_userid.id -> {
                        // The strength panel is also hidden here, so leaving the user ID field
                        // never leaves it showing.
                        ll_pass_strength.visibility = View.GONE
                        credentials_il_userid.helperText = null
                        // The existence check runs only on focus loss and only for non-empty
                        // input. The reply is shown as a toast through
                        // getMessage(CheckUserResponse).
                        if (credentials_et_userid.myText().isNotEmpty()) {
                            val body = CheckUserIdBody(credentials_et_userid.myText())
                            RegisterService().callCheckUserIdExistsAPI(this@CredentialActivity, body)
                        }

                    }


                    credentials_et_password.id -> {
                        ll_pass_strength.visibility = View.GONE
                        credentials_il_password.helperText = null
                    }

                }

            }
        }

    }

    fun setGreentext(tv: TextView) {
        tv.setTextColor(ContextCompat.getColor(this, R.color.green))
    }

    fun setGreytext(tv: TextView) {
        tv.setTextColor(ContextCompat.getColor(this, R.color.warm_grey))
    }


    /**
     * Set the views applying the custom font
     */
    private fun setViews() {


        credentials_btn_continue.setOnClickListener(mClick)

        // These set the typeface on the two input layouts, so their hint and error text use the
        // custom font.
        credentials_il_password.typeface = ResourcesCompat.getFont(this@CredentialActivity, R.font.uni_book)
        credentials_il_confirm.typeface = ResourcesCompat.getFont(this@CredentialActivity, R.font.uni_book)


        /**
         * Apply clickable "Terms & Condition" to the terms text
         */
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Redrawing the widget makes updateDrawState apply again after the tap.
                widget.invalidate()

                this@CredentialActivity.showTermsDialogue()
            }

            override fun updateDrawState(ds: TextPaint) {
                // The link is drawn in the accent colour with no underline, which replaces the
                // default link style.
                ds.color = ContextCompat.getColor(this@CredentialActivity, R.color.colorAccent)
                ds.isUnderlineText = false
            }
        }

        val builder = SpannableStringBuilder(getString(R.string.terms_conditions))
        // The clickable range starts at character 11 and runs to the end of the string resource,
        // so changing that text can move the link.
        builder.setSpan(clickableSpan, 11, builder.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        // Without LinkMovementMethod, taps on the ClickableSpan are never delivered.
        tv_terms.movementMethod = (LinkMovementMethod.getInstance())
        tv_terms.text = builder
        // A transparent highlight stops the link from flashing a background colour when tapped.
        tv_terms.highlightColor = Color.TRANSPARENT
    }

    /**
     * Open the screen for :
     * Terms & Condition
     */
    fun showTermsDialogue() {
        startActivity(Intent(this, TermsConditionActivity::class.java))
    }

    /**
     * Validate the input for the edit-text fields
     */
    private fun validate(): Boolean {

        val userName = credentials_et_userid.myText()
        val password = credentials_et_password.myText()
        val confirm = credentials_et_confirm.myText()

        // The button turns on only when every rule holds, password and confirm match, and the
        // terms box is checked.
        credentials_btn_continue.isEnabled = userName.isNotEmpty() && password.isNotEmpty()
                && checkLength && checkCombination && checkNumber && checkSpecial &&
                confirm.isNotEmpty() && password == confirm && ch_terms.isChecked

        // The checks below are independent, so a single call can queue several toasts, one for
        // each failing rule.
        if (userName.isEmpty()) showToast(this, "User ID is empty")
        if (password.isEmpty() || confirm.isEmpty()) showToast(this, "Password or confirm password is empty")

        if (!checkLength) {

            showToast(this, "Password should be 8 – 15 characters long")
        }

        if (!checkCombination) showToast(this, "Password should combination of upper and lower case letters")


        if (!checkNumber) {
            showToast(this, "Password should contain Numeric character")

        }

        if (!checkSpecial) {
            showToast(this, "Password should contain At least 1 special character (*&^%#@!)")

        }

        if (!ch_terms.isChecked) {
            showToast(this, "check Terms and Condition box")
        }


        return true
    }


    /**
     * This handler fires after registration. The two flags clear the task, so login becomes the
     * only screen and back cannot return to sign-up.
     */
    @Subscribe
    fun getMessage(message: MessageResponse) {
        showToast(this, message.msg)
        val intent = Intent(this, LoginActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }

    @Subscribe
    fun getMessage(message: CheckUserResponse) {
        showToast(this, message.msg)
    }

    @Subscribe
    fun getMessage(message: String) {
        showToast(this, message)
    }

    @Subscribe
    fun getMessage(message: List<String>) {
        // An empty suggestion list leaves the user ID field untouched, but the progress dialog is
        // still dismissed.
        if (message.isNotEmpty())
            credentials_et_userid.setText(message[0])
        AppUtil.dismissDialog()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // Clearing focus triggers the focus-lost branches, so hiding the keyboard also hides
        // helper text and starts the user ID check.
        if (!visible) AppUtil.clearFocus(credentials_lin_Views)
    }
}
