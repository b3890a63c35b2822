/*
 * Runs the change-password screen, which collects the current, new and confirm passwords, shows
 * live strength hints for the new one and sends all three through ChangePasswordService. onCreate
 * lays out the screen, wires the views and focus listeners, then attaches the strength watcher to
 * the new-password field. The four check flags are shared state: the new-password watcher writes
 * them and validate reads them together with the three field contents to enable or disable the
 * submit button. Replies come back as EventBus events to the two getMessage overloads.
 */
package com.rendania.customersocialapp.controller.activity.profile

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.ChangePassBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.services.ChangePasswordService
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil
import com.rendania.customersocialapp.views.TypefaceSpan

import kotlinx.android.synthetic.main.activity_change_password.*

import org.greenrobot.eventbus.Subscribe

class ChangePasswordActivity : BusBaseActivity() {

    /**
     * Strength flags, each rewritten on every new-password edit; they start false, so validate
     * cannot enable submit before the new password has been typed.
     */
    var checkLength = false
    var checkCombination = false
    var checkNumber = false
    var checkSpecial = false

    /**
     * On a MessageResponse it stores whatever et_new_password holds at that moment under the
     * spPassword key, then opens ProfileActivity with NEW_TASK and CLEAR_TASK so the back stack,
     * including this screen, is discarded.
     */
    @Subscribe
    // get response from api
    fun getMessage(event: MessageResponse) {
        showToast(this, event.msg)

        SPUtil.setString(this, getString(R.string.spPassword), et_new_password.myText())

        val mainActivity = Intent(this, ProfileActivity::class.java)
        mainActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(mainActivity)

    }


    /**
     * EventBus picks a subscriber by the event's class, so String events reach this overload and
     * MessageResponse events reach the other one.
     */
    @Subscribe
    // show a plain message posted on the bus
    fun getMessage(msg: String) {
        showToast(this, msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        setToolbar()
        setViews()
        performStrengthCheck()
    }


    // set toolbar
    private fun setToolbar() {
        toolbar_tv_title.text = getString(R.string.tt_change_password)
        toolbar_iv_back.setOnClickListener { onBackPressed() }
    }


    // init UI views and set OnClickListners
    private fun setViews() {
        il_current_password.typeface = ResourcesCompat.getFont(this, R.font.uni_book)
        il_new_password.typeface = ResourcesCompat.getFont(this, R.font.uni_book)
        il_confirm_password.typeface = ResourcesCompat.getFont(this, R.font.uni_book)

        btn_submit.setOnClickListener {

            // A new service instance is made per click; the only client-side guard is the button's
            // enabled state set by validate and the confirm watcher.
            val changePasswordService = ChangePasswordService()
            changePasswordService.callAPI(
                this,
                ChangePassBody(
                    et_curent_password.myText(),
                    et_new_password.myText(),
                    et_confirm_password.myText()
                )
            )

        }
        // Confirm and current password use GenericTextWatcher; for the current field the when has
        // no branch, so each edit only reruns validate.
        et_confirm_password.addTextChangedListener(object :
            GenericTextWatcher(et_confirm_password) {})
        et_curent_password.addTextChangedListener(object :
            GenericTextWatcher(et_curent_password) {})

        AppUtil.removeSpace(et_curent_password)
        AppUtil.removeSpace(et_new_password)
        AppUtil.removeSpace(et_confirm_password)

        setListners()
    }

    private fun setListners() {
        // The example hint and the strength panel are shown only while the new-password field has
        // focus and are cleared when it loses focus.
        et_new_password.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val typeFace = ResourcesCompat.getFont(this, R.font.uni_book)!!
                val spannedTextHint = SpannableString(
                    getString(R.string.example_password)
                )
                // The span covers the whole hint, from 0 to its length, so the helper text is
                // drawn in the same font as the layouts.
                spannedTextHint.setSpan(
                    TypefaceSpan(typeFace),
                    0,
                    spannedTextHint.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                il_new_password.helperText = spannedTextHint
                il_new_password.setHelperTextColor(
                    ContextCompat.getColorStateList(
                        this,
                        R.color.warm_grey
                    )
                )
                ll_pass_strength.visibility = View.VISIBLE
            } else {
                il_new_password.helperText = null
                ll_pass_strength.visibility = View.GONE
            }
        }

    }


