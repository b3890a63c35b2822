/*
 * Shows each AMC record as a collapsible row with its number, type, status, description, start and
 * end dates and kilometre readings, plus a link that opens SetReminderActivity. Rows are read from
 * a private copy of the list given at construction, and setItems appends to that copy. Every bound
 * row's ExpansionLayout joins one shared collection that keeps at most one panel open.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.expansionpanel.ExpansionLayout
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.activity.reminder.SetReminderActivity
import com.rendania.customersocialapp.model.vehicle.AmcDetail
import com.rendania.customersocialapp.utils.app_util.AppUtil

class AmcAdapter(var amc_details: List<AmcDetail>, var context: Context) : RecyclerView.Adapter<AmcAdapter.RecyclerHolder>() {

    /**
     * Filled in init from amc_details; later changes to amc_details do not reach it, only setItems
     * does.
     */
    private val list = ArrayList<AmcDetail>()

    private val expansionsCollection = ExpansionLayoutCollection()

    init {

        // With openOnlyOne set, expanding one panel in the collection collapses the others.
        expansionsCollection.openOnlyOne(true)

        list.addAll(amc_details)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {

        holder.tvAmcNumber.text = list[position].amc_num
        holder.tvAmcType.text = list[position].amc_type
        holder.tvAmcStatus.text = list[position].amc_status
        holder.tvAmcDesc.text = list[position].amc_description
        // Dates pass through AppUtil.convertVehicleServerDate before display, while kilometre
        // values are shown as received.
        holder.tvAmcStartDate.text = AppUtil.convertVehicleServerDate(list[position].amc_start_date)
        holder.tvAmcStartKms.text = list[position].amc_start_kms
        holder.tvAmcEndDate.text = AppUtil.convertVehicleServerDate(list[position].amc_end_date)
        holder.tvAmcEndKms.text = list[position].amc_end_kms

        // Opens the reminder screen through the adapter's context with no extras, so nothing about
        // this AMC is passed along.
        holder.tvSetReminders.setOnClickListener {
            val intent = Intent(context, SetReminderActivity::class.java)
            context.startActivity(intent)
        }

        // Collapses the panel without animation on every bind, so a recycled holder does not show
        // a previous row's expanded state.
        holder.bind()

        // The layout is added to the collection again on every bind, including rebinds of the same
        // holder.
        expansionsCollection.add(holder.expansionLayout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder.buildFor(parent)
    }

    /**
     * Appends without clearing, so passing the current items again shows each one twice.
     */
    fun setItems(items: List<AmcDetail>) {
        list.addAll(items)
        notifyDataSetChanged()
    }

    class RecyclerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var expansionLayout: ExpansionLayout = itemView.findViewById(R.id.amc_expansionLayout)

        var tvAmcNumber: TextView = itemView.findViewById(R.id.tvAmcNumber)
        var tvAmcType: TextView = itemView.findViewById(R.id.tvAmcType)
        var tvAmcStatus: TextView = itemView.findViewById(R.id.tvAmcStatus)
        var tvAmcDesc: TextView = itemView.findViewById(R.id.tvAmcDesc)
        var tvAmcStartDate: TextView = itemView.findViewById(R.id.tvAmcStartDate)
        var tvAmcStartKms: TextView = itemView.findViewById(R.id.tvAmcStartKms)
        var tvAmcEndDate: TextView = itemView.findViewById(R.id.tvAmcEndDate)
        var tvAmcEndKms: TextView = itemView.findViewById(R.id.tvAmcEndKms)
        var tvSetReminders: TextView = itemView.findViewById(R.id.tvSetReminders)

        fun bind() {
            expansionLayout.collapse(false)
        }

        companion object {

            private val LAYOUT = R.layout.row_amc

            /**
             * Inflates row_amc using the parent for layout params but does not attach it, since
             * RecyclerView attaches the view itself.
             */
            fun buildFor(viewGroup: ViewGroup): RecyclerHolder {
                val itemView = LayoutInflater.from(viewGroup.context).inflate(LAYOUT, viewGroup, false)
                return RecyclerHolder(itemView)
            }
        }
    }

}
