/*
 * Runs a vehicle service cost estimator screen that is driven by event-bus responses. At startup
 * it loads the profile when no state or city is stored, then the user's vehicles, then states,
 * cities and a labour rate, and restores earlier choices from shared preferences along the way. A
 * free, paid or running-repairs radio choice then decides the path. Free and paid fetch dropdown
 * options and request an estimate that is split into labour, spare and consumable lists. Running
 * repairs build lines locally from items returned by AddRepairsActivity, priced with the labour
 * rate. Four float totals are refreshed by showCalculatedAmounts, and the lines on screen can be
 * emailed or carried into service booking.
 */
package com.rendania.customersocialapp.controller.activity.cost_calculator

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.rendania.customersocialapp.App
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.cost_calculator.CostCalStateBody
import com.rendania.customersocialapp.api.api_body.cost_calculator.CostEstimateBody
import com.rendania.customersocialapp.api.api_body.cost_calculator.EmailCostEstimateBody
import com.rendania.customersocialapp.api.api_body.cost_calculator.JobEstimate
import com.rendania.customersocialapp.api.api_body.cost_calculator.LabourRateBody
import com.rendania.customersocialapp.api.api_body.cost_calculator.SrTypeBody
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.servicebooking.ServiceBookingActivity
import com.rendania.customersocialapp.controller.adapter.SimpleAutoCompleteAdapter
import com.rendania.customersocialapp.controller.adapter.SimpleSpinnerAdapter
import com.rendania.customersocialapp.controller.adapter.cost_calculator.CostCalConsumableAdapter
import com.rendania.customersocialapp.controller.adapter.cost_calculator.CostCalLabourAdapter
import com.rendania.customersocialapp.controller.adapter.cost_calculator.CostCalSpareAdapter
import com.rendania.customersocialapp.controller.interfaces.OnUpdateQtyLabourListener
import com.rendania.customersocialapp.controller.interfaces.OnUpdateQtySparesListener
import com.rendania.customersocialapp.interfaces.DialogueCallback
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.StateResponse
import com.rendania.customersocialapp.model.responses.cost_calculator.CostCalCityResponse
import com.rendania.customersocialapp.model.responses.cost_calculator.CostEstimateResponse
import com.rendania.customersocialapp.model.responses.cost_calculator.LabourRateResponse
import com.rendania.customersocialapp.model.responses.cost_calculator.Result
import com.rendania.customersocialapp.model.responses.cost_calculator.ResultEstimate
import com.rendania.customersocialapp.model.responses.cost_calculator.RunningLabourResult
import com.rendania.customersocialapp.model.responses.cost_calculator.RunningPartsResult
import com.rendania.customersocialapp.model.responses.cost_calculator.SrTypeFreeResponse
import com.rendania.customersocialapp.model.responses.cost_calculator.SrTypeKmPeriodResponse
import com.rendania.customersocialapp.model.responses.profile.ProfileResponse
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.model.vehicle.VehicleModel
import com.rendania.customersocialapp.services.CostCalculatorService
import com.rendania.customersocialapp.services.ProfileService
import com.rendania.customersocialapp.services.RegisterService
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.DialogueUtil
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.activity_cost_calculator.*

import org.greenrobot.eventbus.Subscribe

class CostCalculatorActivity : BusBaseActivity(), OnUpdateQtyLabourListener, OnUpdateQtySparesListener {


    /**
     * Replaced by a VehicleModel event only when that event lists at least one vehicle; spinner
     * positions index its vehicle_details in the same order.
     */
    private var vehicleModel: VehicleModel = VehicleModel()
    /**
     * The vehicle whose chassis, registration, ppl and pl values go into the service-type, km,
     * estimate, add-repair and email requests. It starts empty, and an empty ppl is what the car
     * spinner checks to decide whether a vehicle must still be taken from the picked position.
     */
    private var selectedVehicle: VehicleDetail = VehicleDetail()
    /**
     * Code and name of the matched or picked state, both sent in the city request. When no state
     * matches, they keep their previous values, which start as empty strings.
     */
    private var mStateCode: String? = ""
    private var mStateName: String? = ""
    /**
     * Holds "Free Service", "Paid Service" or "running_repair" from the radio group, or a
     * free-service dropdown value once one is picked. It is sent as the service type, handed to
     * each recycler adapter and decides which lines the email carries.
     */
    private var mServiceTypeValue: String? = ""
    /**
     * City name sent in the labour rate request and the email; the city class beside it is what
     * the estimate request uses.
     */
    private var mSelectedCity: String? = ""
    private var mSelectedCityClass: String? = ""
    /**
     * First km period from the latest km response, later replaced by whatever the km dropdown
     * selects.
     */
    private var mSelectedKms: String? = ""
    private var mLabourRate: String? = ""
    /**
     * Spinner labels built as "ppl registration" in the same order as
     * vehicleModel.vehicle_details, so a spinner position also picks the matching vehicle.
     */
    private var mVehicleList = java.util.ArrayList<String>()
    /**
     * State responses in server order; statesList holds their names in the same order for the
     * state dropdown.
     */
    private var mStateList = java.util.ArrayList<StateResponse>()
    /**
     * City results with their city class, kept beside mCityList so a picked or stored city name
     * can be mapped to its class.
     */
    private var mCityResultList = java.util.ArrayList<Result>()
    private var calculatedResultList = ArrayList<ResultEstimate>()
    private var mCityList = java.util.ArrayList<String>()
    private var statesList = java.util.ArrayList<String>()
    private var mServiceType = java.util.ArrayList<String>()
    private var mFreeTypeList = java.util.ArrayList<String>()
    private var mKmsPeriod = java.util.ArrayList<String>()
    /**
     * Estimate lines from the API, sorted by type in the CostEstimateResponse handler; they back
     * the recyclers and the email for free and paid services.
     */
    private val consumabLeList = ArrayList<ResultEstimate>()
    private var spareList = ArrayList<ResultEstimate>()
    private var labourList = ArrayList<ResultEstimate>()
    /**
     * Running-repair display lines, kept parallel to tempPartsList and tempLabourList. Quantity
     * callbacks use one position for both the display list and its source list, so the order built
     * by setRunningRepair must hold.
     */
    private var spareListRunning = ArrayList<ResultEstimate>()
    private var labourListRunning = ArrayList<ResultEstimate>()
    /**
     * Items picked in AddRepairsActivity, sent back to it when more repairs are added, and taken
     * from App's lists by setRunningRepair and onActivityResult.
     */
    private var tempLabourList = ArrayList<RunningLabourResult>()
    private var tempPartsList = ArrayList<RunningPartsResult>()
    /**
     * Totals shown by showCalculatedAmounts. Each service-type branch of the radio listener and
     * each dropdown pick sets all four back to 0 before new lines are priced.
     */
    private var mTotalAmount = 0.0f
    private var mTotalConsumable = 0.0f
    private var mTotalLabour = 0.0f
    private var mTotalSpare = 0.0f
    private var alertDialog: AlertDialog? = null
    /**
     * Views of the consumable hint dialog, bound again each time showConsumableDialogue runs.
     */
    lateinit var hint_tv_heading: TextView
    lateinit var hint_tv_text: TextView
    lateinit var iv_hint_image: ImageView
    lateinit var tv_got_it: TextView
    /**
     * Set when the user picks a state by hand, so the next city list is not matched against the
     * stored city; picking a city clears it.
     */
    var isFreshStateSelect = false
    /**
     * One-shot flags. While true, the first free-service or km dropdown selection shows the value
     * stored at the last estimate request instead of the spinner item. A car change sets both to
     * false so values saved for another car are not restored.
     */
    var firstTime = true
    var firstTimeKMpi = true;
    /**
     * Set by checkForCity when the stored city is not in the loaded list; a later profile response
     * then requests states instead of vehicle details.
     */
    var resetCity = false

