/*
 * Lets the user move an existing service booking to another date and service time, and also change
 * the pickup time when the booking includes a pickup. onCreate reads the booking and vehicle from
 * the intent, fills the summary views and presets the date and time fields from the stored
 * booking, then requests the holiday list. The HolidayModel subscriber builds the horizontal date
 * strip from that list. The two time pickers validate through AppUtil and store server-format
 * strings in shared fields. The update button combines those fields into an EditBookingBody, and a
 * MessageResponse event then sends the user back to the dashboard.
 */
package com.rendania.customersocialapp.controller.activity.my_bookings

import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.my_booking.EditBookingBody
import com.rendania.customersocialapp.api.api_body.my_booking.ServiceRequestX
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.DashboardActivity
import com.rendania.customersocialapp.controller.adapter.HorizontalDateAdapter
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.holiday.HolidayModel
import com.rendania.customersocialapp.model.responses.my_booking.BookingRecord
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.services.MyBookingService
import com.rendania.customersocialapp.services.ServiceBookingService
import com.rendania.customersocialapp.utils.DateCalculatorUtil
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.showToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.greenrobot.eventbus.Subscribe

/**
 * The three getMessage subscribers are told apart only by parameter type, so each posted event
 * type (MessageResponse, HolidayModel or String) reaches just its matching handler.
 */
class EditBookingActivity : BusBaseActivity() {

    /**
     * Set by both time pickers, so it reflects whichever picker ran last. It is checked together
     * with the selected times before an update is sent.
     */
    private var isError: Boolean = false
    /**
     * Assigned in receiveIntent during onCreate, so it is set before any click handler can read
     * it.
     */
    private lateinit var bookingRecord: BookingRecord
    lateinit var selectedVehicle: VehicleDetail
    /**
     * Assigned only when the HolidayModel event arrives; setDateRecycler reads it, so the date
     * strip cannot be built before that event.
     */
    lateinit var holidayList: HolidayModel
    /**
     * The three selection fields hold server-format text, and an empty string means "not chosen or
     * rejected"; on update each time is joined to the date with one space.
     */
    private var selectedBookingDate : String = ""
    private var selectedBookingTime : String = ""
    private var selectedBookingPickTime : String = ""
    /**
     * Stays empty unless the dealer record has a weekly off, and is then passed to
     * DateCalculatorUtil.getNextDays.
     */
    private var weeklyOffIs: String = ""

    /**
     * setContentView must run first because receiveIntent writes into views, and receiveIntent
     * sets weeklyOffIs and selectedBookingDate, which the holiday response later uses to build and
     * preselect the date strip.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_booking)
        setToolbar()
        receiveIntent()
        callHolidayList()
        setViews()
    }

    private fun callHolidayList() {
        // The progress dialog shown here is dismissed by the HolidayModel handler and again by
        // setDateRecycler.
        AppUtil.showDialog(this)
        val config = ServiceBookingService()
        config.callHolidayListAPI(this)
    }

    /**
     * The dialog opens at the current time in 12-hour mode, because the last argument
     * (is24HourView) is false; the chosen time is checked both on its own and against the
     * currently held service time.
     */
    private fun openPickTimePicker() {
        val cldr = Calendar.getInstance()
        val hour = cldr[Calendar.HOUR_OF_DAY]
        val minutes = cldr[Calendar.MINUTE]

        val timePickerDialog =
            TimePickerDialog(this, { _, hourOfDay, minutes ->

                val pickedTime = Calendar.getInstance()
                pickedTime[Calendar.HOUR_OF_DAY] = hourOfDay
                pickedTime[Calendar.MINUTE] = minutes
                // Zeroing seconds means a time format that includes seconds prints 00 rather than
                // the current second.
                pickedTime.clear(Calendar.SECOND)
                selectedBookingPickTime = SimpleDateFormat(
                    AppConstants.SERVER_TIME_FORMAT,
                    Locale.getDefault()
                ).format(pickedTime.time)
                val canBookTime = AppUtil.canBookThisPickTime(selectedBookingPickTime)
                // Both checks must pass. If the first check passes and the second fails, the
                // message is pickup_time_error_msg; if the first check fails, the message is
                // pickup_time_btw_error_msg.
                if (canBookTime && AppUtil.canBookThisPickTimeBefore(
                        selectedBookingPickTime,
                        selectedBookingTime
                    )
                ) {
                    val time = SimpleDateFormat(
                        AppConstants.DISPLAY_TIME_FORMAT,
                        Locale.getDefault()
                    ).format(pickedTime.time)
                    findViewById<TextView>(R.id.tv_picktime).text = time
                    findViewById<TextView>(R.id.tv_picktime_error).visibility = View.GONE
                    isError = false
                } else {
                    // Clearing the pickup time blocks the pickup branch of the update button until
                    // a valid time is picked.
                    selectedBookingPickTime = ""
                    val error = if(canBookTime){
                        getString(R.string.pickup_time_error_msg)
                    }else{
                        getString(R.string.pickup_time_btw_error_msg)
                    }
                    findViewById<TextView>(R.id.tv_picktime_error).text = error
                    findViewById<TextView>(R.id.tv_picktime_error).visibility = View.VISIBLE
                    isError = true
                }
            }, hour, minutes, false)
        timePickerDialog.show()
    }

