/*
 * Lists one vehicle's agreement details in a vertical RecyclerView. The first
 * VehicleDetailsResponse comes from the arguments under "list". Later data arrives through the
 * refresh callback registered on the hosting VehicleDetailsActivity or through updateValues, and
 * both paths end in set247Recycler.
 */
package com.rendania.customersocialapp.controller.fragments.vehicle_details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.activity.vehicledetails.VehicleDetailsActivity
import com.rendania.customersocialapp.controller.adapter.Adapter247
import com.rendania.customersocialapp.controller.interfaces.FragmentRefreshListener
import com.rendania.customersocialapp.model.vehicle.AgreementDetail
import com.rendania.customersocialapp.model.vehicle.VehicleDetailsResponse

class Vehicle247Fragment : Fragment() {

    lateinit var vehicleDetails: VehicleDetailsResponse
    lateinit var recycler247: RecyclerView

    /**
     * Each call builds a fresh layout manager and Adapter247, so new data replaces the whole list
     * rather than being merged into it.
     */
    private fun set247Recycler(list: List<AgreementDetail>) {
        val manager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recycler247.layoutManager = manager
        val adapter247 = Adapter247(list, activity!!)
        recycler247.adapter = adapter247
    }

    private fun setViews(view: View) {

        recycler247 = view.findViewById(R.id.recycler_247)

        // Draws the argument data first; after that, the activity's refresh callback redraws with
        // each new response. The host must be a VehicleDetailsActivity, or the cast throws.
        set247Recycler(vehicleDetails.agreement_details)

        (activity!! as VehicleDetailsActivity).setFragmentRefreshListener(object : FragmentRefreshListener {
            override fun onRefresh(vd: VehicleDetailsResponse) {

                set247Recycler(vd.agreement_details)
            }

        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.fragment_vehicle247, container, false)

        val temp = arguments?.getParcelable<VehicleDetailsResponse>("list")
        if (temp != null) {
            // Assigned only when present, yet setViews reads vehicleDetails right after, so the
            // arguments must carry a response under "list".
            vehicleDetails = temp
        }

        setViews(view)
        return view
    }

    /**
     * Needs onCreateView to have run, since recycler247 is set there.
     */
    fun updateValues(vehicleDetails: VehicleDetailsResponse) {
        set247Recycler(vehicleDetails.agreement_details)
    }


}