    private fun performStrengthCheck() {


        // Android calls onTextChanged before afterTextChanged, so the flags below are already
        // updated when afterTextChanged decides the button state.
        et_new_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A non-empty confirm field is rechecked against the edited new password, which
                // can turn the mismatch error on or off; otherwise only validate runs.
                if (et_confirm_password.myText().isNotEmpty())
                    GenericTextWatcher(et_confirm_password).afterTextChanged(et_confirm_password.text)
                else
                    validate()
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

                // The length check is inclusive: 8 and 15 characters turn the hint green, while 7
                // or 16 turn it grey.
                if (text != null) {
                    /*
                     8 to 15 characters
                      upper case alphabet
                      lower case alphabet
                      numeric digits
                      special characters
                      */

                    if(text.length in 8..15){
                        setGreentext(tv_pcheck_long)
                        checkLength=true
                    }else{
                        setGreytext(tv_pcheck_long)
                        checkLength=false
                    }


                    // String.matches tests the whole text against each pattern, so both
                    // AppConstants patterns must match the entire password for the combination
                    // hint to turn green.
                    if(text.matches(Regex(AppConstants.REGEX_ONE_CAPS))&&text.matches(Regex(AppConstants.REGEX_ONE_SMALL))){
                        setGreentext(tv_pcheck_combination)
                        checkCombination=true
                    }else{
                        setGreytext(tv_pcheck_combination)
                        checkCombination=false
                    }


                    if(text.matches(Regex(AppConstants.REGEX_DIGITS))){
                        setGreentext(tv_pcheck_numeric)
                        checkNumber=true
                    }else{
                        setGreytext(tv_pcheck_numeric)
                        checkNumber=false
                    }


                    if(text.matches(Regex(AppConstants.REGEX_SPECIAL_CHARACTER))){
                        setGreentext(tv_pcheck_special)
                        checkSpecial=true
                    }else{
                        setGreytext(tv_pcheck_special)
                        checkSpecial=false
                    }
                }

            }

        })

    }

    /**
     * Marks a strength hint as met; setGreytext restores the unmet colour.
     */
    fun setGreentext(tv: TextView) {
        tv.setTextColor(ContextCompat.getColor(this,R.color.green))
    }

    fun setGreytext(tv: TextView) {
        tv.setTextColor(ContextCompat.getColor(this,R.color.warm_grey))
    }



    // enables the submit button only when all form elements are valid
    private fun validate(): Boolean {

        val current_password = et_curent_password.myText()
        val password = et_new_password.myText()
        val confirm_password = et_confirm_password.myText()


        // Enabling requires all seven conditions, so an empty current-password field keeps submit
        // disabled even when every strength flag is true; whether the confirm field matches is not
        // checked here.
        btn_submit.isEnabled =
            current_password.isNotEmpty() && password.isNotEmpty() && confirm_password.isNotEmpty() && checkLength && checkCombination && checkNumber && checkSpecial



        return true
    }

    /**
     * Inner so it can reach the activity's views; it branches on the id of the view it was built
     * with.
     */
    open inner class GenericTextWatcher(private val view: View) : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            when (view.id) {


                R.id.et_confirm_password -> {

                    // Example: new "Abcdef1!" with confirm "Abcdef1" shows the error, disables
                    // submit and returns before validate, so the other checks cannot enable it;
                    // when the two match, the error is cleared and validate decides.
                    if (et_new_password.myText() != et_confirm_password.myText()) {

                        il_confirm_password.isErrorEnabled = true
                        il_confirm_password.error = "Password Not matching"
                        btn_submit.isEnabled = false
                        return
                    } else
                        il_confirm_password.isErrorEnabled = false

                }
            }

            validate()
        }
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }
    }
}
