/*
 * Runs the screen where a user sets a new password for the user id passed in the launching intent.
 * Each keystroke in the new-password field updates four rule flags and recolours the matching
 * hints. Edits to either field then end in validate, which enables submit only when both fields
 * are filled and all flags hold. When the confirm field has text, a mismatch check runs first and
 * can stop that. Submit sends both values and the id through ResetPassService, and results come
 * back as event-bus messages handled at the end of the class.
 */
package com.rendania.customersocialapp.controller.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.ResetPasswordBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.services.ResetPassService
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.views.TypefaceSpan

import kotlinx.android.synthetic.main.activity_reset_password.*

import org.greenrobot.eventbus.Subscribe

class ResetPasswordActivity : BusBaseActivity() {
    /**
     * The four flags are written only by the new-password onTextChanged and read by validate, so
     * they always describe the latest keystroke.
     */
    var checkLength = false
    var checkSpecial = false
    var checkNumber = false
    var checkCombination = false
    /**
     * Set in setViews from the intent extra and read only when submit is clicked.
     */
    lateinit var userId: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        // setViews uses !! on the user id extra, so launching without it throws here.
        setViews()
        setListner()
        performStrengthCheck()
    }


    // Marks each password rule green or grey as the new password is typed
    private fun performStrengthCheck() {
        et_new_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // afterTextChanged fires after onTextChanged, so the flags are already fresh. If
                // the confirm field has text, the match check runs again, and it reaches validate
                // only on a match. Otherwise validate runs directly.
                if (et_confirm_password.myText().isNotEmpty()) {
                    GenericTextWatcher(et_confirm_password).afterTextChanged(et_confirm_password.text)
                } else {
                    validate()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {

                    // Inclusive range: 7 characters stays grey, 8 and 15 turn green, and 16 turns
                    // grey again.
                    if (s.length in 8..15) {
                        setGreentext(tv_pcheck_long)
                        checkLength = true
                    } else {
                        setGreytext(tv_pcheck_long)
                        checkLength = false
                    }
                    // Kotlin's CharSequence.matches(Regex) must match the whole input, so each
                    // pattern has to describe the full password, not just find one character.
                    if (s.matches(AppConstants.REGEX_ONE_CAPS.toRegex()) && s.matches(AppConstants.REGEX_ONE_SMALL.toRegex())
                    ) {
                        setGreentext(tv_pcheck_combination)
                        checkCombination = true
                    } else {
                        setGreytext(tv_pcheck_combination)
                        checkCombination = false
                    }
                    if (s.matches(AppConstants.REGEX_DIGITS.toRegex())) {
                        setGreentext(tv_pcheck_numeric)
                        checkNumber = true
                    } else {
                        setGreytext(tv_pcheck_numeric)
                        checkNumber = false

                    }
                    if (s.matches(AppConstants.REGEX_SPECIAL_CHARACTER.toRegex())) {
                        setGreentext(tv_pcheck_special)
                        checkSpecial = true
                    } else {
                        setGreytext(tv_pcheck_special)
                        checkSpecial = false
                    }
                }
            }
        })
    }

    fun setGreentext(tv: TextView) {
        tv.setTextColor(ContextCompat.getColor(this@ResetPasswordActivity, R.color.green))
    }


    fun setGreytext(tv: TextView) {
        tv.setTextColor(
            ContextCompat.getColor(
                this@ResetPasswordActivity,
                R.color.warm_grey
            )
        )
    }

    private fun setListner() {
        AppUtil.removeSpace(et_new_password)
        AppUtil.removeSpace(et_confirm_password)

        // Gaining focus shows the example-password helper text and the strength panel. Losing
        // focus hides both.
        et_new_password.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {

                val typeface = ResourcesCompat.getFont(this,R.font.uni_book)!!
                val exmplpass = SpannableString(getString(R.string.example_password))
                exmplpass.setSpan(
                    TypefaceSpan(
                        typeface
                    ), 0, exmplpass.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                il_new_password.helperText = exmplpass
                il_new_password.setHelperTextColor(
                    ContextCompat.getColorStateList(this, R.color.warm_grey))
                ll_pass_strength.visibility = View.VISIBLE
            } else {
                il_new_password.helperText = null
                ll_pass_strength.visibility = View.GONE
            }
        }

        btn_submit.setOnClickListener {
            // The button can be clicked only after validate enabled it. The outcome arrives later
            // through the @Subscribe methods below, not as a return value.
            ResetPassService().callResetPasswordAPI(
                this, ResetPasswordBody(
                    et_new_password.myText(),
                    et_confirm_password.myText(), userId
                )
            )
        }

        about_tv_help.setOnClickListener {
            AppUtil.callingIntent(this, AppConstants.HELP_DESK_NUMBER)
        }

    }

    private fun setViews() {
        userId = intent.getStringExtra(AppConstants.INTENT_USER_ID)!!
        il_new_password.typeface = ResourcesCompat.getFont(this,R.font.uni_book)
        il_confirm_password.typeface =ResourcesCompat.getFont(this,R.font.uni_book)
        // The class is open, so an anonymous subclass is attached. The same watcher type is also
        // called directly from the new-password watcher.
        et_confirm_password.addTextChangedListener(object : GenericTextWatcher(et_confirm_password) {})
    }

    /**
     * An inner class so it can reach the activity's views and validate. It switches on the id of
     * the view it was built with.
     */
    open inner class GenericTextWatcher(private val view: View) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            // Only the confirm field gets the match check. Any other view id goes straight to
            // validate.
            when (view.id) {
                R.id.et_confirm_password -> {
                    // A mismatch shows the error, disables submit and returns before validate. For
                    // example, "Abcd123!" against "Abcd12" leaves the button off even when all
                    // four flags are true.
                    if (et_new_password.myText() != et_confirm_password.myText()) {
                        il_confirm_password.isErrorEnabled = true
                        il_confirm_password.error = "Password Not matching"
                        btn_submit.isEnabled = false
                        return
                    } else {
                        il_confirm_password.isErrorEnabled = false
                    }
                }
            }
            validate()
        }
    }

    private fun validate(): Boolean {
        val et_new_password = et_new_password.myText()
        val et_confirm_password = et_confirm_password.myText()

        // Empty fields or any false flag keep submit disabled. The result is applied to the button
        // state.
        btn_submit.isEnabled = et_new_password.isNotEmpty() && et_confirm_password.isNotEmpty() &&
                checkLength && checkCombination && checkNumber && checkSpecial

        return true
    }

    @Subscribe
    fun getMessage(event: MessageResponse) {
        showToast(this, event.msg)
        val intent = Intent(this@ResetPasswordActivity, LoginActivity::class.java)
        // Clearing the task makes LoginActivity the new root, so Back cannot return to this
        // screen.
        intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    @Subscribe
    fun getMessage(msg: String) {
        showToast(this, msg)
    }
}
