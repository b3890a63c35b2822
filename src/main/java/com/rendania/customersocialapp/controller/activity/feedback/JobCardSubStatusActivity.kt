/*
 * Shows the status of one job card from a JCSubStatusResponse passed in the intent under
 * "JobCardAllDetails". setViews reads that extra first, because setData and the toolbar depend on
 * it. Most fields come from the first entry of each list in the response. The three dates are
 * converted from "MM/dd/yyyy hh:mm:ss" to "dd MMM yyyy | hh:mm a" by AppUtil.convertDateFormat.
 * String events received through EventBus are shown as toasts.
 */
package com.rendania.customersocialapp.controller.activity.feedback

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.model.responses.feedback.JCSubStatusResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.showToast
import org.greenrobot.eventbus.Subscribe

class JobCardSubStatusActivity : BusBaseActivity() {

    /**
     * This field is assigned in setViews before setData reads it, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var jcSubStatusResponse: JCSubStatusResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jobcard_status)

        setViews()
    }

    private fun setViews() {
        // The !! throws if the extra is missing, so the sender must use this exact key.
        jcSubStatusResponse = intent.getParcelableExtra<JCSubStatusResponse>("JobCardAllDetails")!!
        setToolbar()
        setData()
    }

    private fun setData() {
        // This line throws if job_card_details is null or empty, so a response with no job card
        // cannot open this screen. Glide loads the icon into img_status asynchronously.
        Glide.with(this).load(jcSubStatusResponse.job_card_details?.get(0)!!.jc_status_icon_url).into(findViewById<AppCompatImageView>(R.id.img_status))

        // The ?.get(0) calls still throw on an empty list; only a null list gives null text.
        findViewById<TextView>(R.id.tv_jobcard_no).text = jcSubStatusResponse.job_card_details?.get(0)?.job_card_num
        findViewById<TextView>(R.id.tv_registration_no).text = jcSubStatusResponse.job_card_details?.get(0)?.reg_num
        findViewById<TextView>(R.id.tv_chasis_no).text = jcSubStatusResponse.job_card_details?.get(0)?.chassis_num
        findViewById<TextView>(R.id.tv_servicetype).text = jcSubStatusResponse.job_card_details?.get(0)?.service_type
        findViewById<TextView>(R.id.tv_dealername).text = jcSubStatusResponse.job_card_details?.get(0)?.dealer_comm_name
        // firstOrNull lets an empty customer list leave the service advisor fields blank.
        findViewById<TextView>(R.id.tv_sa_name).text = jcSubStatusResponse.customer_details?.firstOrNull()?.sa_name
        findViewById<TextView>(R.id.tv_sa_mobile_no).text = jcSubStatusResponse.customer_details?.firstOrNull()?.sa_mobile_number
        // A null or empty estimate list or a null total leaves the amount blank after the rupee sign.
        findViewById<TextView>(R.id.tv_total_init_est).text = "\u20B9 " + (jcSubStatusResponse.initial_estimate?.firstOrNull()?.total_initial_estimate ?: "")
        findViewById<TextView>(R.id.tv_total_rev_est).text = "\u20B9 " + (jcSubStatusResponse.revised_estimate?.firstOrNull()?.total_revised_estimate ?: "")
        // The !! throws if the status text is null, and toUpperCase follows the device's default
        // locale.
        findViewById<TextView>(R.id.tv_final_status).text = jcSubStatusResponse.job_card_details?.get(0)?.jc_status_text!!.toUpperCase()
        findViewById<TextView>(R.id.tv_jobcard_date).text = AppUtil.convertDateFormat("MM/dd/yyyy hh:mm:ss", "dd MMM yyyy | hh:mm a", jcSubStatusResponse.job_card_details?.get(0)?.jc_closed_dt)
        findViewById<TextView>(R.id.tv_init_del_est).text = AppUtil.convertDateFormat("MM/dd/yyyy hh:mm:ss", "dd MMM yyyy | hh:mm a", jcSubStatusResponse.initial_estimate?.firstOrNull()?.initial_delivery_estimate)
        findViewById<TextView>(R.id.tv_rev_del_no).text = AppUtil.convertDateFormat("MM/dd/yyyy hh:mm:ss", "dd MMM yyyy | hh:mm a", jcSubStatusResponse.revised_estimate?.firstOrNull()?.revised_estimate_date)
    }

    /**
     * Any String event posted while this activity is registered on the bus appears as a toast.
     */
    @Subscribe
    fun getMessage(message: String) {
        showToast(this, message)
    }

    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.jobcard_status)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    val mClick = View.OnClickListener { view ->
        when (view.getId()) {
        }
    }
}