    /**
     * Any service time pick, valid or not, resets the pickup time to the hh_mm placeholder and
     * empties it, because the pickup check compares against the service time and must be redone.
     */
    private fun openTimePicker() {
        val cldr = Calendar.getInstance()
        val hour = cldr[Calendar.HOUR_OF_DAY]
        val minutes = cldr[Calendar.MINUTE]

        val timePickerDialog =
            TimePickerDialog(this, { _, hourOfDay, minutes ->

                val pickedTime = Calendar.getInstance()
                pickedTime[Calendar.HOUR_OF_DAY] = hourOfDay
                pickedTime[Calendar.MINUTE] = minutes
                pickedTime.clear(Calendar.SECOND)
                selectedBookingTime = SimpleDateFormat(
                    AppConstants.SERVER_TIME_FORMAT,
                    Locale.getDefault()
                ).format(pickedTime.time)
                findViewById<TextView>(R.id.tv_picktime).text = getString(R.string.hh_mm)
                selectedBookingPickTime = ""
                if (AppUtil.canBookThisTime(selectedBookingTime)) {
                    val time = SimpleDateFormat(
                        AppConstants.DISPLAY_TIME_FORMAT,
                        Locale.getDefault()
                    ).format(pickedTime.time)
                    findViewById<TextView>(R.id.tv_time).text = time
                    findViewById<TextView>(R.id.tv_booking_time_error).visibility = View.GONE
                    isError = false
                } else {
                    // An empty service time makes the update button do nothing, because the update
                    // check requires selectedBookingTime to be non-empty.
                    selectedBookingTime = ""
                    findViewById<TextView>(R.id.tv_booking_time_error).text =
                        getString(R.string.booking_time_btw_error_msg)
                    findViewById<TextView>(R.id.tv_booking_time_error).visibility = View.VISIBLE
                    isError = true
                }

            }, hour, minutes, false)
        timePickerDialog.show()
    }

