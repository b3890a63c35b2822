/*
 * Lists the post-service items for one of the user's registered vehicles and opens a feedback
 * screen for an item, with every step driven by event-bus messages handled by the @Subscribe
 * methods. setViews binds the views, shows a progress dialog and requests vehicle details, and
 * onResume requests them again. The VehicleModel handler builds the label list and detail list in
 * matching order, then either fills the car spinner or, for a single vehicle, selects it and
 * requests its post-service list directly. Each request ends in a handler that dismisses the
 * progress dialog, and the list and feedback handlers read selectedVehicle, so a vehicle must
 * already be selected when they run.
 */
package com.rendania.customersocialapp.controller.fragments.feedback

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.BusBaseFragment
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.feedback.PostServiceBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.feedback.PostServiceFeedbackActivity
import com.rendania.customersocialapp.controller.activity.vehicle_registration.VehicleRegActivity
import com.rendania.customersocialapp.controller.adapter.PostServiceAdapter
import com.rendania.customersocialapp.controller.adapter.SimpleSpinnerAdapter
import com.rendania.customersocialapp.interfaces.DialogueCallback
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.PostServiceErrorResponse
import com.rendania.customersocialapp.model.responses.feedback.PostServiceItem
import com.rendania.customersocialapp.model.responses.feedback.PostServiceListResponse
import com.rendania.customersocialapp.model.responses.service_history.FeedbackStatusResponse
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.model.vehicle.VehicleModel
import com.rendania.customersocialapp.services.FeedbackService
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.DialogueUtil
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil

import org.greenrobot.eventbus.Subscribe

class PostServiceFragment : BusBaseFragment() {

    lateinit var postServiceItems: List<PostServiceItem>

    lateinit var vehicleList: ArrayList<String>

    lateinit var vehicleDetailsList: ArrayList<VehicleDetail>

    private lateinit var selectedVehicle: VehicleDetail

