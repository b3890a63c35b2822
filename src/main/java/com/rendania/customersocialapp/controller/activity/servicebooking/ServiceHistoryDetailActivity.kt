/*
 * Shows one past service record of a vehicle. The record and the vehicle arrive as Parcelable
 * intent extras, fill the toolbar and summary views, and then trigger a description request. The
 * reply comes back over the event bus to getMessage, which sorts its lines into complaint, job and
 * spare-part lists and reveals a card for each non-empty list. A String event is shown as a toast.
 * receiveIntent must run before setToolbar and setViews, because both read the lateinit fields it
 * assigns.
 */
package com.rendania.customersocialapp.controller.activity.servicebooking

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.service_history.ServiceHistoryDescriptionBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.adapter.ServiceHistoryJobDescAdapter
import com.rendania.customersocialapp.controller.adapter.ServiceHistoryProblemDescAdapter
import com.rendania.customersocialapp.model.responses.service_history.ServiceHistoryDescriptionResponse
import com.rendania.customersocialapp.model.responses.service_history.SrDescription
import com.rendania.customersocialapp.model.responses.service_history.SrRecord
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.services.ServiceBookingService
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe

class ServiceHistoryDetailActivity : BusBaseActivity() {
    /**
     * Assigned in receiveIntent; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var srRecord : SrRecord
    /**
     * The three lists are rebuilt on every description response, so a repeated response replaces
     * earlier contents rather than adding to them.
     */
    lateinit var problemList : ArrayList<SrDescription>
    lateinit var jobList : ArrayList<SrDescription>
    lateinit var partList : ArrayList<SrDescription>
    lateinit var selectedVehicle: com.rendania.customersocialapp.model.vehicle.VehicleDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_history_detail)
        receiveIntent()
    }

    /**
     * receive service history detail
     */
    private fun receiveIntent() {
        try {
            // If the extra is missing, the cast of null to the non-null SrRecord throws. The catch
            // rethrows it unchanged, so the activity fails in onCreate.
            srRecord = intent.getParcelableExtra(AppConstants.INTENT_SERVICE_HISTORY_DETAILS) as SrRecord
        } catch (e: Exception) {
            throw e
        }
        // Same rule as above: a missing vehicle extra throws here.
        selectedVehicle =intent.getParcelableExtra(AppConstants.INTENT_VEHICLE_DETAILS) as VehicleDetail
        setToolbar()
        setViews()
    }

    private fun setToolbar() {
        // The title is ppl and the registration number joined by one space.
        findViewById<TextView>(R.id.toolbar_tv_title).text = selectedVehicle.ppl+" "+selectedVehicle.registration_num
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener { onBackPressed() }
    }

    private fun setViews() {
        findViewById<TextView>(R.id.tvServiceDate).text = AppUtil.convertServerDate(srRecord.CLOSE_DATE)
        findViewById<TextView>(R.id.tvServiceType).text = srRecord.SR_TYPE
        findViewById<TextView>(R.id.tvServiceCenter).text = srRecord.SERVICE_AT_DEALER+" "+srRecord.CITY
        findViewById<TextView>(R.id.tvKmsAmount).text = srRecord.ODOMTR_RDNG+" km | " +"\u20B9 ${srRecord.INVC_AMT}"
        // Only an exactly empty observation hides the card; any other value is shown as is.
        if (srRecord.SPECIAL_OBSERVATION == "") {
            findViewById<CardView>(R.id.cvSpecialObs).visibility = View.GONE
        } else {
            findViewById<CardView>(R.id.cvSpecialObs).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSpecialObs).text = srRecord.SPECIAL_OBSERVATION
        }
        // The request is sent only after the summary views are filled; its reply arrives later as
        // a bus event, not as a return value.
        callServiceDescriptionAPI()
    }

    private fun callServiceDescriptionAPI() {
        // The progress dialog shown here is dismissed in the response handler below.
        AppUtil.showDialog(this)
        ServiceBookingService().callServiceHistoryDescriptionAPI(this, ServiceHistoryDescriptionBody(srRecord.CHASSIS_NO, srRecord.REG_NUM, srRecord.SR_HISTORY_NUM, srRecord.SR_ROW_ID))
    }

    /**
     * Without a threadMode, greenrobot EventBus delivers on the posting thread. Because this
     * handler changes views, the event has to be posted from the main thread.
     */
    @Subscribe
    fun getMessage(model:ServiceHistoryDescriptionResponse) {
        AppUtil.dismissDialog()
        problemList = ArrayList()
        jobList = ArrayList()
        partList = ArrayList()
        model.sr_description.forEach {
            // Lines with any other RECORD_TYPE fall through the when and are not shown. For
            // example, two COMPLAINT_CODE lines and one JOB_CODE line reveal only the problem and
            // job cards.
            when(it.RECORD_TYPE) {
                "COMPLAINT_CODE" -> problemList.add(it);
                "JOB_CODE" -> jobList.add(it);
                "SPARE_PARTS" -> partList.add(it);
            }
        }
        // This code only ever sets a card to VISIBLE, so an empty list leaves its card at whatever
        // visibility the layout gives it.
        if (problemList.size > 0) {
            findViewById<CardView>(R.id.cvProblemDesc).visibility = View.VISIBLE
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvProblemDesc).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rvProblemDesc).adapter = ServiceHistoryProblemDescAdapter(this, problemList)
            // Nested scrolling is off so the list moves with the page instead of scrolling on its
            // own.
            findViewById<RecyclerView>(R.id.rvProblemDesc).isNestedScrollingEnabled = false
        }
        if (jobList.size > 0) {
            findViewById<CardView>(R.id.cvJobDesc).visibility = View.VISIBLE
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvJobDesc).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rvJobDesc).adapter = ServiceHistoryJobDescAdapter(this, jobList)
            findViewById<RecyclerView>(R.id.rvJobDesc).isNestedScrollingEnabled = false
        }
        if (partList.size > 0) {
            findViewById<CardView>(R.id.cvPartDesc).visibility = View.VISIBLE
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvPartDesc).layoutManager = layoutManager
            // The spare-part list is bound with the same adapter type as the job list.
            findViewById<RecyclerView>(R.id.rvPartDesc).adapter = ServiceHistoryJobDescAdapter(this, partList)
            findViewById<RecyclerView>(R.id.rvPartDesc).isNestedScrollingEnabled = false
        }
    }

    @Subscribe
    fun getMessage(msg : String) {
        showToast(msg)
    }
}
