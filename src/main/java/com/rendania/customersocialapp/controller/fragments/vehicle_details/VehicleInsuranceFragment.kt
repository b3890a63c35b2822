/*
 * Shows a vehicle's insurance policy number, insurer and policy dates from a
 * VehicleDetailsResponse passed in the fragment arguments, and opens the reminder screen on tap.
 * onCreateView inflates the layout and reads the arguments. bindViews then looks up the views,
 * registers a refresh listener with the hosting VehicleDetailsActivity and fills the fields once.
 * Later refreshes go through the same setData path, so the first bind and every refresh fill the
 * fields the same way.
 */
package com.rendania.customersocialapp.controller.fragments.vehicle_details

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.activity.reminder.SetReminderActivity
import com.rendania.customersocialapp.controller.activity.vehicledetails.VehicleDetailsActivity
import com.rendania.customersocialapp.controller.interfaces.FragmentRefreshListener
import com.rendania.customersocialapp.model.vehicle.VehicleDetailsResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil

class VehicleInsuranceFragment : Fragment() {

    /**
     * Set only from the "list" argument; if the arguments lack it, the first read in bindViews
     * throws because the property was never initialised.
     */
    lateinit var vehicleDetails: VehicleDetailsResponse
    lateinit var tvPolicyNumber: TextView
    lateinit var tvInsCompany: TextView
    lateinit var tvInsStartDate: TextView
    lateinit var tvInsEndDate: TextView
    lateinit var tvSetReminders: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_vehicle_insurance, container, false)
        arguments?.getParcelable<VehicleDetailsResponse>("list")?.let {
            vehicleDetails = it
        }
        bindViews(view)
        return view
    }

    private fun bindViews(view: View) {
        tvPolicyNumber = view.findViewById(R.id.tvPolicyNumber)
        tvInsCompany = view.findViewById(R.id.tvInsCompany)
        tvInsStartDate = view.findViewById(R.id.tvInsStartDate)
        tvInsEndDate = view.findViewById(R.id.tvInsEndDate)
        tvSetReminders = view.findViewById(R.id.tv_set_reminders)

        (activity!! as VehicleDetailsActivity).setFragmentRefreshListener(object : FragmentRefreshListener {
            override fun onRefresh(vehicleDetails: VehicleDetailsResponse) {
                setData(vehicleDetails)
            }
        })
        setData(vehicleDetails)
        tvSetReminders.setOnClickListener {
            startActivity(Intent(activity!!, SetReminderActivity::class.java))
        }
    }
    private fun setData(response: VehicleDetailsResponse) {
        tvPolicyNumber.text = response.insurance.policy_number
        tvInsCompany.text = response.insurance.insurance_company_name

        // A date is converted only when it is non-empty; an empty date leaves the text view
        // showing whatever it showed before, for example the layout default on the first bind.
        if (response.insurance.policy_st_dt != "")
        tvInsStartDate.text = AppUtil.convertVehicleServerDate(response.insurance.policy_st_dt)

        if (response.insurance.policy_end_dt != "")
        tvInsEndDate.text = AppUtil.convertVehicleServerDate(response.insurance.policy_end_dt)

    }
}
