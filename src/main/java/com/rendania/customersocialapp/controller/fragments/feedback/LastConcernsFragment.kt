/*
 * Shows the last feedback concerns for one of the user's vehicles, split into a showroom section
 * and a workshop section. Creating the view requests the vehicle details, and the results come
 * back as events to the @Subscribe getMessage overloads. The vehicle result either fills a car
 * spinner, whose selections request the concerns, or requests them at once for the only vehicle or
 * for "no_car". The concern result then fills both sections and switches between them and the
 * empty-state view. selectedVehicle and isFirst carry state from the vehicle step to the concern
 * step.
 */
package com.rendania.customersocialapp.controller.fragments.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.BusBaseFragment
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.feedback.LastConcernBody
import com.rendania.customersocialapp.controller.adapter.LastConcernAdapter
import com.rendania.customersocialapp.controller.adapter.SimpleSpinnerAdapter
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.feedback.LastConcern
import com.rendania.customersocialapp.model.responses.feedback.LastConcernResponse
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.model.vehicle.VehicleModel
import com.rendania.customersocialapp.services.FeedbackService
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil

import org.greenrobot.eventbus.Subscribe

class LastConcernsFragment : BusBaseFragment() {

    /**
     * Both lists are replaced on each concern response and handed to new adapters, so an adapter
     * never sees a later response's data.
     */
    var showroomlastConcernList: ArrayList<LastConcern> = ArrayList()
    var workshoplastConcernList: ArrayList<LastConcern> = ArrayList()
    lateinit var vehicleDetailsList: ArrayList<VehicleDetail>
    lateinit var vehicleList: ArrayList<String>
    /**
     * Holds the vehicle label as "ppl registration_num". It is set before each concern request so
     * that the adapters built from the response get the matching label.
     */
    var selectedVehicle: String = ""
    /**
     * Stays false until the first concern response arrives. This keeps the spinner's automatic
     * first selection from opening a second progress dialog.
     */
    var isFirst: Boolean = false
    lateinit var rvShowroom: RecyclerView
    lateinit var rvWorkshop: RecyclerView
    lateinit var linShowroom: LinearLayout
    lateinit var linWorkshop: LinearLayout
    lateinit var et_car: EditText
    lateinit var spinner_car: Spinner
    lateinit var frame_my_car: FrameLayout
    lateinit var tvEmpty: TextView
    lateinit var no_data_wrapper: View

    /**
     * et_car only displays the chosen car; a tap on it opens the spinner's dropdown.
     */
    val mClick = View.OnClickListener {
        when (it.id) {
            R.id.et_car -> spinner_car.performClick()
        }
    }

    @Subscribe
    fun getMessage(model: ArrayList<LastConcernResponse>) {
        AppUtil.dismissDialog()
        isFirst = true
        showroomlastConcernList = ArrayList()
        workshoplastConcernList = ArrayList()
        // Entries whose concern_related_to is neither "Showroom" nor "Workshop" are ignored. If
        // two entries share a category, the later one wins because its list is recreated.
        for (concernModel in model) {
            if (concernModel.concern_related_to == "Showroom") {
                // Both lists are cleared before reading, so a category missing from the response
                // is left empty.
                showroomlastConcernList = ArrayList()
                showroomlastConcernList.addAll(concernModel.last_concern)
            } else if (concernModel.concern_related_to == "Workshop") {
                workshoplastConcernList = ArrayList()
                workshoplastConcernList.addAll(concernModel.last_concern)
            }
        }

        // A section is shown only when its list has items. For example, 3 showroom items and 0
        // workshop items show the showroom section, hide the workshop section and hide the empty
        // view.
        if (showroomlastConcernList.size > 0) {
            setShowroomLastConcernAdapter()
            linShowroom.visibility = View.VISIBLE
            no_data_wrapper.visibility = View.GONE
        }
        if (workshoplastConcernList.size > 0) {
            setWorkshopLastConcernAdapter()
            linWorkshop.visibility = View.VISIBLE
            no_data_wrapper.visibility = View.GONE
        }
        if (showroomlastConcernList.size == 0)
            linShowroom.visibility = View.GONE
        if (workshoplastConcernList.size == 0)
            linWorkshop.visibility = View.GONE

        // When both lists are empty, only the empty-state view stays visible.
        if (showroomlastConcernList.size == 0 && workshoplastConcernList.size == 0) {
            no_data_wrapper.visibility = View.VISIBLE
            linShowroom.visibility = View.GONE
            linWorkshop.visibility = View.GONE
        }
    }

    @Subscribe
    fun getMessage(model: String) {
        AppUtil.dismissDialog()
        // activity!! throws if the fragment is no longer attached when the message arrives.
        showToast(activity!!, model)
    }

