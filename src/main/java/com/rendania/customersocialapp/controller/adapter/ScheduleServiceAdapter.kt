/*
 * Lists scheduled service entries, one row per ScheduleService, showing its service type, a
 * distance-or-months interval and a disclaimer line. Rows are inflated from the parent's context
 * and bound by position alone, and no clicks are handled.
 */
package com.rendania.customersocialapp.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.model.vehicle.ScheduleService

class ScheduleServiceAdapter(
    val schedule_service: List<ScheduleService>

) : RecyclerView.Adapter<ScheduleServiceAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return schedule_service.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so a holder is reused only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvServiceType.text = schedule_service[position].service_type
        // For example, kfs 10000 and dnp 6 produce the text "10000 km or 6 months".
        holder.tvServiceDetails.text = schedule_service[position].kfs.toString() +" km or "+schedule_service[position].dnp+" months"
        // The prefix is added here, so the stored disclaimer_msg should not include it.
        holder.tvDisclaimer.text = "Disclaimer: "+schedule_service[position].disclaimer_msg


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_schedule_service, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvServiceType: TextView = itemView.findViewById(R.id.tvServiceType)
        val tvServiceDetails: TextView = itemView.findViewById(R.id.tvServiceDetails)
        val tvDisclaimer: TextView = itemView.findViewById(R.id.tvDisclaimer)
    }

}
