/*
 * Runs the OTP step of vehicle registration. It reads the OTP response, mobile number and customer
 * details from the launching intent, then sends a verify request on submit or a new OTP request on
 * resend, both through VehicleService. Results come back through the EventBus subscriber methods.
 * A new OtpResponse replaces the stored message reference. A MessageResponse opens the dashboard
 * straight away when a profile is cached; otherwise trackEvent fetches the profile, and the
 * ProfileResponse handler caches it and opens the dashboard.
 */
package com.rendania.customersocialapp.controller.activity.vehicle_registration

import android.content.Intent
import android.os.Bundle
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.vehicle_registration.VehicleSendOtpBody
import com.rendania.customersocialapp.api.api_body.vehicle_registration.VehicleVerifyOtpBody
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.DashboardActivity
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.profile.ProfileResponse
import com.rendania.customersocialapp.model.responses.registration.OtpResponse
import com.rendania.customersocialapp.model.responses.vehicle_reg.VehicleMobileResponse
import com.rendania.customersocialapp.services.ProfileService
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.onChange
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil
import kotlinx.android.synthetic.main.activity_vehicle_reg_otp.*
import org.greenrobot.eventbus.Subscribe

class VehicleRegOtpActivity : BusBaseActivity() {

    /**
     * Lateinit, so it must be set by receiveIntent or by an OtpResponse before submit reads its
     * msg_ref_no.
     */
    private lateinit var otpModel: OtpResponse
    lateinit var mobileNo: String
    /**
     * Customer details from the intent; submit and resend read it with !!, so it must be present
     * by then.
     */
    var model: VehicleMobileResponse? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_reg_otp)
        receiveIntent()
        setToolbar()
        setListners()
    }

    private fun receiveIntent() {
        // This local model shadows the field; the field is assigned through this.model on the line
        // after next.
        val model = intent.getParcelableExtra<OtpResponse>(AppConstants.INTENT_VEHICLE_REG_OTP)
        // The !! makes startup fail if the number extra is absent, so mobileNo is never unset
        // afterwards.
        mobileNo = intent.getStringExtra(AppConstants.INTENT_EXTRA_NUMBER)!!
        this.model = intent.getParcelableExtra(AppConstants.INTENT_VEHICLE_CUSTOMER_DETAILS)
        if (model != null) {
            otpModel = model
            this.otp_tv_msg.text = getString(R.string.otp_message_mask)+AppUtil.getLastChars(mobileNo)

            otp_tv_msgref.text = getString(R.string.message_reference_number)+" ${otpModel.msg_ref_no}"
            showToast(this,model.msg)
        }
    }

   /** * This method is used to set the listners*/
    private fun setListners() {

        otp_btn_submit.setOnClickListener {

            // Arguments in order: chassis, registration, mobile, message reference, typed code,
            // ppl and pl, with the last two turned into strings.
            val body = VehicleVerifyOtpBody(model!!.chassis_number,model!!.registration_number,mobileNo,otpModel.msg_ref_no.toString(),otp_view.text.toString(),model!!.ppl.toString(),model!!.pl.toString() )
            VehicleService().callVerifyOtpAPI(this,body)
        }

        otp_view.onChange {
                // Enabled only at exactly six characters; for example, 5 leaves it disabled and 6
                // enables it.
                otp_btn_submit.isEnabled = it.length==6
        }

        otp_tv_resend.setOnClickListener {
            // Clears the old code before a new one is requested.
            otp_view.setText("")
            VehicleService().callOtpAPI(this,VehicleSendOtpBody(model!!.chassis_number,mobileNo))
        }

    }

    /** * This method is used to set the toolbar*/
    private fun setToolbar() {
        toolbar_tv_title.text=getString(R.string.tt_vehicle_reg)
        toolbar_iv_back.setOnClickListener {

            onBackPressed()
        }
    }

    @Subscribe
    fun getMessage(msg : MessageResponse){
        showToast(this,msg.msg)

        // True only when the stored profile string is neither null nor empty.
        val profileCached = !SPUtil.getStringSb(this,getString(R.string.spProfileData)).isNullOrEmpty()
        // Runs before the dashboard check, so analytics is logged from the cache or a profile
        // fetch is started.
        trackEvent()
        // Without a cached profile, the dashboard opens from getMessage(ProfileResponse).
        if (profileCached) {
            openDashboard()
        }

    }

    private fun openDashboard() {
        // Reassigns the activity's own intent property; CLEAR_TASK with NEW_TASK removes this
        // screen from the back stack.
        intent = Intent(this, DashboardActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }


    @Subscribe
    fun getMessage(msg:ProfileResponse){
        AppUtil.dismissDialog()
        // Caching the profile lets later trackEvent calls skip the network fetch.
        SPUtil.setProfileSb(this,getString(R.string.spProfileData),msg)
        AnalyticsConstants.trackAnalyticsEventWithDetails(
            "VehicleRegistration_Screen",
            "vehicle_registration",
            msg.user_id,
            msg.contact_no,
            msg.city
        )
        openDashboard()
    }


    @Subscribe
    fun getMessage(msg : OtpResponse){
        showToast(this,msg.msg)
        // The next submit uses this new reference number.
        otpModel=msg
        otp_tv_msgref.text=getString(R.string.message_reference_number)+" ${otpModel.msg_ref_no}"

    }

    @Subscribe
    fun getMessage(msg : String){
        showToast(this,msg)
    }

    fun trackEvent() {
        val stringSb = SPUtil.getStringSb(this,getString(R.string.spProfileData))

         // The same emptiness test as profileCached, so the two paths in
         // getMessage(MessageResponse) line up.
         if(stringSb== null || stringSb.length==0){
             AppUtil.showDialog(this)
            ProfileService().callUserDetailsAPI(this)
        }
         else {
             val profile = SPUtil.getProfileSb(this, getString(R.string.spProfileData))
             AnalyticsConstants.trackAnalyticsEventWithDetails(
                 "VehicleRegistration_Screen",
                 "vehicle_registration",
                 profile.user_id,
                 profile.contact_no,
                 profile.city
             )
         }
    }

}
