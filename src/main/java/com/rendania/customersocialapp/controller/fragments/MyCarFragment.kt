/*
 * Loads the owner's vehicles each time the tab resumes. When they arrive on the event bus, it
 * builds the vehicle picker, restores the saved choice and sends four dashboard requests for the
 * chosen vehicle. Each section's bus handler fills its own part as its response arrives, in any
 * order, and drops the result if the view is gone. The chosen vehicle is kept in
 * App.selectedVehicle, which the link, removal, cancel and edit paths read at tap time. Removing a
 * vehicle or cancelling a booking reloads the data that changed.
 */
package com.rendania.customersocialapp.controller.fragments

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.App
import com.rendania.customersocialapp.BusBaseFragment
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.dashboard.DashboardBody
import com.rendania.customersocialapp.api.api_body.feedback.JCHistoryByChasisRegBody
import com.rendania.customersocialapp.api.api_body.my_booking.CancelBookingBody
import com.rendania.customersocialapp.api.api_body.my_booking.ServiceRequest
import com.rendania.customersocialapp.api.api_body.service_history.ServiceHistoryBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.common.DashboardConstants
import com.rendania.customersocialapp.controller.activity.feedback.JobCardSubStatusActivity
import com.rendania.customersocialapp.controller.activity.my_bookings.EditBookingActivity
import com.rendania.customersocialapp.controller.activity.maintenancecost.MaintenanceCostActivity
import com.rendania.customersocialapp.controller.activity.my_bookings.MyBookingActivity
import com.rendania.customersocialapp.controller.activity.rsa.RSAActivity
import com.rendania.customersocialapp.controller.activity.servicebooking.ServiceBookingHistoryActivity
import com.rendania.customersocialapp.controller.activity.vehicle_registration.VehicleRegActivity
import com.rendania.customersocialapp.controller.activity.vehicledetails.ProductDetailsActivity
import com.rendania.customersocialapp.controller.activity.vehicledetails.VehicleDetailsActivity
import com.rendania.customersocialapp.controller.adapter.SimpleSpinnerAdapter
import com.rendania.customersocialapp.controller.adapter.dashboard.AddonsAdapter
import com.rendania.customersocialapp.controller.adapter.dashboard.BottomTimelineAdapter
import com.rendania.customersocialapp.controller.adapter.dashboard.LastJobCardAdapter
import com.rendania.customersocialapp.controller.adapter.dashboard.RecommendedTipsAdapter
import com.rendania.customersocialapp.controller.adapter.dashboard.UpcomingServiceAdapter
import com.rendania.customersocialapp.controller.interfaces.OnEditBookingListener
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.interfaces.DialogueCallback
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.dashboard.addons.DashboardAddonsResponse
import com.rendania.customersocialapp.model.responses.dashboard.jc.DashboardJobCardResponse
import com.rendania.customersocialapp.model.responses.dashboard.timeline.TimelineResponse
import com.rendania.customersocialapp.model.responses.dashboard.tips.DashboardTipsResponse
import com.rendania.customersocialapp.model.responses.feedback.JCSubStatusResponse
import com.rendania.customersocialapp.model.responses.my_booking.CancelMessageResponse
import com.rendania.customersocialapp.model.vehicle.VehicleDeleteResponse
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.model.vehicle.VehicleModel
import com.rendania.customersocialapp.services.DashboardService
import com.rendania.customersocialapp.services.MyBookingService
import com.rendania.customersocialapp.services.ServiceBookingService
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.DialogueUtil
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.showToast
import org.greenrobot.eventbus.Subscribe

/**
 * The dashboard's My car tab: the owner's vehicles (a spinner when there are several), and for
 * the selected one its last job card, upcoming service bookings, add-ons, timeline and
 * recommended tips from DashboardService; links to its details, the cover products and its
 * removal. Results arrive on the bus.
 */
class MyCarFragment : BusBaseFragment() {

