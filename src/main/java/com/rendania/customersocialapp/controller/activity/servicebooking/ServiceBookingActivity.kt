/*
 * Runs a multi-step vehicle service booking form, fed by a chain of network calls whose results
 * arrive in @Subscribe getMessage handlers, each of which starts the next call. The order is
 * holidays, then profile, then vehicles, then cities, then service centres. When no pincode is
 * stored, the chain pauses at a pincode dialog or a one-time location fix, and that reference
 * point is later used to sort dealers by distance. The form then reveals its sections in turn:
 * centre, date, time, pick-up options, service type, problems and special request. Changing an
 * earlier choice clears and hides the later ones. The next button validates the state, packs it
 * into a ServiceBookingBody and passes it to ContactInformationActivity.
 */
package com.rendania.customersocialapp.controller.activity.servicebooking

import android.Manifest
import android.app.TimePickerDialog
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AddressBody
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.servicebooking.OfTmCustomerComplaint
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceBookingBody
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceCentreBody
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceTypeBody
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceTypeDescriptionBody
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.cost_calculator.CostCalculatorActivity
import com.rendania.customersocialapp.controller.adapter.HorizontalDateAdapter
import com.rendania.customersocialapp.controller.adapter.ProblemViewAdapter
import com.rendania.customersocialapp.controller.adapter.ServiceBookingCentersAdapter
import com.rendania.customersocialapp.controller.adapter.ServiceTypeAdapter
import com.rendania.customersocialapp.controller.adapter.SimpleAutoCompleteAdapter
import com.rendania.customersocialapp.controller.adapter.SimpleSpinnerAdapter
import com.rendania.customersocialapp.controller.interfaces.OnChildDeleteListener
import com.rendania.customersocialapp.controller.interfaces.OnDeleteListener
import com.rendania.customersocialapp.controller.interfaces.OnPreferredClickListener
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.DateModel
import com.rendania.customersocialapp.model.ProblemDescriptionModel
import com.rendania.customersocialapp.model.ProblemModel
import com.rendania.customersocialapp.model.ProblemViewModel
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.address.AddressResponse
import com.rendania.customersocialapp.model.responses.holiday.HolidayModel
import com.rendania.customersocialapp.model.responses.profile.ProfileResponse
import com.rendania.customersocialapp.model.responses.servicebooking.City
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceBookingCityResponse
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceCentresListResponse
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceDealer
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceTypeDescriptionResponse
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.model.vehicle.VehicleModel
import com.rendania.customersocialapp.services.GetAddressService
import com.rendania.customersocialapp.services.ProfileService
import com.rendania.customersocialapp.services.ServiceBookingService
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.DateCalculatorUtil
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.onChange
import com.rendania.customersocialapp.utils.showToast
import kotlinx.android.synthetic.main.activity_service_booking.*

import java.text.SimpleDateFormat
import java.util.Calendar

import org.greenrobot.eventbus.Subscribe

/**
 * The activity is its own listener for adapter callbacks (problem deletes, favourite toggles,
 * dealer clicks) and for Play services location and connection callbacks. Adapters and the
 * GoogleApiClient are therefore handed `this`.
 */
