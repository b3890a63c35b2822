/*
 * Collects a roadside-assistance request and submits it. The location comes from the launching
 * intent, and the user picks a vehicle and a breakdown type from spinners. onCreate reads the
 * intent extras, wires the views and requests the user's vehicles. The @Subscribe handlers then
 * react to each response type: the vehicle list either fills the car spinner or auto-selects the
 * only vehicle and requests breakdown types, which fill the breakdown spinner. isCall, set by the
 * button pressed, decides whether the submit response shows a call dialog or a toast, and which
 * analytics label is recorded.
 */
package com.rendania.customersocialapp.controller.activity.rsa

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.rsa.RSABody
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.DashboardActivity
import com.rendania.customersocialapp.controller.adapter.SimpleSpinnerAdapter
import com.rendania.customersocialapp.model.responses.profile.ProfileResponse
import com.rendania.customersocialapp.model.responses.rsa.BreakDownTypeResponse
import com.rendania.customersocialapp.model.responses.rsa.RSASubmitResponse
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.model.vehicle.VehicleModel
import com.rendania.customersocialapp.services.ProfileService
import com.rendania.customersocialapp.services.RSAService
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.onChange
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.activity_rsadetails.*

import org.greenrobot.eventbus.Subscribe

class RSADetailsActivity : BusBaseActivity() {
    /**
     * Spinner labels built as "ppl registration_num", index-aligned with vehicleDetailsList so a
     * spinner position maps straight to a VehicleDetail. Both are assigned only when the vehicle
     * response is non-empty.
     */
    lateinit var vehicleList: ArrayList<String>
    lateinit var vehicleDetailsList: List<VehicleDetail>
    /**
     * Set either by the car spinner or by the single-vehicle branch of the vehicle handler;
     * submitRSA reads it, so it must be assigned before any submit, since an unassigned lateinit
     * throws on read.
     */
    private lateinit var selectedVehicle: VehicleDetail
    /**
     * Written by the click listener just before submitRSA and read later by the analytics and
     * submit-response handlers, which run after the request is sent.
     */
    private var isCall = false
    private var strAddress: String = ""
    private var strLatitude: String = ""
    private var strLongitude: String = ""
    /**
     * Sent to the server only when the breakdown type is "other" (any letter case); otherwise the
     * body carries an empty comment.
     */
    private var strComment: String = ""
    private var strType: String = ""
    private var googleMaplink = ""

    /**
     * Assigned in receiveIntent, which runs before setViews passes it to AppUtil.showDialog.
     */
    lateinit var mContext: Context

