/*
 * Shows one vehicle's AMC details as a vertical list. The initial VehicleDetailsResponse is read
 * from the arguments under "list". Refreshes come from the callback this fragment registers on its
 * VehicleDetailsActivity host or from updateValues, and each route calls setAmcRecycler with the
 * response's amc_details.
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
import com.rendania.customersocialapp.controller.adapter.AmcAdapter
import com.rendania.customersocialapp.controller.interfaces.FragmentRefreshListener
import com.rendania.customersocialapp.model.vehicle.AmcDetail
import com.rendania.customersocialapp.model.vehicle.VehicleDetailsResponse

class VehicleAmcFragment : Fragment() {


    lateinit var vehicleDetails: VehicleDetailsResponse
    lateinit var amcRecyclerView: RecyclerView

    /**
     * Replaces the layout manager and AmcAdapter on every call, so the shown rows are exactly the
     * given list.
     */
    private fun setAmcRecycler(list: List<AmcDetail>) {

        val manager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        amcRecyclerView.layoutManager = manager
        val amcAdapter = AmcAdapter(list, activity!!)
        amcRecyclerView.adapter = amcAdapter
    }

    private fun setViews(view: View) {

        amcRecyclerView = view.findViewById(R.id.amc_recycler)

        // Draws once from the argument data, then relies on the activity callback; a host other
        // than VehicleDetailsActivity makes the cast below throw.
        setAmcRecycler(vehicleDetails.amc_details)

        (activity!! as VehicleDetailsActivity).setFragmentRefreshListener(object : FragmentRefreshListener {
            override fun onRefresh(vd: VehicleDetailsResponse) {

                setAmcRecycler(vd.amc_details)
            }

        })

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.fragment_vehicle_amc, container, false)


        val temp = arguments?.getParcelable<VehicleDetailsResponse>("list")
        if (temp != null) {
            // Left unassigned when the arguments lack "list", yet setViews reads it right after.
            vehicleDetails = temp
        }

        setViews(view)
        return view
    }

    /**
     * Usable only after onCreateView, which sets amcRecyclerView.
     */
    fun updateValues(vehicleDetails: VehicleDetailsResponse) {

        setAmcRecycler(vehicleDetails.amc_details)
    }


}
