/*
 * Collects the customer's name, mobile number and email to finish a service booking whose details
 * arrive in the launching Intent, then submits the booking and sends the customer to the
 * dashboard. On start it asks ProfileService for the user's profile. The reply comes back as an
 * EventBus ProfileResponse, which prefills the form and locks each field the profile already
 * holds. Text changes re-run validate to toggle the confirm button, and confirming writes the four
 * fields into the booking body before ServiceBookingService sends it. A MessageResponse event then
 * shows the success dialog and clears the stored booking entry. That dialog's Okay button compares
 * the typed contact details with the profile before leaving.
 */
package com.rendania.customersocialapp.controller.activity.servicebooking

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.rendania.customersocialapp.App
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceBookingBody
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.DashboardActivity
import com.rendania.customersocialapp.interfaces.DialogueCallback
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.profile.ProfileResponse
import com.rendania.customersocialapp.services.ProfileService
import com.rendania.customersocialapp.services.ServiceBookingService
import com.rendania.customersocialapp.utils.DialogueUtil
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.onChange
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.activity_contact_information.*

import org.greenrobot.eventbus.Subscribe

class ContactInformationActivity : BusBaseActivity() {

    private var alertDialog: AlertDialog? = null
    /**
     * Views inside the success dialog, assigned from the inflated layout each time showDialogue
     * runs, so they stay unset until a booking response arrives.
     */
    lateinit var tv_got_it: TextView
    lateinit var iv_hint_image: ImageView
    lateinit var hint_tv_heading: TextView
    lateinit var hint_tv_text: TextView
    /**
     * Set only by the ProfileResponse handler; readers check isInitialized first because the
     * booking can finish before or without a profile reply.
     */
    lateinit var profileResponse : ProfileResponse
    /**
     * Booking built before this screen opens; here only its user_details are filled before it is
     * sent.
     */
    private lateinit var serviceBookingBody: ServiceBookingBody

    /**
     * Order matters: the layout must be set before the synthetic view references are touched, and
     * the booking body must be read before any click can use it. The profile request goes last so
     * its reply finds the views already wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_information)
        setToolbar()
        receiveIntent()
        setViews()
        callProfileDetails()
    }

    /**
     * The progress dialog shown here is dismissed by the ProfileResponse handler.
     */
    private fun callProfileDetails() {
        AppUtil.showDialog(this@ContactInformationActivity)
        ProfileService().callUserDetailsAPI(this@ContactInformationActivity)
    }

    /**
     * The !! makes a missing extra throw here at creation rather than on the first confirm click.
     */
    private fun receiveIntent() {
        serviceBookingBody =
            intent?.getParcelableExtra<ServiceBookingBody>(AppConstants.INTENT_SERVICE_BOOKING)!!
    }

    val mClick = View.OnClickListener {

        when (it!!.id) {

            // Only the email is rechecked on confirm; names and mobile are guarded by validate
            // keeping the button disabled.
            R.id.btn_confirm_booking -> {

                val isValidEmail=   AppUtil.isEmailAddress(il_emailId, myText(et_emailId), "Please enter valid email ID.")

                if (isValidEmail) {
                    // This progress dialog is dismissed in getMessage(MessageResponse).
                    AppUtil.showDialog(this@ContactInformationActivity)
                    // Values are read at click time, so locked profile values and typed values are
                    // sent the same way.
                    serviceBookingBody.user_details.first_name = et_firstName.text.toString()
                    serviceBookingBody.user_details.last_name = et_lastName.text.toString()
                    serviceBookingBody.user_details.contact_no = et_mobileNo.text.toString()
                    serviceBookingBody.user_details.email_id = et_emailId.text.toString()

                    val serviceBookingService = ServiceBookingService()
                    serviceBookingService.callServiceBookingAPI(
                        this@ContactInformationActivity,
                        serviceBookingBody
                    )
                }
            }
        }
    }

