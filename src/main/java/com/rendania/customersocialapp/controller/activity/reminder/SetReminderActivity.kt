/*
 * Lets the user create a vehicle reminder, or edit one passed in through the intent. onCreate
 * reads the intent to set update mode and prefill date and time, wires the click listener, and
 * requests the user's vehicles and the reminder types. The results arrive as EventBus events at
 * the overloaded getMessage handlers, which build the car and type spinners. Spinner choices and
 * the date and time pickers fill selectedVehicle, reminderType, reminderDate and reminderTime.
 * Save checks these fields and sends an add or update request, and that response closes the
 * screen.
 */
package com.rendania.customersocialapp.controller.activity.reminder

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.reminders.AddReminderBody
import com.rendania.customersocialapp.api.api_body.reminders.UpdateReminderBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.adapter.SimpleSpinnerAdapter
import com.rendania.customersocialapp.model.ReminderModel
import com.rendania.customersocialapp.model.responses.reminders.AddReminderResponse
import com.rendania.customersocialapp.model.responses.reminders.ReminderTypeResponse
import com.rendania.customersocialapp.model.responses.reminders.UpdateReminderResponse
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.model.vehicle.VehicleModel
import com.rendania.customersocialapp.services.ReminderService
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import kotlinx.android.synthetic.main.activity_set_reminder.*
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.Calendar

