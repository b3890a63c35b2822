/*
 * Shows a customer's service history for one of their vehicles and lets them filter it by year and
 * service type. Loading starts with a vehicle details request. The event-bus handlers below
 * receive each response and start the next requests, so a vehicle must be chosen, by the spinner
 * or because it is the only one, before history and service types are fetched. selectedVehicle,
 * the record list and the two filter holder lists are state that those handlers write and the
 * click paths read. The filter dialog toggles flags on the shared holders and passes a
 * comma-joined string to the history adapter's filter.
 */
package com.rendania.customersocialapp.controller.activity.servicebooking

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.service_history.ServiceHistoryBody
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceTypeBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.common.AppConstants.Companion.INTENT_POST_SERVICE_DETAILS
import com.rendania.customersocialapp.common.AppConstants.Companion.INTENT_POST_SERVICE_VEHICLE
import com.rendania.customersocialapp.common.AppConstants.Companion.INTENT_SERVICE_HISTORY_DETAILS
import com.rendania.customersocialapp.common.AppConstants.Companion.INTENT_VEHICLE_DETAILS
import com.rendania.customersocialapp.controller.activity.feedback.PostServiceFeedbackActivity
import com.rendania.customersocialapp.controller.adapter.FilterYearAdapter
import com.rendania.customersocialapp.controller.adapter.ServiceBookingHistoryAdapter
import com.rendania.customersocialapp.controller.adapter.SimpleSpinnerAdapter
import com.rendania.customersocialapp.controller.interfaces.EmptyListener
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.interfaces.DialogueCallback
import com.rendania.customersocialapp.model.FilterYearStateHolder
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.service_history.FeedbackStatusResponse
import com.rendania.customersocialapp.model.responses.service_history.ServiceCentreStatusResponse
import com.rendania.customersocialapp.model.responses.service_history.ServiceHistoryResponse
import com.rendania.customersocialapp.model.responses.service_history.ServiceHistoryResponseModel
import com.rendania.customersocialapp.model.responses.service_history.SrRecord
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.model.vehicle.VehicleModel
import com.rendania.customersocialapp.services.ServiceBookingService
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.DialogueUtil
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.showToast
import kotlinx.android.synthetic.main.activity_service_booking_history.*
import org.greenrobot.eventbus.Subscribe

class ServiceBookingHistoryActivity : BusBaseActivity(), RecyclerViewItemClickListener, EmptyListener {
    /**
     * Assigned before any history or service type request is sent, then read by the detail and
     * feedback screens. Because it is lateinit, reading it before a vehicle is chosen throws.
     */
    private lateinit var selectedVehicle: VehicleDetail
    private lateinit var serviceTypes: ArrayList<String>
    lateinit var serviceBookingAdapter: ServiceBookingHistoryAdapter

    lateinit var vehicleDetailsList: List<VehicleDetail>
    /**
     * Holds one label per entry of vehicleDetailsList, in the same order, so a spinner position
     * indexes both lists.
     */
    var vehicleList: ArrayList<String> = ArrayList()
    var isFilterOpened = false
    /**
     * Year choices. servicefilters reuses the same holder type and stores service type names in
     * its year field. Both lists are rebuilt whenever service types arrive, which drops any
     * earlier selections.
     */
    var filters: ArrayList<FilterYearStateHolder> = ArrayList()
    var servicefilters: ArrayList<FilterYearStateHolder> = ArrayList()
    var myAdapter: FilterYearAdapter? = null
    var myServiceTypeAdapter: FilterYearAdapter? = null
    /**
     * Flat list of every record from every history response for the selected vehicle.
     */
    var srRecordsList: ArrayList<SrRecord> = ArrayList()

