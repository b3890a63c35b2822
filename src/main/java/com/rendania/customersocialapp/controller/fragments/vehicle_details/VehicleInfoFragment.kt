/*
 * Shows one vehicle's details in four collapsible sections: vehicle data, scheduled services,
 * customer contact and driver contact. onCreateView reads a VehicleDetailsResponse from the
 * fragment arguments, then bindViews looks up every view and calls setData, which fills the text
 * fields and the schedule list. The host VehicleDetailsActivity gets a refresh listener, so later
 * data pushed by the activity goes through the same setData path. The order matters: views must be
 * bound and vehicleDetails assigned before the first setData call.
 */
package com.rendania.customersocialapp.controller.fragments.vehicle_details

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.expansionpanel.ExpansionHeader
import com.github.florent37.expansionpanel.ExpansionLayout
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.activity.reminder.SetReminderActivity
import com.rendania.customersocialapp.controller.activity.servicebooking.ServiceBookingActivity
import com.rendania.customersocialapp.controller.activity.vehicledetails.VehicleDetailsActivity
import com.rendania.customersocialapp.controller.adapter.ScheduleServiceAdapter
import com.rendania.customersocialapp.controller.interfaces.FragmentRefreshListener
import com.rendania.customersocialapp.model.vehicle.ScheduleService
import com.rendania.customersocialapp.model.vehicle.VehicleDetailsResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil

/**
 * Each TextView field below is written only by setData, and each is reachable only after bindViews
 * has run for the current view.
 */
class VehicleInfoFragment : Fragment() {

    lateinit var vehicleInfoHeader: ExpansionHeader
    lateinit var vehicleInfoIndicator: ImageView
    lateinit var vehicleExpansionLayout: ExpansionLayout
    lateinit var tvChassisNo: TextView
    lateinit var tvEngineNo: TextView
    lateinit var tvFuelType: TextView
    lateinit var tvCarColor: TextView
    lateinit var tvPPL: TextView
    lateinit var tvPL: TextView
    lateinit var tvSalesDate: TextView
    lateinit var tvWrEndDate: TextView
    lateinit var tvLastServiceDate: TextView
    lateinit var tvNextDueDate: TextView
    lateinit var tvNextServiceType: TextView
    lateinit var ivHelp: ImageView
    lateinit var tvWrEndKms: TextView
    lateinit var tvLastServiceKms: TextView
    lateinit var tvLastServiceCentre: TextView
    lateinit var tvLastServiceDiv: TextView
    lateinit var tvSellerDealer: TextView
    lateinit var tvSellerCode: TextView
    lateinit var tvSetReminders: TextView
    lateinit var tvBookService: TextView
    lateinit var tvCustomerName: TextView
    lateinit var tvPhone1: TextView
    lateinit var tvPhone2: TextView
    lateinit var tv_email: TextView
    lateinit var tvAddress: TextView
    lateinit var tvDriveName: TextView
    lateinit var tvDriveMobile1: TextView
    lateinit var tvDriveMobile2: TextView
    /**
     * Filled from the "list" argument in onCreateView and used for the first render in bindViews;
     * later renders take their data from the refresh listener instead.
     */
    lateinit var vehicleDetails: VehicleDetailsResponse
    /**
     * These ExpansionLayout fields are bound by id in bindViews. vel uses the same id as
     * vehicleExpansionLayout, so both refer to one view.
     */
    private lateinit var del: ExpansionLayout
    private lateinit var serviceRecycler: RecyclerView
    private lateinit var vel: ExpansionLayout
    private lateinit var ssel: ExpansionLayout
    private lateinit var cdel: ExpansionLayout