    /**
     * Replaced with a copy on every vehicle list response; its positions match the spinner's
     * labels, which are built from it in the same order.
     */
    private var vehicleDetailsList = ArrayList<VehicleDetail>()
    /**
     * Bookings from the last job card response; the row callbacks index into it by position, so it
     * is replaced together with the adapter that shows it.
     */
    private var upcoming = emptyList<com.rendania.customersocialapp.model.responses.my_booking.BookingRecord>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_my_car, container, false)
        view.findViewById<Button>(R.id.btn_AddVehicle).setOnClickListener {
            startActivity(Intent(requireActivity(), VehicleRegActivity::class.java))
        }
        // The text field serves as the picker's visible face: tapping it opens the spinner's list,
        // and selectVehicle writes the chosen label into it.
        view.findViewById<EditText>(R.id.et_car).setOnClickListener {
            view.findViewById<Spinner>(R.id.spinner_car).performClick()
        }
        // Reads App.selectedVehicle at tap time. The answer comes back as a JCSubStatusResponse,
        // which opens the status screen, or as an ErrorResponse. This line is disabled when the
        // vehicle has no job card.
        view.findViewById<TextView>(R.id.tv_last_job_card).setOnClickListener {
            val vehicle = App.selectedVehicle
            ServiceBookingService().callJobCardStatusAPI(
                requireActivity(), JCHistoryByChasisRegBody(vehicle.chassis_num, vehicle.registration_num)
            )
        }
        view.findViewById<TextView>(R.id.tv_vehicle_details).setOnClickListener {
            startActivity(Intent(requireActivity(), VehicleDetailsActivity::class.java))
        }
        view.findViewById<TextView>(R.id.tv_product_details).setOnClickListener {
            startActivity(Intent(requireActivity(), ProductDetailsActivity::class.java))
        }
        view.findViewById<TextView>(R.id.tv_remove_vehicle).setOnClickListener { confirmRemoval() }
        // The dashboard's ways into screens that no other screen opens.
        val screens = mapOf(
            R.id.tv_my_bookings to MyBookingActivity::class.java,
            R.id.tv_service_history to ServiceBookingHistoryActivity::class.java,
            R.id.tv_maintenance_cost to MaintenanceCostActivity::class.java,
            R.id.tv_rsa to RSAActivity::class.java
        )
        // Each entry's text view opens its activity, so a new link only needs a new pair in the
        // map.
        for ((id, screen) in screens) {
            view.findViewById<TextView>(id).setOnClickListener { startActivity(Intent(requireActivity(), screen)) }
        }
        // A RecyclerView lays out nothing without a layout manager, so each of the five lists gets
        // its own vertical one.
        for (id in intArrayOf(R.id.rv_last_job_card, R.id.rv_upcoming_service, R.id.rv_addons, R.id.rv_timeline, R.id.rv_tips)) {
            view.findViewById<RecyclerView>(id).layoutManager = LinearLayoutManager(requireActivity())
        }
        return view
    }

    /**
     * Every return to this tab, from any screen started here, reloads the vehicles, and the reply
     * runs selectVehicle again, so all four sections are requested again.
     */
    override fun onResume() {
        super.onResume()
        // Also runs when coming back from vehicle registration, so a new vehicle shows at once.
        VehicleService().callVehicleDetails(requireActivity(), AppInfoBody())
    }

    @Subscribe
    fun getMessage(msg: VehicleModel) {
        // The progress dialog is dismissed before the view check, so it closes even when the reply
        // comes after the view was destroyed.
        AppUtil.dismissDialog()
        val view = view ?: return
        vehicleDetailsList = ArrayList(msg.vehicle_details)
        val hasVehicle = vehicleDetailsList.isNotEmpty()
        view.findViewById<TextView>(R.id.no_data_wrapper_car).visibility = if (hasVehicle) View.GONE else View.VISIBLE
        view.findViewById<LinearLayout>(R.id.lin_details).visibility = if (hasVehicle) View.VISIBLE else View.GONE
        // The picker frame shows only with two or more vehicles; with one vehicle, the spinner is
        // still filled and that vehicle selected, just hidden.
        view.findViewById<View>(R.id.frame_my_car).visibility = if (vehicleDetailsList.size > 1) View.VISIBLE else View.GONE
        // With no vehicles, nothing else is filled and no dashboard request is sent.
        if (!hasVehicle) return
        // Each label is the ppl and the registration number joined by a space, so ppl A with
        // number R gives A R. The saved choice is such a label, and getIndex is given it to find
        // the position.
        val labels = ArrayList(vehicleDetailsList.map { it.ppl + " " + it.registration_num })
        val spinner = view.findViewById<Spinner>(R.id.spinner_car)
        spinner.adapter = SimpleSpinnerAdapter(activity, labels)
        val index = AppUtil.getIndex(spinner, AppUtil.getCarSelection(requireActivity()))
        spinner.setSelection(index)
        selectVehicle(index)
        // The listener is set after the first selection. When the spinner reports a position whose
        // vehicle is already App.selectedVehicle, the comparison skips a second round of dashboard
        // requests, but the label is still saved.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                AppUtil.setCarSelection(requireActivity(), labels[position])
                if (vehicleDetailsList[position] != App.selectedVehicle) selectVehicle(position)
            }
        }
    }

    /**
     * Sets the global selection, shows its label and sends the four dashboard requests with the
     * same chassis number; each answer fills its own section through the handlers below.
     */
    private fun selectVehicle(position: Int) {
        val vehicle = vehicleDetailsList[position]
        App.selectedVehicle = vehicle
        view?.findViewById<EditText>(R.id.et_car)?.setText(vehicle.ppl + " " + vehicle.registration_num)
        val body = DashboardBody(vehicle.chassis_num)
        val service = DashboardService()
        service.callDashboardJobCardAPI(requireActivity(), body)
        service.callDashboardJobAddonsAPI(requireActivity(), body)
        service.callDashboardTimelineAPI(requireActivity(), body)
        service.callDashboardTipsAPI(requireActivity(), body)
    }

    private fun confirmRemoval() {
        // Captured when the dialog opens, so the dialog text and the delete request name the same
        // vehicle.
        val vehicle = App.selectedVehicle
        DialogueUtil(object : DialogueCallback {
            override fun onDialoguePositive() {
                VehicleService().callDeleteVehicleAPI(requireActivity(), ServiceHistoryBody(vehicle.chassis_num, vehicle.registration_num))
            }

            override fun onDialogueNegative(dialog: DialogInterface) {
                dialog.dismiss()
            }
        }).showDialogue(requireActivity(), getString(R.string.remove_vehicle_confirm, vehicle.registration_num), true)
    }

    @Subscribe
    fun getMessage(response: VehicleDeleteResponse) {
        AppUtil.dismissDialog()
        showToast(requireActivity(), response.msg)
        // Reloading the vehicle list rebuilds the picker from the backend's current vehicles and
        // selects a vehicle again.
        VehicleService().callVehicleDetails(requireActivity(), AppInfoBody())
    }

    @Subscribe
    fun getMessage(response: DashboardJobCardResponse) {
        val view = view ?: return
        val card = response.last_job_card
        val lastCard = view.findViewById<TextView>(R.id.tv_last_job_card)
        // An empty job_card_num means the vehicle has no job card. The status line then shows the
        // welcome text and can't be tapped, and the list is cleared so no card from a previously
        // selected vehicle stays on screen.
        if (card.job_card_num.isEmpty()) {
            lastCard.text = DashboardConstants.FLAG_WELCOME
            lastCard.isEnabled = false
            view.findViewById<RecyclerView>(R.id.rv_last_job_card).adapter = null
        } else {
            // The row shows the card; this line gives its status, one tap from the details.
            lastCard.text = "Status: ${card.jc_status_text} \u203A"
            lastCard.isEnabled = true
            view.findViewById<RecyclerView>(R.id.rv_last_job_card).adapter = LastJobCardAdapter(requireActivity(), card)
        }
        // Stored before the adapter is built, so the row callbacks below read the same list the
        // adapter shows.
        upcoming = response.upcoming_booking
        view.findViewById<RecyclerView>(R.id.rv_upcoming_service).adapter = UpcomingServiceAdapter(
            requireActivity(), upcoming,
            object : RecyclerViewItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // "Yes, cancel" in the row's dialog: cancelled as in My bookings.
                    upcoming[position].let {
                        MyBookingService().callCancelBookings(
                            requireActivity(), CancelBookingBody(
                                ServiceRequest(
                                    chassis_number = it.chassis_number,
                                    sr_id = it.sr_id,
                                    sr_number = it.sr_info.sr_number,
                                    dealer_city = it.dealer_info.dealer_city,
                                    div_name = it.dealer_info.div_name,
                                    div_id = it.dealer_info.div_id,
                                    div_phnum_sms = it.dealer_info.div_phnum_sms
                                )
                            )
                        )
                    }
                }
            },
            object : OnEditBookingListener {
                override fun onEditBookingClick(position: Int) {
                    // The booking and the selected vehicle travel under the shared keys; on
                    // return, onResume reloads everything, so the edit shows up here.
                    startActivity(
                        Intent(requireActivity(), EditBookingActivity::class.java)
                            .putExtra(AppConstants.INTENT_MY_BOOKING_DETAILS, upcoming[position])
                            .putExtra(AppConstants.INTENT_VEHICLE_DETAILS, App.selectedVehicle)
                    )
                }
            })
    }

    /** A booking was cancelled from its row: the backend's message, and the bookings left. */
    @Subscribe
    fun getMessage(response: CancelMessageResponse) {
        DialogueUtil(MyCarDialogueCallback()).showDialogue(requireActivity(), response.msg, false, "Got it")
        // Only the job card request is repeated, because its response carries upcoming_booking;
        // the add-ons, timeline and tips stay as they are.
        DashboardService().callDashboardJobCardAPI(requireActivity(), DashboardBody(App.selectedVehicle.chassis_num))
    }

    @Subscribe
    fun getMessage(response: DashboardAddonsResponse) {
        val view = view ?: return
        // The due-service line and the add-on list are both filled from this one response.
        view.findViewById<TextView>(R.id.tv_due_service).text = response.dueServices.description
        view.findViewById<RecyclerView>(R.id.rv_addons).adapter = AddonsAdapter(requireActivity(), response.addOns)
    }

    @Subscribe
    fun getMessage(response: TimelineResponse) {
        // The timeline and tips lists are copied into new ArrayLists for their adapters; if the
        // view is gone, the safe calls do nothing.
        view?.findViewById<RecyclerView>(R.id.rv_timeline)?.adapter =
            BottomTimelineAdapter(requireActivity(), ArrayList(response.timeline))
    }

    @Subscribe
    fun getMessage(response: DashboardTipsResponse) {
        view?.findViewById<RecyclerView>(R.id.rv_tips)?.adapter =
            RecommendedTipsAdapter(requireActivity(), ArrayList(response.recommandedTips))
    }

    @Subscribe
    fun getMessage(response: JCSubStatusResponse) {
        // JobCardAllDetails is a literal key, not an AppConstants one, so the status screen must
        // read the extra with this exact string.
        startActivity(Intent(requireActivity(), JobCardSubStatusActivity::class.java).putExtra("JobCardAllDetails", response))
    }

    /**
     * The job card status can't be shown (error code 100): the backend's message in a dialog.
     */
    @Subscribe
    fun getMessage(error: ErrorResponse) {
        // Errors with any other code are ignored here.
        if (error.error_code == 100) DialogueUtil(MyCarDialogueCallback()).showDialogue(requireActivity(), error.msg, false, "Okay")
    }
}
