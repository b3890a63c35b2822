/*
 * Shows a customer's service bookings for one of their vehicles, split into Upcoming and Past
 * tabs, with a year and service-type filter for past bookings. Control moves through results
 * delivered to the @Subscribe getMessage handlers. The vehicle list arrives first, and a vehicle
 * is then chosen, directly when there is one and through the car spinner otherwise. That choice
 * starts the bookings request and the service-type request. The bookings result is split into
 * upcomingList and pastList, and the list for selectedTab is handed to a new MyBookingsAdapter,
 * whose filter the filter dialog drives. selectedVehicle must be set before any booking,
 * service-type or edit call.
 */
package com.rendania.customersocialapp.controller.activity.my_bookings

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
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.my_booking.CancelBookingBody
import com.rendania.customersocialapp.api.api_body.my_booking.MyBookingBody
import com.rendania.customersocialapp.api.api_body.my_booking.ServiceRequest
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceTypeBody
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.adapter.FilterYearAdapter
import com.rendania.customersocialapp.controller.adapter.MyBookingsAdapter
import com.rendania.customersocialapp.controller.adapter.SimpleSpinnerAdapter
import com.rendania.customersocialapp.controller.interfaces.EmptyListener
import com.rendania.customersocialapp.controller.interfaces.OnEditBookingListener
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.interfaces.DialogueCallback
import com.rendania.customersocialapp.model.FilterYearStateHolder
import com.rendania.customersocialapp.model.responses.my_booking.BookingRecord
import com.rendania.customersocialapp.model.responses.my_booking.CancelMessageResponse
import com.rendania.customersocialapp.model.responses.my_booking.MyBookingResponse
import com.rendania.customersocialapp.model.responses.my_booking.MyBookingResponseModel
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.model.vehicle.VehicleModel
import com.rendania.customersocialapp.services.MyBookingService
import com.rendania.customersocialapp.services.ServiceBookingService
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.DialogueUtil
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.showToast
import org.greenrobot.eventbus.Subscribe

/**
 * The activity is passed to MyBookingsAdapter both as context and as each of these listeners.
 */
