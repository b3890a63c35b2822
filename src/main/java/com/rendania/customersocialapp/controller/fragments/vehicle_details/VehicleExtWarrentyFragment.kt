/*
 * Fills text fields with one vehicle's extended warranty data: policy number, start and end dates,
 * and start and end kilometres. onCreateView reads the VehicleDetailsResponse from the arguments
 * under "list". bindViews then finds the fields, registers a refresh callback on the
 * VehicleDetailsActivity host and writes the first values. Later responses reach the same fields
 * through updateValues, and a set-reminders link opens SetReminderActivity.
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

class VehicleExtWarrentyFragment : Fragment() {

    lateinit var vehicleDetails: VehicleDetailsResponse

    lateinit var tvEwPolicyNumber: TextView
    lateinit var tvEwStartDate: TextView
    lateinit var tvEwStartKms: TextView
    lateinit var tvEwEndDate: TextView
    lateinit var tvEWendkms: TextView
    lateinit var tvSetReminders: TextView


    private fun bindViews(view: View) {

        tvEwPolicyNumber = view.findViewById(R.id.tvEwPolicyNumber)
        tvEwStartDate = view.findViewById(R.id.tvEwStartDate)
        tvEwStartKms = view.findViewById(R.id.tvEwStartKms)
        tvEwEndDate = view.findViewById(R.id.tvEwEndDate)
        tvEWendkms = view.findViewById(R.id.tvEWendkms) as TextView
        tvSetReminders = view.findViewById(R.id.tvSetReminders) as TextView

        (activity!! as VehicleDetailsActivity).setFragmentRefreshListener(object : FragmentRefreshListener {
            override fun onRefresh(vd: VehicleDetailsResponse) {

                updateValues(vd)
            }

        })

        // Runs only after every field is found above, since updateValues writes to all of them.
        // The refresh callback just before it, which needs a VehicleDetailsActivity host for the
        // cast, also goes through updateValues.
        updateValues(vehicleDetails)

        tvSetReminders.setOnClickListener {
            // No extras are attached, so the reminder screen receives no vehicle data from here.
            startActivity(Intent(activity!!, SetReminderActivity::class.java))
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.fragment_vehicle_ext_warrenty, container, false)

        val temp = arguments?.getParcelable<VehicleDetailsResponse>("list")
        if (temp != null) {
            // Assigned only when the arguments hold "list"; bindViews reads it straight after.
            vehicleDetails = temp
        }

        bindViews(view)
        return view
    }


    fun updateValues(vehicleDetails: VehicleDetailsResponse) {

        tvEwPolicyNumber.text = vehicleDetails.extendedwarranty.ew_policy_num
        // The start date is passed to AppUtil.convertVehicleServerDate as received, while the end
        // date below is converted only when it is not empty.
        tvEwStartDate.text = AppUtil.convertVehicleServerDate(vehicleDetails.extendedwarranty.extnd_wrnty_st_dt)
        tvEwStartKms.text = vehicleDetails.extendedwarranty.ew_st_km

        if (!vehicleDetails.extendedwarranty.extnd_wrnty_end_dt.equals("")) {
            tvEwEndDate.text =
                AppUtil.convertVehicleServerDate(vehicleDetails.extendedwarranty.extnd_wrnty_end_dt)
        } else {
            // An empty end date leaves the field blank.
            tvEwEndDate.text = ""
        }
        tvEWendkms.text = vehicleDetails.extendedwarranty.ew_end_km


    }

}
