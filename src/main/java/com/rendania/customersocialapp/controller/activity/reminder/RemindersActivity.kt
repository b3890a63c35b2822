/*
 * Shows the signed-in user's reminders for one of their vehicles and lets them add, edit or delete
 * reminders. Each onResume asks VehicleService for the vehicles, and the answer comes back as an
 * EventBus VehicleModel event. That handler either builds a car spinner or picks the only car, and
 * then asks ReminderService for that car's reminders. The RemindersResponse handler rebuilds the
 * list and adapter. Deletes remove the row at once, while the server's reply only shows a toast.
 * Service errors arrive as String events and are shown as toasts.
 */
package com.rendania.customersocialapp.controller.activity.reminder

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.reminders.DeleteReminderBody
import com.rendania.customersocialapp.api.api_body.reminders.RemindersBody
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.adapter.ReminderAdapter
import com.rendania.customersocialapp.controller.adapter.SimpleSpinnerAdapter
import com.rendania.customersocialapp.controller.interfaces.OnDeleteListener
import com.rendania.customersocialapp.controller.interfaces.OnUpdateListener
import com.rendania.customersocialapp.model.ReminderModel
import com.rendania.customersocialapp.model.responses.reminders.DeleteReminderResponse
import com.rendania.customersocialapp.model.responses.reminders.Reminders
import com.rendania.customersocialapp.model.responses.reminders.RemindersResponse
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.model.vehicle.VehicleModel
import com.rendania.customersocialapp.services.ReminderService
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil

import org.greenrobot.eventbus.Subscribe