    /**
     * Shows a plain text event as a toast and dismisses any progress dialog shown through AppUtil.
     */
    @Subscribe
    fun getMessage(msg: String) {
        showToast(this@CostCalculatorActivity, msg)
        AppUtil.dismissDialog()
    }

    @Subscribe
    fun getMessage(event: MessageResponse) {
        AppUtil.dismissDialog()
        DialogueUtil(object : DialogueCallback {
            override fun onDialogueNegative(dialog: DialogInterface) {
                dialog.dismiss()
            }

            override fun onDialoguePositive() {
                AppUtil.hideKeyboard(this@CostCalculatorActivity)
            }

        }).showDialogue(this@CostCalculatorActivity, event.msg, false, "Ok")
    }

    @Subscribe
    fun getMessage(model: VehicleModel) {
        // With one vehicle there is nothing to choose, so it is selected directly and states are
        // requested here. With several vehicles, the spinner's selection callback picks the
        // vehicle and requests states instead.
        if (model.vehicle_details.size > 0) {
            vehicleModel = model
            mVehicleList = ArrayList()
            for (vd in model.vehicle_details) {
                mVehicleList.add("${vd.ppl} ${vd.registration_num}")
            }
            if (model.vehicle_details.size > 1) {
                setMyCarSpinner()
                frame_my_car.visibility = View.VISIBLE
            } else {
                selectedVehicle = vehicleModel.vehicle_details[0]
                RegisterService().callStates(this@CostCalculatorActivity)
                frame_my_car.visibility = View.GONE
            }
            AppUtil.dismissDialog()
        } else {
            AppUtil.dismissDialog()
            // With no vehicles, the chain stops here: no state, city or estimate request follows.
            showToast(this@CostCalculatorActivity, "No vehicle registered for user")
        }
    }

    @Subscribe
    fun getMessage(event: ProfileResponse) {
        AppUtil.dismissDialog()
        SPUtil.setProfileSb(this, getString(R.string.spProfileData), event)
        SPUtil.setStringSb(this, getString(R.string.spProfileState), event.state)
        SPUtil.setStringSb(this, getString(R.string.spProfileCity), event.city)
        // resetCity means the stored city was missing from the city list; states are reloaded so
        // that state and city matching runs again with the fresh profile values. Otherwise the
        // vehicle list is loaded, as on a normal start.
        if (!resetCity) {
            VehicleService().callVehicleDetails(this@CostCalculatorActivity, AppInfoBody())
        } else {
            RegisterService().callStates(this@CostCalculatorActivity)
        }
    }

    @Subscribe
    fun getMessage(event: List<Any?>) {
        for (item in event) {
            if (item is StateResponse) {
                // Once one state element is seen, the whole list is taken as state responses, and
                // their names are copied in the same order for the state dropdown.
                mStateList = event as java.util.ArrayList<StateResponse>
                statesList = java.util.ArrayList()
                for (sList in mStateList) {
                    statesList.add(sList.name)
                }
                setStateAdapter()
                break
            }
            if (item is String) {
                mServiceType = event as java.util.ArrayList<String>
                break
            }
        }
        AppUtil.dismissDialog()
    }

    @Subscribe
    fun getMessage(event: CostCalCityResponse) {
        // Both lists are cleared first, so a new state's cities replace the old ones rather than
        // extend them; the names keep the order of the results.
        mCityResultList.clear()
        mCityList.clear()
        mCityResultList.addAll(event.result)
        for (item in event.result) {
            mCityList.add(item.city)
        }
        // setCityAdapter also matches the stored city unless the user has just picked a state by
        // hand.
        setCityAdapter()
        AppUtil.dismissDialog()
    }

    @Subscribe
    fun getMessage(event: LabourRateResponse) {
        // Only the first entry's rate is kept.
        mLabourRate = event.labour_rates[0].labour_rate
        AppUtil.dismissDialog()
        // Running-repair lines need the rate to price labour that is not service-code. So when
        // that option is already checked and saved items exist, they are priced now that the rate
        // is known.
        if (rb_running_repairs.isChecked) {
            if (App.tempLabourList.size > 0 || App.tempPartsList.size > 0) {
                setRunningRepair()
            }
        }
    }

    @Subscribe
    fun getMessage(event: CostEstimateResponse) {
        // The three lists are cleared even when the new result is empty, so an empty estimate
        // leaves them empty for the email.
        consumabLeList.clear()
        spareList.clear()
        labourList.clear()

        if (event.result.isNotEmpty()) {
            calculatedResultList = event.result as ArrayList<ResultEstimate>
            for (cers in calculatedResultList) {
                var liRe: ArrayList<ResultEstimate>? = null
                // Lines are routed by exact type text; a line of any other type than "Consumable",
                // "Spare Part" or "Labour" goes into no list and no total.
                if (cers.type == "Consumable") {
                    liRe = consumabLeList
                } else if (cers.type == "Spare Part") {
                    liRe = spareList
                } else if (cers.type == "Labour") {
                    liRe = labourList
                }
                liRe?.add(cers)
            }

            setLabourRecycler(labourList)
            if (!labourList.isEmpty()) {
                // Amounts arrive as text and are summed as floats; for example, labour amounts
                // "450.00" and "300.50" give 750.5. An empty list leaves its section hidden and
                // its total as it was.
                mTotalLabour = labourList.map { it.amount.toFloat() }.sum()
                ll_container_labour.visibility = View.VISIBLE
            }

            setSparesRecycler(spareList)
            if (!spareList.isEmpty()) {
                mTotalSpare = spareList.map { it.amount.toFloat() }.sum()
                ll_container_spares.visibility = View.VISIBLE
            }

            setConsumableRecycler(consumabLeList)
            if (!consumabLeList.isEmpty()) {
                mTotalConsumable = consumabLeList.map { it.amount.toFloat() }.sum()
                ll_container_consumable.visibility = View.VISIBLE
            }

            // Unlike the running-repair total, this total includes consumables.
            mTotalAmount = mTotalSpare + mTotalLabour + mTotalConsumable
            card_estiamted_cost.visibility = View.VISIBLE
            // The estimate button is hidden once a result is shown, and the consumable row is made
            // visible for this path.
            btn_cec.visibility = View.GONE
            lin_consumable.visibility = View.VISIBLE
            showCalculatedAmounts()
        }

        AppUtil.dismissDialog()
    }