class MyBookingActivity : BusBaseActivity(), RecyclerViewItemClickListener,
    OnEditBookingListener, EmptyListener {

    /**
     * The last non-empty grouped bookings response; each group carries a year and its
     * booking_records.
     */
    var myBookingResponse = arrayListOf<MyBookingResponse>()
    var isFilterOpened: Boolean = false
    /**
     * Year options for the filter dialog, one per entry of AppUtil.getYearFrom2016(). They are
     * replaced, with all selections dropped, each time a service-type list arrives.
     */
    var filters: ArrayList<FilterYearStateHolder> = arrayListOf()
    private lateinit var serviceTypes: ArrayList<String>
    /**
     * Service-type options for the filter dialog. Each holder keeps the service name in its year
     * property, which the Done button reads the same way as for years.
     */
    var servicefilters: ArrayList<FilterYearStateHolder> = arrayListOf()
    /**
     * Past and upcoming records of the selected vehicle, refilled from scratch on every bookings
     * result. Positions reported by the adapter index directly into upcomingList.
     */
    val pastList = arrayListOf<BookingRecord>()
    val upcomingList = arrayListOf<BookingRecord>()
    var myAdapter: FilterYearAdapter? = null
    var myServiceTypeAdapter: FilterYearAdapter? = null
    /**
     * Recreated on every call to setMyBookingRecycler, so the filter dialog always filters the
     * adapter currently on screen. It must be set before the dialog's Clear or Done buttons run.
     */
    lateinit var myBookingsAdapter: MyBookingsAdapter

    /**
     * Spinner labels, built in the same order as vehicleDetailsList, so a spinner position picks
     * the matching vehicle.
     */
    lateinit var vehicleList: ArrayList<String>
    /**
     * Set by the spinner or by the single-vehicle case. It must be assigned before bookings,
     * service types or editing are requested.
     */
    private lateinit var selectedVehicle: VehicleDetail
    lateinit var vehicleDetailsList: ArrayList<VehicleDetail>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_booking2)

        serviceTypes = arrayListOf()
        // setViews also sends the vehicle request that starts the whole loading chain.
        setViews()
    }

    /**
     * 0 is Upcoming and 1 is Past, matching the order the tabs are added in setTabs; the value
     * starts on Upcoming.
     */
    private var selectedTab: Int = 0
    private fun setTabs() {
        val tabLayout = findViewById<View>(R.id.tablayout) as TabLayout

        tabLayout.addTab(tabLayout.newTab().setText("Upcoming"))
        tabLayout.addTab(tabLayout.newTab().setText("Past"))
        // Reads selectedTabPosition from the layout rather than the tab argument; reselecting a
        // tab does nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (findViewById<TabLayout>(R.id.tablayout).selectedTabPosition == 0) {
                    AnalyticsConstants.trackAnalyticsMyBookingEvent(
                        "My_Booking_Screen",
                        "upcoming_booking"
                    )
                    selectedTab = 0
                    // The filter button applies only to past bookings, so it stays hidden on
                    // Upcoming.
                    findViewById<FloatingActionButton>(R.id.fabFilter).visibility = View.INVISIBLE
                    if (upcomingList.size > 0) {
                        findViewById<RecyclerView>(R.id.recycler_view_my_booking).visibility =
                            View.VISIBLE
                        setMyBookingRecycler(upcomingList)
                    } else {
                        findViewById<RecyclerView>(R.id.recycler_view_my_booking).visibility =
                            View.GONE
                        findViewById<View>(R.id.no_data_wrapper).visibility = View.VISIBLE
                        findViewById<FloatingActionButton>(R.id.fabFilter).visibility =
                            View.INVISIBLE
                    }
                    findViewById<View>(R.id.in_progress).visibility = View.GONE

                } else if (findViewById<TabLayout>(R.id.tablayout).selectedTabPosition == 1) {
                    AnalyticsConstants.trackAnalyticsMyBookingEvent(
                        "My_Booking_Screen",
                        "past_booking"
                    )
                    // Switching to Past drops every filter choice and resets the icon, because the
                    // list below is rebuilt from the full pastList.
                    for (item in filters) {
                        item.isSelected = false
                    }
                    for (item in servicefilters) {
                        item.isSelected = false
                    }
                    findViewById<FloatingActionButton>(R.id.fabFilter).setImageResource(R.drawable.ic_filter)
                    selectedTab = 1
                    // With three past records, the button and the list show; with none, the
                    // no-data view shows and the button hides.
                    if (pastList.size > 0) {
                        findViewById<FloatingActionButton>(R.id.fabFilter).visibility =
                            View.VISIBLE
                        findViewById<RecyclerView>(R.id.recycler_view_my_booking).visibility =
                            View.VISIBLE
                        setMyBookingRecycler(pastList)
                    } else {
                        findViewById<RecyclerView>(R.id.recycler_view_my_booking).visibility =
                            View.GONE
                        findViewById<View>(R.id.no_data_wrapper).visibility = View.VISIBLE
                        findViewById<FloatingActionButton>(R.id.fabFilter).visibility =
                            View.INVISIBLE
                    }
                    findViewById<View>(R.id.in_progress).visibility = View.GONE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

    }

    private fun setViews() {
        // The car field only displays the choice; tapping it opens the car spinner through mClick.
        findViewById<EditText>(R.id.et_car).setOnClickListener(mClick)
        findViewById<FloatingActionButton>(R.id.fabFilter).setOnClickListener(mClick)
        // The result comes back to getMessage(VehicleModel), which picks a vehicle and starts the
        // bookings and service-type requests.
        VehicleService().callVehicleDetails(this, AppInfoBody())
        setTabs()
        setToolbar()
    }

    /**
     * The result arrives as a list of names in getMessage(ArrayList<String>), which rebuilds both
     * filter lists.
     */
    private fun callServiceTypes() {
        ServiceBookingService().callServiceTypesAPI(
            this, ServiceTypeBody(
                selectedVehicle.chassis_num,
                selectedVehicle.pl,
                selectedVehicle.ppl
            )
        )
    }

    /**
     * The result arrives in getMessage(MyBookingResponseModel). This call is also re-run after a
     * cancellation message is acknowledged.
     */
    private fun performMyBookingApiCall() {
        MyBookingService().callMyBookings(
            this,
            MyBookingBody(chassis_number = selectedVehicle.chassis_num)
        )
    }

    /**
     * Builds a fresh adapter each time instead of updating the old one, then lets filterVisibility
     * reset the filter state for the tab.
     */
    private fun setMyBookingRecycler(list: ArrayList<BookingRecord>) {
        findViewById<RecyclerView>(R.id.recycler_view_my_booking).visibility = View.VISIBLE
        findViewById<View>(R.id.no_data_wrapper).visibility = View.GONE
        findViewById<View>(R.id.in_progress).visibility = View.GONE

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view_my_booking).layoutManager = layoutManager

        myBookingsAdapter = MyBookingsAdapter(this, list, this, this, this)
        findViewById<RecyclerView>(R.id.recycler_view_my_booking).adapter = myBookingsAdapter

        filterVisibility()
    }

    /**
     * Used only when there are two or more vehicles; single-vehicle accounts skip the spinner.
     */
    private fun setMyCarSpinner() {
        val adapter = SimpleSpinnerAdapter(this, vehicleList)
        findViewById<Spinner>(R.id.spinner_car).adapter = adapter

        // Restores the last label saved by AppUtil.setCarSelection and positions the spinner on it
        // through AppUtil.getIndex.
        if (!AppUtil.getCarSelection(this).isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_car).setText(AppUtil.getCarSelection(this))
            findViewById<Spinner>(R.id.spinner_car).setSelection(
                AppUtil.getIndex(
                    findViewById(R.id.spinner_car),
                    AppUtil.getCarSelection(this)
                )
            )
        }


        // Each selection saves the label, swaps selectedVehicle, shows the progress view and
        // requests that vehicle's bookings and service types.
        findViewById<Spinner>(R.id.spinner_car).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p0: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                    val vehicleSelected = p0!!.getItemAtPosition(pos).toString()
                    findViewById<EditText>(R.id.et_car).setText(vehicleSelected)
                    AppUtil.setCarSelection(this@MyBookingActivity, vehicleSelected)
                    // pos indexes vehicleDetailsList because vehicleList was built from it in the
                    // same order.
                    selectedVehicle = vehicleDetailsList[pos]
                    findViewById<RecyclerView>(R.id.recycler_view_my_booking).visibility = View.GONE
                    findViewById<View>(R.id.in_progress).visibility = View.VISIBLE
                    findViewById<View>(R.id.no_data_wrapper).visibility = View.GONE
                    findViewById<View>(R.id.no_record_wrapper).visibility = View.GONE
                    findViewById<FloatingActionButton>(R.id.fabFilter).visibility = View.INVISIBLE
                    performMyBookingApiCall()
                    callServiceTypes()
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {

                }
            }

    }

    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text =
            resources.getString(R.string.tt_my_booking)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            // Hides the keyboard tied to the car field before leaving the screen.
            AppUtil.hideKeyboard(this, findViewById(R.id.et_car))
            onBackPressed()
        }
    }

    val mClick = View.OnClickListener { v ->
        when (v.id) {
            // Guards against opening a second filter dialog. The flag is cleared by the close and
            // Done buttons, and when the dialog is cancelled.
            R.id.fabFilter -> if (!isFilterOpened) {
                showDialog()
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "My_Booking_Screen",
                    "my_booking_filter"
                )
            }
            R.id.et_car -> {
                // Forwards the tap on the car field to the spinner so its dropdown opens.
                findViewById<Spinner>(R.id.spinner_car).performClick()
            }
        }
    }

    /**
     * Builds a new dialog and new adapters on each opening. The selections live in filters and
     * servicefilters, so they carry over between openings.
     */
    fun showDialog() {
        isFilterOpened = true
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.filter_bottom_sheet_layout)
        // Taps outside do not close the dialog, but Back still cancels it, and the cancel listener
        // then clears isFilterOpened.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)
        dialog.setOnCancelListener { isFilterOpened = false }
        // Full width and pinned to the bottom, so the layout appears as a bottom sheet.
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setGravity(Gravity.BOTTOM)
        val tvOk = dialog.findViewById<TextView>(R.id.tvDone)
        val tvClear = dialog.findViewById<TextView>(R.id.tvClear)
        val ivClose = dialog.findViewById<ImageView>(R.id.iv_filter_close)
        val rvFilterYears: RecyclerView = dialog.findViewById<RecyclerView>(R.id.rvYears)
        val rvFilterServices: RecyclerView = dialog.findViewById<RecyclerView>(R.id.rvServiceType)
        myAdapter = FilterYearAdapter(filters, this)
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        rvFilterYears.layoutManager = mLayoutManager
        rvFilterYears.adapter = myAdapter

        myServiceTypeAdapter = FilterYearAdapter(servicefilters, this)
        val myServLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        rvFilterServices.layoutManager = myServLayoutManager
        rvFilterServices.adapter = myServiceTypeAdapter
        // Clear drops every selection, resets the icon and removes the list filter, but leaves the
        // dialog open.
        tvClear.setOnClickListener {
            for (item in filters) {
                item.isSelected = false
            }
            for (item in servicefilters) {
                item.isSelected = false
            }
            findViewById<FloatingActionButton>(R.id.fabFilter).setImageResource(R.drawable.ic_filter)
            myBookingsAdapter.filter.filter("")
            myAdapter!!.notifyDataSetChanged()
            myServiceTypeAdapter!!.notifyDataSetChanged()

        }

        ivClose.setOnClickListener {
            isFilterOpened = false
            dialog.dismiss()
        }
        tvOk.setOnClickListener {
            // Collects the chosen year and service labels into one string, each label followed by
            // a comma.
            val yearsSelected = StringBuilder()
            var isAll = false
            for (item in filters) {
                if (item.isSelected) {
                    // Choosing the ALL_YEARS entry stops the year scan. Selected years ahead of it
                    // in the list stay in the string, and service types are still added.
                    if (item.year == AppConstants.ALL_YEARS) {
                        isAll = true
                        yearsSelected.append("")
                        break
                    } else {
                        yearsSelected.append(item.year).append(",")
                    }
                }
            }
            for (item in servicefilters) {
                if (item.isSelected) {
                    yearsSelected.append(item.year).append(",")
                }
            }
            // An empty string means no specific year or service was chosen. The icon shows the
            // filter as applied only when the all-years entry was picked.
            if (yearsSelected.isEmpty()) {
                if (isAll) {
                    findViewById<FloatingActionButton>(R.id.fabFilter).setImageResource(R.drawable.ic_filterapplied)
                    myBookingsAdapter.filter.filter("")
                } else {
                    myBookingsAdapter.filter.filter("")
                    findViewById<FloatingActionButton>(R.id.fabFilter).setImageResource(R.drawable.ic_filter)
                }
            } else {
                // Every label was appended with a comma, so the last character is dropped. For
                // example, 2019, 2020 and a service S give "2019,2020,S," which becomes
                // "2019,2020,S".
                findViewById<FloatingActionButton>(R.id.fabFilter).setImageResource(R.drawable.ic_filterapplied)
                myBookingsAdapter.filter.filter(
                    yearsSelected.substring(
                        0,
                        yearsSelected.length - 1
                    )
                )
            }
            isFilterOpened = false
            dialog.dismiss()
        }
        // A transparent window background lets the layout's own background show.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * Runs after each recycler rebuild. On Past, it clears the filter choices to match the new
     * adapter and shows the button only when past records exist.
     */
    fun filterVisibility() {
        if (selectedTab == 1) {
            for (item in filters) {
                item.isSelected = false
            }
            for (item in servicefilters) {
                item.isSelected = false
            }
            findViewById<FloatingActionButton>(R.id.fabFilter).setImageResource(R.drawable.ic_filter)

            selectedTab = 1
            if (pastList.size > 0) {
                findViewById<FloatingActionButton>(R.id.fabFilter).visibility = View.VISIBLE
            } else {
                findViewById<FloatingActionButton>(R.id.fabFilter).visibility = View.INVISIBLE
            }
        } else if (selectedTab == 0) {
            findViewById<FloatingActionButton>(R.id.fabFilter).visibility = View.INVISIBLE

        }

    }

    /**
     * Shown after a cancel request reports back; the positive button fetches the bookings again.
     */
    @Subscribe
    fun getMessage(model: CancelMessageResponse) {
        DialogueUtil(object : DialogueCallback {
            override fun onDialogueNegative(dialog: DialogInterface) {

            }

            override fun onDialoguePositive() {
                performMyBookingApiCall()
            }

        }).showDialogue(
            this@MyBookingActivity, model.msg, false, "Got it"
        )
    }

    /**
     * Rebuilds both lists from the grouped response, keeping groups and records in the order
     * received.
     */
    @Subscribe
    fun getMessage(model: MyBookingResponseModel) {
        // The lists are cleared first so that a reload, such as after a cancellation, does not
        // duplicate records. An empty response leaves both lists empty.
        upcomingList.clear()
        pastList.clear()
        if (model.myBookingResponse.size > 0) {
            myBookingResponse = model.myBookingResponse

            for (item in myBookingResponse) {
                for (record in item.booking_records) {
                    // Any record_type other than "upcoming" is treated as past.
                    if (record.record_type == "upcoming") {
                        upcomingList.add(record)
                    } else {
                        // Past records take their group's year; upcoming records are not given
                        // one.
                        record.year = item.year
                        pastList.add(record)
                    }
                }
            }
        }

        setUpMyBookingRecyclerView()
    }

    @Subscribe
    fun getMessage(model: VehicleModel) {
        if (model.vehicle_details.size > 0) {
            vehicleList = arrayListOf()
            vehicleDetailsList = arrayListOf()
            vehicleDetailsList.addAll(model.vehicle_details)
            for (items in vehicleDetailsList) {
                // Each label joins ppl and registration_num with a space.
                vehicleList.add("${items.ppl} ${items.registration_num}")
            }

            // With one vehicle, the spinner frame is hidden and that vehicle is used at once; with
            // several, the spinner's selection drives the requests.
            if (vehicleList.size > 1) {
                setMyCarSpinner()
                findViewById<FrameLayout>(R.id.frame_my_car).visibility = View.VISIBLE
            } else {
                selectedVehicle = vehicleDetailsList[0]
                findViewById<FrameLayout>(R.id.frame_my_car).visibility = View.GONE
                performMyBookingApiCall()
                callServiceTypes()
            }
        } else {
            // With no vehicles, selectedVehicle stays unset and no bookings are requested.
            showToast(this, "No vehicle registered for user")
        }

    }

    /**
     * Any plain String result is shown as a toast.
     */
    @Subscribe
    fun getMessage(msg : String){
        showToast(this, msg)
    }

    /**
     * Receives the service-type names and rebuilds both filter lists from scratch, dropping
     * earlier selections.
     */
    @Subscribe
    fun getMessage(model: ArrayList<String>) {
        serviceTypes = model
        filters = arrayListOf()
        for (item in AppUtil.getYearFrom2016()) {
            filters.add(FilterYearStateHolder(item))
        }
        servicefilters = arrayListOf()
        for (item in serviceTypes) {
            servicefilters.add(FilterYearStateHolder(item))
        }

    }

    //go to edit booking
    override fun onEditBookingClick(position: Int) {
        // position indexes upcomingList, so the edit screen receives the record at that row of the
        // Upcoming tab, together with selectedVehicle.
        startActivity(Intent(this, EditBookingActivity::class.java).apply {
            putExtra(AppConstants.INTENT_MY_BOOKING_DETAILS, upcomingList[position])
            putExtra(AppConstants.INTENT_VEHICLE_DETAILS, selectedVehicle)
        })
    }

    //cancel booking
    override fun onItemClick(view: View, position: Int) {
        // Only the cancel view sends a request. The size check skips an empty list, and position
        // is used directly as an index into upcomingList.
        if (view.id == R.id.tv_cancel && upcomingList.size > 0) {
            upcomingList[position].let {
                // Copies the booking, service request and dealer fields from the record into the
                // cancel body.
                MyBookingService().callCancelBookings(
                    this, CancelBookingBody(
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
    }

    /**
     * Called by the adapter with a list size. no_record_wrapper is separate from no_data_wrapper,
     * which covers a tab with no bookings at all.
     */
    override fun onListEmpty(list_size: Int) {
        if (list_size == 0) {
            findViewById<View>(R.id.no_record_wrapper).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.no_record_wrapper).visibility = View.GONE
        }
    }

    /**
     * Chooses the list for the current tab. An empty list shows the no-data view and hides
     * progress, leaving the filter button as it was.
     */
    fun setUpMyBookingRecyclerView() {
        when (selectedTab) {
            0 -> {
                if (upcomingList.size > 0) {
                    setMyBookingRecycler(upcomingList)
                } else {
                    findViewById<RecyclerView>(R.id.recycler_view_my_booking).visibility = View.GONE
                    findViewById<View>(R.id.no_data_wrapper).visibility = View.VISIBLE
                    findViewById<View>(R.id.in_progress).visibility = View.GONE
                }
            }
            1 -> {
                if (pastList.size > 0) {
                    setMyBookingRecycler(pastList)
                } else {
                    findViewById<RecyclerView>(R.id.recycler_view_my_booking).visibility = View.GONE
                    findViewById<View>(R.id.no_data_wrapper).visibility = View.VISIBLE
                    findViewById<View>(R.id.in_progress).visibility = View.GONE
                }
            }
        }
    }

}