class SetReminderActivity : BusBaseActivity() {
    /**
     * Spinner entries: after a non-empty types response, index 0 is the select_reminder_type
     * prompt and the server's types follow.
     */
    var reminderTypes = ArrayList<String>()
    /**
     * reminderDate and reminderTime hold display-formatted text from the pickers, or from the
     * model in update mode; an empty value means not chosen yet, which validate rejects.
     */
    var reminderDate = ""
    var reminderTime = ""
    var reminderType = ""
    /**
     * Parallel to vehicleDetailsList: label i describes vehicleDetailsList[i], so a spinner
     * position picks the matching detail. Both lists are set only when the vehicles response is
     * non-empty.
     */
    lateinit var vehicleList: ArrayList<String>
    lateinit var vehicleDetailsList: ArrayList<VehicleDetail>
    /**
     * Set only when isUpdate is true; it supplies the reminderId and the registration number to
     * preselect.
     */
    lateinit var reminderModel: ReminderModel
    var isUpdate = false
    /**
     * Set by the car spinner, or directly when the user has exactly one vehicle; validate tests
     * isInitialized to catch the case where no car was chosen.
     */
    private lateinit var selectedVehicle: VehicleDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_reminder)

        // Must follow setContentView because it writes tvDate and tvTime. It also runs before the
        // requests that lead to spinner setup, which reads isUpdate and reminderType.
        receiveIntent()
        setViews()
        setToolbar()

    }

    // Position of the first car entry containing the given text (case-insensitive), or 0
    private fun getCarIndex(spinnerCar: Spinner, myString: String): Int {
        for (i in 0 until spinnerCar.count) {
            // Matches by substring because each label is ppl, a space, then the registration
            // number, so a bare registration number never equals the whole label.
            if (spinnerCar.getItemAtPosition(i).toString().contains(myString, true)) {
                return i
            }
        }
        return 0
    }

    /**
     * Uses exact case-insensitive equality. With no match it returns 0, the prompt entry, whose
     * selection clears reminderType.
     */
    private fun getIndex(spinnerReminderType: Spinner, myString: String): Int {

        for (i in 0 until spinnerReminderType.count) {
            if (spinnerReminderType.getItemAtPosition(i).toString().equals(myString, true)) {
                return i
            }
        }
        return -0
    }

    private fun fetchReminderTypes() {
        val service = ReminderService()
        service.callReminderTypes(this, AppInfoBody())
    }

    private fun getVehicleDetails() {
        // This progress dialog is dismissed in the VehicleModel handler; the reminder-types
        // request shows none.
        AppUtil.showDialog(this)
        val vehicleService = VehicleService()
        vehicleService.callVehicleDetails(this, AppInfoBody())
    }

    private fun receiveIntent() {
        isUpdate = intent.getBooleanExtra(AppConstants.INTENT_REMINDER_FLAG, false)
        if (isUpdate) {
            // In update mode the parcel extra is required; the !! throws if it is missing.
            reminderModel = intent.getParcelableExtra(AppConstants.INTENT_REMINDER)!!
            reminderDate = reminderModel.date
            reminderTime = reminderModel.time
            reminderType = reminderModel.title
            tvDate.text = reminderDate
            tvTime.text = reminderTime

        }

    }


    private fun setMyCarSpinner() {
        val carAdapter = SimpleSpinnerAdapter(this, vehicleList)
        val spinnerCar = findViewById<Spinner>(R.id.spinner_car)
        spinnerCar.adapter = carAdapter
        // Restores the car last chosen on this screen, as stored through AppUtil.setCarSelection,
        // into the text field and the spinner.
        if (!AppUtil.getCarSelection(this).isNullOrEmpty()) {
            et_car.setText(AppUtil.getCarSelection(this))
            spinner_car.setSelection(AppUtil.getIndex(spinner_car, AppUtil.getCarSelection(this)!!))

        }



        // The handler stores the label for the next visit and takes vehicleDetailsList[i] at the
        // same position, relying on the two lists staying parallel.
        spinner_car.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                var carSelected = adapterView!!.getItemAtPosition(i).toString()


                et_car.setText(carSelected)
                AppUtil.setCarSelection(this@SetReminderActivity, carSelected)

                selectedVehicle = vehicleDetailsList[i]



            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }

        }

        // In update mode the reminder's own car overrides the stored selection, because this
        // setSelection runs later.
        if (isUpdate) {
            val carIndex = getCarIndex(spinner_car, reminderModel.registrationNumber)
            spinner_car.setSelection(carIndex)
        }

    }

    private fun setReminderTypesSpinner() {
        val reminderAdapter = SimpleSpinnerAdapter(this, reminderTypes)
        val spinnerReminderType = findViewById<Spinner>(R.id.spinner_reminder_type)
        spinnerReminderType.adapter = reminderAdapter


        spinnerReminderType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                var reminderSelected = adapterView!!.getItemAtPosition(i).toString()
                // Choosing the prompt entry resets reminderType to empty, so validate blocks
                // saving.
                if (reminderSelected == getString(R.string.select_reminder_type)) {
                    reminderType = ""
                    et_reminder_type.setText("")
                } else {
                    reminderType = reminderSelected

                    et_reminder_type.setText(reminderSelected)

                }


            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }

        }
        // reminderType already holds the model title from receiveIntent, so the edited reminder's
        // type is preselected.
        if (isUpdate) {
            val reminderTypeIndex = getIndex(spinnerReminderType, reminderType)
            spinnerReminderType.setSelection(reminderTypeIndex)
        }


    }

    private fun setToolbar() {
        toolbar_tv_title.text = getString(R.string.reminders)
        toolbar_iv_back.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setViews() {
        et_car.setOnClickListener(mClick)
        tvDate.setOnClickListener(mClick)
        tvTime.setOnClickListener(mClick)
        et_reminder_type.setOnClickListener(mClick)
        btnSave.setOnClickListener(mClick)

        getVehicleDetails()
        fetchReminderTypes()
    }


    /**
     * Shared by five views. The two text fields only open their spinner's dropdown through
     * performClick.
     */
    val mClick = View.OnClickListener { v ->
        when (v.id) {
            R.id.tvDate -> pickDate()

            R.id.tvTime -> {
                // The date must come first because pickTime checks the chosen time against
                // reminderDate.
                if (this.reminderDate.isEmpty()) {
                    tv_reminder_error.visibility = View.VISIBLE
                    tv_reminder_error.text = "Please select first reminder date"
                    return@OnClickListener
                }


                pickTime()
            }



            R.id.btnSave -> {
                if (validate()) {
                    AppUtil.showDialog(this)
                    // Converts both display strings to the server formats and joins them with a
                    // single space into one date-time field.
                    val date: String = AppUtil.convertSendServerDate(reminderDate) + " " + AppUtil.convertSendServerTime(reminderTime)
                    // An update also sends the reminderId of the model from the intent; an add has
                    // no id.
                    if (isUpdate) {
                        val service = ReminderService()
                        service.callUpdateReminder(this, UpdateReminderBody(
                                selectedVehicle.chassis_num,
                                selectedVehicle.registration_num,
                                date,
                                reminderModel.reminderId,
                                reminderType
                        ))
                    } else {
                        val service = ReminderService()
                        service.callAddReminder(this, AddReminderBody(
                                selectedVehicle.chassis_num,
                                selectedVehicle.registration_num,
                                date,
                                reminderType
                        ))
                    }


                }
            }

            R.id.et_car -> spinner_car.performClick()
            R.id.et_reminder_type -> spinner_reminder_type.performClick()


        }
    }

    private fun validate(): Boolean {

        // Checks run in order (car, type, date, time, then not in the past). The first failure
        // shows its message and stops.
        if (!::selectedVehicle.isInitialized) {
            tv_reminder_error.visibility = View.VISIBLE
            tv_reminder_error.text = "Please select car"
            return false
        } else if (reminderType.isEmpty()) {
            tv_reminder_error.visibility = View.VISIBLE
            tv_reminder_error.text = "Please select reminder type"
            return false
        } else if (reminderDate.isEmpty()) {
            tv_reminder_error.visibility = View.VISIBLE
            tv_reminder_error.text = "Please select reminder date"
            return false
        } else if (reminderTime.isEmpty()) {
            tv_reminder_error.visibility = View.VISIBLE
            tv_reminder_error.text = "Please select reminder time"
            return false
        } else if (!AppUtil.checkTime(reminderDate + " " + this.reminderTime)) {
            tv_reminder_error.visibility = View.VISIBLE
            tv_reminder_error.text = "You can not select past time"
            return false
        } else {
            tv_reminder_error.visibility = View.GONE
            tv_reminder_error.visibility = View.GONE



            return true
        }
    }


    /**
     * Add succeeded: dismiss the dialog shown by Save, toast the server message and close.
     */
    @Subscribe
    fun getMessage(addReminderResponse: AddReminderResponse) {
        AppUtil.dismissDialog()
        showToast(this, addReminderResponse.msg)
        finish()
    }

    @Subscribe
    fun getMessage(reminderTypeResponse: ReminderTypeResponse) {


        // The prompt goes in only when types exist, so without types the spinner is never built.
        if (reminderTypeResponse.reminderTypes.size > 0) {
            reminderTypes.add(getString(R.string.select_reminder_type))
            reminderTypes.addAll(reminderTypeResponse.reminderTypes)
            setReminderTypesSpinner()
        } else
            showToast(this, "No reminder types")
    }

    @Subscribe
    fun getMessage(updateReminderResponse: UpdateReminderResponse) {
        // Same completion path as the add response.
        AppUtil.dismissDialog()
        showToast(this, updateReminderResponse.msg)
        finish()
    }

    @Subscribe
    fun getMessage(vehicleModel: VehicleModel) {

        AppUtil.dismissDialog()
        // With no vehicles, both lists stay uninitialized and no car can be chosen.
        if (vehicleModel.vehicle_details.size > 0) {
            vehicleList = ArrayList()
            vehicleDetailsList = ArrayList()
            vehicleDetailsList.addAll(vehicleModel.vehicle_details)
            for (item in vehicleDetailsList) {
                // Each label is ppl plus a space plus registration_num, e.g. "Sedan" and "KA01"
                // give "Sedan KA01".
                vehicleList.add(item.ppl + " " + item.registration_num)

            }
            // A spinner appears only for two or more vehicles. A single vehicle is selected
            // silently with its frame hidden, so update mode does no car matching then.
            if (vehicleList.size > 1) {
                setMyCarSpinner()
                frame_my_car.visibility = View.VISIBLE
            } else {
                frame_my_car.visibility = View.GONE
                this.selectedVehicle = vehicleDetailsList.get(0)
            }


        } else {
            showToast(this, "No vehicle registered for user")
        }

    }

    /**
     * Plain String events are only shown as a toast; any open progress dialog is left as is.
     */
    @Subscribe
    fun getMessage(msg: String) {
        showToast(this, msg)

    }

    fun pickDate() {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        val dialog = DatePickerDialog(
                this,
                DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->

                    val cal = Calendar.getInstance()
                    // Calendar.set(year, month, date) with the picker's zero-based month, e.g. 5
                    // March arrives as monthOfYear 2. The time of day stays at now.
                    cal[year, monthOfYear] = dayOfMonth
                    val dateMonth = SimpleDateFormat(AppConstants.DISPLAY_DATE_FORMAT).format(cal.time)
                    // Only a date that AppUtil accepts is stored; otherwise the previous date
                    // stays and an error shows.
                    if (AppUtil.checkDateGraterThanCurrent(dateMonth)) {
                        tvDate.text = dateMonth
                        reminderDate = dateMonth
                        tv_reminder_error.visibility = View.GONE
                    } else {
                        tv_reminder_error.visibility = View.VISIBLE
                        tv_reminder_error.text = "You can not select past date"
                    }


                },
                year, month, day
        )
        dialog.show()
    }


    /**
     * Opens at the current hour and minute in 12-hour mode, as the false argument selects.
     */
    fun pickTime() {
        val mcurrentTime = Calendar.getInstance()
        val hour = mcurrentTime.get(Calendar.HOUR_OF_DAY)
        val minute = mcurrentTime.get(Calendar.MINUTE)


        val timePickerDialog = TimePickerDialog(this,
                TimePickerDialog.OnTimeSetListener { timePicker, selectedHour, selectedMinute ->
                    val cal = Calendar.getInstance()
                    cal[Calendar.HOUR_OF_DAY] = selectedHour
                    cal[Calendar.MINUTE] = selectedMinute
                    cal.clear(Calendar.SECOND)
                    val timeMeridian = SimpleDateFormat(AppConstants.DISPLAY_TIME_FORMAT).format(cal.time)
                    // The time is judged together with the chosen date, so a rejected time leaves
                    // reminderTime unchanged.
                    if (AppUtil.checkTime(reminderDate + " " + timeMeridian)) {
                        tvTime.text = timeMeridian
                        reminderTime = timeMeridian
                        tv_reminder_error.visibility = View.GONE

                    } else {
                        tv_reminder_error.visibility = View.VISIBLE
                        tv_reminder_error.text = "You can not select past time"

                    }

                }, hour, minute, false)
        timePickerDialog.show()



    }
}