    @Subscribe
    fun getMessage(event: SrTypeKmPeriodResponse) {
        // Replaces the km options and preselects the first one in mSelectedKms, so the estimate
        // body has a km period before the dropdown is touched.
        mKmsPeriod.clear()
        mKmsPeriod.addAll(event.kms_period)
        setKmsAdapter(mKmsPeriod)

        if (mKmsPeriod.isNotEmpty()) {
            mSelectedKms = mKmsPeriod[0]
        }
        AppUtil.dismissDialog()
    }

    @Subscribe
    fun getMessage(event: SrTypeFreeResponse) {
        // Replaces the free-service options; the spinner's selection callback then carries the
        // first pick forward.
        mFreeTypeList.clear()
        mFreeTypeList.addAll(event.service_types)
        setFreeTypeAdapter(mFreeTypeList)
        AppUtil.dismissDialog()
    }


    /**
     * Shows the progress dialog before asking for the profile; the ProfileResponse handler
     * dismisses it.
     */
    private fun callProfileDetails() {
        AppUtil.showDialog(this)
        ProfileService().callUserDetailsAPI(this@CostCalculatorActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cost_calculator)

        // When both a state and a city are stored, the profile call is skipped and startup goes
        // straight to the vehicle list. Otherwise the profile is fetched first, and its handler
        // moves on to the vehicles.
        var state = SPUtil.getStringSb(this, getString(R.string.spProfileState))
        var city = SPUtil.getStringSb(this, getString(R.string.spProfileCity))

        if (!TextUtils.isEmpty(state) && !TextUtils.isEmpty(city)) {
            VehicleService().callVehicleDetails(this@CostCalculatorActivity, AppInfoBody())
        } else {
            callProfileDetails()
        }
        // mClick is already set here, because property initializers run during construction,
        // before onCreate.
        setViews()
        setToolbar()
    }

