/*
 * Shows customer care contacts, app release notes and a region picker for office addresses and
 * phone numbers. onCreate wires the click listeners and requests the info update data. That
 * response arrives at the InfoUpdatesResponse subscriber, which requests the app update data,
 * stores the response and builds the spinner entries. setData then fills the contact views and
 * setSpinner attaches the region list. The app update response and plain string messages arrive at
 * their own subscribers, and strings are shown as toasts.
 */
package com.rendania.customersocialapp.controller.activity.info_updates

import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.controller.adapter.OfficeCallAdapter
import com.rendania.customersocialapp.controller.adapter.SimpleSpinnerAdapter
import com.rendania.customersocialapp.model.responses.infoupdates.AppUpdateResponse
import com.rendania.customersocialapp.model.responses.infoupdates.InfoUpdatesResponse
import com.rendania.customersocialapp.model.responses.infoupdates.OfficesInfo
import com.rendania.customersocialapp.model.responses.profile.ProfileResponse
import com.rendania.customersocialapp.services.InfoUpdateService
import com.rendania.customersocialapp.services.ProfileService
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.activity_info_updates.*

import org.greenrobot.eventbus.Subscribe

class InfoUpdatesActivity : BusBaseActivity() {
    var myProfileCity: String = ""
    private val mSpinnerList = ArrayList<String>()
    /**
     * Holds an empty response until the info update result arrives, so contact taps made before
     * then act on its default values.
     */
    private var model = InfoUpdatesResponse()
    var offices_info: List<OfficesInfo> = ArrayList()

    /**
     * Shared by the four contact views and the office field. Each contact tap starts a call or
     * email intent and yields the analytics key that is logged after the when, while the office
     * field only opens the spinner and logs nothing.
     */
    val mClick = View.OnClickListener {
        val key = when (it.id) {
            R.id.tv_help_phone -> {
                AppUtil.callingIntent(this, model.customer_care_help_with_registration.contact_number)
                "help_call"
            }
            R.id.tv_help_email -> {
                AppUtil.emailIntent(this, model.customer_care_help_with_registration.email_id)
                "help_email"
            }
            R.id.tv_query_phone -> {
                AppUtil.callingIntent(this, model.customer_care_queries_feedback.contact_number)
                "query_call"
            }
            R.id.tv_query_email -> {
                AppUtil.emailIntent(this, model.customer_care_queries_feedback.email_id)
                "query_email"
            }
            R.id.et_office -> {
                office_spinner.performClick()
                return@OnClickListener
            }
            else -> {
                return@OnClickListener
            }
        }
        AnalyticsConstants.trackAnalyticsClickEvent("Info_Update_Screen", key)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_updates)
        setVews()
    }

    private fun setVews() {
        et_office.setOnClickListener(mClick)
        tv_query_email.setOnClickListener(mClick)
        tv_query_phone.setOnClickListener(mClick)
        tv_help_email.setOnClickListener(mClick)
        tv_help_phone.setOnClickListener(mClick)
        // No value is returned here; the screen is filled in later by the @Subscribe handlers.
        InfoUpdateService().callInfoUpdateApi(this)
        setToolbar()
    }

    @Subscribe
    fun getMessage(response: InfoUpdatesResponse) {
        //to call app update api
        InfoUpdateService().callAppUpdateApi(this)
        // Stored so that mClick dials and emails the numbers and addresses from this response.
        model = response
        // Index 0 is the prompt, so spinner position p lines up with offices_info[p - 1]. For
        // example, with regions North and South the list becomes prompt, North, South, and
        // choosing South (position 2) reads offices_info[1].
        mSpinnerList.add("Please select region from drop-down")
        for (office in response.offices_info) {
            mSpinnerList.add(office.region_name)
        }
        setData(response)
    }

    @Subscribe
    fun getMessage(response: AppUpdateResponse) {
        setAppUpdateData(response)
    }

    @Subscribe
    fun getMessage(response: ProfileResponse) {
    }

    private fun setAppUpdateData(response: AppUpdateResponse) {
        tv_app_version.text = response.app_version
        tv_release_date.text = AppUtil.convertServerDate(response.release_date)
        tv_new.text = response.new_points
    }


    private fun setData(response: InfoUpdatesResponse) {
        tv_query_email.text = response.customer_care_queries_feedback.email_id
        tv_query_phone.text = response.customer_care_queries_feedback.contact_number
        tv_help_email.text = response.customer_care_help_with_registration.email_id
        tv_help_phone.text = response.customer_care_help_with_registration.contact_number
        // Must be assigned before setSpinner, whose listener indexes into this list.
        offices_info=response.offices_info
        setSpinner()
    }

    private fun setOfficeNumberRecycler(numberList: List<String>) {
        val manager = LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
        )
        rv_office_num.layoutManager = manager
        // Called afresh on every region selection, replacing the adapter with one for the newly
        // selected numbers.
        rv_office_num.adapter = OfficeCallAdapter(this, numberList)
        rv_office_num.isNestedScrollingEnabled = false
    }

    @Subscribe
    fun getMessage(msg: String) {
        // Any String posted on the bus is shown as a toast.
        showToast(this, msg)
    }

    private fun setToolbar() {
        toolbar_tv_title.text = getString(R.string.tt_info_update)
        toolbar_iv_back.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setSelectedCityForTataOffice() {
        // Reads the stored profile city. When none is stored, the profile is requested and
        // delivered to the ProfileResponse handler; otherwise the spinner is built straight away.
        myProfileCity = SPUtil.getStringSb(this, getString(R.string.spProfileCity))
        if (myProfileCity.isNullOrEmpty())
            ProfileService().callUserDetailsAPI(this)
        else {
            setSpinner()
        }
    }

    /**
     * Fills the region spinner. The first entry is a prompt; selecting it hides the
     * office address and numbers, any other entry shows that region's address and,
     * if present, its contact numbers.
     */
    private fun setSpinner() {
        val spinnerAdapter = SimpleSpinnerAdapter(this, mSpinnerList)

        office_spinner.adapter = spinnerAdapter
        // Both office views start hidden, and the field shows the prompt until a region is chosen.
        rv_office_num.visibility = View.GONE
        tv_office_address.visibility = View.GONE
        et_office.setText(mSpinnerList[0])
        // Set an on item selected listener for spinner object
        office_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == 0) {
                    // Choosing the prompt again clears any region shown before.
                    rv_office_num.visibility = View.GONE
                    tv_office_address.visibility = View.GONE
                    et_office.setText(mSpinnerList[0])
                    return
                }
                // The shown text is the region name, while the address and numbers come from
                // offices_info one slot lower.
                val item = parent!!.getItemAtPosition(position).toString()
                et_office.setText(item)
                tv_office_address.text = offices_info.get(position-1).address
                tv_office_address.visibility=View.VISIBLE
                //verifying is contact number list is empty
                if (!offices_info.get(position-1).contact_number.equals("")) {
                    // Numbers are comma separated and not trimmed, so "111, 222" yields the rows
                    // "111" and " 222".
                    rv_office_num.visibility = View.VISIBLE
                    val contact_list = offices_info.get(position-1).contact_number.split(",")
                    setOfficeNumberRecycler(contact_list)
                }
                else {
                    // Hidden again so that numbers from a previously selected region do not stay
                    // visible.
                    rv_office_num.visibility = View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

    }
}