    /**
     * Stays false until the first non-empty post-service list arrives, so spinner selections
     * before that send their request without showing the progress dialog, and later selections
     * show it.
     */
    var isFirst: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.fragment_post_service, container, false)

        setViews(view)

        return view

    }

    /**
     * Tapping the read-only-looking car field opens the spinner, so the EditText only displays the
     * spinner's current choice.
     */
    val mClick = View.OnClickListener { v ->

        when (v.id) {

            R.id.btn_AddVehicle -> {

                startActivity(Intent(activity!!, VehicleRegActivity::class.java))

            }

            et_car.id -> spinner_car.performClick()

        }

    }

    private fun setViews(view: View) {

        recycler_post_service = view.findViewById(R.id.recycler_post_service)

        et_car = view.findViewById(R.id.et_car)
        spinner_car = view.findViewById(R.id.spinner_car)

        no_data_wrapper = view.findViewById(R.id.no_data_wrapper)

        no_data_wrapper_car = view.findViewById(R.id.no_data_wrapper_car)
        btn_AddVehicle = view.findViewById(R.id.btn_AddVehicle)

        lin_details = view.findViewById(R.id.lin_details)

        btn_AddVehicle.setOnClickListener(mClick)

        et_car.setOnClickListener(mClick)

        // The dialog shown here is dismissed by whichever handler receives the answer,
        // VehicleModel or ErrorResponse.
        AppUtil.showDialog(activity!!)
        VehicleService().callVehicleDetails(activity!!, AppInfoBody())

    }

    override fun onResume() {

        super.onResume()

        // Requests the vehicle details again each time the fragment resumes, so returning from
        // VehicleRegActivity reloads the list with any newly added vehicle.
        VehicleService().callVehicleDetails(activity!!, AppInfoBody())

    }

    @Subscribe
    fun getMessage(msg: ErrorResponse) {

        AppUtil.dismissDialog()

        // Only error code 100 produces a message dialog with a single "Okay" button whose
        // callbacks do nothing; any other code just closes the progress dialog.
        if (msg.error_code == 100) {

            val dialogueUtil: DialogueUtil =
                DialogueUtil(object : DialogueCallback {
                    override fun onDialoguePositive() {
                    }

                    override fun onDialogueNegative(dialogue: DialogInterface) {
                    }
                })
            dialogueUtil.showDialogue(activity!!, msg.msg, false, "Okay")

        }

    }

    @Subscribe
    fun getMessage(msg: VehicleModel) {

        /**
         * Dismissing Progress Bar
         */
        AppUtil.dismissDialog()

        // With no vehicles, the spinner frame and details are hidden and the wrapper holding the
        // add-vehicle button is shown instead.
        if (msg.vehicle_details.size > 0) {

            no_data_wrapper_car.visibility = View.GONE
            lin_details.visibility = View.VISIBLE

            vehicleList = ArrayList<String>()
            vehicleDetailsList = ArrayList<VehicleDetail>()

            // add all my car details
            vehicleDetailsList.addAll(msg.vehicle_details)

            for (i in 0 until vehicleDetailsList.size) {

                // Each label is ppl and registration_num joined by a space, and label i describes
                // vehicleDetailsList[i]; the spinner listener relies on this order to map a
                // position back to a vehicle.
                vehicleList.add(vehicleDetailsList.get(i).ppl + " " + vehicleDetailsList.get(i).registration_num)

            }

            // The spinner is only shown when there is a choice to make; with exactly one vehicle
            // that vehicle is used directly.
            if (vehicleList.size > 1) {

                setMyCarSpinner()

                view!!.findViewById<FrameLayout>(R.id.frame_my_car).visibility = View.VISIBLE

            } else {

                selectedVehicle = vehicleDetailsList.get(0)

                view!!.findViewById<FrameLayout>(R.id.frame_my_car).visibility = View.GONE

                FeedbackService().callPostServiceListAPI(activity!!, PostServiceBody(selectedVehicle.chassis_num))

            }

        } else {

            view!!.findViewById<FrameLayout>(R.id.frame_my_car).visibility = View.GONE

            no_data_wrapper_car.visibility = View.VISIBLE
            lin_details.visibility = View.GONE

        }

    }

    private fun setMyCarSpinner() {

        spinner_car.adapter =
            SimpleSpinnerAdapter(activity, vehicleList)

        // Restores the label saved by a previous selection, writing it into the car field and
        // moving the spinner to the matching entry found by getIndex.
        if (!AppUtil.getCarSelection(activity!!).isNullOrEmpty()) {

            et_car.setText(AppUtil.getCarSelection(activity!!))

            spinner_car.setSelection(
                AppUtil.getIndex(
                    spinner_car,
                    AppUtil.getCarSelection(activity!!)
                )
            )

        }

        spinner_car.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // The label is also persisted through setCarSelection so the same car is
                // preselected the next time the spinner is built.
                et_car.setText(parent!!.getItemAtPosition(position).toString())

                // set selected vehicle detail
                AppUtil.setCarSelection(activity!!, parent.getItemAtPosition(position).toString())
                // Works because the spinner adapter was built from vehicleList, whose positions
                // match vehicleDetailsList.
                selectedVehicle = vehicleDetailsList.get(position)

                if (isFirst) {

                    AppUtil.showDialog(activity!!)

                }

                FeedbackService().callPostServiceListAPI(activity!!, PostServiceBody(selectedVehicle.chassis_num))

            }
        }

    }

    /**
     * Must run after selectedVehicle and postServiceItems are set, because the adapter receives
     * both.
     */
    private fun setPostServiceRecycler() {

        recycler_post_service.layoutManager =
            LinearLayoutManager(activity!!)

        recycler_post_service.adapter =
            PostServiceAdapter(postServiceItems, activity!!, selectedVehicle)

    }

    @Subscribe
    fun getMessage(model: PostServiceListResponse) {

        AppUtil.dismissDialog()

        // An empty list shows the no-data view and leaves the previous adapter in place.
        if (model.postServiceItems.size > 0) {

            recycler_post_service.visibility = View.VISIBLE
            no_data_wrapper.visibility = View.GONE

            isFirst = true

            this.postServiceItems = model.postServiceItems

            setPostServiceRecycler()

        } else {

            no_data_wrapper.visibility = View.VISIBLE
            recycler_post_service.visibility = View.GONE

        }

    }

    @Subscribe
    fun getMessage(msg: PostServiceErrorResponse) {

        AppUtil.dismissDialog()

        // Only error code 100 switches to the no-data view; other codes leave the current list on
        // screen.
        if (msg.error_code == 100) {

            no_data_wrapper.visibility = View.VISIBLE
            recycler_post_service.visibility = View.GONE

        }

    }

    /**
     * Any String posted on the bus is shown as a toast.
     */
    @Subscribe
    fun getMessage(msg: String) {

        showToast(activity!!, msg)

    }

    @Subscribe
    fun getMessage(feedbackStatusResponse: FeedbackStatusResponse) {

        // Only the first status entry is passed on, along with the currently selected vehicle; an
        // empty list opens nothing.
        if (feedbackStatusResponse.feedbackStatusResponse.size > 0) {

            val intent: Intent = Intent(activity!!, PostServiceFeedbackActivity::class.java)

            intent.putExtra(AppConstants.INTENT_POST_SERVICE_DETAILS, feedbackStatusResponse.feedbackStatusResponse.get(0))

            intent.putExtra(AppConstants.INTENT_POST_SERVICE_VEHICLE, selectedVehicle)

            startActivity(intent)

        }

    }

    /**
     * These view fields are assigned in setViews, so reading any of them before onCreateView has
     * run throws UninitializedPropertyAccessException.
     */
    lateinit var et_car: EditText

    lateinit var spinner_car: Spinner

    lateinit var btn_AddVehicle: Button

    lateinit var recycler_post_service: RecyclerView

    lateinit var no_data_wrapper: View

    lateinit var no_data_wrapper_car: View

    lateinit var lin_details: LinearLayout


}
