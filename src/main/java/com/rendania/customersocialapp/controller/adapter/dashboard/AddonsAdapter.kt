/*
 * Shows each AddOn as a row_addons card in a RecyclerView. The title and id are always set.
 * Status, start and end date, and start and end km are shown only when their text is non-empty,
 * and are hidden otherwise. The reminders link opens RemindersActivity. The call icon passes the
 * add-on's call-centre value to AppUtil.callingIntent. The ViewHolder looks up every view once per
 * inflated row, so binding only sets text, visibility and listeners.
 */
package com.rendania.customersocialapp.controller.adapter.dashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.activity.reminder.RemindersActivity
import com.rendania.customersocialapp.model.responses.dashboard.addons.AddOn
import com.rendania.customersocialapp.utils.app_util.AppUtil

/**
 * context inflates rows, starts RemindersActivity and must also be an Activity for the call icon.
 * addOns is indexed directly by adapter position, so row order and count follow the list exactly.
 */
class AddonsAdapter(
    val context: Context,
    val addOns: List<AddOn>
) : RecyclerView.Adapter<AddonsAdapter.ViewHolder>() {

    override fun getItemCount() = addOns.size

    /**
     * Each optional field sets visibility in both branches. Holders are recycled, so a field
     * hidden for one add-on would otherwise stay hidden when the holder is bound to an add-on that
     * has that value.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvAddOnTitle.text = addOns[position].addon_title
        holder.tvAddOnId.text = addOns[position].addon_id

        if (addOns[position].addon_status == "") {
            holder.tvAddOnStatus.visibility = View.GONE
        } else {
            holder.tvAddOnStatus.visibility = View.VISIBLE
            holder.tvAddOnStatus.text = addOns[position].addon_status
        }

        // The date is shown only if convertVehicleServerDate returns non-empty text. The raw date
        // is converted twice: once for the check and again for the label.
        if (AppUtil.convertVehicleServerDate(addOns[position].addon_start_date) == "") {
            holder.tvAddOnStartDate.visibility = View.GONE
        } else {
            holder.tvAddOnStartDate.visibility = View.VISIBLE
            holder.tvAddOnStartDate.text =
                "Start date: ${AppUtil.convertVehicleServerDate(addOns[position].addon_start_date)}"
        }

        if (addOns[position].addon_start_km == "") {
            holder.tvAddOnStartKms.visibility = View.GONE
        } else {
            holder.tvAddOnStartKms.visibility = View.VISIBLE
            holder.tvAddOnStartKms.text =
                "Start km: ${addOns[position].addon_start_km}"
        }

        if (AppUtil.convertVehicleServerDate(addOns[position].addon_end_date) == "") {
            holder.tvAddOnEndDate.visibility = View.GONE
        } else {
            holder.tvAddOnEndDate.visibility = View.VISIBLE
            holder.tvAddOnEndDate.text =
                "End date: ${AppUtil.convertVehicleServerDate(addOns[position].addon_end_date)}"
        }

        if (addOns[position].addon_end_km == "") {
            holder.tvAddOnEndKms.visibility = View.GONE
        } else {
            holder.tvAddOnEndKms.visibility = View.VISIBLE
            holder.tvAddOnEndKms.text =
                "End km: ${addOns[position].addon_end_km}"
        }

        // The listener is replaced on every bind, so a recycled holder never keeps the click
        // action of its earlier row.
        holder.tv_set_reminders.setOnClickListener {
            val intent = Intent(context, RemindersActivity::class.java)
            context.startActivity(intent)
        }

        // The cast throws ClassCastException if the adapter was built with a non-Activity context,
        // such as the application context. The lambda captures position as it was at bind time.
        holder.iv_call.setOnClickListener {
            AppUtil.callingIntent(
                context as Activity, addOns[position].addon_callcenter
            )
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.row_addons, parent, false)
        )
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_set_reminders: TextView = view.findViewById(R.id.tv_set_reminders)
        val tvAddOnTitle: TextView = view.findViewById(R.id.tvAddOnTitle)
        val tvAddOnStatus: TextView = view.findViewById(R.id.tvAddOnStatus)
        val tvAddOnId: TextView = view.findViewById(R.id.tvAddOnId)
        val tvAddOnStartDate: TextView = view.findViewById(R.id.tvAddOnStartDate)
        val tvAddOnStartKms: TextView = view.findViewById(R.id.tvAddOnStartKms)
        val tvAddOnEndDate: TextView = view.findViewById(R.id.tvAddOnEndDate)
        val tvAddOnEndKms: TextView = view.findViewById(R.id.tvAddOnEndKms)
        val iv_call: ImageView = view.findViewById(R.id.iv_call)
    }
}