    /**
     * Binds all views by id, then wires behaviour: it groups the four sections, registers for
     * refreshes from the host activity, renders vehicleDetails and attaches the two action clicks.
     * The activity!! cast throws if the fragment is detached or hosted by any activity other than
     * VehicleDetailsActivity.
     */
    private fun bindViews(view: View) {
        vehicleInfoHeader = view.findViewById(R.id.vehicle_info_header)
        vehicleInfoIndicator = view.findViewById(R.id.vehicle_info_indicator)
        vehicleExpansionLayout = view.findViewById(R.id.vehicle_expansion_layout)
        tvChassisNo = view.findViewById(R.id.tvChassisNo)
        tvEngineNo = view.findViewById(R.id.tvEngineNo)
        tvFuelType = view.findViewById(R.id.tvFuelType)
        tvCarColor = view.findViewById(R.id.tvCarColor)
        tvPPL = view.findViewById(R.id.tvPPL)
        tvPL = view.findViewById(R.id.tvPL)
        tvSalesDate = view.findViewById(R.id.tvSalesDate)
        tvWrEndDate = view.findViewById(R.id.tvWrEndDate)
        tvLastServiceDate = view.findViewById(R.id.tvLastServiceDate)
        tvNextDueDate = view.findViewById(R.id.tvNextDueDate)
        tvWrEndKms = view.findViewById(R.id.tvWrEndKms)
        tvLastServiceKms = view.findViewById(R.id.tvLastServiceKms)
        tvNextServiceType = view.findViewById(R.id.tvNextServiceType)
        tvLastServiceCentre = view.findViewById(R.id.tvLastServiceCentre)
        tvLastServiceDiv = view.findViewById(R.id.tvLastServiceDiv)
        tvSellerDealer = view.findViewById(R.id.tvSellerDealer)
        tvSellerCode = view.findViewById(R.id.tvSellerCode)
        tvSetReminders = view.findViewById(R.id.tvSetReminders)
        tvBookService = view.findViewById(R.id.tvBookService)
        tvCustomerName = view.findViewById(R.id.tvCustomerName)
        tvPhone1 = view.findViewById(R.id.tvPhone1)
        tvPhone2 = view.findViewById(R.id.tvPhone2)
        tv_email = view.findViewById(R.id.tv_email)
        tvAddress = view.findViewById(R.id.tvAddress)
        tvDriveName = view.findViewById(R.id.tvDriveName)
        tvDriveMobile1 = view.findViewById(R.id.tvDriveMobile1)
        tvDriveMobile2 = view.findViewById(R.id.tvDriveMobile2)
        ivHelp = view.findViewById(R.id.ivHelp)
        vel = view.findViewById(R.id.vehicle_expansion_layout)
        ssel = view.findViewById(R.id.service_schedule_expansion_layout)
        cdel = view.findViewById(R.id.customer_details_expansion_layout)
        del = view.findViewById(R.id.driver_expansion_layout)
        serviceRecycler = view.findViewById(R.id.schedule_service_recycler)

        // Only one of the sections may be expanded at a time
        ExpansionLayoutCollection().add(vel).add(ssel).add(cdel).add(del).openOnlyOne(true)
        (activity!! as VehicleDetailsActivity).setFragmentRefreshListener(object :
            FragmentRefreshListener {
            // Runs whenever the host activity pushes new data, and re-renders every field in place
            // with the same views.
            override fun onRefresh(vehicleDetails: VehicleDetailsResponse) {
                setData(vehicleDetails)
            }

        })
        // Must come after all findViewById calls above, because setData writes to every bound
        // view.
        setData(vehicleDetails)
        // Opens the reminder screen with a bare Intent, so no vehicle data is passed along.
        tvSetReminders.setOnClickListener {
            startActivity(
                Intent(
                    activity!!,
                    SetReminderActivity::class.java
                )
            )
        }

        // Opens service booking the same way, again with no extras.
        tvBookService.setOnClickListener {
            startActivity(
                Intent(
                    activity!!,
                    ServiceBookingActivity::class.java
                )
            )
        }


    }