    /**
     * value true means the profile already supplied this field: the text is set, and the field is
     * locked and greyed. false leaves it editable in black. For example, an empty last_name comes
     * through as "" with false, giving a blank editable field.
     */
    private fun setFieldEnabling(value: Boolean, editText: EditText, contactNo: String?) {
        editText.setText(contactNo)
        if (value) {
            editText.isEnabled = false
            editText.setTextColor(ContextCompat.getColor(this, R.color.warm_grey))
        } else {
            editText.isEnabled = true
            editText.setTextColor(ContextCompat.getColor(this, R.color.black))
        }
    }

    /**
     * Runs only when a field loses focus. Under 10 characters in the mobile field shows the length
     * error; exactly 10 is checked by AppUtil.isValidMobileNumber.
     */
    private fun setOnFocusChangeListener(editText: EditText) {
        editText.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    if (editText.id == et_mobileNo.id) {
                        if (et_mobileNo.text.length < 10) {
                            il_mobileno.isErrorEnabled = true
                            il_mobileno.error = "Please enter 10 digit valid number."

                        } else if (et_mobileNo.text.length == 10) {
                            AppUtil.isValidMobileNumber(
                                il_mobileno,
                                myText(et_mobileNo),
                                "Mobile number is invalid"
                            )
                        }
                    }
                }
            }
    }


    private fun setToolbar() {
        // Set Label
        toolbar_tv_title.text = getString(R.string.tt_contact_information)

        // Show Back Button
        toolbar_iv_back.setOnClickListener { onBackPressed() }
    }

    private fun setViews() {
        // Confirm Booking  Button
        btn_confirm_booking.setOnClickListener(mClick)

        // Every edit in any of the four fields re-runs validate, so the confirm button follows the
        // current input.
        et_firstName.onChange { validate() }
        et_lastName.onChange { validate() }
        et_mobileNo.onChange { validate() }
        et_emailId.onChange { validate() }

        setOnFocusChangeListener(et_firstName)
        setOnFocusChangeListener(et_lastName)
        setOnFocusChangeListener(et_emailId)
    }

    /**
     * Built from a custom layout and made non-cancelable, so the only way out is the Okay view's
     * click handler below.
     */
    private fun showDialogue(msg: String) {

        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.alert_reg_no_hint, null)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(false)

        iv_hint_image = dialogView.findViewById(R.id.iv_hint_image) as ImageView
        iv_hint_image.visibility = View.GONE
        hint_tv_heading = dialogView.findViewById(R.id.hint_tv_heading) as TextView
        hint_tv_text = dialogView.findViewById(R.id.hint_tv_text) as TextView
        hint_tv_heading.text = "Booking Successful"
        hint_tv_text.text = msg
        tv_got_it = dialogView.findViewById(R.id.tv_got_it) as TextView
        tv_got_it.text = "Okay"
        val alertDialog = dialogBuilder.create()
        alertDialog.show()



        // The isShowing check means a second tap after dismissal does nothing, so navigation runs
        // once.
        tv_got_it.setOnClickListener {
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
                val mobileNumber = et_mobileNo.text.toString()
                val emailId = et_emailId.text.toString()
                // The prompt to update My Profile appears when no profile was loaded, or when the
                // typed mobile or email differs from it. A null profile value never equals the
                // typed text, so it also prompts. Example: profile contact_no "9876543210", field
                // edited to "9876500000", prompt shown.
                if (!this::profileResponse.isInitialized || !mobileNumber.equals(profileResponse.contact_no) || !emailId.equals(profileResponse.email_id)){
                    DialogueUtil(object : DialogueCallback {
                        // Negative closes the prompt and finishes this screen, returning to
                        // whatever lies beneath it.
                        override fun onDialogueNegative(dialog: DialogInterface) {
                            dialog.dismiss()
                            finish()
                        }

                        override fun onDialoguePositive() {
                            // Replaces this activity's intent property and starts the dashboard as
                            // a new task, clearing the task stack so Back does not return to the
                            // booking flow.
                            intent =
                                Intent(this@ContactInformationActivity, DashboardActivity::class.java)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                    }).showDialogue(
                        this,
                        "It seems you have entered new contact information, please update the same in My Profile.",
                        false,
                        "Okay"
                    )

                }else{
                    intent =
                        Intent(this@ContactInformationActivity, DashboardActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Mobile length decides valid. Under 10 characters sets the field error and leaves valid
     * false. 10 or more sets it true, and exactly 10 is then checked by
     * AppUtil.isValidMobileNumber, which can turn it back to false. With 9 digits the button stays
     * off even if names and email are filled.
     */
    private fun validate(): Boolean {
        val firstName = myText(et_firstName)
        val lastName = myText(et_lastName)
        val emailId = myText(et_emailId)
        var valid = false
        if (et_mobileNo.text.length < 10) {
            il_mobileno.isErrorEnabled = true
            il_mobileno.error = "Please enter 10 digit valid number."

        } else {
            valid = true
        }


        if (et_mobileNo.text.length == 10) {
            val  isMobileValid=AppUtil.isValidMobileNumber(
                il_mobileno,
                myText(et_mobileNo),
                "Mobile number is invalid"
            )

            if (!isMobileValid) {
                valid = false
            }

        }
        // The button needs all three text fields non-empty plus the mobile result; email format is
        // only checked on click.
        btn_confirm_booking.isEnabled =
            firstName.isNotEmpty() && lastName.isNotEmpty() && valid && emailId.isNotEmpty()

        return true
    }

    /**
     * EventBus picks among the three getMessage overloads by the posted event's type.
     */
    @Subscribe
    fun getMessage(event: MessageResponse) {
        // Treated as a successful booking: the success dialog shows the server's msg.
        AppUtil.dismissDialog()
        showDialogue(event.msg)

        // commit writes synchronously, so the entry under SPUtil.SHARED_PREFERENCE_SB is removed
        // before the method returns. The temporary labour and parts lists are reset alongside it.
        val editor = getSharedPreferences("PreferencesName", Context.MODE_PRIVATE).edit()
        editor.remove(SPUtil.SHARED_PREFERENCE_SB).commit()
        App.tempLabourList.clear()
        App.tempPartsList.clear()
        // The analytics call needs profile ids, so the event is skipped when the profile never
        // arrived.
        if (this::profileResponse.isInitialized){
            AnalyticsConstants.trackAnalyticsEventWithDetails("Service_Booking_Screen","service_booking_click",profileResponse.user_id,profileResponse.contact_no,profileResponse.city)
        }
    }

    /**
     * Caches the profile in shared preferences and prefills the form, locking each field the
     * profile fills.
     */
    @Subscribe
    fun getMessage(event: ProfileResponse) {
        AppUtil.dismissDialog()
        profileResponse = event
        SPUtil.setProfileSb(this, getString(R.string.spProfileData), profileResponse)

        if( !profileResponse.first_name.isNullOrEmpty()){
            setFieldEnabling(true, et_firstName, profileResponse.first_name)
        }else {
            setFieldEnabling(false, et_firstName, "")
        }
        if( !profileResponse.last_name.isNullOrEmpty()){
            setFieldEnabling(true, et_lastName, profileResponse.last_name)
        }else {
            setFieldEnabling(false, et_lastName, "")
        }
        if( !profileResponse.contact_no.isNullOrEmpty()){
            setFieldEnabling(true, et_mobileNo, profileResponse.contact_no)
        }else {
            setFieldEnabling(false, et_mobileNo, "")
        }
        if( !profileResponse.email_id.isNullOrEmpty()){
            setFieldEnabling(true, et_emailId, profileResponse.email_id)
        }else {
            setFieldEnabling(false, et_emailId, "")
        }
        // Evaluated after the four fields are set, so the button state at this point comes from
        // the profile alone: all four values present enables confirm.
        btn_confirm_booking.isEnabled = !profileResponse.first_name.isNullOrEmpty() &&
                !profileResponse.last_name.isNullOrEmpty() &&
                !profileResponse.contact_no.isNullOrEmpty() &&
                !profileResponse.email_id.isNullOrEmpty()
    }

    /**
     * Any String event delivered here is shown as a toast.
     */
    @Subscribe
    fun getMessage(msg: String) {
        showToast(this, msg)
    }


}