    @Subscribe
    fun getMessage(model: ErrorResponse) {
        AppUtil.dismissDialog()
        // Only error_code 101 switches to the empty state; other codes only close the dialog.
        if (model.error_code == 101) {
            no_data_wrapper.visibility = View.VISIBLE
            linShowroom.visibility = View.GONE
            linWorkshop.visibility = View.GONE
        }
    }

    @Subscribe
    fun getMessage(model: VehicleModel) {
        AppUtil.dismissDialog()
        if (model.vehicle_details.size > 0) {
            vehicleList = ArrayList()
            vehicleDetailsList = ArrayList()
            vehicleDetailsList.addAll(model.vehicle_details)
            // vehicleList is built in the same order as vehicleDetailsList, so spinner position i
            // also indexes vehicleDetailsList.
            for (vehicle in vehicleDetailsList) {
                vehicleList.add("${vehicle.ppl} ${vehicle.registration_num}")
            }
            // The picker is shown only for two or more vehicles. With exactly one, it stays hidden
            // and concerns are requested straight away by that vehicle's chassis number.
            if (vehicleList.size > 1) {
                setMyCarSpinner()
                frame_my_car.visibility = View.VISIBLE
            } else {
                frame_my_car.visibility = View.GONE
                selectedVehicle = "${vehicleDetailsList[0].ppl} ${vehicleDetailsList[0].registration_num}"
                AppUtil.showDialog(activity!!)
                FeedbackService().callLastConcernAPI(activity!!, LastConcernBody(vehicleDetailsList[0].chassis_num))
            }
        } else {
            AppUtil.dismissDialog()
            // With no vehicles, concerns are still requested, using the "no_car" value instead of
            // a chassis number.
            FeedbackService().callLastConcernAPI(activity!!, LastConcernBody("no_car"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_last_concerns, container, false)

        setViews(view)

        return view
    }

    private fun setViews(view: View) {
        rvShowroom = view.findViewById(R.id.rvShowroom) as RecyclerView
        rvWorkshop = view.findViewById(R.id.rvWorkshop) as RecyclerView
        linShowroom = view.findViewById(R.id.linShowroom) as LinearLayout
        linWorkshop = view.findViewById(R.id.linWorkshop) as LinearLayout
        frame_my_car = view.findViewById(R.id.frame_my_car) as FrameLayout
        et_car = view.findViewById(R.id.et_car) as EditText
        spinner_car = view.findViewById(R.id.spinner_car) as Spinner
        no_data_wrapper = view.findViewById(R.id.no_data_wrapper)
        et_car.setOnClickListener(mClick)
        // Starts the whole chain. A new vehicle request is sent each time the view is created.
        VehicleService().callVehicleDetails(activity!!, AppInfoBody())
    }

    private fun setMyCarSpinner() {
        val arrayAdapter = SimpleSpinnerAdapter(activity, vehicleList)
        spinner_car.adapter = arrayAdapter

        if (activity != null) {

            // Restores the last saved car label and moves the spinner to its position. The
            // listener attached below then issues the first concern request for that position.
            if (!AppUtil.getCarSelection(activity!!).isNullOrEmpty()) {
                et_car.setText(AppUtil.getCarSelection(activity!!))
                spinner_car.setSelection(AppUtil.getIndex(spinner_car, AppUtil.getCarSelection(activity!!)))
            }
        }

        spinner_car.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                val item: String = adapterView!!.getItemAtPosition(i).toString()
                et_car.setText(item)

                AppUtil.setCarSelection(activity!!, item)
                // Position i indexes vehicleDetailsList because both lists were built in the same
                // order.
                selectedVehicle = "${vehicleDetailsList[i].ppl} ${vehicleDetailsList[i].registration_num}"

                // Only choices made after the first concern response open the dialog; the request
                // itself is sent for every selection.
                if (isFirst)
                    AppUtil.showDialog(activity!!)
                FeedbackService().callLastConcernAPI(activity!!, LastConcernBody(vehicleDetailsList[i].chassis_num))
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        }
    }

    private fun setShowroomLastConcernAdapter() {
        // A new adapter is built on each response, taking the current list and selectedVehicle.
        // Nested scrolling is turned off on this RecyclerView.
        rvShowroom.layoutManager = LinearLayoutManager(activity!!)
        val lastConcernAdapter = LastConcernAdapter(showroomlastConcernList, activity!!, selectedVehicle)
        rvShowroom.adapter = lastConcernAdapter
        rvShowroom.isNestedScrollingEnabled = false
    }

    private fun setWorkshopLastConcernAdapter() {
        // Same setup as the showroom section, using workshoplastConcernList for rvWorkshop.
        rvWorkshop.layoutManager = LinearLayoutManager(activity!!)
        val lastConcernAdapter = LastConcernAdapter(workshoplastConcernList, activity!!, selectedVehicle)
        rvWorkshop.adapter = lastConcernAdapter
        rvWorkshop.isNestedScrollingEnabled = false
    }
}