    /**
     * Fills the car spinner. When a car was chosen before, it restores that vehicle from
     * App.selectedVehicle and moves the spinner to its label. Once laid out, the spinner reports
     * its selection, which runs onItemSelected below.
     */
    private fun setMyCarSpinner() {
        val carAdapter = SimpleSpinnerAdapter(this, mVehicleList)
        spinner_car.adapter = carAdapter
        if (!AppUtil.getCarSelection(this).isNullOrEmpty()) {
            selectedVehicle = App.selectedVehicle
            et_car.setText(AppUtil.getCarSelection(this))
            spinner_car.setSelection(AppUtil.getIndex(spinner_car, AppUtil.getCarSelection(this)))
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
                val mCarSelection = parent!!.getItemAtPosition(position).toString();
                // The vehicle is taken from the position when none has been picked yet or no car
                // label is stored; on a restored start, the vehicle from App.selectedVehicle is
                // kept.
                if (selectedVehicle.ppl.isNullOrEmpty() ||
                    AppUtil.getCarSelection(this@CostCalculatorActivity).isNullOrEmpty()
                ) {
                    selectedVehicle = vehicleModel.vehicle_details[position]
                }
                if (AppUtil.getCarSelection(this@CostCalculatorActivity).isNullOrEmpty()) {
                    et_car.setText(mCarSelection)
                }

                // A stored label that differs from the picked one, ignoring case, means the user
                // switched cars. Everything tied to the previous car is then dropped: the stored
                // service type, the radio choice, the SHARED_PREFERENCE_SB entry of the
                // "PreferencesName" file and App's running-repair lists.
                if ((!AppUtil.getCarSelection(this@CostCalculatorActivity)
                        .isNullOrEmpty() && !(mCarSelection.equals(
                        AppUtil.getCarSelection(this@CostCalculatorActivity),
                        true
                    )))
                ) {
                    et_car.setText(mCarSelection)
                    selectedVehicle = vehicleModel.vehicle_details[position]
                    AppUtil.setCarSelection(this@CostCalculatorActivity, mCarSelection)

                    SPUtil.setStringSb(
                        this@CostCalculatorActivity, getString(R.string.spServiceType),
                        ""
                    )
                    clearSelection()

                    getSharedPreferences(
                        "PreferencesName",
                        Context.MODE_PRIVATE
                    ).edit().remove(SPUtil.SHARED_PREFERENCE_SB).commit()
                    App.tempLabourList.clear()
                    App.tempPartsList.clear()
                    // Setting the one-shot flags to false stops the free-service and km dropdowns
                    // from restoring values saved for the old car.
                    firstTime = false
                    firstTimeKMpi = false
                    container_kms.visibility = View.GONE
                    ll_add_more_repair.visibility = View.GONE
                    container_service_type.visibility = View.GONE
                    hideRecyclerContainer()
                }

                AppUtil.dismissDialog()
                // Every selection reloads states, whether or not the car changed, and that in turn
                // runs state and city matching again.
                RegisterService().callStates(this@CostCalculatorActivity)
            }
        }
    }

    /**
     * clearCheck makes the radio group report id -1. That id matches no branch of the change
     * listener, but the listener still hides the result containers.
     */
    private fun clearSelection() {
        rg_service_type.clearCheck()
        rb_free.isChecked = false
        rb_paid.isChecked = false
        rb_running_repairs.isChecked = false
    }

    private fun setFreeTypeAdapter(mFreeTypeList: ArrayList<String>) {
        val adapter = SimpleSpinnerAdapter(this, mFreeTypeList)
        spinner_service_type.adapter = adapter
        spinner_service_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // On the first selection after opening, a free-service value stored at the last
                // estimate request replaces the spinner item. Only the text field and
                // mServiceTypeValue show the stored value; the spinner itself may sit on another
                // position.
                var mFreeService = parent!!.getItemAtPosition(position).toString();
                if (!SPUtil.getStringSb(
                        this@CostCalculatorActivity,
                        getString(R.string.spFreeDropdown)
                    ).isNullOrEmpty() && firstTime
                ) {
                    firstTime = false
                    mFreeService = SPUtil.getStringSb(
                        this@CostCalculatorActivity,
                        getString(R.string.spFreeDropdown)
                    )
                }

                et_service_type.setText(mFreeService);
                mServiceTypeValue = mFreeService
                // Moves on to the km request for the chosen free-service type.
                freeServiceDropdownClick()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    private fun setKmsAdapter(mKmsPeriod: ArrayList<String>) {
        val adapter = SimpleSpinnerAdapter(this, mKmsPeriod)
        spinner_kms.adapter = adapter
        spinner_kms.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                var kms = parent!!.getItemAtPosition(position).toString()
                // Same one-shot restore as the free-service dropdown, using the stored km period;
                // an empty stored value keeps the spinner item.
                if (SPUtil.getStringSb(
                        this@CostCalculatorActivity,
                        getString(R.string.spPaidDropdown)
                    ).isNotEmpty() && firstTimeKMpi
                ) {
                    firstTimeKMpi = false
                    kms = SPUtil.getStringSb(
                        this@CostCalculatorActivity,
                        getString(R.string.spPaidDropdown)
                    )
                }
                et_kms.setText(kms);
                mSelectedKms = kms
                // A km pick only resets totals and views; the estimate itself is requested from
                // btn_cec.
                paidServiceDropdownClick()
            }
        }
    }


    /**
     * The address field is prefilled from the cached profile when that profile has a non-empty
     * email.
     */
    private fun showEmailDialogue() {
        val alertDialog = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.alert_send_email, null)
        alertDialog.setView(dialogView)
        alertDialog.setCancelable(true)

        val tilEmil = dialogView.findViewById<TextInputLayout>(R.id.tilEmil)
        val etEmail = dialogView.findViewById<EditText>(R.id.etEmail)
        val tv_send = dialogView.findViewById<TextView>(R.id.tv_send)
        val profile = SPUtil.getProfileSb(this, getString(R.string.spProfileData))
        if (null != profile && null != profile.email_id && profile.email_id?.isNotEmpty()!!) {
            etEmail.setText(profile.email_id)
        }

        val ad = alertDialog.create()
        ad.show()

        // When AppUtil.isEmailAddress returns false, nothing else happens and the dialog stays
        // open. A valid address sends the estimate and then closes the dialog.
        tv_send.setOnClickListener {
            if (!AppUtil.isEmailAddress(
                    tilEmil,
                    myText(etEmail),
                    "Please enter valid email ID."
                )
            ) {

            } else {
                sendEmailCostEstimation(etEmail.text.toString())
                if (ad.isShowing) {
                    ad.dismiss()
                }
            }
        }
    }

    /**
     * The back icon hides the keyboard for et_car before going back.
     */
    private fun setToolbar() {
        toolbar_tv_title.text = getString(R.string.tt_cost_estimate_cal)
        toolbar_iv_back.setOnClickListener {
            val activity = this@CostCalculatorActivity
            val v = et_car
            AppUtil.hideKeyboard(activity, v)
            onBackPressed()
        }
    }

    /**
     * Matches the stored profile state ignoring case, then requests cities for the state code and
     * name. The request is sent even when nothing matched, with whatever code and name were held
     * before.
     */
    private fun checkForState() {
        // searching for state in list if found select
        for (st in mStateList) {
            if (st.name.equals(
                    SPUtil.getStringSb(
                        this@CostCalculatorActivity,
                        getString(R.string.spProfileState)
                    ), true
                )
            ) {
                actvState.setText(st.name)
                mStateCode = st.code
                mStateName = st.name
                break
            }
        }
        CostCalculatorService().callCityApi(
            this@CostCalculatorActivity, CostCalStateBody(
                mStateCode!!,
                mStateName!!, 0, 200
            )
        )
    }

    /**
     * When the stored city is found, it is selected, the labour rate is requested and the stored
     * service type ("0" free, "1" paid, "2" running repairs) is restored. Checking the matching
     * radio button runs that branch of the radio listener. A missing city only sets resetCity.
     */
    private fun checkForCity() {
        // searching for city in list if found select
        val index = getSelectedCityIndex(
            mCityResultList,
            SPUtil.getStringSb(this@CostCalculatorActivity, getString(R.string.spProfileCity))
        )
        if (index < 0) {
            resetCity = true
        } else {
            actvCity.setText(mCityResultList[index].city);
            mSelectedCity = mCityResultList[index].city
            mSelectedCityClass = mCityResultList[index].city_class

            cvServiceTypes.visibility = View.VISIBLE
            // The estimate button stays disabled until a free-service or km dropdown pick enables
            // it.
            btn_cec.isEnabled = false
            CostCalculatorService().callLabourRate(
                this@CostCalculatorActivity, LabourRateBody(
                    mSelectedCity!!, 0, 500
                )
            )
            AppUtil.dismissDialog()


            if (SPUtil.getStringSb(
                    this@CostCalculatorActivity, getString(R.string.spServiceType)
                ).equals("0")
            ) {
                rb_free.isChecked = true;
            } else if (SPUtil.getStringSb(
                    this@CostCalculatorActivity, getString(R.string.spServiceType)
                ).equals("1")
            ) {
                rb_paid.isChecked = true;
            } else if (SPUtil.getStringSb(
                    this@CostCalculatorActivity, getString(R.string.spServiceType)
                ).equals("2")
            ) {
                rb_running_repairs.isChecked = true;
            } else {
                clearSelection()
            }
        }
        AppUtil.dismissDialog()
    }

    /**
     * Called by the paid radio branch and after a free-service pick. It stops with a toast when no
     * service type is set; otherwise it sends the vehicle identifiers together with the service
     * type.
     */
    fun callKmApi() {
        if (mServiceTypeValue.isNullOrEmpty()) {
            Toast.makeText(this, "Please select Service Type", Toast.LENGTH_SHORT).show()
            return
        }
        CostCalculatorService().callServiceKmsType(
            this@CostCalculatorActivity,
            SrTypeBody(
                selectedVehicle.chassis_num, selectedVehicle.registration_num,
                selectedVehicle.ppl, selectedVehicle.pl, mServiceTypeValue!!
            )
        )
    }

    /**
     * Requests the free-service types for the vehicle, using the same body type as callKmApi but
     * without a service type.
     */
    private fun callServiceTypes() {
        CostCalculatorService().callServiceFreeType(
            this@CostCalculatorActivity, SrTypeBody(
                selectedVehicle.chassis_num, selectedVehicle.registration_num,
                selectedVehicle.ppl, selectedVehicle.pl
            )
        )
    }

    /**
     * All clickable views share mClick, which tells them apart by view id.
     */
    private fun setViews() {

        et_car.setOnClickListener(mClick)
        et_service_type.setOnClickListener(mClick)
        et_kms.setOnClickListener(mClick)
        btn_cec.setOnClickListener(mClick)
        ll_add_more_repair.setOnClickListener(mClick)
        iv_consumable_hint.setOnClickListener(mClick)
        tv_reset.setOnClickListener(mClick)
        tv_email.setOnClickListener(mClick)
        tv_book_service.setOnClickListener(mClick)

        setCheckChangeListner()
    }

    private fun setCheckChangeListner() {
        rg_service_type.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Each branch sets the service type, shows its own input container, sets the
                // totals to 0 and stores its code in spServiceType, so checkForCity can restore
                // the choice later.
                when (checkedId) {
                    R.id.rb_free -> {
                        mServiceTypeValue = "Free Service"
                        container_service_type.visibility = View.VISIBLE
                        ll_add_more_repair.visibility = View.GONE
                        container_kms.visibility = View.GONE
                        btn_cec.visibility = View.VISIBLE
                        tv_reset.visibility = View.GONE
                        mTotalConsumable = 0f
                        mTotalLabour = 0f
                        mTotalSpare = 0f
                        mTotalAmount = 0f
                        // Free service needs a type list first; the km request follows once a type
                        // is picked.
                        callServiceTypes()
                        AnalyticsConstants.trackAnalyticsCostCalEvent(
                            "Cost_Calculator_Screen", "free_service"
                        )
                        SPUtil.setStringSb(
                            this@CostCalculatorActivity,
                            getString(R.string.spServiceType), "0"
                        )
                    }
                    R.id.rb_paid -> {
                        mServiceTypeValue = "Paid Service"
                        container_kms.visibility = View.VISIBLE
                        ll_add_more_repair.visibility = View.GONE
                        container_service_type.visibility = View.GONE
                        btn_cec.visibility = View.VISIBLE
                        tv_reset.visibility = View.GONE
                        mTotalConsumable = 0f
                        mTotalLabour = 0f
                        mTotalSpare = 0f
                        mTotalAmount = 0f
                        // Paid service goes straight to km periods, with "Paid Service" as the
                        // type.
                        callKmApi()
                        AnalyticsConstants.trackAnalyticsCostCalEvent(
                            "Cost_Calculator_Screen",
                            "paid_service"
                        )
                        SPUtil.setStringSb(
                            this@CostCalculatorActivity, getString(R.string.spServiceType),
                            "1"
                        )
                        AppUtil.dismissDialog()
                    }
                    R.id.rb_running_repairs -> {
                        mServiceTypeValue = "running_repair"
                        // Consumables play no part in running repairs, so the consumable list is
                        // emptied.
                        consumabLeList.clear()
                        container_service_type.visibility = View.GONE
                        container_kms.visibility = View.GONE
                        ll_add_more_repair.visibility = View.VISIBLE
                        tv_reset.visibility = View.VISIBLE
                        btn_cec.visibility = View.GONE
                        mTotalConsumable = 0f
                        mTotalLabour = 0f
                        mTotalSpare = 0f
                        mTotalAmount = 0f
                        AnalyticsConstants.trackAnalyticsCostCalEvent(
                            "Cost_Calculator_Screen",
                            "running_repairs"
                        )
                        SPUtil.setStringSb(
                            this@CostCalculatorActivity, getString(R.string.spServiceType),
                            "2"
                        )
                        AppUtil.dismissDialog()
                        // Running repairs are rebuilt from the shared lists, so returning to this
                        // option shows earlier additions again. Without a labour rate yet, the
                        // rebuild waits for the labour rate response.
                        if (!mLabourRate.isNullOrEmpty() &&
                            (App.tempLabourList.size > 0 || App.tempPartsList.size > 0)
                        ) {
                            setRunningRepair()
                        }
                    }
                }
                // Runs after every checked-id change, including the -1 reported by clearCheck.
                hideRecyclerContainer()
            }

        })
    }

    /**
     * Hides the three line sections and the total card; the lists and totals are left unchanged.
     */
    fun hideRecyclerContainer() {
        ll_container_labour.visibility = View.GONE
        ll_container_spares.visibility = View.GONE
        ll_container_consumable.visibility = View.GONE
        card_estiamted_cost.visibility = View.GONE
    }

    /**
     * Rebuilt for every city response. Unless the user has just picked a state by hand, the stored
     * city is matched right away.
     */
    private fun setCityAdapter() {
        val adapter = SimpleAutoCompleteAdapter(this, mCityList)
        actvCity.setAdapter(adapter)
        actvCity.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val item = parent.getItemAtPosition(position).toString()
                actvCity.clearFocus()
                AppUtil.hideKeyboard(this)
                SPUtil.setStringSb(
                    this@CostCalculatorActivity,
                    getString(R.string.spProfileCity), item
                )
                isFreshStateSelect = false
                mSelectedCity = item

                // The city class is looked up by exact, case-sensitive name; if nothing matches,
                // the previous class stays.
                for (st in mCityResultList) {
                    if (st.city.equals(item)) {
                        mSelectedCityClass = st.city_class
                        break
                    }
                }

                cvServiceTypes.visibility = View.VISIBLE
                // The estimate button waits for a dropdown pick, and the labour rate is requested
                // for the new city.
                btn_cec.isEnabled = false
                CostCalculatorService().callLabourRate(
                    this@CostCalculatorActivity, LabourRateBody(
                        mSelectedCity!!, 0, 500
                    )
                )
            }
        // Focusing the field opens the full list without any typing.
        actvCity.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                actvCity.showDropDown()
            }
        }
        if (!isFreshStateSelect) {
            checkForCity()
        }
    }

    /**
     * checkForState at the end matches the stored state and requests its cities right away.
     */
    private fun setStateAdapter() {
        val adapter = SimpleAutoCompleteAdapter(this, statesList)
        actvState.setAdapter(adapter)
        actvState.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val item = parent.getItemAtPosition(position).toString()
                // A new state makes the current city invalid, so the city text is cleared and
                // service types are hidden until a city of the new state is picked.
                actvCity.setText("");
                cvServiceTypes.visibility = View.GONE
                btn_cec.isEnabled = false
                actvState.clearFocus()
                AppUtil.hideKeyboard(this)
                SPUtil.setStringSb(
                    this@CostCalculatorActivity,
                    getString(R.string.spProfileState), item
                )
                isFreshStateSelect = true

                // Exact name match; if none matches, the previous code and name are sent.
                for (st in mStateList) {
                    if (st.name.equals(item)) {
                        mStateCode = st.code
                        mStateName = st.name
                        break
                    }
                }
                CostCalculatorService().callCityApi(
                    this@CostCalculatorActivity, CostCalStateBody(
                        mStateCode!!, mStateName!!, 0, 200
                    )
                )
            }
        actvState.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                actvState.showDropDown()
            }
        }
        AppUtil.dismissDialog()
        checkForState()
    }

    /**
     * Returns the first index whose city equals the given name ignoring case, or -1 when nothing
     * matches, including for an empty list.
     */
    private fun getSelectedCityIndex(mCityResultList: java.util.ArrayList<Result>, city: String): Int {
        mCityResultList.forEachIndexed { index, value ->
            if (value.city.equals(city, true))
                return index
        }
        return -1
    }

    /**
     * Creates a new adapter on each call with the current service type, so mServiceTypeValue must
     * be non-null here; this activity is passed as the quantity listener.
     */
    private fun setLabourRecycler(list: ArrayList<ResultEstimate>) {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        labour_recycler_view.layoutManager = layoutManager
        labour_recycler_view.adapter =
            CostCalLabourAdapter(this, mServiceTypeValue!!, list, this)
        labour_recycler_view.isNestedScrollingEnabled = false
    }

    private fun setSparesRecycler(list: ArrayList<ResultEstimate>) {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        spares_recycler_view.layoutManager = layoutManager
        spares_recycler_view.adapter =
            CostCalSpareAdapter(this, mServiceTypeValue!!, list, this)
        spares_recycler_view.isNestedScrollingEnabled = false
    }

    /**
     * Unlike the labour and spare adapters, this adapter is given no listener argument.
     */
    private fun setConsumableRecycler(list: ArrayList<ResultEstimate>) {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        consumable_recycler_view.layoutManager = layoutManager
        consumable_recycler_view.adapter =
            CostCalConsumableAdapter(
                this, mServiceTypeValue!!,
                list
            )
        consumable_recycler_view.isNestedScrollingEnabled = false
    }


    val mClick = View.OnClickListener { v ->
        when (v.id) {
            // The text fields stand in front of the hidden spinners; a click opens the matching
            // spinner.
            R.id.et_car -> spinner_car.performClick()
            R.id.et_service_type -> spinner_service_type.performClick()
            R.id.et_kms -> spinner_kms.performClick()
            R.id.btn_cec -> {
                // The shown dropdown values, state and city are stored before the request. A later
                // visit restores them through the one-shot flags and through checkForState and
                // checkForCity.
                SPUtil.setStringSb(
                    this@CostCalculatorActivity, getString(R.string.spFreeDropdown),
                    et_service_type.text.toString()
                )
                SPUtil.setStringSb(
                    this@CostCalculatorActivity, getString(R.string.spPaidDropdown),
                    et_kms.text.toString()
                )

                SPUtil.setStringSb(
                    this@CostCalculatorActivity, getString(R.string.spProfileState),
                    actvState.text.toString()
                )
                SPUtil.setStringSb(
                    this@CostCalculatorActivity, "ProfileCity",
                    actvCity.text.toString()
                )
                App.selectedVehicle = selectedVehicle
                // The body carries vehicle identifiers, city class, service type, km period and
                // labour rate as text, and each nullable value is asserted non-null.
                CostCalculatorService().callEstimateDetails(
                    this@CostCalculatorActivity, CostEstimateBody(
                        selectedVehicle.pl,
                        selectedVehicle.ppl,
                        selectedVehicle.chassis_num,
                        selectedVehicle.registration_num,
                        mSelectedCityClass!!, mServiceTypeValue!!, mSelectedKms!!, mLabourRate!!
                        , "0", "500"
                    )
                )

            }
            R.id.ll_add_more_repair -> {
                // The current running-repair items go along so the next screen starts from them;
                // its answer arrives in onActivityResult under REQUEST_RUNNING_REPAIR.
                val intent = Intent(this@CostCalculatorActivity, AddRepairsActivity::class.java)
                intent.putExtra("mChassisNum", selectedVehicle.chassis_num)
                intent.putExtra("mRegNum", selectedVehicle.registration_num)
                intent.putExtra("selectedPPL", selectedVehicle.ppl)

                intent.putParcelableArrayListExtra("tempLabourList", tempLabourList)
                intent.putParcelableArrayListExtra("tempPartsList", tempPartsList)
                startActivityForResult(intent, AppConstants.REQUEST_RUNNING_REPAIR)

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Cost_Calculator_Screen",
                    "add_more_repairs"
                )
            }
            R.id.iv_consumable_hint -> {
                showConsumableDialogue()
            }
            // Only this activity's references get new empty lists; App.tempLabourList and
            // App.tempPartsList are not changed here, so a later setRunningRepair call builds
            // lines from them again.
            R.id.tv_reset -> {
                // reset running repair
                tempLabourList = ArrayList()
                tempPartsList = ArrayList()
                labourListRunning = ArrayList()
                spareListRunning = ArrayList()
                setLabourRecycler(labourListRunning)
                setSparesRecycler(spareListRunning)
                mTotalConsumable = 0f
                mTotalLabour = 0f
                mTotalSpare = 0f
                mTotalAmount = 0f
                ll_container_labour.visibility = View.GONE
                ll_container_spares.visibility = View.GONE
                card_estiamted_cost.visibility = View.GONE
                btn_cec.visibility = View.GONE
                lin_consumable.visibility = View.GONE
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Cost_Calculator_Screen",
                    "reset"
                )

            }
            R.id.tv_email -> {
                showEmailDialogue()

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Cost_Calculator_Screen",
                    "email"
                )
            }
            R.id.tv_book_service -> {
                // The state, city and car label are stored, and App.selectedVehicle is set, before
                // the booking screen opens.
                SPUtil.setStringSb(
                    this@CostCalculatorActivity, getString(R.string.spProfileState),
                    actvState.text.toString()
                )
                SPUtil.setStringSb(
                    this@CostCalculatorActivity, "ProfileCity",
                    actvCity.text.toString()
                )

                AppUtil.setCarSelection(this@CostCalculatorActivity, et_car.text.toString())

                App.selectedVehicle = selectedVehicle
                var intent =
                    Intent(this@CostCalculatorActivity, ServiceBookingActivity::class.java)
                startActivity(intent)
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Cost_Calculator_Screen",
                    "book_service"
                )

            }
        }
    }

    /**
     * Shows a fixed explanation of consumables in the hint layout with its image hidden. Because
     * the dialog is not cancelable, the Got it text is what closes it.
     */
    private fun showConsumableDialogue() {
        // Late initialize an alert dialog object
        lateinit var dialog: AlertDialog


        // Initialize a new instance of alert dialog builder object
        val builder = AlertDialog.Builder(this)

        // Get the layout inflater
        val inflater = this.layoutInflater

        // Inflate the dialog layout using layout inflater

        val dialogView: View = inflater.inflate(R.layout.alert_reg_no_hint, null);

        // Use the inflated layout as the alert dialog view
        builder.setView(dialogView)

        // Specify the dialog is not cancelable
        builder.setCancelable(false)

        iv_hint_image = dialogView.findViewById(R.id.iv_hint_image)
        iv_hint_image.visibility = View.GONE

        hint_tv_heading = dialogView.findViewById(R.id.hint_tv_heading)
        hint_tv_text = dialogView.findViewById(R.id.hint_tv_text)
        hint_tv_heading.text = "Consumables"
        hint_tv_text.text =
            "Consumables are items that require regular replacement because of continuous wear and tear. Example: engine oil, brake oil, lubricants etc."

        tv_got_it = dialogView.findViewById(R.id.tv_got_it)
        tv_got_it.text = "Got it"
        dialog = builder.create()
        dialog.show()
        // The listener captures dialog, which is assigned before this line, so the lateinit value
        // is ready when it is clicked.
        tv_got_it.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

    }

    /**
     * A free-service pick enables the estimate button, clears earlier results and asks for the km
     * periods of that type.
     */
    private fun freeServiceDropdownClick() {
        btn_cec.isEnabled = true
        container_service_type.visibility = View.VISIBLE
        ll_add_more_repair.visibility = View.GONE
        container_kms.visibility = View.GONE
        btn_cec.visibility = View.VISIBLE
        tv_reset.visibility = View.GONE
        mTotalConsumable = 0f
        mTotalLabour = 0f
        mTotalSpare = 0f
        mTotalAmount = 0f
        hideRecyclerContainer()
        AppUtil.dismissDialog()
        callKmApi()
    }

    /**
     * A km pick enables the estimate button and clears earlier results; no request is made until
     * btn_cec is clicked.
     */
    private fun paidServiceDropdownClick() {
        btn_cec.isEnabled = true
        container_kms.visibility = View.VISIBLE
        ll_add_more_repair.visibility = View.GONE
        container_service_type.visibility = View.GONE
        btn_cec.visibility = View.VISIBLE
        tv_reset.visibility = View.GONE
        mTotalConsumable = 0f
        mTotalLabour = 0f
        mTotalSpare = 0f
        mTotalAmount = 0f
        hideRecyclerContainer()
        AppUtil.dismissDialog()
    }

    /**
     * Reprices one running-repair labour line. Service-code labour costs qty × billing hours at a
     * rate of 1; other labour costs mLabourRate × qty × billing hours. With rate "450", qty 2 and
     * billing_hours "1.5", the amount becomes "1350.0".
     */
    override fun onUpdateQtyLabourClick(qty: Int, pos: Int) {
        // The quantity is also written to the source item, so the list passed back to
        // AddRepairsActivity carries it.
        tempLabourList[pos].quantity = qty
        val resultEstimate = labourListRunning[pos]
        resultEstimate.amount =
            if (tempLabourList[pos].labour_type.equals("service code", true)) {
                1 * qty * tempLabourList[pos].billing_hours.toDouble()
            } else {
                mLabourRate!!.toDouble() * qty * tempLabourList[pos].billing_hours.toDouble()
            }.toString()

        // Only the changed row is updated. The cast holds because setLabourRecycler is the only
        // place this recycler gets an adapter, and it installs a CostCalLabourAdapter.
        labour_recycler_view.adapter!!.let {
            (it as CostCalLabourAdapter).updateItem(pos, resultEstimate)
        }
        mTotalLabour = labourListRunning.map { it.amount.toFloat() }.sum()

        // Running repairs total labour and spares only; the consumable total stays at the 0 set
        // when the option was chosen.
        mTotalAmount = mTotalSpare + mTotalLabour
        card_estiamted_cost.visibility = View.VISIBLE
        btn_cec.visibility = View.GONE
        lin_consumable.visibility = View.GONE
        showCalculatedAmounts()
    }

    /**
     * Reprices one spare line as qty × MRP; for example, qty 3 with MRP "120.5" gives "361.5".
     */
    override fun onUpdateQtySparesClick(qty: Int, pos: Int) {
        tempPartsList[pos].quantity = qty
        val resultEstimate = spareListRunning[pos]
        resultEstimate.amount = (qty * tempPartsList[pos].MRP.toDouble()).toString()

        spares_recycler_view.adapter!!.let {
            (it as CostCalSpareAdapter).updateItem(pos, resultEstimate)
        }
        mTotalSpare = spareListRunning.map { it.amount.toFloat() }.sum()
        mTotalAmount = mTotalSpare + mTotalLabour
        card_estiamted_cost.visibility = View.VISIBLE
        btn_cec.visibility = View.GONE
        lin_consumable.visibility = View.GONE
        showCalculatedAmounts()
    }

    /**
     * Rebuilds both running-repair line lists from App's item lists, prices each line, installs
     * fresh adapters and recomputes the totals. When both item lists are empty, it hides the card
     * and sections instead.
     */
    fun setRunningRepair() {
        tempLabourList = App.tempLabourList
        tempPartsList = App.tempPartsList
        ll_container_labour.visibility = View.GONE
        ll_container_spares.visibility = View.GONE
        mTotalConsumable = 0f
        mTotalLabour = 0f
        mTotalSpare = 0f
        mTotalAmount = 0f
        if (tempLabourList.size <= 0 && tempPartsList.size <= 0) {
            card_estiamted_cost.visibility = View.GONE
            ll_container_labour.visibility = View.GONE
            ll_container_spares.visibility = View.GONE
        } else {
            labourListRunning = ArrayList()
            for (lLR in tempLabourList) {
                var resultEstimate = ResultEstimate()
                resultEstimate.UoM = lLR.UoM
                resultEstimate.qty = lLR.quantity
                resultEstimate.description = lLR.labour_description
                resultEstimate.type = lLR.type
                // mLabourRate is parsed here for every item that is not service-code labour, so it
                // must hold a number whenever such an item exists.
                resultEstimate.amount =
                    if (lLR.labour_type.equals("service code", true)) {
                        1 * lLR.quantity * lLR.billing_hours.toDouble()
                    } else {
                        mLabourRate!!.toDouble() * lLR.quantity * lLR.billing_hours.toDouble()
                    }.toString()
                resultEstimate.isEditable = true
                labourListRunning.add(resultEstimate)
            }
            setLabourRecycler(labourListRunning)
            if (!labourListRunning.isEmpty()) {
                mTotalLabour = labourListRunning.map { it.amount.toFloat() }.sum()
                ll_container_labour.visibility = View.VISIBLE
            }
            spareListRunning = ArrayList()
            for (pLR in tempPartsList) {
                var resultEstimate = ResultEstimate()
                resultEstimate.UoM = pLR.UoM
                resultEstimate.qty = pLR.quantity
                resultEstimate.description = pLR.part_description
                resultEstimate.type = pLR.type
                // Spare lines do not use the labour rate, so they can be priced before any labour
                // rate has arrived.
                resultEstimate.amount = (pLR.quantity * pLR.MRP.toDouble()).toString()
                resultEstimate.isEditable = true
                spareListRunning.add(resultEstimate)
            }
            setSparesRecycler(spareListRunning)
            if (!spareListRunning.isEmpty()) {
                mTotalSpare = spareListRunning.map { it.amount.toFloat() }.sum()
                ll_container_spares.visibility = View.VISIBLE
            }

            if (labourListRunning.size > 0 || spareListRunning.size > 0) {
                mTotalAmount = mTotalSpare + mTotalLabour
                card_estiamted_cost.visibility = View.VISIBLE
                btn_cec.visibility = View.GONE
                lin_consumable.visibility = View.GONE
                showCalculatedAmounts()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result with data replaces the lists. Both extras are asserted present,
        // and both App and this activity take the returned lists before the lines are rebuilt.
        if (requestCode == AppConstants.REQUEST_RUNNING_REPAIR && resultCode == RESULT_OK && null != data) {
            tempLabourList = data.getParcelableArrayListExtra("tempLabourList")!!
            tempPartsList = data.getParcelableArrayListExtra("tempPartsList")!!
            App.tempLabourList = tempLabourList
            App.tempPartsList = tempPartsList
            setRunningRepair()
        }
    }

    /**
     * Builds one email request with vehicle, place and service details plus one job estimate line
     * per stored item, addressed to the given address.
     */
    private fun sendEmailCostEstimation(email: String) {
        var emailCostEstimate = EmailCostEstimateBody()
        emailCostEstimate.email_data.PPL = selectedVehicle.ppl
        emailCostEstimate.email_data.vehicle_no = selectedVehicle.registration_num
        emailCostEstimate.email_data.city = mSelectedCity!!
        emailCostEstimate.email_data.state = mStateName!!
        emailCostEstimate.email_data.result = "JOB Estimate"
        // toString turns a null into the text "null", while the !! on city and state throw on
        // null.
        emailCostEstimate.email_data.service_type = mServiceTypeValue.toString()
        emailCostEstimate.email_data.kms_period = mSelectedKms.toString()
        emailCostEstimate.email_data.registration_number = selectedVehicle.registration_num
        emailCostEstimate.email_data.chassis_number = selectedVehicle.chassis_num
        emailCostEstimate.receiver_list.add(email)
        emailCostEstimate.email_data.jobEstimates = ArrayList()
        // Free and paid services email the API estimate in labour, spare, consumable order;
        // running repairs and an empty service type email the running lines. A null service type
        // takes the first branch, because Kotlin's nullable equals returns false for null.
        if (!mServiceTypeValue.equals("") && !mServiceTypeValue.equals("running_repair")) {

            if (labourList.size > 0) {
                for (labour in labourList) {
                    var estimate = JobEstimate()
                    estimate.UoM = labour.UoM
                    estimate.description = labour.description
                    // Quantities are sent as text and amounts are parsed back into doubles; an
                    // amount that is not numeric throws NumberFormatException.
                    estimate.qty = labour.qty.toString()
                    estimate.type = labour.type
                    estimate.value = labour.amount.toDouble()
                    emailCostEstimate.email_data.jobEstimates.add(estimate)
                }
            }
            if (spareList.size > 0) {
                for (spare in spareList) {
                    var estimate = JobEstimate()
                    estimate.UoM = spare.UoM
                    estimate.description = spare.description
                    estimate.qty = spare.qty.toString()
                    estimate.type = spare.type
                    estimate.value = spare.amount.toDouble()
                    emailCostEstimate.email_data.jobEstimates.add(estimate)
                }
            }
            if (consumabLeList.size > 0) {
                for (cons in consumabLeList) {
                    var estimate = JobEstimate()
                    estimate.UoM = cons.UoM
                    estimate.description = cons.description
                    estimate.qty = cons.qty.toString()
                    estimate.type = cons.type
                    estimate.value = cons.amount.toDouble()
                    emailCostEstimate.email_data.jobEstimates.add(estimate)
                }
            }
        } else {
            // Running Repair
            if (labourListRunning.size > 0) {
                for (labour in labourListRunning) {
                    var estimate = JobEstimate()
                    estimate.UoM = labour.UoM
                    estimate.description = labour.description
                    estimate.qty = labour.qty.toString()
                    estimate.type = labour.type
                    estimate.value = labour.amount.toDouble()
                    emailCostEstimate.email_data.jobEstimates.add(estimate)
                }
            }
            if (spareListRunning.size > 0) {
                for (spare in spareListRunning) {
                    var estimate = JobEstimate()
                    estimate.UoM = spare.UoM
                    estimate.description = spare.description
                    estimate.qty = spare.qty.toString()
                    estimate.type = spare.type
                    estimate.value = spare.amount.toDouble()
                    emailCostEstimate.email_data.jobEstimates.add(estimate)
                }
            }
        }
        // The request is sent after the dialog has validated the address.
        CostCalculatorService().callSendEmailCostEstimation(this, emailCostEstimate)
    }


    /**
     * Formats each total with two decimals after a currency symbol; 750.5f shows as 750.50.
     * String.format without a locale uses the device default, so the decimal separator follows
     * that locale.
     */
    fun showCalculatedAmounts() {
        tv_total_consumable.text = "\u20B9 ${String.format("%.2f", (mTotalConsumable).toDouble())}"
        tv_total_labour.text = "\u20B9 ${String.format("%.2f", (mTotalLabour).toDouble())}"
        tv_total_spare.text = "\u20B9 ${String.format("%.2f", (mTotalSpare).toDouble())}"
        tv_total_amount.text = "\u20B9 ${String.format("%.2f", (mTotalAmount).toDouble())}"
    }

}