    /**
     * Index 0 holds the "Breakdown type" placeholder, followed by the server's types.
     */
    var breakDowntypes = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rsadetails)
        // Order matters: setViews shows strAddress and uses mContext, both set by receiveIntent.
        receiveIntent()
        setToolbar()
        setViews()
        mContext = this
    }

    private fun receiveIntent() {
        mContext = this
        // Each of the three extras is force-unwrapped, so the launching screen must supply
        // latitude, longitude and address or this throws a NullPointerException.
        strLatitude = intent.getStringExtra(AppConstants.INTENT_RSA_LATITUDE)!!
        strLongitude = getIntent().getStringExtra(AppConstants.INTENT_RSA_LONGITUDE)!!
        strAddress = getIntent().getStringExtra(AppConstants.INTENT_RSA_ADDRESS)!!
        googleMaplink = "https://maps.google.com/maps?q=${strLatitude},${strLongitude}"
    }

    private fun setBreakDownTypes() {
        val spinnerAdapter = SimpleSpinnerAdapter(this@RSADetailsActivity, breakDowntypes)

        spinner_breakdown_type.adapter = spinnerAdapter

        spinner_breakdown_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedItem: String = parent!!.getItemAtPosition(position).toString()
                // Position 0 is the placeholder, so choosing it clears the type and comment and
                // disables both submit buttons.
                if (position != 0) {
                    et_breakdown_type.setText(selectedItem)
                    strType = selectedItem
                    // For "Other", the buttons are enabled only for non-empty comment text, as in
                    // the comment watcher in setViews.
                    if (selectedItem == "Other") {
                        rsa_il_comment.visibility = View.VISIBLE
                        strComment = rsa_et_comment.myText()
                        rsa_submit.isEnabled = strComment.isNotEmpty()
                        rsa_submit_and_call.isEnabled = strComment.isNotEmpty()
                    } else {
                        rsa_il_comment.visibility = View.GONE
                        strComment = ""
                        rsa_submit.isEnabled = true
                        rsa_submit_and_call.isEnabled = true
                    }
                } else {
                    et_breakdown_type.setText("")
                    strType = ""
                    strComment = ""
                    rsa_submit.isEnabled = false
                    rsa_submit_and_call.isEnabled = false
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }
    }

    private fun setMyCarSpinner() {

        val spinnerAdapter = SimpleSpinnerAdapter(this@RSADetailsActivity, vehicleList)
        spinner_car.adapter = spinnerAdapter

        // Restores the car label saved by an earlier selection, moving the spinner to the position
        // AppUtil.getIndex finds for it.
        if (!AppUtil.getCarSelection(this@RSADetailsActivity).isNullOrEmpty()) {
            et_car.setText(AppUtil.getCarSelection(this@RSADetailsActivity))
            val spinnerPosition: Int = AppUtil.getIndex(
                spinner_car,
                AppUtil.getCarSelection(this@RSADetailsActivity)
            )
            spinner_car.setSelection(spinnerPosition)
        }

        spinner_car.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedItem: String = parent!!.getItemAtPosition(position).toString()
                // Saves the label so the next visit can restore this choice.
                AppUtil.setCarSelection(this@RSADetailsActivity, selectedItem)
                et_car.setText(selectedItem)
                // Relies on the spinner items being in the same order as vehicleDetailsList.
                selectedVehicle = vehicleDetailsList[position]
                lin_breakdown_type.visibility = View.VISIBLE
                val appInfo = AppInfoBody()
                // Breakdown types are requested again on each car selection; the response handler
                // rebuilds the list and replaces the spinner adapter.
                RSAService().getBreakdownTypesAPI(this@RSADetailsActivity,appInfo)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }

    }

    private fun setToolbar() {
        toolbar_tv_title.text = getString(R.string.roadside_assistance)
        toolbar_iv_back.setOnClickListener {
            onBackPressed()
        }
        // The secondary toolbar icon stays hidden even though a drawable is assigned below; only
        // the call icon is shown.
        toolbar_iv_right2.visibility = View.GONE
        toolbar_iv_right.visibility = View.VISIBLE
        toolbar_iv_right.setImageDrawable(getDrawable(R.drawable.ic_call_white))
        toolbar_iv_right2.setImageDrawable(getDrawable(R.drawable.ic_search_white))
        toolbar_iv_right.setOnClickListener {
            AppUtil.callingIntent(this@RSADetailsActivity,AppConstants.HELP_DESK_NUMBER)
        }

    }

    private fun setViews() {
        et_car.setOnClickListener(mClick)
        et_breakdown_type.setOnClickListener(mClick)
        rsa_submit.setOnClickListener(mClick)
        rsa_submit_and_call.setOnClickListener(mClick)
        rsa_et_location.setText(strAddress)
        tvChange.setOnClickListener(mClick)

        // Typing in the comment field enables both buttons only while the text is non-empty,
        // matching the "Other" branch of the breakdown spinner.
        rsa_et_comment.onChange {
            strComment = rsa_et_comment.myText()
            rsa_submit.isEnabled = strComment.isNotEmpty()
            rsa_submit_and_call.isEnabled = strComment.isNotEmpty()
        }

        // The loading dialog stays up until one of the response handlers calls
        // AppUtil.dismissDialog.
        AppUtil.showDialog(mContext)
        VehicleService().callVehicleDetails(this,AppInfoBody())
    }

    /**
     * A property initializer runs when the activity is constructed, so the listener exists before
     * setViews runs in onCreate, although it is declared later.
     */
    val mClick = View.OnClickListener {
        when (it.id) {

            R.id.et_car -> {
                spinner_car.performClick()
            }

            R.id.et_breakdown_type -> {
                spinner_breakdown_type.performClick()
            }

            R.id.rsa_submit -> {
                isCall = false
                submitRSA(false)
            }

            R.id.rsa_submit_and_call -> {
                isCall = true
                submitRSA(true)
            }

            // Closing this screen returns to the previous one, where a different location can be
            // chosen.
            R.id.tvChange -> {
                finish()
                AnalyticsConstants.trackAnalyticsClickEvent("RoadSide_Assistance_Screen","change")
            }

        }
    }

    // The message holds the dialog title and body, separated by '.'
    private fun showCallDialogue(message: String) {
        lateinit var alertDialog: AlertDialog
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.alert_rsa_call, null)
        builder.setView(dialogView)

        builder.setCancelable(false)
        // Without a '.', the whole message is the title and the body is empty. Text after a second '.'
        // is dropped. For example, "Request received. We will call you" gives the title "Request
        // received" and the body " We will call you".
        val tvMessage = message.split(".")
        val tClose = dialogView.findViewById<TextView>(R.id.rsa_call)
        val title = dialogView.findViewById<TextView>(R.id.tvTitle)
        val tvMsg = dialogView.findViewById<TextView>(R.id.tvMsg)
        title.text = tvMessage[0]
        tvMsg.text = tvMessage.getOrElse(1) { "" }
        tClose.setOnClickListener {
            alertDialog.dismiss()
            // Assigns the activity's intent property. CLEAR_TASK with NEW_TASK makes the dashboard
            // the root of a fresh task, removing this screen from the back stack, and the dialer
            // is then opened with the RSA help-desk number.
            intent = Intent(this, DashboardActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            AppUtil.callingIntent(this,AppConstants.RSA_HELP_DESK_NUMBER)
        }
        val ivClose = dialogView.findViewById<ImageView>(R.id.ivClose)
        ivClose.setOnClickListener {
            alertDialog.dismiss()
            // Same navigation as the call button but without starting a call.
            intent = Intent(this, DashboardActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        alertDialog = builder.create()
        alertDialog.show()

    }

    private fun submitRSA(call: Boolean) {
        val submitBody = RSABody()
        // Compares case-insensitively, while the spinner listener shows the comment field only for
        // the exact text "Other".
        submitBody.breakdown_info.breakdown_comment = if (strType.toLowerCase() == "other") strComment else ""
        submitBody.breakdown_info.breakdown_type = strType
        submitBody.chassis_number = selectedVehicle.chassis_num
        submitBody.registration_number = selectedVehicle.registration_num
        submitBody.location_info.latitude = strLatitude
        submitBody.location_info.longitude = strLongitude
        submitBody.location_info.location_text = strAddress
        submitBody.location_info.maps_link = googleMaplink
        submitBody.ppl = selectedVehicle.ppl
        submitBody.pl = selectedVehicle.pl
        // The loading dialog is dismissed by the RSASubmitResponse or String handler.
        AppUtil.showDialog(mContext)
        RSAService().submitRSAAPI(this,submitBody,call)
        // Analytics is recorded when the request is sent, not when the response arrives.
        trackAnalytics()
    }

    private fun trackAnalytics() {
        // Uses the cached profile when present. Otherwise it requests the profile, and the
        // ProfileResponse handler caches it and records the same event.
        val sbModel = SPUtil.getStringSb(
            this,
            getString(R.string.spProfileData)
        )
        if (sbModel.isNullOrEmpty()) {
            ProfileService().callUserDetailsAPI(this)
        }else {
            val profileModel = SPUtil.getProfileSb(this, getString(R.string.spProfileData))
            if (!isCall) {
                AnalyticsConstants.trackAnalyticsEventWithDetails("RoadSide_Assistance_Screen","submit",profileModel.user_id,profileModel.contact_no,profileModel.city)
            } else {
                AnalyticsConstants.trackAnalyticsEventWithDetails("RoadSide_Assistance_Screen","submit_and_call",profileModel.user_id,profileModel.contact_no,profileModel.city)
            }
        }
    }


    /**
     * Handles the profile requested by trackAnalytics: it caches it for later submits and records
     * the event, choosing the label from isCall as it stood when submitted.
     */
    @Subscribe
    fun getMessage(event: ProfileResponse) {
        AppUtil.dismissDialog()
        SPUtil.setProfileSb(this, getString(R.string.spProfileData), event)
        if (!isCall) {
            AnalyticsConstants.trackAnalyticsEventWithDetails("RoadSide_Assistance_Screen", "submit", event.user_id, event.contact_no, event.city)
        } else {
            AnalyticsConstants.trackAnalyticsEventWithDetails("RoadSide_Assistance_Screen", "submit_and_call",event.user_id, event.contact_no, event.city)
        }
    }

    @Subscribe
    fun getMessage(event: BreakDownTypeResponse) {
        AppUtil.dismissDialog()
        // An empty list leaves the breakdown spinner and its adapter unchanged.
        if (event.breakdownTypes.size > 0) {
            breakDowntypes = ArrayList<String>()
            breakDowntypes.add("Breakdown type")
            breakDowntypes.addAll(event.breakdownTypes)
            setBreakDownTypes()
        }
    }

    @Subscribe
    fun getMessage(model: VehicleModel) {
        AppUtil.dismissDialog()
        if (model.vehicle_details.size > 0) {
            vehicleList = ArrayList<String>()
            vehicleDetailsList = model.vehicle_details
            for (item in model.vehicle_details) {
                vehicleList.add("${item.ppl} ${item.registration_num}")
            }
            // With two or more vehicles the user must choose. With exactly one, it is selected
            // automatically, the car spinner is hidden, and breakdown types are requested at once.
            if (vehicleList.size > 1) {
                setMyCarSpinner()
                frame_my_car.visibility = View.VISIBLE
            } else {
                selectedVehicle = vehicleDetailsList[0]
                frame_my_car.visibility = View.GONE
                lin_breakdown_type.visibility = View.VISIBLE
                val appInfo = AppInfoBody()
                RSAService().getBreakdownTypesAPI(this,appInfo)
            }
        } else {
            AppUtil.dismissDialog()
            showToast(this, "No vehicle registered for user")
        }
    }

    /**
     * With isCall the message goes through showCallDialogue, which splits it into a title and body
     * at '.'. Without it, the message is shown as a short toast.
     */
    @Subscribe
    fun getMessage(msg: RSASubmitResponse) {
        AppUtil.dismissDialog()
        if (isCall) {
            showCallDialogue(msg.msg)
        } else {
            Toast.makeText(this, msg.msg, Toast.LENGTH_SHORT).show()
        }
    }

    @Subscribe
    fun getMessage(msg: String) {
        AppUtil.dismissDialog()
        showToast(this, msg)
    }

}