    /**
     * Copies response fields straight into the views, with no formatting except for dates and the
     * joined name and address strings.
     */
    private fun setData(vehicleDetails: VehicleDetailsResponse) {

        tvChassisNo.text = vehicleDetails.chassis_num
        tvEngineNo.text = vehicleDetails.engine_num
        tvFuelType.text = vehicleDetails.fuel_type
        tvCarColor.text = vehicleDetails.color
        tvPPL.text = vehicleDetails.ppl
        tvPL.text = vehicleDetails.pl
        // Only non-empty date strings go through AppUtil.convertVehicleServerDate. An empty
        // first_sale_dt shows a single space, while the other three empty dates show an empty
        // string.
        tvSalesDate.text = if (vehicleDetails.first_sale_dt=="")" " else AppUtil.convertVehicleServerDate(vehicleDetails.first_sale_dt)
        tvWrEndDate.text = if (vehicleDetails.warranty_end_dt=="")"" else AppUtil.convertVehicleServerDate(vehicleDetails.warranty_end_dt)
        tvLastServiceDate.text = if(vehicleDetails.last_service_dt=="")"" else AppUtil.convertVehicleServerDate(vehicleDetails.last_service_dt)
        tvNextDueDate.text = if(vehicleDetails.next_srvc_due_dt=="")"" else AppUtil.convertVehicleServerDate(vehicleDetails.next_srvc_due_dt)
        // Kilometre values are shown as received, with no unit or number formatting.
        tvWrEndKms.text = vehicleDetails.wrnt_end_km
        tvLastServiceKms.text = vehicleDetails.last_service_km
        tvNextServiceType.text = if(vehicleDetails.next_srvc_type==""){
            ""
        }else{
            vehicleDetails.next_srvc_type
        }
        // The help icon is hidden on every render, whatever the data contains.
        ivHelp.visibility = View.GONE
        tvLastServiceCentre.text = vehicleDetails.last_service_dlr
        tvLastServiceDiv.text = vehicleDetails.last_service_division
        tvSellerDealer.text = vehicleDetails.selling_dlr
        tvSellerCode.text = vehicleDetails.selling_dlr_code

        // The schedule list is rebuilt on every render, so a refresh replaces it rather than
        // appending to it.
        setScheduleServiceRecycler(vehicleDetails.schedule_service)

        // Both name parts are trimmed before joining, so " Ab " and "Cd " give "Ab Cd".
        tvCustomerName.text = vehicleDetails.con_fstname.trim() + " " + vehicleDetails.con_lstname.trim()
        tvPhone1.text = vehicleDetails.con_cell_ph_num
        tvPhone2.text = if(vehicleDetails.con_alter_mobnum!="") vehicleDetails.con_alter_mobnum else ""
        tv_email.text = vehicleDetails.con_email
        // The three address parts are joined with single spaces and not trimmed, so empty line
        // fields leave extra spaces; for example, "", "" and "Town" give "  Town".
        tvAddress.text = vehicleDetails.con_addr_line1 + " " + vehicleDetails.con_addr_line_2 + " " + vehicleDetails.con_city

        // Unlike the customer name, the driver name parts are joined without trimming.
        tvDriveName.text = vehicleDetails.driver_first_name + " " + vehicleDetails.driver_last_name
        tvDriveMobile1.text = vehicleDetails.driver_mob_num
        tvDriveMobile2.text = vehicleDetails.driver_alt_mob_num
    }

    /**
     * Creates a new vertical LinearLayoutManager and adapter on every call, so the RecyclerView
     * always shows exactly the list passed in. An empty list renders no rows.
     */
    private fun setScheduleServiceRecycler(scheduleService: List<ScheduleService>) {

        val layoutManager = LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false)
        serviceRecycler.layoutManager = layoutManager

        val adapter = ScheduleServiceAdapter(scheduleService)
        serviceRecycler.adapter = adapter
        // Turning off nested scrolling keeps the list from scrolling on its own inside the
        // enclosing scrollable section.
        serviceRecycler.isNestedScrollingEnabled = false
    }

    /**
     * Thin wrapper that leaves all view setup to bindViews.
     */
    private fun setViews(view: View) {
        bindViews(view)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_vehicle_info, container, false)
        // The key must match the one the creator of this fragment uses when it puts the parcelable
        // into the arguments.
        val vehicleDetailsResponse = arguments?.getParcelable<VehicleDetailsResponse>("list")
        // vehicleDetails is assigned only when the argument is present.
        if (vehicleDetailsResponse != null) {
            vehicleDetails = vehicleDetailsResponse
        }
        // Runs after the argument read so that bindViews can render vehicleDetails right away.
        setViews(rootView)
        return rootView
    }
}