class ServiceBookingActivity : BusBaseActivity(), OnChildDeleteListener, OnDeleteListener,
    RecyclerViewItemClickListener, OnPreferredClickListener, LocationListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Both are created only on the location route, in buildGoogleApiClient and onConnected.
     * onActivityResult reuses them after the location-settings dialog closes.
     */
    lateinit var mLocationRequest: LocationRequest
    lateinit var mGoogleApiClient: GoogleApiClient
    /**
     * Reference point for dealer distances when no pincode is saved. It is assigned only in
     * onLocationChanged.
     */
    lateinit var latLng: LatLng
    /**
     * Only onLocationChanged sets this, and only to true. Once the first fix has been taken, every
     * later fix is ignored for the life of the activity.
     */
    var isLocationCaptured: Boolean = false
    /**
     * Filled by PrepareDates on a background thread and read in its onPostExecute on the main
     * thread.
     */
    lateinit var datesAre: ArrayList<DateModel>
    /**
     * Set by the HolidayModel handler, the first response in the loading chain. PrepareDates reads
     * its items, so the date strip can only be built after it arrives.
     */
    lateinit var holidayList: HolidayModel
    /**
     * Problem areas, each grouped with its descriptions, backing rv_view_problems and the
     * complaint list sent on submit. It is rebuilt by setViewProblemsRecycler and edited in place
     * by both delete dialogs, which must keep it in step with listProblemsArea and
     * listProblemDesc.
     */
    var listingProblemView: ArrayList<ProblemViewModel> = ArrayList()
    private lateinit var selectedCity: City
    /**
     * cities is set by the city response and drives the autocomplete, checkForCity and
     * getIndexForAutoComplete.
     */
    lateinit var response: ServiceBookingCityResponse
    lateinit var cities: List<City>
    /**
     * Flat lists passed to and returned from AddProblemsActivity. listingProblemView is derived
     * from them by matching problem_area.
     */
    lateinit var listProblemsArea: ArrayList<ProblemModel>
    lateinit var listProblemDesc: ArrayList<ProblemDescriptionModel>
    /**
     * Read by collectionSort for the profile address. It is set before any dealer load, because
     * the profile handler runs earlier in the chain.
     */
    lateinit var profileResponse: ProfileResponse
    private lateinit var selectedVehicle: VehicleDetail
    /**
     * The three dealer lists back the Favourites, Recent and All tabs, in that order. The
     * ServiceCentresListResponse handler recreates and distance-sorts them, and adapter positions
     * index whichever list selectedTab names.
     */
    private lateinit var all_dealers: ArrayList<ServiceDealer>
    private lateinit var preferred_dealers: ArrayList<ServiceDealer>
    private lateinit var last_service_dealers: ArrayList<ServiceDealer>
    /**
     * vehicleDetailsList and vehicleList are filled in the same loop, so a spinner position
     * indexes both.
     */
    lateinit var vehicleDetailsList: List<VehicleDetail>
    lateinit var vehicleList: ArrayList<String>
    /**
     * The two request codes let onRequestPermissionsResult and onActivityResult recognise the
     * permission request and the location-settings dialog.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    private val REQUEST_LOCATION = 199
    lateinit var serviceTypeAdapter: ServiceTypeAdapter
    /**
     * The dealer most recently clicked in any tab. onItemClick checks isInitialized before
     * persisting it, because tapping into an empty Favourites list leaves it unassigned.
     */
    lateinit var serviceDealer: ServiceDealer
    /**
     * Request code for AddProblemsActivity. onActivityResult treats any non-location request that
     * returns RESULT_OK as that activity's result.
     */
    private val RESULT_CODE = 3
    /**
     * Index of the visible dealer tab: 0 is Favourites, 1 is Recent, 2 is All. onItemClick and
     * onPreferredClick use it to choose the list a position refers to.
     */
    private var selectedTab = 0
    /**
     * Reset to a fresh ServiceDealer() whenever the city, vehicle or service mode changes.
     * onItemClick compares div_id against it to tell a newly chosen centre from a repeat click.
     */
    private var selectedServiceCenter: ServiceDealer = ServiceDealer()
    /**
     * The time picker refuses to open while selectedBookingDate is empty. TMBookingDate is sent as
     * the date, a space and selectedBookingTime, so date D and time T give "D T".
     */
    var selectedBookingDate: String = ""
    var selectedBookingTime: String = ""
    /**
     * Set when a service type is chosen in the spinner. It is sent as sr_type and passed to the
     * service type description request.
     */
    private var selectedServiceType: String = ""
    var selectedBookingPickTime: String = ""

    /**
     * Empty means no pick-up option has been chosen, and submit replaces empty with
     * BOOKING_NOT_REQUIRED. rgPickup sets it; the checkbox, vehicle, city and mode changes clear
     * it.
     */
    private var TMPickupDrop: String = ""
    /**
     * These three change together: Workshop is N/N, MSV is Y/N and MSB is N/Y. The two flags go
     * into ServiceCentreBody, and TMMSVRequired decides whether pick-up options are offered and
     * sent.
     */
    private var TMMSVRequired: String = "Workshop"
    private var msvFlag: String = "N"
    private var msvFlagByk: String = "N"
    /**
     * Snapshot of et_current_kms taken when a service type is chosen. callServiceTypeDescription
     * sends this value, not the live field.
     */
    private var currentKms: String = ""
    private lateinit var serviceBookingBody: ServiceBookingBody
    /**
     * Created only by showPincodeDialogue. The address handlers dismiss it once a six-character
     * pincode comes back.
     */
    lateinit var alertDialogPin: AlertDialog

    /**
     * The problem lists are created before setViews, whose add-problem button passes them on.
     * callHolidayList starts the loading chain, and its progress indicator stays visible until the
     * HolidayModel handler hides it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_booking)
        listProblemsArea = ArrayList()
        listProblemDesc = ArrayList()

        setToolbar()
        callHolidayList()
        setViews()
    }

    /**
     * Wires every form control. Most handlers reveal the next section and scroll svMaster to the
     * bottom inside post(). Because post() runs after the layout pass, the newly visible section
     * has been measured before the scroll happens.
     */
    private fun setViews() {
        et_ServiceTypes!!.setOnClickListener(mClick)
        et_car!!.setOnClickListener(mClick)
        ll_time_picker!!.setOnClickListener(mClick)
        btn_next!!.setOnClickListener(mClick)
        ll_picktime_picker!!.setOnClickListener(mClick)
        tvCostEstimateCalculator.setOnClickListener(mClick)
        // Each edit re-runs validate, so btn_next is enabled only while a kms value is present.
        et_current_kms!!.onChange {
            validate()
        }
        // Toggling in either direction clears TMPickupDrop. Checking the box shows the pick-up
        // choices in lv_i_want and scrolls to them.
        cb_pick_drop!!.setOnCheckedChangeListener { compoundButton, b ->
            TMPickupDrop = ""
            if (b) {
                lv_i_want!!.visibility = View.VISIBLE
                svMaster!!.post {
                    svMaster!!.scrollTo(0, svMaster!!.bottom)
                }
            } else {
                lv_i_want!!.visibility = View.GONE
            }
        }

        lin_add_problem!!.setOnClickListener(mClick)

        // clearCheck elsewhere reports -1 here, which matches no branch, so callers clear
        // TMPickupDrop themselves. Pick-up and pick-and-drop need a pick-up time, so they show the
        // pick time picker and leave cvServiceDetails for openPickTimePicker to reveal. Drop-only
        // needs no pick-up time and shows the service details at once.
        rgPickup!!.setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.rbPickDrop -> {
                    ll_picktime_picker!!.visibility = View.VISIBLE
                    svMaster!!.post {
                        svMaster!!.scrollTo(0, svMaster!!.bottom)
                    }
                    TMPickupDrop = AppConstants.BOOKING_PICKDROP
                }

                R.id.rbPickUp -> {
                    ll_picktime_picker!!.visibility = View.VISIBLE
                    svMaster!!.post {
                        svMaster!!.scrollTo(0, svMaster!!.bottom)
                    }
                    TMPickupDrop = AppConstants.BOOKING_PICK
                }

                R.id.rbDrop -> {
                    ll_picktime_picker!!.visibility = View.GONE
                    cvServiceDetails.visibility = View.VISIBLE
                    svMaster!!.post {
                        svMaster!!.scrollTo(0, svMaster!!.bottom)
                    }
                    TMPickupDrop = AppConstants.BOOKING_DROP
                }
            }

        }

        // The three mode buttons are not in one RadioGroup, so each click unchecks the other two
        // by hand. It then sets the matching flag triple and calls resetOnServiceModeChange, which
        // clears later steps and fetches centres for that mode.
        rbServiceCenter.setOnClickListener {
            rbMsv.isChecked = false
            rbMsb.isChecked = false
            TMMSVRequired = "Workshop"
            msvFlag = "N"
            msvFlagByk = "N"
            resetOnServiceModeChange()
        }
        rbMsv.setOnClickListener {
            rbServiceCenter.isChecked = false
            rbMsb.isChecked = false
            TMMSVRequired = "MSV"
            msvFlag = "Y"
            msvFlagByk = "N"
            resetOnServiceModeChange()
        }
        rbMsb.setOnClickListener {
            rbServiceCenter.isChecked = false
            rbMsv.isChecked = false
            TMMSVRequired = "MSB"
            msvFlag = "N"
            msvFlagByk = "Y"
            resetOnServiceModeChange()
        }
        iv_info.setOnClickListener {
            startActivity(Intent(this, ServiceModeInfoActivity::class.java))
        }

        // Watches the special request as it is typed. Text longer than 2000 characters is also
        // refused by validation on submit.
        et_customer_special_request.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // The toast appears only when the length is exactly 2000. Text that jumps past 2000 in
            // one paste gives no toast here, but validation still stops it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Warn once the request reaches the maximum allowed length
                if (s?.length!! == 2000) {
                    showToast(
                        this@ServiceBookingActivity,
                        resources.getString(R.string.customer_special_request_warning)
                    )
                }
            }
        }
        )

    }

    /**
     * Used only when the user has more than one vehicle. The spinner shows the labels from
     * vehicleList, and a label stored earlier through AppUtil.setCarSelection is put back into
     * et_car and selected again at the index AppUtil.getIndex finds.
     */
    private fun setMyCarSpinner() {
        val adapter = SimpleSpinnerAdapter(
            this,
            vehicleList
        )
        spinner_car.adapter = adapter

        if (!AppUtil.getCarSelection(this).isNullOrEmpty()) {
            et_car.setText(AppUtil.getCarSelection(this))
            spinner_car.setSelection(AppUtil.getIndex(spinner_car, AppUtil.getCarSelection(this)))
        }

        // A Spinner reports its initial selection to this listener after layout. That is how
        // selectedVehicle gets set even when the user never opens the list.
        spinner_car.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The chosen label is stored through AppUtil.setCarSelection, so the next visit
                // reselects it.
                val text = parent!!.getItemAtPosition(position).toString()
                et_car.setText(text)
                AppUtil.setCarSelection(this@ServiceBookingActivity, text)

                // The position indexes vehicleDetailsList because vehicleList was filled from it
                // in the same order.
                selectedVehicle = vehicleDetailsList.get(position)
                // Changing the vehicle restarts the form. Every later section is hidden; the
                // centre, kms, times, date, service type and pick-up choice are cleared; and the
                // mode returns to Workshop with flags N/N.
                linServiceCenter.visibility = View.GONE
                tvHoliday.visibility = View.GONE
                cvBookingTime.visibility = View.GONE
                linPickup.visibility = View.GONE
                cvServiceDetails.visibility = View.GONE
                cv_problems.visibility = View.GONE
                cv_customer_special_request.visibility = View.GONE
                btn_next.visibility = View.GONE

                cb_pick_drop!!.isChecked = false
                selectedServiceCenter = ServiceDealer()
                actvDealerCity.setText("")
                et_current_kms!!.setText("")
                tv_time!!.text = getString(R.string.hh_mm)
                selectedBookingTime = ""
                tv_picktime!!.text = getString(R.string.hh_mm)
                selectedBookingPickTime = ""
                selectedBookingDate=""
                selectedBookingTime=""
                selectedServiceType=""
                TMPickupDrop=""
                TMMSVRequired = "Workshop"
                msvFlag = "N"
                msvFlagByk = "N"
                rgPickup.clearCheck()

                // The label is shown only when the last service km is known. validation treats a
                // missing value as 0.
                if (selectedVehicle.last_service_km != null) {
                    tv_last_kms.text = "Last service kms:"+selectedVehicle.last_service_km
                }
            }

        }
    }

    /**
     * Fills the city box from the cities response, then tries to restore the stored city through
     * checkForCity. Threshold 0, combined with showDropDown on focus, shows the full list before
     * any letter is typed.
     */
    private fun setCityAutoComplete() {
        val citiesList: ArrayList<String> = ArrayList()
        for (city in cities) {
            citiesList.add(city.name!!)
        }
        val adapter = SimpleAutoCompleteAdapter(this, citiesList)
        actvDealerCity.setAdapter(adapter)
        actvDealerCity.threshold = 0
        val activity = this@ServiceBookingActivity
        // Choosing a city saves it as the profile city, so later visits restore it in
        // checkForCity. The selection then resets the mode buttons and every later step for the
        // new city.
        actvDealerCity.setOnItemClickListener { adapterView, view, position, id ->
            val selectedItem = adapterView.getItemAtPosition(position).toString()
            actvDealerCity.clearFocus()
            AppUtil.hideKeyboard(activity)
            SPUtil.setStringSb(
                activity,
                getString(R.string.spProfileCity),
                selectedItem
            )
            // Matches the exact name, case-sensitively, unlike checkForCity, which ignores case.
            for (city in cities) {
                if (selectedItem == city.name) {
                    selectedCity = city
                    break
                }
            }
            linServiceCenter.visibility = View.GONE

            rbServiceCenter.isChecked = false
            rbMsv.isChecked = false
            rbMsb.isChecked = false
            // Service modes offered depend on the city's MSV flags
            if (selectedCity.msv_flag == "N" && selectedCity.msv_flag_byk == "N") {
                TMMSVRequired = "Workshop"
                msvFlag = "N"
                msvFlagByk = "N"
                linServiceMode.visibility = View.GONE
                callServiceCentres()
            }
            if (selectedCity.msv_flag == "N" && selectedCity.msv_flag_byk == "Y") {
                linServiceMode.visibility = View.VISIBLE
                rbServiceCenter.visibility = View.VISIBLE
                rbMsv.visibility = View.GONE
                rbMsb.visibility = View.VISIBLE
                iv_info.visibility = View.VISIBLE
            }
            if (selectedCity.msv_flag == "Y" && selectedCity.msv_flag_byk == "N") {
                linServiceMode.visibility = View.VISIBLE
                rbServiceCenter.visibility = View.VISIBLE
                rbMsv.visibility = View.VISIBLE
                rbMsb.visibility = View.GONE
                iv_info.visibility = View.GONE
            }
            if (selectedCity.msv_flag == "Y" && selectedCity.msv_flag_byk == "Y") {
                linServiceMode.visibility = View.VISIBLE
                rbServiceCenter.visibility = View.VISIBLE
                rbMsv.visibility = View.VISIBLE
                rbMsb.visibility = View.VISIBLE
                iv_info.visibility = View.VISIBLE
            }

            // Clears the centre, kms, times and pick-up choice and hides every later section, so
            // the new city starts again from the service centre step.
            selectedServiceCenter = ServiceDealer()
            et_current_kms!!.setText("")
            tv_time!!.text = getString(R.string.hh_mm)
            selectedBookingTime = ""
            tv_picktime!!.text = getString(R.string.hh_mm)
            selectedBookingPickTime = ""

            TMPickupDrop = ""
            cb_pick_drop!!.isChecked = false
            rgPickup.clearCheck()

            tv_currentkms_error.visibility = View.GONE
            tvHoliday.visibility = View.GONE
            cvBookingTime.visibility = View.GONE
            linPickup.visibility = View.GONE
            cvServiceDetails.visibility = View.GONE
            cv_problems.visibility = View.GONE
            cv_customer_special_request.visibility = View.GONE
            btn_next.visibility = View.GONE
        }
        actvDealerCity.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                actvDealerCity.showDropDown()
            }
        }
        frame_city.visibility = View.VISIBLE
        checkForCity()
    }

    /**
     * Restores the saved city, picked earlier or copied from the profile, when it matches one of
     * the loaded cities ignoring case. For example, a saved "pune" matches a City named "Pune",
     * selectedCity becomes that City and the box shows "pune". With no match nothing changes and
     * the user must pick a city.
     */
    private fun checkForCity() {
        val city = SPUtil.getStringSb(this, getString(R.string.spProfileCity))
        if (getIndexForAutoComplete(cities, SPUtil.getStringSb(this, getString(R.string.spProfileCity))) >= 0) {
            actvDealerCity.setText(city)
            for (i in 0 until cities.size) {
                if (cities[i].name.equals(city, true)) {
                    selectedCity = cities[i]
                    break
                }
            }
            linServiceCenter.visibility = View.GONE
            // Uses the same flag-to-mode mapping as the city picker. Only N/N fetches centres
            // immediately.
            if (selectedCity.msv_flag == "N" && selectedCity.msv_flag_byk == "N") {
                TMMSVRequired = "Workshop"
                msvFlag = "N"
                msvFlagByk = "N"
                linServiceMode.visibility = View.GONE
                callServiceCentres()
            }
            if (selectedCity.msv_flag == "N" && selectedCity.msv_flag_byk == "Y") {
                linServiceMode.visibility = View.VISIBLE
                rbServiceCenter.visibility = View.VISIBLE
                rbMsv.visibility = View.GONE
                rbMsb.visibility = View.VISIBLE
                iv_info.visibility = View.VISIBLE
            }
            if (selectedCity.msv_flag == "Y" && selectedCity.msv_flag_byk == "N") {
                linServiceMode.visibility = View.VISIBLE
                rbServiceCenter.visibility = View.VISIBLE
                rbMsv.visibility = View.VISIBLE
                rbMsb.visibility = View.GONE
                iv_info.visibility = View.GONE
            }
            if (selectedCity.msv_flag == "Y" && selectedCity.msv_flag_byk == "Y") {
                linServiceMode.visibility = View.VISIBLE
                rbServiceCenter.visibility = View.VISIBLE
                rbMsv.visibility = View.VISIBLE
                rbMsb.visibility = View.VISIBLE
                iv_info.visibility = View.VISIBLE
            }
            // Same reset of later steps as in the city picker, so a restored city also starts from
            // the centre step.
            et_current_kms!!.setText("")
            tv_time!!.text = getString(R.string.hh_mm)
            selectedBookingTime = ""
            tv_picktime!!.text = getString(R.string.hh_mm)
            selectedBookingPickTime = ""
            tv_currentkms_error.visibility = View.GONE
            tvHoliday.visibility = View.GONE
            cvBookingTime.visibility = View.GONE
            linPickup.visibility = View.GONE
            cvServiceDetails.visibility = View.GONE
            cv_problems.visibility = View.GONE
            cv_customer_special_request.visibility = View.GONE
            btn_next.visibility = View.GONE
        }
    }

    /**
     * Shows one dealer list in a horizontal row. A new adapter is created on every call, and this
     * activity fills every constructor argument after the list.
     */
    private fun setServiceCenters(items: ArrayList<ServiceDealer>) {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvServiceCenters.layoutManager = layoutManager
        val adapter = ServiceBookingCentersAdapter(
            items,
            this,
            this,
            this
        )
        rvServiceCenters.adapter = adapter
    }

    /**
     * Rebuilds the three dealer tabs on each centre load. Clearing the old listeners first keeps
     * repeated loads from stacking handlers.
     */
    private fun setNextTimeTabs() {
        tablayout.clearOnTabSelectedListeners()
        tablayout.removeAllTabs()
        tablayout.addTab(tablayout.newTab().setText("Favourites"))
        tablayout.addTab(tablayout.newTab().setText("Recent"))
        tablayout.addTab(tablayout.newTab().setText("All"))

        // The listener is attached after the tabs are added. TabLayout selects the first tab
        // automatically when it is added, and that selection never reaches the listener.
        // selectedTab is therefore set to 0 below when the favourites list is shown by default.
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Switching tabs records selectedTab, so later position callbacks read the right
                // list, then swaps in that tab's dealers and sends the tab name to analytics.
                selectedTab = tablayout.selectedTabPosition
                var items: ArrayList<ServiceDealer>
                var event: String
                if (tablayout.selectedTabPosition == 0) {
                    items = preferred_dealers
                    setServiceCenters(items)
                    event = "favourites"
                } else if (tablayout.selectedTabPosition == 1) {
                    items = last_service_dealers
                    setServiceCenters(items)
                    event = "recent"
                } else if (tablayout.selectedTabPosition == 2) {
                    items = all_dealers
                    setServiceCenters(items)
                    event = "all"
                } else {
                    return
                }
                AnalyticsConstants.trackAnalyticsMyBookingEvent(
                    "Service_Booking_Screen",
                    event
                )
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })

        // Without favourite or recent dealers, open the "All" tab
        if (preferred_dealers.size == 0 && last_service_dealers.size == 0) {
            // getTabAt(2) exists because three tabs were just added. Its select() fires the
            // listener above, which sets selectedTab to 2 and shows all_dealers.
            val tabAt = tablayout.getTabAt(2)
            if (tabAt == null) {
                linServiceCenter.visibility = View.VISIBLE
                cvBookingTime.visibility = View.GONE
                return
            }
            tabAt.select()
            linServiceCenter.visibility = View.VISIBLE
            cvBookingTime.visibility = View.GONE
            return
        }
        // In every case the dealer section becomes visible and the booking time card stays hidden
        // until a centre is chosen.
        if (preferred_dealers.size > 0) {
            selectedTab = 0
            setServiceCenters(preferred_dealers)
        } else if (last_service_dealers.size > 0) {
            // Selecting Recent fires the listener, which sets selectedTab to 1 and fills the list.
            // The next call sets the same list again.
            tablayout.getTabAt(1)?.select()
            setServiceCenters(last_service_dealers)
        }
        linServiceCenter.visibility = View.VISIBLE
        cvBookingTime.visibility = View.GONE
    }

    /**
     * One click handler shared by several views. et_ServiceTypes and et_car only display values;
     * clicking them opens their spinners through performClick.
     */
    val mClick = View.OnClickListener {
        when (it.id) {
            R.id.et_ServiceTypes -> {
                spinner_ServiceTypes!!.performClick()
            }
            R.id.et_car -> {
                spinner_car!!.performClick()
            }
            // Runs only after validation passes. A new body is built on each press, so it always
            // carries the current form values.
            R.id.btn_next -> {
                if (validation()) {
                    serviceBookingBody = ServiceBookingBody()
                    // An unchosen pick-up option is written back as BOOKING_NOT_REQUIRED before it
                    // is sent.
                    if (TMPickupDrop == "") TMPickupDrop = AppConstants.BOOKING_NOT_REQUIRED
                    serviceBookingBody.service_request.chassis_number = selectedVehicle.chassis_num
                    serviceBookingBody.service_request.dealer_city = selectedCity.name
                    serviceBookingBody.service_request.registration_number =
                        selectedVehicle.registration_num
                    serviceBookingBody.service_request.TMBookingDate =
                        selectedBookingDate + " " + selectedBookingTime
                    serviceBookingBody.service_request.TMMSVRequired = TMMSVRequired
                    // Pick-up data is sent only for workshop bookings; MSV and MSB bookings send
                    // BOOKING_NOT_REQUIRED with an empty pick-up time. A pick-up time is attached
                    // only for pick-up or pick-and-drop, as the booking date, a space and
                    // selectedBookingPickTime.
                    if (rbServiceCenter.isChecked || TMMSVRequired == "Workshop") {
                        serviceBookingBody.service_request.TMPickupDrop = TMPickupDrop
                        if (TMPickupDrop == AppConstants.BOOKING_PICKDROP || TMPickupDrop == AppConstants.BOOKING_PICK)
                            serviceBookingBody.service_request.TMPickupDateTime =
                                selectedBookingDate + " " + selectedBookingPickTime
                    } else {
                        serviceBookingBody.service_request.TMPickupDrop = AppConstants.BOOKING_NOT_REQUIRED
                        serviceBookingBody.service_request.TMPickupDateTime =""
                    }
                    // All division and organisation fields come from selectedServiceCenter, which
                    // onItemClick sets when a dealer card is tapped.
                    serviceBookingBody.service_request.common_name =
                        selectedServiceCenter.div_common_name
                    serviceBookingBody.service_request.div_phnum_sms =
                        selectedServiceCenter.division_details.div_phnum_sms
                    serviceBookingBody.service_request.division_id = selectedServiceCenter.div_id
                    serviceBookingBody.service_request.division_name =
                        selectedServiceCenter.division_details.div_name
                    serviceBookingBody.service_request.division_type =
                        selectedServiceCenter.division_details.type
                    serviceBookingBody.service_request.org_id =
                        selectedServiceCenter.division_details.org_id
                    serviceBookingBody.service_request.org_name =
                        selectedServiceCenter.division_details.org_name
                    serviceBookingBody.service_request.current_km =
                        et_current_kms!!.text.toString()
                    serviceBookingBody.service_request.sr_type = selectedServiceType
                    // Each description under each area becomes one complaint carrying its
                    // problem_code, problem_area and comment. For example, areas with 3 and 1
                    // descriptions give 4 complaints. An area with an empty list adds nothing.
                    if (listingProblemView != null) {
                        val listOfTmCustomerComplaint: ArrayList<OfTmCustomerComplaint> =
                            ArrayList()
                        for (problemCodes in listingProblemView) {
                            for (problemList in problemCodes.problemDescList) {
                                val complaint = OfTmCustomerComplaint()
                                complaint.customer_complaint_code =
                                    problemList.problem_code
                                complaint.customer_complaint_desc =
                                    problemList.problem_area
                                complaint.customer_voice = problemList.commnet
                                listOfTmCustomerComplaint.add(complaint)
                            }
                        }
                        serviceBookingBody.service_request.ListOfTmCustomerComplaint =
                            listOfTmCustomerComplaint
                    }
                    serviceBookingBody.service_request.TMCustomerSplRequest =
                        et_customer_special_request.text.toString()
                    // The body travels as an Intent extra, so ServiceBookingBody has to be
                    // Serializable or Parcelable for this putExtra to accept it.
                    val intent = Intent(this, ContactInformationActivity::class.java)
                    intent.putExtra(AppConstants.INTENT_SERVICE_BOOKING, serviceBookingBody)
                    startActivity(intent)

                }
            }
            // A date must be picked first, because the time checks work relative to the chosen
            // booking.
            R.id.ll_time_picker -> {
                if (selectedBookingDate == "") {
                    showToast(this, getString(R.string.please_select_booking_date))
                    return@OnClickListener
                } else {
                    openTimePicker()
                }
            }
            R.id.ll_picktime_picker -> {
                openPickTimePicker()
            }
            // The current problem lists are passed in so AddProblemsActivity can show them. The
            // edited lists come back under the same keys in onActivityResult.
            R.id.lin_add_problem -> {
                val intent = Intent(this, AddProblemsActivity::class.java)
                intent.putParcelableArrayListExtra(AppConstants.INTENT_PROBLEM_AREA, listProblemsArea)
                intent.putParcelableArrayListExtra(AppConstants.INTENT_PROBLEM_DESC, listProblemDesc)
                this.startActivityForResult(intent, RESULT_CODE)
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Service_Booking_Screen",
                    "add_problem"
                )
            }

            R.id.tvCostEstimateCalculator -> {
                startActivity(Intent(this,CostCalculatorActivity::class.java))
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Service_Booking_Screen",
                    "cost_estimate_calculator"
                )
            }

        }
    }

    /**
     * Only toggles btn_next according to whether the kms text is non-empty, and returns true in
     * every case. Numeric checks happen in validation.
     */
    private fun validate(): Boolean {
        btn_next.isEnabled = et_current_kms!!.myText().length > 0
        return true
    }

    /**
     * Checks run in order and stop at the first failure: date, booking time, pick-up time when
     * pick-up was requested, kms above the last service kms, then special request length. The
     * three time checks report through tv_booking_time_error as well as a toast; full success
     * hides that error.
     */
    private fun validation(): Boolean {
        if (selectedBookingDate.length == 0) {
            tv_booking_time_error.text = getString(R.string.error_empty_booking_date)
            showToast(this, getString(R.string.error_empty_booking_date))
            tv_booking_time_error.visibility = View.VISIBLE
            return false
        }
        if (selectedBookingTime.length == 0) {
            tv_booking_time_error.text = getString(R.string.error_empty_booking_time)
            showToast(this, getString(R.string.error_empty_booking_time))
            tv_booking_time_error.visibility = View.VISIBLE
            return false
        }
        // A pick-up time is required when pick-up is requested
        if ((TMPickupDrop == AppConstants.BOOKING_PICKDROP || TMPickupDrop == AppConstants.BOOKING_PICK)
            && selectedBookingPickTime.length == 0
        ) {
            tv_booking_time_error.text = getString(R.string.error_empty_pickup_time)
            showToast(this, getString(R.string.error_empty_pickup_time))
            tv_booking_time_error.visibility = View.VISIBLE
            return false
        }
        // The last service kms is trimmed before parsing and counts as 0 when missing or blank.
        // For example, " 12000 " requires a current reading of at least 12001, and with no history
        // any reading above 0 passes.
        val currentKilometers = et_current_kms!!.text.toString().toInt()
        val lastServiceKilometers =
            if (selectedVehicle.last_service_km != null && selectedVehicle.last_service_km!!.trim().length > 0) {
                selectedVehicle.last_service_km!!.trim().toInt()
            } else {
                0
            }
        if (et_current_kms!!.text != null && currentKilometers <= lastServiceKilometers) {
            showToast(
                this,
                "Current kilometers should be greater than last service kilometers(" + lastServiceKilometers + ")"
            )
            return false
        }
        // Same 2000-character limit the text watcher warns about.
        if (et_customer_special_request.length() > 2000) {
            showToast(this, resources.getString(R.string.customer_special_request_warning))
            return false
        }
        tv_booking_time_error.visibility = View.GONE
        return true
    }

    /**
     * Runs on each service-mode click. It clears everything chosen after the mode, hides later
     * sections, then requests centres with the new msvFlag and msvFlagByk so the dealer tabs
     * reload for that mode.
     */
    fun resetOnServiceModeChange() {
        selectedServiceCenter = ServiceDealer()
        et_current_kms!!.setText("")
        tv_time!!.text = getString(R.string.hh_mm)
        selectedBookingTime = ""
        tv_picktime!!.text = getString(R.string.hh_mm)
        selectedBookingPickTime = ""
        TMPickupDrop = ""
        cb_pick_drop!!.isChecked = false
        rgPickup.clearCheck()

        linServiceCenter.visibility = View.GONE
        tv_currentkms_error.visibility = View.GONE
        tvHoliday.visibility = View.GONE
        cvBookingTime.visibility = View.GONE
        linPickup.visibility = View.GONE
        cvServiceDetails.visibility = View.GONE
        cv_problems.visibility = View.GONE
        cv_customer_special_request.visibility = View.GONE
        btn_next.visibility = View.GONE

        callServiceCentres()
    }

    // Builds the list of bookable dates off the main thread
    internal inner class PrepareDates : AsyncTask<String, Void, String>() {
        /**
         * The shared progress indicator covers the date calculation and is hidden again in
         * onPostExecute.
         */
        override fun onPreExecute() {
            in_progress_service_booking.visibility = View.VISIBLE
            super.onPreExecute()
        }

        /**
         * Builds the dates from the chosen centre's weekly off value and the holiday items. The
         * result is handed over through the datesAre field, which onPostExecute reads on the main
         * thread.
         */
        override fun doInBackground(vararg params: String): String {
            datesAre = DateCalculatorUtil.getNextDays(
                params[0],
                holidayList.items
            )
            return ""
        }

        /**
         * Replaces the date strip for the new centre and reveals the booking time card.
         * DateItemClickListener receives this activity for date taps.
         */
        override fun onPostExecute(s: String?) {
            val layoutManager = LinearLayoutManager(this@ServiceBookingActivity, LinearLayoutManager.HORIZONTAL, false)
            recycler_view!!.layoutManager = layoutManager
            val adapter = HorizontalDateAdapter(
                this@ServiceBookingActivity, datesAre, DateItemClickListener(this@ServiceBookingActivity)
            )
            recycler_view.adapter = adapter
            cvBookingTime.visibility = View.VISIBLE
            in_progress_service_booking.visibility = View.GONE
        }
    }

    /**
     * Regroups the flat lists. For example, areas [Brakes, AC] with descriptions B1 and B2 under
     * Brakes and A1 under AC give rows Brakes:[B1, B2] and AC:[A1]. An area with no matching
     * description still gets a row with an empty list.
     */
    private fun setViewProblemsRecycler() {
        listingProblemView = ArrayList()
        for (problemAreaModel in listProblemsArea) {
            val problemList = ArrayList<ProblemDescriptionModel>()
            for (problemDescription in listProblemDesc) {
                if (problemAreaModel.problem_area == problemDescription.problem_area) {
                    problemList.add(problemDescription)
                }
            }
            listingProblemView.add(
                ProblemViewModel(
                    problemAreaModel.problem_area,
                    problemList
                )
            )
        }

        rv_view_problems.layoutManager = LinearLayoutManager(this)
        val problemViewAdapter = ProblemViewAdapter(
            listingProblemView, this,
            this, this
        )
        rv_view_problems.adapter = problemViewAdapter
        // Nested scrolling is off so the list scrolls with svMaster instead of on its own.
        rv_view_problems.isNestedScrollingEnabled = false

    }

    /**
     * position is the area row and pos is the description within that row's problemDescList.
     */
    override fun onChildDeleteClick(position: Int, pos: Int) {
        showChildDeleteDialogue(position, pos)
    }

    private fun showChildDeleteDialogue(position: Int, pos: Int) {
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.alert_delete_document, null)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(true)
        val tvDelete: TextView = dialogView.findViewById<View>(R.id.tvDelete) as TextView
        val tvMsg = dialogView.findViewById<View>(R.id.tvMsg) as TextView
        tvMsg.text = "Do you want to delete this item?"
        var dialog: AlertDialog? = null

        // Removes the description from the grouped view, then the first flat entry with the same
        // problem_code, then sets the area's count to the row's remaining size. For example,
        // deleting one of two Brakes items leaves a count of 1; deleting the last one drops the
        // Brakes row and its area entry.
        tvDelete.setOnClickListener {
            val problemCode =
                listingProblemView[position].problemDescList[pos].problem_code
            val problemArea =
                listingProblemView[position].problemDescList[pos].problem_area
            listingProblemView[position].problemDescList.removeAt(pos)
            var index = 0
            // The break right after removeAt ends the for-each before its iterator can notice the
            // changed list.
            for (problemDesc in listProblemDesc) {
                if (problemDesc.problem_code == problemCode) {
                    listProblemDesc.removeAt(index)
                    break
                }
                index++
            }
            index = 0
            for (problemAreaModel in listProblemsArea) {
                if (problemArea == problemAreaModel.problem_area) {
                    problemAreaModel.count = listingProblemView[position].problemDescList.size
                    // Drop the area once its last problem is removed
                    if (problemAreaModel.count == 0) {
                        listingProblemView.removeAt(position)
                        listProblemsArea.removeAt(index)
                    }
                    break
                }
                index++
            }
            rv_view_problems.adapter!!.notifyDataSetChanged()

            dialog!!.dismiss()
        }

        val tvCancel = dialogView.findViewById<View>(R.id.tvCancel) as TextView

        tvCancel.setOnClickListener { dialog!!.dismiss() }

        // dialog is assigned after the click listeners are set. The listeners only read it when
        // clicked, and by then it has been created.
        dialog = dialogBuilder.create()
        dialog.show()
    }

    /**
     * Keeps preferred_dealers in line with the favourite toggles on the cards. On Favourites only
     * unmarking does anything: the dealer leaves preferred_dealers, the adapter refreshes, and the
     * entries with that div_id in Recent and All lose isFav.
     */
    override fun onPreferredClick(isPreferred: Boolean, position: Int, div_id: String) {
        if (selectedTab == 0) {
            if (!isPreferred) {
                for (i in preferred_dealers.indices) {
                    if (preferred_dealers[i].div_id == div_id) {
                        preferred_dealers.removeAt(i)
                        (rvServiceCenters.adapter as ServiceBookingCentersAdapter).notifyDataSetChanged()
                        break
                    }
                }
                for (selectedDealer in last_service_dealers) {
                    if (selectedDealer.div_id == div_id) {
                        selectedDealer.isFav = false
                        break
                    }
                }
                for (selectedDealer in all_dealers) {
                    if (selectedDealer.div_id == div_id) {
                        selectedDealer.isFav = false
                        break
                    }
                }
            }
        } else if (selectedTab == 1) {
            // On Recent and All the position indexes that tab's list. Unmarking removes the
            // favourite with the same div_id and returns early when none matched. Marking adds
            // this dealer object unless a favourite with that div_id already exists, so this path
            // adds no second entry for one div_id.
            val selectedDealer = last_service_dealers[position]
            if (!isPreferred) {
                var isUnMarked = false
                for (i in preferred_dealers.indices) {
                    if (preferred_dealers[i].div_id == div_id) {
                        isUnMarked = true
                        preferred_dealers.removeAt(i)
                        break
                    }
                }
                if (!isUnMarked) {
                    return
                }

            } else {
                var isMarked = false
                for (dealer in preferred_dealers) {
                    if (dealer.div_id == div_id) {
                        isMarked = true
                        break
                    }
                }
                if (isMarked) {
                    return
                }
                preferred_dealers.add(selectedDealer)
            }
        } else if (selectedTab == 2) {
            val selectedDealer = all_dealers[position]
            if (!isPreferred) {
                var isUnMarked = false
                for (i in preferred_dealers.indices) {
                    if (preferred_dealers[i].div_id == div_id) {
                        isUnMarked = true
                        preferred_dealers.removeAt(i)
                        break
                    }
                }
                if (!isUnMarked) {
                    return
                }
            } else {
                var isMarked = false
                for (dealer in preferred_dealers) {
                    if (dealer.div_id == div_id) {
                        isMarked = true
                        break
                    }
                }
                if (isMarked) {
                    return
                }
                preferred_dealers.add(selectedDealer)
            }
        }
    }

    /**
     * Area-level delete, as opposed to onChildDeleteClick, which removes a single description.
     */
    override fun onDelectClick(position: Int) {
        showDeleteDialogue(position)
    }

    private fun showDeleteDialogue(position: Int) {
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.alert_delete_document, null)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(true)
        var dialog: AlertDialog? = null

        val tvDelete: TextView = dialogView.findViewById<View>(R.id.tvDelete) as TextView
        val tvMsg: TextView = dialogView.findViewById<View>(R.id.tvMsg) as TextView
        tvMsg.text = "Do you want to delete this problem area?"

        // Drops the whole area row, then the first matching entry in listProblemsArea, then every
        // description of that area from listProblemDesc.
        tvDelete.setOnClickListener {
            val problemArea = listingProblemView[position].problemArea
            listingProblemView.removeAt(position)
            val adapter = rv_view_problems.adapter
            adapter!!.notifyDataSetChanged()
            var problemAreaListIndex = 0
            for (listOfProblems in listProblemsArea) {
                if (listOfProblems.problem_area == problemArea) {
                    listProblemsArea.removeAt(problemAreaListIndex)
                    break
                }
                problemAreaListIndex++
            }
            // Walking backwards means each removeAt shifts only elements already visited, so no
            // matching entry is skipped.
            for (i in listProblemDesc.size - 1 downTo 0) {
                if (problemArea == listProblemDesc[i].problem_area) {
                    listProblemDesc.removeAt(i)
                }
            }
            dialog!!.dismiss()
        }
        val tvCancel: TextView = dialogView.findViewById<View>(R.id.tvCancel) as TextView
        tvCancel.setOnClickListener { dialog!!.dismiss() }
        dialog = dialogBuilder.create()
        dialog.show()
    }

    /**
     * Sets isSelected on every dealer in all three lists, true only where div_id equals the
     * clicked dealer's. Clicking the dealer with id 7 therefore clears any earlier mark and marks
     * each list's id-7 entry.
     */
    fun setSelectionItems(
        serviceDealer: ServiceDealer,
        items1: ArrayList<ServiceDealer>, items2: ArrayList<ServiceDealer>, items3: ArrayList<ServiceDealer>
    ) {
        for (i in items1.indices) {
            items1[i].isSelected = items1[i].div_id == serviceDealer.div_id
        }
        for (i in items2.indices) {
            items2[i].isSelected = items2[i].div_id == serviceDealer.div_id
        }
        for (i in items3.indices) {
            items3[i].isSelected = items3[i].div_id == serviceDealer.div_id
        }
    }

    /**
     * Resolves the clicked position against the visible tab's list. With an empty Favourites list,
     * serviceDealer keeps its earlier value.
     */
    override fun onItemClick(view: View, position: Int) {
        if (selectedTab == 0) {
            if (preferred_dealers.size > 0) {
                serviceDealer = preferred_dealers[position]
            }
        } else if (selectedTab == 1) {
            serviceDealer = last_service_dealers[position]
        } else if (selectedTab == 2) {
            serviceDealer = all_dealers[position]
        }
        if (this::serviceDealer.isInitialized) {
            // The stored tab and dealer id are read back by the ServiceCentresListResponse
            // handler, which marks the stored dealer as selected in all_dealers on the next load.
            SPUtil.setStringSb(this, getString(R.string.spSelectedTab), selectedTab.toString())
            SPUtil.setStringSb(
                this,
                getString(R.string.spSelectedDealer),
                serviceDealer.div_id
            )
            setSelectionItems(serviceDealer, preferred_dealers, last_service_dealers, all_dealers)
        }

        if (selectedServiceCenter == null) {
            selectedServiceCenter = serviceDealer
            setDateRecycler(selectedServiceCenter.location_details.weekly_off)
            linPickup.visibility = View.GONE
            cvServiceDetails.visibility = View.GONE
            cv_problems.visibility = View.GONE
            cv_customer_special_request.visibility = View.GONE
            btn_next.visibility = View.GONE
            svMaster!!.post {
                svMaster!!.scrollTo(0, svMaster!!.bottom)
            }

        } else {
            // Re-selecting the current service centre keeps the chosen date
            if (serviceDealer.div_id == selectedServiceCenter.div_id) {
                return
            }
            // A different centre rebuilds the date strip from its weekly off and hides the
            // sections after the date until a new time is accepted.
            selectedServiceCenter = serviceDealer
            setDateRecycler(selectedServiceCenter.location_details.weekly_off)
            linPickup.visibility = View.GONE
            cvServiceDetails.visibility = View.GONE
            cv_problems.visibility = View.GONE
            cv_customer_special_request.visibility = View.GONE
            btn_next.visibility = View.GONE
            svMaster!!.post {
                svMaster!!.scrollTo(0, svMaster!!.bottom)
            }
        }

    }

    /**
     * Each call starts a new PrepareDates task. AsyncTask.execute runs such tasks one after
     * another on its serial executor.
     */
    private fun setDateRecycler(weeklyOff: String) {
        PrepareDates().execute(weeklyOff)
    }

    /**
     * Starts the loading chain. The loaders below all show the shared progress indicator, and
     * their response handlers hide it.
     */
    private fun callHolidayList() {
        in_progress_service_booking.visibility = View.VISIBLE
        ServiceBookingService().callHolidayListAPI(this)
    }

    /**
     * Reached from the profile handler when a pincode is known, from either address handler after
     * a pincode is entered, and from onLocationChanged after a location fix.
     */
    private fun callVehicleDetails() {
        in_progress_service_booking.visibility = View.VISIBLE
        VehicleService().callVehicleDetails(this, AppInfoBody())
    }

    private fun callGetCities() {
        in_progress_service_booking.visibility = View.VISIBLE
        ServiceBookingService().callCitiesAPI(this, AppInfoBody())
    }

    private fun callProfileDetails() {
        in_progress_service_booking.visibility = View.VISIBLE
        ProfileService().callUserDetailsAPI(this)
    }

    /**
     * Needs selectedCity, which the city picker or checkForCity sets first, and sends the current
     * mode flags. The response rebuilds all three dealer tabs.
     */
    private fun callServiceCentres() {
        in_progress_service_booking.visibility = View.VISIBLE
        ServiceBookingService().callServiceCentresAPI(
            this,
            ServiceCentreBody(selectedCity.name!!, msvFlag, msvFlagByk)
        )
    }

    /**
     * Requested after a single vehicle loads and after each accepted booking time. There is no
     * progress indicator; the types arrive as a list of strings in the ArrayList handler.
     */
    private fun callServiceTypes() {
        ServiceBookingService().callServiceTypesAPI(
            this,
            ServiceTypeBody(
                selectedVehicle.chassis_num!!,
                selectedVehicle.pl!!,
                selectedVehicle.ppl!!
            )
        )
    }

    /**
     * Sends the kms snapshot in currentKms and the chosen type. The ServiceTypeDescriptionResponse
     * handler shows or hides the reply.
     */
    private fun callServiceTypeDescription() {
        ServiceBookingService().callServiceTypeDescriptionAPI(
            this, ServiceTypeDescriptionBody(
                selectedVehicle.chassis_num!!,
                currentKms,
                selectedVehicle.pl!!,
                selectedVehicle.ppl!!,
                selectedServiceType
            )
        )
    }

    /**
     * Both message handlers only toast the text they receive.
     */
    @Subscribe
    fun getMessage(msg: String) {
        showToast(this, msg)
    }

    @Subscribe
    fun getMessage(event: MessageResponse) {
        showToast(this, event.msg)
    }


    @Subscribe
    fun getMessage(event: ServiceBookingCityResponse) {
        // Cities arrive after vehicles; setCityAutoComplete then restores the saved city if
        // possible.
        in_progress_service_booking.visibility = View.GONE
        cities = event.cities
        setCityAutoComplete()
    }

    @Subscribe
    fun getMessage(event: ServiceTypeDescriptionResponse) {
        // An empty or missing message hides the description row and clears its text.
        if (event.msg.isNullOrEmpty()) {
            linServiceDescription.visibility = View.GONE
            tvServiceDescription.text = ""
        } else {
            linServiceDescription.visibility = View.VISIBLE
            tvServiceDescription.text = event.msg
        }
    }


    /**
     * Rebuilds the three dealer lists from the response. Favourites are flagged isFav. All-list
     * entries get isFav when their div_id appears among the favourites, and isSelected when it
     * equals the stored dealer id compared case-sensitively. Recent entries get no flags here. All
     * three lists are then sorted by distance and the tabs rebuilt.
     */
    @Subscribe
    fun getMessage(event: ServiceCentresListResponse) {
        in_progress_service_booking.visibility = View.GONE
        // The stored tab is restored first; setNextTimeTabs then sets selectedTab again according
        // to which lists have dealers.
        if (!SPUtil.getStringSb(this, getString(R.string.spSelectedTab)).isNullOrEmpty()) {
            selectedTab =
                (SPUtil.getStringSb(this, getString(R.string.spSelectedTab))).toInt()
        } else {
            selectedTab = 0
        }

        all_dealers = ArrayList()
        last_service_dealers = ArrayList()
        preferred_dealers = ArrayList()

        if (event.preferred_dealers.size > 0) {
            for (preferredDealer in event.preferred_dealers) {
                preferredDealer.isFav = true
                preferred_dealers.add(preferredDealer)
            }
        }

        last_service_dealers.addAll(event.last_service_dealers)

        for (selectedFavoriteDealer in event.all_dealers) {
            selectedFavoriteDealer.isFav =
                if (event.preferred_dealers.size > 0) event.preferred_dealers.any { selectedFavoriteDealer.div_id.equals(it.div_id) } else {
                    false
                }
            if (!SPUtil.getStringSb(
                    this,
                    getString(R.string.spSelectedDealer)
                ).isNullOrEmpty() && SPUtil.getStringSb(
                    this,
                    getString(R.string.spSelectedDealer)
                ).equals(selectedFavoriteDealer.div_id, false)
            ) {
                selectedFavoriteDealer.isSelected = true
            }
            all_dealers.add(selectedFavoriteDealer)
        }

        all_dealers=collectionSort(all_dealers)
        preferred_dealers=collectionSort(preferred_dealers)
        last_service_dealers=collectionSort(last_service_dealers)
        setNextTimeTabs()
    }

    @Subscribe
    fun getMessage(event: HolidayModel) {
        // First link of the chain: the holidays are kept for PrepareDates, then the profile is
        // requested.
        in_progress_service_booking.visibility = View.GONE
        holidayList = event
        callProfileDetails()
    }

    /**
     * Saves the profile and copies city, state and pincode into preferences only where none are
     * stored yet, so choices made earlier win over profile values.
     */
    @Subscribe
    fun getMessage(event: ProfileResponse) {
        in_progress_service_booking.visibility = View.GONE
        SPUtil.setProfileSb(this@ServiceBookingActivity,getString(R.string.spProfileData),event)
        profileResponse = event
        if(SPUtil.getStringSb(this@ServiceBookingActivity,getString(R.string.spProfileCity)).isNullOrEmpty()) {
            SPUtil.setStringSb(this@ServiceBookingActivity, getString(R.string.spProfileCity), event.city)
        }
        if(SPUtil.getStringSb(this@ServiceBookingActivity,getString(R.string.spProfileState)).isNullOrEmpty()) {
            SPUtil.setStringSb(this@ServiceBookingActivity, getString(R.string.spProfileState), event.state)
        }
        // Without any pincode the chain stops here. It resumes in callVehicleDetails once the
        // pincode dialog yields a pincode or a location fix arrives.
        if (SPUtil.getStringSb(this@ServiceBookingActivity,getString(R.string.spPincode)).isNullOrEmpty()) {
            if (profileResponse.pin_code != null && profileResponse.pin_code!!.trim().length > 0) {
                SPUtil.setStringSb(
                    this@ServiceBookingActivity,
                    getString(R.string.spPincode),
                    profileResponse.pin_code
                )
            } else {
                showPincodeDialogue()
                return
            }
        }
        callVehicleDetails()
    }

    @Subscribe
    fun getMessage(model: VehicleModel) {
        in_progress_service_booking.visibility = View.GONE
        // An empty vehicle list ends the chain with a toast, and no cities are requested.
        if (model.vehicle_details.size > 0) {
            vehicleList = ArrayList()
            vehicleDetailsList = model.vehicle_details
            for (vehicle in vehicleDetailsList) {
                // Each spinner label is the ppl value, a space and the registration number.
                vehicleList.add(vehicle.ppl + " " + vehicle.registration_num)
            }
            // Several vehicles show the spinner, which sets selectedVehicle on selection. A single
            // vehicle is chosen directly, and its service types are fetched right away.
            if (vehicleList.size > 1) {
                setMyCarSpinner()
                frame_my_car.visibility = View.VISIBLE
                cv_car_city.visibility = View.VISIBLE

            } else {
                selectedVehicle = vehicleDetailsList[0]
                frame_my_car.visibility = View.GONE
                cv_car_city.visibility = View.VISIBLE
                callServiceTypes()
                if (selectedVehicle.last_service_km != null) {
                    tv_last_kms.text = "Last service kms:"+selectedVehicle.last_service_km
                }
            }
            callGetCities()
        } else {
            showToast(this, "No vehicle registered for user")
        }
    }


    /**
     * Returns the index of the first city whose name equals name ignoring case, or -1 when there
     * is none or name is null or empty. For example, cities [Pune, Mumbai] and "mumbai" give 1.
     */
    fun getIndexForAutoComplete(data: List<City>, name: String?): Int {
        var result = -1
        if (name.isNullOrEmpty() ) return result
        for (item in data.indices) {
            result = if (data[item].name.equals(name, true)) item else  -1
            if (result != -1) break
        }
        return result
    }

    @Subscribe
    fun getMessage(event: AddressResponse) {
        // A pincode is accepted when its trimmed text has exactly six characters; 411001 is saved,
        // while 41100 only gets a toast and the dialog stays open. AppUtil.dismissDialog closes
        // the progress dialog opened by the pincode submit.
        if (event.pincode != null && event.pincode.toString().trim().length == 6) {
            SPUtil.setStringSb(
                this,
                getString(R.string.spPincode),
                event.pincode.toString()
            )

            if (alertDialogPin.isShowing) alertDialogPin.dismiss()
            callVehicleDetails()

        } else {
            Toast.makeText(this, getString(R.string.pin_val), Toast.LENGTH_LONG).show()
        }
        AppUtil.dismissDialog()
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
    }

    @Synchronized
    protected fun buildGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        mGoogleApiClient.connect()
    }

    /**
     * Updates are requested every second at balanced power accuracy, but only after the settings
     * check approves them. Other status codes are ignored.
     */
    override fun onConnected(bundle: Bundle?) {
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        val builder: LocationSettingsRequest.Builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
        // setAlwaysShow(true) asks for the settings dialog to appear even if the user has
        // previously declined it.
        builder.setAlwaysShow(true)
        if (this::mGoogleApiClient.isInitialized) {
            LocationServices.SettingsApi.checkLocationSettings(
                mGoogleApiClient,
                builder.build()
            ).setResultCallback { result1 ->
                val status: Status = result1.status
                when (status.statusCode) {
                    // Location settings already allow the request, so updates start and
                    // onLocationChanged receives them.
                    LocationSettingsStatusCodes.SUCCESS -> {
                        LocationServices.FusedLocationApi.requestLocationUpdates(
                            mGoogleApiClient,
                            mLocationRequest,
                            this
                        )
                    }
                    // Ask the user to turn on location settings
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        // The dialog's outcome returns to onActivityResult with REQUEST_LOCATION.
                        status.startResolutionForResult(
                            this@ServiceBookingActivity,
                            REQUEST_LOCATION
                        )
                    } catch (e: IntentSender.SendIntentException) {
                    }
                }
            }
        }
    }

    /**
     * The picker opens at the current time with a 12-hour clock. The chosen time is formatted once
     * for the server and once for display.
     */
    private fun openPickTimePicker() {
        val mcurrentTime = Calendar.getInstance()
        val hour = mcurrentTime.get(Calendar.HOUR_OF_DAY)
        val minute = mcurrentTime.get(Calendar.MINUTE)
        val mTimePicker: TimePickerDialog
        mTimePicker = TimePickerDialog(this,
            { timePicker, selectedHour, selectedMinute ->
                val datetime = Calendar.getInstance()
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour)
                datetime.set(Calendar.MINUTE, selectedMinute)
                datetime.clear(Calendar.SECOND)
                val calDate: String =
                    SimpleDateFormat(AppConstants.SERVER_TIME_FORMAT).format(datetime.time)
                selectedBookingPickTime = calDate
                // Two checks in turn: AppUtil.canBookThisPickTime on the pick-up time alone, then
                // AppUtil.canBookThisPickTimeBefore against selectedBookingTime. Either failure
                // clears selectedBookingPickTime, so validation rejects a pick-up booking until a
                // valid time is chosen.
                if (AppUtil.canBookThisPickTime(selectedBookingPickTime)) {
                    if (AppUtil.canBookThisPickTimeBefore(
                            selectedBookingPickTime,
                            selectedBookingTime
                        )
                    ) {
                        val calDate1: String =
                            SimpleDateFormat(AppConstants.DISPLAY_TIME_FORMAT).format(datetime.time)
                        tv_picktime.text = calDate1
                        // An accepted pick-up time is what reveals the service details for pick-up
                        // and pick-and-drop.
                        cvServiceDetails.visibility = View.VISIBLE
                        svMaster!!.post {
                            svMaster!!.scrollTo(0, svMaster!!.bottom)
                        }
                        tv_picktime_error.visibility = View.GONE
                    } else {
                        selectedBookingPickTime = ""
                        tv_picktime_error.text =
                            getString(R.string.pickup_time_error_msg)
                        showToast(
                            this@ServiceBookingActivity,
                            getString(R.string.pickup_time_error_msg)
                        )
                        tv_picktime_error.visibility = View.VISIBLE

                    }
                } else {
                    selectedBookingPickTime = ""
                    tv_picktime_error.text =
                        getString(R.string.pickup_time_btw_error_msg)
                    showToast(
                        this@ServiceBookingActivity,
                        getString(R.string.pickup_time_btw_error_msg)
                    )
                    tv_picktime_error.visibility = View.VISIBLE
                }
            }, hour, minute, false
        )
        mTimePicker.show()
    }

    /**
     * The picker opens at the current time with a 12-hour clock. A time that
     * AppUtil.canBookThisTime rejects is cleared and reported through tv_booking_time_error.
     */
    private fun openTimePicker() {
        val mcurrentTime = Calendar.getInstance()
        val hour = mcurrentTime.get(Calendar.HOUR_OF_DAY)
        val minute = mcurrentTime.get(Calendar.MINUTE)
        val mTimePicker: TimePickerDialog
        mTimePicker = TimePickerDialog(this,
            { timePicker, selectedHour, selectedMinute ->
                val datetime = Calendar.getInstance()
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour)
                datetime.set(Calendar.MINUTE, selectedMinute)
                datetime.clear(Calendar.SECOND)
                val calDate: String =
                    SimpleDateFormat(AppConstants.SERVER_TIME_FORMAT).format(datetime.time)
                selectedBookingTime = calDate
                // Any earlier pick-up time is cleared, because it was checked against the previous
                // booking time.
                tv_picktime.text = getString(R.string.hh_mm)
                selectedBookingPickTime = ""
                if (AppUtil.canBookThisTime(selectedBookingTime)) {
                    tv_booking_time_error.visibility = View.GONE
                    val calDate1: String =
                        SimpleDateFormat(AppConstants.DISPLAY_TIME_FORMAT).format(datetime.time)
                    tv_time.text = calDate1
                    // Pick-up and drop is offered only for workshop bookings
                    if (TMMSVRequired == "Workshop") {
                        linPickup.visibility = View.VISIBLE
                    } else {
                        linPickup.visibility = View.GONE
                    }
                    // Service types are requested again for each accepted booking time. Their
                    // arrival fills the service type spinner inside cvServiceDetails.
                    callServiceTypes()
                    cvServiceDetails.visibility = View.VISIBLE
                    svMaster!!.post {
                        svMaster!!.scrollTo(0, svMaster!!.bottom)
                    }
                    tv_booking_time_error.visibility = View.GONE
                } else {
                    selectedBookingTime = ""
                    tv_booking_time_error.text =
                        getString(R.string.booking_time_btw_error_msg)
                    showToast(
                        this@ServiceBookingActivity,
                        getString(R.string.booking_time_btw_error_msg)
                    )
                    tv_booking_time_error.visibility = View.VISIBLE
                }
            }, hour, minute, false
        )
        mTimePicker.show()
    }

    /**
     * Entered when the user cancels the pincode dialog. If permission is already held the client
     * is built at once; otherwise it is requested, with an explanation first when the platform
     * advises one.
     */
    fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                AlertDialog.Builder(this)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton(
                        "OK"
                    ) { dialogInterface, i ->
                        showPermissionPopup()
                    }
                    .setCancelable(false)
                    .create()
                    .show()
            } else {
                showPermissionPopup()
            }
        } else {
            buildGoogleApiClient()
        }
    }

    private fun showPermissionPopup() {
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), MY_PERMISSIONS_REQUEST_LOCATION)
    }

    override fun onConnectionSuspended(i: Int) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // A denial shows a toast and requests the permission again straight away, or reopens the
        // pincode dialog when the user has chosen not to be asked again.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            // Permission is checked again before the client is built, so location APIs are only
            // used while it is held.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    buildGoogleApiClient()
                }
            } else {
                Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show()
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showPermissionPopup()
                } else {
                    showPincodeDialogue()
                }
            }
        }
    }

    override fun onLocationChanged(location: Location?) {
        // Only the first location fix is used
        if (!isLocationCaptured) {
            isLocationCaptured = true
            latLng = LatLng(location!!.latitude, location.longitude)
            // Updates stop and the client disconnects right after the first fix.
            // callVehicleDetails then resumes the loading chain that the missing pincode paused.
            stopLocationUpdates()
            callVehicleDetails()
        }
    }

    private fun stopLocationUpdates() {
        // Guards both the uninitialized client, when the location route was never taken, and a
        // client that has not connected.
        if (this::mGoogleApiClient.isInitialized && mGoogleApiClient.isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
            mGoogleApiClient.disconnect()
        }
    }

    override fun onDestroy() {
        // Stops location updates before the activity goes away.
        stopLocationUpdates()
        super.onDestroy()
    }

    private fun setToolbar() {
        // Sets the title and makes back hide the keyboard for the city box before leaving.
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.tt_service_booking)
        val activity = this
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            AppUtil.hideKeyboard(activity,actvDealerCity)
            onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Result of the location-settings dialog. Unless it was cancelled, updates start with the
        // request built in onConnected.
        if (requestCode == REQUEST_LOCATION) {
            if (requestCode == REQUEST_LOCATION) {

                if (resultCode == RESULT_CANCELED) showToast(this, "permission not granted")
                else {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // Reuses the client and request from onConnected, which ran before the
                        // settings dialog could open.
                        LocationServices.FusedLocationApi.requestLocationUpdates(
                            mGoogleApiClient,
                            mLocationRequest,
                            this
                        )
                    }

                }

            }
        } else if (resultCode == AppCompatActivity.RESULT_OK) {

            // Any other request that finishes with RESULT_OK is treated as AddProblemsActivity
            // returning. The local lists are replaced with the returned ones and the grouped view
            // is rebuilt from them.
            listProblemsArea.clear()
            listProblemDesc.clear()
            listProblemsArea = data!!.getParcelableArrayListExtra(
                AppConstants.INTENT_PROBLEM_AREA
            )!!
            listProblemDesc = data.getParcelableArrayListExtra(
                AppConstants.INTENT_PROBLEM_DESC
            )!!
            svMaster!!.post {
                svMaster!!.scrollTo(0, svMaster!!.bottom)
            }
            setViewProblemsRecycler()

        }

    }

    @Subscribe
    fun getMessage(model: ArrayList<Any>) {

        // Two payloads share this handler and are told apart by the first element's type: an
        // AddressResponse pincode answer, handled like the single AddressResponse handler, or the
        // service type names.
        if (model.isNotEmpty() && model.get(0) is AddressResponse) {
            val event = model.get(0) as AddressResponse

            if (event.pincode != null && event.pincode.toString().trim().length == 6) {
                SPUtil.setStringSb(
                    this,
                    getString(R.string.spPincode),
                    event.pincode.toString()
                )

                if (alertDialogPin.isShowing) alertDialogPin.dismiss()
                callVehicleDetails()

            } else {
                Toast.makeText(this, getString(R.string.pin_val), Toast.LENGTH_LONG).show()
            }
            AppUtil.dismissDialog()
        } else if (model.isNotEmpty() && model.get(0) is String) {
            // A list of strings carries the available service types
            model.add(0, "Select Service Type")
            // The header entry is inserted into the received list itself, so adapter positions and
            // list indices stay aligned. For example, [A, B] becomes [Select Service Type, A, B],
            // and position 2 means B.
            val activity = this@ServiceBookingActivity
            val adapter = SimpleSpinnerAdapter(
                activity,
                model as ArrayList<String>
            )
            et_ServiceTypes!!.setText(model.get(0) as CharSequence)
            spinner_ServiceTypes.adapter = adapter
            spinner_ServiceTypes.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }

                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Position 0 is the header entry, which the spinner also reports when its
                        // adapter is set, so it is ignored.
                        if (position > 0) {
                            currentKms = et_current_kms!!.text.toString()
                            if (AppUtil.notEmpty(currentKms)) {
                                val text = parent!!.getItemAtPosition(position).toString()
                                et_ServiceTypes!!.setText(text)
                                // A service type is accepted only when the kms value parses to
                                // more than 0. Acceptance stores the type, reveals problems, the
                                // special request and btn_next, and requests the type's
                                // description.
                                if (currentKms.toInt() > 0) {
                                    tv_currentkms_error.visibility = View.GONE
                                    selectedServiceType = model[position] as String
                                    AnalyticsConstants.trackAnalyticsServiceBookingEvent(
                                        "Service_Booking_Screen",
                                        selectedServiceType
                                    )

                                    svMaster!!.post {
                                        svMaster!!.scrollTo(0, svMaster!!.bottom)
                                    }
                                    cv_problems.visibility = View.VISIBLE
                                    cv_customer_special_request.visibility = View.VISIBLE
                                    btn_next.visibility = View.VISIBLE
                                    callServiceTypeDescription()
                                } else {
                                    tv_currentkms_error.visibility = View.VISIBLE
                                    tv_currentkms_error.text =
                                        getString(R.string.current_kms_error)
                                    showToast(
                                        activity,
                                        getString(R.string.current_kms_error)
                                    )
                                }
                            } else {
                                tv_currentkms_error.visibility = View.VISIBLE
                                tv_currentkms_error.text =
                                    getString(R.string.current_kms_error_msg)
                                showToast(
                                    activity,
                                    getString(R.string.current_kms_error_msg)
                                )
                                // Setting the adapter again returns the spinner to the header
                                // entry, so the user must choose again after entering kms.
                                spinner_ServiceTypes.adapter = adapter
                            }
                        }


                    }

                }

        }
    }

    /**
     * Non-cancelable pincode prompt with two ways out. Submit looks up the address for the pincode
     * and lets the address handlers continue the chain; cancel switches to the location-permission
     * route.
     */
    private fun showPincodeDialogue() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val inflater: LayoutInflater = layoutInflater
        val view: View = inflater.inflate(R.layout.alert_enter_pincode, null)
        builder.setView(view)
        builder.setCancelable(false)

        val alertInputLayout: TextInputLayout = view.findViewById(R.id.til_emailIdNew)
        val alertEditText: EditText = view.findViewById(R.id.et_pincodeNew)
        val alertSubmit: TextView = view.findViewById(R.id.tv_submit);
        val alertCancel: TextView = view.findViewById(R.id.tv_cancel);

        alertDialogPin= builder.create()
        alertDialogPin.show()
        val activity = this@ServiceBookingActivity
        alertSubmit.setOnClickListener {
            // Only when AppUtil.isPincode accepts the text is the progress dialog shown and the
            // address API called with the trimmed pincode.
            if (AppUtil.isPincode(
                    alertInputLayout,
                    alertEditText.myText(),
                    "Please enter valid PINCODE."
                )
            ) {
                AppUtil.showDialog(activity)
                GetAddressService().callAddressAPI(
                    activity, AddressBody(
                        alertEditText.myText().trim()
                    )
                )
            }
        }
        alertCancel.setOnClickListener {
            if (alertDialogPin.isShowing) alertDialogPin.dismiss()
            checkLocationPermission()
        }
    }

    // Sorts dealers by distance from the saved pincode, or from the current location
    private fun collectionSort(listOfDealers:ArrayList<ServiceDealer>): ArrayList<ServiceDealer> {
        // Builds a new list of the same dealer objects, each given a distance from the reference
        // point, then sorts it in ascending order.
        val returnBeans=ArrayList<ServiceDealer>()
        for(dealer:ServiceDealer in listOfDealers) {
            var latLng = AppUtil.getLocationFromAddress(
                this,
                AppUtil.toTitleCase(profileResponse.address)
            )

            // The reference point is the geocoded saved pincode when one exists, and otherwise the
            // location fix stored in latLng.
            latLng = if (SPUtil.getStringSb(
                    this,
                    getString(R.string.spPincode)
                ).isNullOrEmpty()
            ) {
                this.latLng
            } else {
                AppUtil.getLocationFromAddress(
                    this,
                    AppUtil.toTitleCase(
                        SPUtil.getStringSb(this, getString(R.string.spPincode))
                    )
                )

            }
            if (latLng != null) {
                // Stored coordinates are strings and are parsed to doubles only when both are
                // non-empty.
                if (dealer.location_details.latitude != "" && dealer.location_details.longitude != "") {
                    val current_distance = AppUtil.distance(
                        latLng.latitude,
                        latLng.longitude,
                        dealer.location_details.latitude.toDouble(),
                        dealer.location_details.longitude.toDouble()
                    )
                    dealer.distance=current_distance
                } else {
                    // Dealers without coordinates but with both address lines are geocoded. On
                    // success the coordinates are written back to the dealer, so a later sort of
                    // the same object takes the branch above. An exception is swallowed, and the
                    // dealer keeps whatever distance it already had.
                    if (dealer.location_details.address.addrs_line_1 != "" && dealer.location_details.address.addrs_line_2 != "") {
                        try {
                            val latLng1 = AppUtil.getLocationFromAddress(
                                this,
                                AppUtil.toTitleCase(
                                    dealer.location_details.address.addrs_line_1 + " " + dealer.location_details.address.addrs_line_2 + " " + dealer.location_details.address.city
                                )
                            )
                            val current_distance = AppUtil.distance(
                                latLng.latitude,
                                latLng.longitude,
                                latLng1!!.latitude,
                                latLng1.longitude
                            )
                            dealer.location_details.latitude = latLng1.latitude.toString()
                            dealer.location_details.longitude = latLng1.longitude.toString()
                            dealer.distance=current_distance

                        } catch (e: Exception) {
                        }
                    } else {
                        // Dealers without a location go to the end of the list
                        dealer.distance=500000.0
                    }
                }
            } else {
                // Without a reference point every dealer gets the same 500000.0, so no ordering by
                // distance takes place.
                dealer.distance=500000.0
            }
            returnBeans.add(dealer)
        }
        // Sorts by ascending distance. For example, distances 3.2, 500000.0 and 1.1 come out as
        // 1.1, 3.2, 500000.0.
        returnBeans.sortWith(Comparator { listed1, listed2 ->
            listed1.distance.compareTo(listed2.distance)
        })
        return returnBeans

    }
}
