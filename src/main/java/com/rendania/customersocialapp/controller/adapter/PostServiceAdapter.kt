/*
 * Lists closed service job cards in the shared my-bookings row layout, filling in date, time,
 * service type, job card number, organisation and kilometres from each PostServiceItem. The
 * layout's booking controls (call, cancel, edit, status) are hidden, and the reminder slot is
 * reused as a "Feedback" action. Tapping it builds a CheckFeedbackJCBody from the row's chassis
 * number, job card number and close date, then hands it to
 * ServiceBookingService.callCheckFeedbackAPI. Rows whose job card is still open show the action
 * greyed out and not clickable.
 */
package com.rendania.customersocialapp.controller.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.service_history.CheckFeedbackJCBody
import com.rendania.customersocialapp.model.responses.feedback.PostServiceItem
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.services.ServiceBookingService
import com.rendania.customersocialapp.utils.app_util.AppUtil

/**
 * The context must be an Activity, because the feedback tap casts it to one.
 */
class PostServiceAdapter(val items: List<PostServiceItem>,val context: Context,var selectedVehicle: VehicleDetail) : RecyclerView.Adapter<PostServiceAdapter.ViewHolder>() {


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.iv_call.visibility               = View.GONE
        holder.tv_cancel.visibility             = View.GONE
        holder.ivEdit.visibility                = View.GONE
        holder.lin.visibility                   = View.GONE
        holder.tv_set_reminders.text            = "Feedback"
        // The displayed date and time both come from the same jc_closed_date value, formatted by
        // AppUtil.
        holder.tv_booking_date.text             = AppUtil.convertServerDate(items[position].jc_closed_date)
        holder.tv_service_type.text             = items[position].sr_type
        holder.tv_sr_number.text                = items[position].jc_number
        holder.tv_org_name.text                 = items[position].div_common_name
        holder.tv_status.visibility             = View.GONE
        holder.tv_booking_time.visibility       = View.VISIBLE
        holder.tv_booking_time.text             = AppUtil.convertBookingTime(items[position].jc_closed_date)
        // sr_kms is shown with a " km " suffix, so 12000 becomes "12000 km ".
        holder.tv_km_n_status.text              = "${items[position].sr_kms} km "

        // The feedback action is hidden for Accident, Refurbish and PDI service types, compared
        // ignoring case, so "pdi" also hides it.
        if (items[position].sr_type.equals("Accident", ignoreCase = true)
            || items[position].sr_type.equals("Refurbish", ignoreCase = true)
            || items[position].sr_type.equals("PDI", ignoreCase = true)) {
            holder.tv_set_reminders.visibility = View.GONE
        } else {
            holder.tv_set_reminders.visibility = View.VISIBLE
        }


        // The status is trimmed and lowercased before the comparison, so " Open " and "OPEN" both
        // count as open.
        val btnText = items[position].jc_status.trim().lowercase()
        if (btnText.equals("open")){
            holder.tv_set_reminders.setTextColor(context.resources.getColor(R.color.warm_grey))
            holder.tv_set_reminders.isClickable = false
        }
        else{
            // A job card that is not open shows the action in the active colour and wires the tap
            // to the feedback check.
            holder.tv_set_reminders.setTextColor(context.resources.getColor(R.color.rating_blue))
            holder.tv_set_reminders.setOnClickListener {
                // The request body is built at tap time from the item at the position captured
                // when the row was bound.
                val checkJCFeedbackBody = CheckFeedbackJCBody().apply {
                    chassis_number  = items[position].chassis_number
                    jc_num          = items[position].jc_number
                    jc_closed_dt    = items[position].jc_closed_date
                }
                // A new ServiceBookingService is created for every tap. The cast throws
                // ClassCastException if the adapter was given a Context that is not an Activity.
                ServiceBookingService().callCheckFeedbackAPI(context as Activity, checkJCFeedbackBody)
            }
            holder.tv_set_reminders.isClickable = true
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_my_bookings,parent,false))
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_booking_date: TextView = itemView.findViewById(R.id.tv_booking_date)
        val tv_service_type: TextView = itemView.findViewById(R.id.tv_service_type)
        val tv_sr_number: TextView = itemView.findViewById(R.id.tv_sr_number)
        val tv_org_name: TextView = itemView.findViewById(R.id.tv_org_name)
        val tv_km_n_status: TextView = itemView.findViewById(R.id.tv_km_n_status)
        val rl_bottom_container: RelativeLayout = itemView.findViewById(R.id.rl_bottom_container)
        val tv_web_app: TextView = itemView.findViewById(R.id.tv_web_app)
        val tv_status: TextView = itemView.findViewById(R.id.tv_status)
        val tv_booking_time: TextView = itemView.findViewById(R.id.tv_booking_time)
        val lin: View = view.findViewById(R.id.lin)
        val ivEdit: ImageView = view.findViewById(R.id.ivEdit)
        val tv_cancel: TextView = view.findViewById(R.id.tv_cancel)
        val root_layout: LinearLayout = itemView.findViewById(R.id.root_layout)
        val iv_call: ImageView = view.findViewById(R.id.iv_call)
        val tv_set_reminders: TextView = view.findViewById(R.id.tv_set_reminders)
    }

}