    /**
     * The !! operators throw if either parcelable extra is missing, so this screen must be started
     * with both the booking and the vehicle.
     */
    private fun receiveIntent() {
        bookingRecord = intent.getParcelableExtra(AppConstants.INTENT_MY_BOOKING_DETAILS)!!
        selectedVehicle = intent.getParcelableExtra(AppConstants.INTENT_VEHICLE_DETAILS)!!
        findViewById<TextView>(R.id.tvCardetails).text = selectedVehicle.ppl + " " + selectedVehicle.registration_num
        findViewById<TextView>(R.id.tvServiceType).text = bookingRecord.sr_info.service_type
        findViewById<TextView>(R.id.tvBookingNum).text = bookingRecord.sr_info.sr_number
        findViewById<TextView>(R.id.tvServiceCenter).text = bookingRecord.div_common_name
        findViewById<TextView>(R.id.tvServiceStatus).text = bookingRecord.sr_info.sr_status
        val isMsv: Boolean = bookingRecord.sr_info.msv_flag == "Y"
        val bookingNotRequired = bookingRecord.sr_info.pickup_drop
        // For an MSV booking with current_km "12000" the label becomes "12000 km | MSV ", and the
        // pickup card is hidden whatever pickup_drop holds.
        if (isMsv ) {
            var amount = bookingRecord.sr_info.current_km + " km | MSV "
            findViewById<TextView>(R.id.tvKmsAmount).text = amount
            findViewById<CardView>(R.id.cvPickup).visibility = View.GONE
        }else if( bookingNotRequired == AppConstants.BOOKING_NOT_REQUIRED ||
            bookingNotRequired == "" ||
            bookingNotRequired == AppConstants.BOOKING_DROP){
            var amount = bookingRecord.sr_info.current_km + " km"
             // Only the drop case appends pickup_drop. The not-required and empty cases show just
             // the distance, for example "12000 km".
             if ( bookingNotRequired != AppConstants.BOOKING_NOT_REQUIRED &&
                bookingNotRequired != "" ) {
                 amount = bookingRecord.sr_info.current_km + " km | " + bookingRecord.sr_info.pickup_drop
            }
            findViewById<TextView>(R.id.tvKmsAmount).text = amount
            findViewById<CardView>(R.id.cvPickup).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvKmsAmount).text = bookingRecord.sr_info.current_km + " km | " + bookingRecord.sr_info.pickup_drop
            // Only bookings with a pickup preset the pickup time, so an untouched pickup booking
            // can be resubmitted without opening the pickup picker.
            selectedBookingPickTime = AppUtil.convertServerTime(bookingRecord.sr_info.pickup_date)
            findViewById<TextView>(R.id.tv_picktime).text =
                AppUtil.convertBookingTime(bookingRecord.sr_info.pickup_date)
            findViewById<CardView>(R.id.cvPickup).visibility = View.VISIBLE
        }
        // The date and the time both come from sr_booking_date, so pressing update without changes
        // resends the original slot.
        selectedBookingDate =
            AppUtil.convertBookingDate(bookingRecord.sr_info.sr_booking_date)
        selectedBookingTime =
            AppUtil.convertServerTime(bookingRecord.sr_info.sr_booking_date)
        findViewById<TextView>(R.id.tv_time).text =
            AppUtil.convertBookingTime(bookingRecord.sr_info.sr_booking_date)
        if(bookingRecord.dealer_info.weekly_off.isNotEmpty()){
            weeklyOffIs = bookingRecord.dealer_info.weekly_off
        }

    }

    //set recyclerview of dates
    private fun setDateRecycler(weeklyOffIs: String) {
        // getNextDays builds the selectable days from the weekly off and the holiday items; the
        // loop below then marks the day that equals the current booking date.
        val dateList = DateCalculatorUtil.getNextDays(weeklyOffIs, holidayList.items)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = layoutManager
        val adapter = HorizontalDateAdapter(
            this, dateList, object : RecyclerViewItemClickListener {
                // A public holiday stays selectable; tapping it only shows the tvHoliday notice,
                // and its serverDate still becomes the booking date.
                override fun onItemClick(view: View, position: Int) {
                    findViewById<TextView>(R.id.tvHoliday).visibility =
                        if (dateList[position].isPublicHoliday) View.VISIBLE else View.GONE
                    selectedBookingDate = dateList[position].serverDate
                }
            }
        )
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Only the first matching day is checked. If the booking date is not in the list, nothing
        // is highlighted, but selectedBookingDate keeps the old date and is still what gets sent.
        for (date in dateList) {
            if (selectedBookingDate == date.serverDate) {
                date.isChecked = true
                break
            }
        }
        adapter.notifyDataSetChanged()
        AppUtil.dismissDialog()
    }

    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.edit_booking)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * All four views share mClick, which dispatches on the clicked view's id.
     */
    private fun setViews() {
        findViewById<LinearLayout>(R.id.ll_time_picker).setOnClickListener(mClick)
        findViewById<LinearLayout>(R.id.ll_picktime_picker).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.ivHelp).setOnClickListener(mClick)
        findViewById<Button>(R.id.btn_update).setOnClickListener(mClick)
    }


    /**
     * A property initializer runs when the activity object is constructed, so mClick already
     * exists when setViews runs in onCreate.
     */
    val mClick: View.OnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.ll_time_picker -> openTimePicker()
            R.id.ll_picktime_picker -> openPickTimePicker()
            R.id.ivHelp -> showHintDialogue()
            R.id.btn_update -> {
                // An empty date is not checked here and is sent as it is.
                if(!isError && selectedBookingTime.isNotEmpty()){
                    // without a pickup only the service time is sent
                    if (bookingRecord.sr_info.msv_flag == "Y" ||
                        bookingRecord.sr_info.pickup_drop == AppConstants.BOOKING_NOT_REQUIRED ||
                        bookingRecord.sr_info.pickup_drop == AppConstants.BOOKING_DROP ||
                        bookingRecord.sr_info.pickup_drop == ""){
                        // cancelType carries the booking number and the pickup date is sent empty;
                        // the shared fields above and below come from the same vehicle and dealer
                        // records.
                        AppUtil.showDialog(this)
                        val model = EditBookingBody(
                            ServiceRequestX(
                                serviceRequestDate = selectedBookingDate + " " + selectedBookingTime,
                                serviceRequestPickDate = "",
                                chassisNo = selectedVehicle.chassis_num,
                                srId = bookingRecord.sr_id,
                                cancelType = bookingRecord.sr_info.sr_number,
                                customerCity = bookingRecord.dealer_info.dealer_city,
                                divName = bookingRecord.dealer_info.div_name,
                                divId = bookingRecord.dealer_info.div_id,
                                divPhNo = bookingRecord.dealer_info.div_phnum_sms
                            )
                        )
                        val intent = MyBookingService()
                        intent.callEditBookingAPI(this, model)
                    }else if (selectedBookingPickTime.isNotEmpty()){
                        AppUtil.showDialog(this)
                        val model = EditBookingBody(
                            ServiceRequestX(
                                serviceRequestDate = selectedBookingDate + " " + selectedBookingTime,
                                serviceRequestPickDate = selectedBookingDate + " " + selectedBookingPickTime,
                                chassisNo = selectedVehicle.chassis_num,
                                srId = bookingRecord.sr_id,
                                cancelType = bookingRecord.sr_info.sr_number,
                                customerCity = bookingRecord.dealer_info.dealer_city,
                                divName = bookingRecord.dealer_info.div_name,
                                divId = bookingRecord.dealer_info.div_id,
                                divPhNo = bookingRecord.dealer_info.div_phnum_sms
                            )
                        )
                        val intent = MyBookingService()
                        intent.callEditBookingAPI(this, model)
                    }

                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so only the got-it text closes it. The heading and image of
     * the shared hint layout are hidden and only the fixed text is shown.
     */
    private fun showHintDialogue() {
        val builder= AlertDialog.Builder(this)
        val inflater= this.layoutInflater
        val dialogView= inflater.inflate(R.layout.alert_reg_no_hint,null)
        builder.setView(dialogView)
        builder.setCancelable(false)

        val tvText = dialogView.findViewById<TextView>(R.id.hint_tv_text)
        val tvHeading = dialogView.findViewById<TextView>(R.id.hint_tv_heading)
        val ivImage = dialogView.findViewById<ImageView>(R.id.iv_hint_image)
        ivImage.visibility = View.GONE
        tvHeading.visibility = View.GONE
        tvText.text = "Servicing date cannot be the date of booking or the date of updation.\n" +
                "\n" +
                "Time of servicing cannot be changed on the day of servicing, please contact your service centre for any assistance."
        val tvCancel = dialogView.findViewById<TextView>(R.id.tv_got_it)
        val dialog = builder.create()
        dialog.show()
        tvCancel.setOnClickListener {
            if(dialog.isShowing){
                dialog.dismiss()
            }
        }
    }

    /**
     * Clear-task plus new-task starts the dashboard on an emptied task, so this screen and those
     * under it are removed from the back stack after a successful update.
     */
    @Subscribe
    fun getMessage(messageResponse: MessageResponse) {
        AppUtil.dismissDialog()
        showToast(this, messageResponse.msg)
        intent = Intent(this, DashboardActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * The stored list is read right away by setDateRecycler, which uses the weekly off captured in
     * receiveIntent.
     */
    @Subscribe
    fun getMessage(response: HolidayModel) {
        AppUtil.dismissDialog()
        holidayList = response
        setDateRecycler(weeklyOffIs)
    }
    /**
     * The update button only gets its try-again label, and it keeps the same click path, so a
     * retry resends the current selections.
     */
    @Subscribe
    fun getMessage(message: String) {
        findViewById<TextView>(R.id.tv_error).text = message
        findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_update).text = getString(R.string.try_again)
    }


}