    val mClick = View.OnClickListener { v ->
        when (v.id) {
            // The text field only mirrors the spinner, so tapping it opens the spinner's picker.
            R.id.et_car -> spinner_car.performClick()
            R.id.fabFilter -> {
                if (!isFilterOpened)
                    showDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_booking_history)
        serviceTypes = ArrayList()
        setViews()
    }

    fun setViews() {
        et_car.setOnClickListener(mClick)
        fabFilter.setOnClickListener(mClick)
        setToolbar()
        // Starts the chain: the VehicleModel handler picks a vehicle, and that leads to the
        // history and service type requests.
        VehicleService().callVehicleDetails(this, AppInfoBody())
    }

    private fun callServiceTypes() {
        // Service types are requested per vehicle, using its chassis number and its pl and ppl
        // values.
        ServiceBookingService().callServiceTypesAPI(this, ServiceTypeBody(selectedVehicle.chassis_num, selectedVehicle.pl, selectedVehicle.ppl))
    }

    @SuppressLint("SetTextI18n")
    private fun setMyCarSpinner() {
        val carSpinnerAdapter = SimpleSpinnerAdapter(this, vehicleList)
        spinner_car.adapter = carSpinnerAdapter
        // Restores the last saved vehicle label. Once the spinner lays out, it reports the current
        // item to the listener set below, and that starts the first history load.
        if (!(AppUtil.getCarSelection(this).isNullOrEmpty())) {
            et_car.setText(AppUtil.getCarSelection(this))
            spinner_car.setSelection(AppUtil.getIndex(spinner_car, AppUtil.getCarSelection(this)))
        }

        spinner_car.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position is used directly in vehicleDetailsList, which relies on vehicleList
                // having been built from the same list in the same order.
                val selection = parent!!.getItemAtPosition(position).toString()
                et_car.setText(selection)
                AppUtil.setCarSelection(this@ServiceBookingHistoryActivity, selection)
                selectedVehicle = vehicleDetailsList[position]
                // Hides the list and the filter button and shows progress until the
                // ServiceHistoryResponseModel handler replaces this state.
                recycler_view.visibility = View.GONE
                fabFilter.visibility = View.INVISIBLE
                in_progress.visibility = View.VISIBLE
                ServiceBookingService().callServiceHistoryAPI(this@ServiceBookingHistoryActivity, ServiceHistoryBody(selectedVehicle.chassis_num, selectedVehicle.registration_num))
                callServiceTypes()
            }
        }


        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    fabFilter.visibility = View.VISIBLE
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // && binds tighter than ||, so any downward scroll hides the button, and an upward
                // scroll hides it only if it is visible. Every nonzero dy ends up hiding it, and
                // it comes back when scrolling goes idle.
                if (dy > 0 || dy < 0 && fabFilter.visibility == View.VISIBLE)
                    fabFilter.visibility = View.INVISIBLE
            }
        })
    }

    private fun setServiceHistoryRecycler(serviceHistoryResponseList: List<ServiceHistoryResponse>) {
        recycler_view.visibility = View.VISIBLE
        no_data_wrapper.visibility = View.GONE
        in_progress.visibility = View.GONE
        fabFilter.visibility = View.VISIBLE
        // A new history result starts unfiltered, so stored selections and the filter icon are
        // reset to match the new adapter.
        if (filters.size > 0)
            for (fl in filters)
                fl.isSelected = false
        if (filters.size > 0)
            for (fl in servicefilters)
                fl.isSelected = false
        fabFilter.setImageResource(R.drawable.ic_filter)

        // Flattens the nested responses. Two responses holding 2 and 3 records give 5 rows.
        srRecordsList = ArrayList()
        for (serviceHistoryResponse in serviceHistoryResponseList) {
            for (record in serviceHistoryResponse.sr_records) {
                srRecordsList.add(record)
            }
        }

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler_view.layoutManager = layoutManager
        // The activity is passed both as the item click listener and as the empty list listener.
        serviceBookingAdapter = ServiceBookingHistoryAdapter(this, srRecordsList, this, this)
        recycler_view.adapter = serviceBookingAdapter
    }

    @SuppressLint("SetTextI18n")
    private fun setToolbar() {
        toolbar_tv_title.text = getString(R.string.tt_service_history)
        toolbar_iv_back.setOnClickListener { onBackPressed() }
    }

    @Subscribe
    fun getMessage(msg: ErrorResponse) {
        // Only error code 100 opens a dialog. Any other code is ignored here.
        if (msg.error_code == 100) {
            DialogueUtil(object : DialogueCallback {
                override fun onDialoguePositive() {

                }

                override fun onDialogueNegative(dialog: DialogInterface) {

                }
            }).showDialogue(this, msg.msg, false, "Okay")
        }
    }

    @Subscribe
    fun getMessage(feedbackStatusResponse: FeedbackStatusResponse) {
        // Only the first feedback entry is passed on. An empty response does nothing.
        if (feedbackStatusResponse.feedbackStatusResponse.size > 0) {
            val intent = Intent(this, PostServiceFeedbackActivity::class.java)
            intent.putExtra(INTENT_POST_SERVICE_DETAILS, feedbackStatusResponse.feedbackStatusResponse[0])
            intent.putExtra(INTENT_POST_SERVICE_VEHICLE, selectedVehicle)
            startActivity(intent)
        }

    }

    @Subscribe
    fun getMessage(servicecenter: ServiceCentreStatusResponse) {
        // A non-empty status opens booking. An empty one shows a dialog whose buttons do nothing.
        if (servicecenter.serviceCentreStatusResponse.size > 0) {
            startActivity(Intent(this, ServiceBookingActivity::class.java))
        }else{
            DialogueUtil(object : DialogueCallback {
                override fun onDialoguePositive() {

                }

                override fun onDialogueNegative(dialog: DialogInterface) {

                }
            }).showDialogue(this, "This service centre is no longer associated with TATA", false, "Okay")
        }
    }

    @Subscribe
    fun getMessage(model: ServiceHistoryResponseModel) {
        // An empty history shows no_data_wrapper and hides the filter button, because there is
        // nothing to filter.
        if (model.serviceHistoryResponse.size > 0) {
            setServiceHistoryRecycler(model.serviceHistoryResponse)
        } else {
            recycler_view.visibility = View.GONE
            no_data_wrapper.visibility = View.VISIBLE
            in_progress.visibility = View.GONE
            fabFilter.visibility = View.INVISIBLE
        }
    }

    @Subscribe
    fun getMessage(model: VehicleModel) {
        if (model.vehicle_details.size > 0) {
            vehicleDetailsList = model.vehicle_details
            vehicleList = ArrayList()

            for (vehicleDetail in model.vehicle_details) {
                vehicleList.add("${vehicleDetail.ppl} ${vehicleDetail.registration_num}")
            }
            // The picker appears only with more than one vehicle. With exactly one, it is selected
            // directly and its requests start here, because no spinner selection will trigger
            // them.
            if (vehicleList.size > 1) {
                setMyCarSpinner()
                frame_my_car.visibility = View.VISIBLE
            } else {
                selectedVehicle = vehicleDetailsList[0]
                frame_my_car.visibility = View.GONE

                ServiceBookingService().callServiceHistoryAPI(this, ServiceHistoryBody(selectedVehicle.chassis_num, selectedVehicle.registration_num))
                callServiceTypes()
            }
        } else {
            // With no vehicles, nothing else loads and the screen stays as laid out.
            showToast(this, "No vehicle registered for user")
        }
    }

    @Subscribe
    fun getMessage(msg: String) {
        showToast(this, msg)
    }

    /**
     * EventBus dispatches by runtime class, so this handler receives any posted ArrayList and
     * treats its items as service type names.
     */
    @Subscribe
    fun getMessage(model: ArrayList<String>) {
        serviceTypes = model
        filters = ArrayList()
            for (year in AppUtil.getYearFrom2016()) {
                filters.add(FilterYearStateHolder(year))
            }
        servicefilters = ArrayList()
        for (i in serviceTypes) {
            servicefilters.add(FilterYearStateHolder(i))
        }
    }

    override fun onItemClick(view: View, pos: Int) {
        // The position is looked up in the adapter's own list rather than srRecordsList.
        val swverHisByServiceCode = serviceBookingAdapter.getListFromAdapter()[pos]
        val intent = Intent(this, ServiceHistoryDetailActivity::class.java)
        intent.putExtra(INTENT_SERVICE_HISTORY_DETAILS, swverHisByServiceCode)
        intent.putExtra(INTENT_VEHICLE_DETAILS, selectedVehicle)
        startActivity(intent)
    }

    override fun onListEmpty(listCount: Int) {
        // no_record_wrapper covers a filter that matches nothing, while no_data_wrapper covers a
        // vehicle that has no history at all.
        findViewById<View>(R.id.no_record_wrapper).visibility = if (listCount == 0) View.VISIBLE else View.GONE
    }


    /**
     * Builds the bottom filter sheet each time it opens. The adapters wrap the shared holder
     * lists, so selections made earlier show again until a new history or service type response
     * resets them.
     */
    fun showDialog() {

        // Guards against opening a second dialog from the button. Cancel, Done and the back key reset it.
        isFilterOpened = true
        val dialogView = Dialog(this)
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogView.setContentView(R.layout.filter_bottom_sheet_layout)
        dialogView.setCanceledOnTouchOutside(false)
        // The back key cancels the dialog and the listener below clears the flag. Touching outside
        // does not close it.
        dialogView.setCancelable(true)
        dialogView.setOnCancelListener { isFilterOpened = false }

        // Full width and pinned to the bottom so it looks like a bottom sheet.
        dialogView.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialogView.window!!.setGravity(Gravity.BOTTOM)

        val tvDone = dialogView.findViewById<TextView>(R.id.tvDone)
        val tvClear = dialogView.findViewById<TextView>(R.id.tvClear)
        val cancel = dialogView.findViewById<ImageView>(R.id.cancel)
        val jobCardListView = dialogView.findViewById<RecyclerView>(R.id.rvYears)
        val tvServiceType = dialogView.findViewById<RecyclerView>(R.id.rvServiceType)
        // The year list and the service type list both use FilterYearAdapter over their own holder
        // lists.
        myAdapter = FilterYearAdapter(filters, this)
        jobCardListView.layoutManager = LinearLayoutManager(this)
        jobCardListView.adapter = myAdapter

        myServiceTypeAdapter = FilterYearAdapter(servicefilters, this)
        tvServiceType.layoutManager = LinearLayoutManager(this)
        tvServiceType.adapter = myServiceTypeAdapter

        tvClear.setOnClickListener {
            for (i in filters) {
                i.isSelected = false
            }
            for (i in servicefilters) {
                i.isSelected = false
            }
            fabFilter.setImageResource(R.drawable.ic_filter)
            serviceBookingAdapter.filter.filter("")
            // Applies the cleared filter at once and refreshes both lists so the cleared
            // checkmarks show while the dialog stays open.
            myAdapter!!.notifyDataSetChanged()
            myServiceTypeAdapter!!.notifyDataSetChanged()
        }

        // The close icon dismisses without applying, but the selection flags already toggled in
        // the lists stay on the holders.
        cancel.setOnClickListener {
            isFilterOpened = false
            dialogView.dismiss()
        }
        tvDone.setOnClickListener {
            // Apply filter
            var allYear = false
            // Example: with 2019 and 2021 selected plus the type "Paid", this builds
            // "2019,2021,Paid,", and the trailing comma is trimmed below.
            var filterTxt = StringBuilder()
            for (f in filters) {
                if (f.isSelected) {
                    // Choosing all years stops the year scan, but years selected earlier in the
                    // list stay in the text.
                    if (f.year == AppConstants.ALL_YEARS) {
                        allYear = true
                        filterTxt.append("")
                        break
                    }
                    filterTxt.append(f.year)
                    filterTxt.append(",")
                }
            }

            for (f in servicefilters) {
                if (f.isSelected) {
                    filterTxt.append(f.year)
                    filterTxt.append(",")
                }
            }

            // Empty text means no year or type was chosen, or only all years. Both cases pass an
            // empty filter, and only all years shows the applied icon.
            if (filterTxt.isEmpty()) {
                if (allYear) {
                    fabFilter.setImageResource(R.drawable.ic_filterapplied)
                    serviceBookingAdapter.filter.filter(filterTxt.toString())
                } else {
                    serviceBookingAdapter.filter.filter(filterTxt.toString())
                    fabFilter.setImageResource(R.drawable.ic_filter)
                }
            } else {
                fabFilter.setImageResource(R.drawable.ic_filterapplied)
                // Drops the trailing comma added after the last value.
                serviceBookingAdapter.filter.filter(filterTxt.substring(0, filterTxt.length - 1))
            }
            isFilterOpened = false
            dialogView.dismiss()
        }
        // Clears the default dialog background so only the layout's own background shows.
        dialogView.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogView.show()
    }
}