class RemindersActivity : BusBaseActivity() {
    /**
     * Replaced with a new list on each non-empty RemindersResponse. The adapter and the delete and
     * edit callbacks all index into it by row position.
     */
    lateinit var remindersList: ArrayList<ReminderModel>
    lateinit var reminderAdapter: ReminderAdapter
    /**
     * Built in the same order as vehicleList, so a spinner position picks the matching
     * VehicleDetail.
     */
    lateinit var vehicleDetailsList: ArrayList<VehicleDetail>
    lateinit var vehicleList: ArrayList<String>
    /**
     * Set either by the spinner listener or straight from the single-vehicle case. getReminders,
     * the delete call and the stale-reply check all read it, so it must be set before any of them
     * run.
     */
    private lateinit var selectedVehicle: VehicleDetail
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminders)
        setViews()
        setToolbar()

    }

    /**
     * Shared by the car field and the add-reminder row, told apart by view id.
     */
    val mClick = View.OnClickListener { v ->
        when (v.id) {
            R.id.et_car -> {
                // The car field only displays the choice, and tapping it opens the hidden
                // spinner's dropdown.
                findViewById<Spinner>(R.id.spinner_car).performClick()
            }
            R.id.linReminder -> {
                startActivity(Intent(this, SetReminderActivity::class.java))
                AnalyticsConstants.trackAnalyticsClickEvent("Reminders_Screen", "set_reminder")

            }
        }
    }

    /**
     * No loading dialog is shown here. The reply arrives later as a RemindersResponse event.
     */
    private fun getReminders() {

        val reminderService = ReminderService()
        reminderService.callRemindersList(
            this, RemindersBody(
                selectedVehicle.chassis_num,
                selectedVehicle.registration_num
            )
        )
    }


    private fun setAdapter() {


        val linearLayoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        findViewById<RecyclerView>(R.id.rvReminders).layoutManager = linearLayoutManager

        // A fresh adapter is made on every load, so these callbacks always see the current
        // remindersList.
        reminderAdapter = ReminderAdapter(remindersList, this, object : OnDeleteListener {
            override fun onDelectClick(position: Int) {
                showDeleteDialogue(position)
                AnalyticsConstants.trackAnalyticsClickEvent("Reminders_Screen", "delete_reminder")
            }

        }, object : OnUpdateListener {
            // Opens SetReminderActivity in edit mode, passing the reminder, its vehicle and a true
            // flag. onResume then reloads the list when this screen returns.
            override fun onUpdateClick(position: Int) {
                val reminderModel = remindersList[position]
                val intent = Intent(this@RemindersActivity, SetReminderActivity::class.java)
                intent.putExtra(AppConstants.INTENT_REMINDER, reminderModel)
                intent.putExtra(AppConstants.INTENT_REMINDER_VEHICLE, selectedVehicle)
                intent.putExtra(AppConstants.INTENT_REMINDER_FLAG, true)
                startActivity(intent)
                AnalyticsConstants.trackAnalyticsClickEvent("Reminders_Screen", "edit_reminder")

            }
        })
        findViewById<RecyclerView>(R.id.rvReminders).adapter = reminderAdapter
    }

    /**
     * Only used when the user has more than one vehicle.
     */
    private fun setMyCarSpinner() {
        val spinnerAdapter = SimpleSpinnerAdapter(this, vehicleList)
        findViewById<Spinner>(R.id.spinner_car).adapter = spinnerAdapter
        // Restores the last car the user chose, matched by display text through AppUtil.getIndex.
        if (!TextUtils.isEmpty(AppUtil.getCarSelection(this))) {
            findViewById<EditText>(R.id.et_car).setText(AppUtil.getCarSelection(this))
            findViewById<Spinner>(R.id.spinner_car).setSelection(
                AppUtil.getIndex(
                    findViewById<Spinner>(R.id.spinner_car),
                    AppUtil.getCarSelection(this)
                )
            )
        }
        // The spinner reports its selection through this listener, including the first one. This
        // is what starts the reminder load when there are several cars.
        findViewById<Spinner>(R.id.spinner_car).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val item = parent!!.getItemAtPosition(position).toString()
                findViewById<EditText>(R.id.et_car).setText(item)
                AppUtil.setCarSelection(this@RemindersActivity, item)
                // Position p in the spinner matches vehicleDetailsList[p], because both lists were
                // filled in the same loop.
                selectedVehicle = vehicleDetailsList[position]
                // Hidden until the new car's reminders arrive, so the old car's rows are not shown
                // under the new choice.
                findViewById<RecyclerView>(R.id.rvReminders).visibility = View.GONE
                getReminders()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.reminders)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener { onBackPressed() }
    }

    private fun setViews() {
        findViewById<EditText>(R.id.et_car).setOnClickListener(mClick)
        findViewById<LinearLayout>(R.id.linReminder).setOnClickListener(mClick)

    }

    /**
     * position is the adapter row captured when the delete icon was tapped.
     */
    private fun showDeleteDialogue(position: Int) {
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater;
        val dialogLayout = inflater.inflate(R.layout.alert_delete_document, null)
        builder.setView(dialogLayout);
        builder.setCancelable(true);

        val tvDelete = dialogLayout.findViewById<TextView>(R.id.tvDelete)
        val tvMsg = dialogLayout.findViewById<TextView>(R.id.tvMsg)
        tvMsg.text = "Do you want to delete this reminder?"

        // Assigned at the end of this method. The click listeners only read it after the dialog is
        // shown.
        lateinit var dialog: AlertDialog
        tvDelete.setOnClickListener {
            AppUtil.showDialog(this)
            val reminderService = ReminderService()
            // The reminder id is read here, before removeAt below shifts the list.
            reminderService.callDeleteReminder(
                this, DeleteReminderBody(
                    selectedVehicle.chassis_num,
                    selectedVehicle.registration_num,
                    remindersList[position].reminderId
                )
            )
            // The row is removed without waiting for the server. DeleteReminderResponse only shows
            // its message.
            remindersList.removeAt(position)
            reminderAdapter.notifyDataSetChanged()
            // Deleting the last row switches to the empty-state view without a reload.
            if (remindersList.size == 0) {
                findViewById<RecyclerView>(R.id.rvReminders).visibility = View.GONE
                findViewById<View>(R.id.no_data_wrapper).visibility = View.VISIBLE

            }
            dialog.dismiss()

        }
        val tvCancel = dialogLayout.findViewById<TextView>(R.id.tvCancel)
        tvCancel.setOnClickListener { dialog.dismiss() }

        dialog = builder.create()
        dialog.show()
    }


    @Subscribe
    fun getMessage(obj: RemindersResponse) {
        AppUtil.dismissDialog()
        // A reply for a car picked before the current one is dropped.
        if (obj.chassis_number != selectedVehicle.chassis_num) return
        // With no reminders, the list is hidden and the no-data view is shown instead.
        if (obj.reminders.size>0) {
            findViewById<RecyclerView>(R.id.rvReminders).visibility = View.VISIBLE
            findViewById<View>(R.id.no_data_wrapper).visibility = View.GONE

            remindersList = ArrayList()
            for (reminderItem: Reminders in obj.reminders) {
                // Each row's car label is "ppl registration" of the selected vehicle, and the date
                // and time are both derived from reminder_date.
                val reminderModel = ReminderModel(
                    reminderItem.id,
                    reminderItem.reminder_type,
                    selectedVehicle.ppl + " " + selectedVehicle.registration_num,
                    AppUtil.convertServerDate(reminderItem.reminder_date),
                    AppUtil.convertBookingTime(reminderItem.reminder_date), selectedVehicle.registration_num
                )
                remindersList.add(reminderModel)
            }
            setAdapter()
        } else {
            findViewById<RecyclerView>(R.id.rvReminders).visibility = View.GONE
            findViewById<View>(R.id.no_data_wrapper).visibility = View.VISIBLE

        }
    }


    /**
     * The reply to the onResume request, so it runs again every time the screen resumes.
     */
    @Subscribe
    fun getMessage(obj: VehicleModel) {
        AppUtil.dismissDialog()
        if (obj.vehicle_details.size > 0) {
            vehicleList = ArrayList()
            vehicleDetailsList = ArrayList()
            vehicleDetailsList.addAll(obj.vehicle_details)
            // For example, a vehicle with ppl "Model" and registration "AB12" appears in the
            // spinner as "Model AB12".
            for (vehicle in vehicleDetailsList) {
                val displayName = vehicle.ppl + " " + vehicle.registration_num
                vehicleList.add(displayName)
            }
            // With two or more cars, the choice card is shown and the spinner drives loading. With
            // exactly one, the card is hidden and that car is loaded directly.
            if (vehicleList.size > 1) {
                setMyCarSpinner()
                findViewById<CardView>(R.id.linCar).visibility = View.VISIBLE

            } else{
                AppUtil.dismissDialog()
                findViewById<CardView>(R.id.linCar).visibility = View.GONE
                selectedVehicle = vehicleDetailsList[0]
                getReminders()

            }
        } else {
            // With zero vehicles, no reminder request is made and the list views are left
            // unchanged.
            showToast(this, "No vehicle registered for user")
        }

    }

    /**
     * Any String posted on the bus is treated as a message to show, and it also closes the loading
     * dialog.
     */
    @Subscribe
    fun getMessage(obj: String) {
        AppUtil.dismissDialog()
        showToast(this, obj)
    }


    /**
     * Reloading here makes reminders added or edited in SetReminderActivity appear when the user
     * comes back.
     */
    override fun onResume() {
        super.onResume()
        AppUtil.showDialog(this)
        val vehicleService = VehicleService()
        vehicleService.callVehicleDetails(this, AppInfoBody())

    }


    /**
     * Only closes the dialog and shows the server message, because the row was already removed in
     * showDeleteDialogue.
     */
    @Subscribe
    fun getMessage(obj: DeleteReminderResponse) {
        AppUtil.dismissDialog()
        showToast(this, obj.msg)
    }
}
