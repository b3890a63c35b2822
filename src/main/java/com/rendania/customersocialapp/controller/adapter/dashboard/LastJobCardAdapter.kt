/*
 * Always reports exactly one row for the single LastJobCard it is given. It inflates that row from
 * row_last_concern and fills it by looking up views on itemView at bind time. The creation date is
 * reformatted for display when possible and otherwise shown as received.
 */
package com.rendania.customersocialapp.controller.adapter.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.common.DashboardConstants
import com.rendania.customersocialapp.model.responses.dashboard.jc.LastJobCard
import com.rendania.customersocialapp.utils.app_util.AppUtil

/**
 * Shows the LastJobCard as one row of row_last_concern: its number, opening date, car and service centre.
 */
class LastJobCardAdapter(
    val context: Context,
    val last_job_card: LastJobCard
) : RecyclerView.Adapter<LastJobCardAdapter.ViewHolder>() {

    /**
     * A fixed count of 1 means there is no empty state. A LastJobCard must always be supplied.
     */
    override fun getItemCount() = 1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tvConcernNo).text = last_job_card.job_card_num
        // Converts from DashboardConstants.DATE_FORMAT_JC to AppConstants.DISPLAY_DATE_FORMAT. If
        // convertDateFormat returns null, the raw jc_created_dt string is shown instead.
        view.findViewById<TextView>(R.id.tvConcernDate).text = AppUtil.convertDateFormat(
            DashboardConstants.DATE_FORMAT_JC, AppConstants.DISPLAY_DATE_FORMAT, last_job_card.jc_created_dt
        ) ?: last_job_card.jc_created_dt
        view.findViewById<TextView>(R.id.tvCardetails).text = last_job_card.ppl + " " + last_job_card.reg_num
        view.findViewById<TextView>(R.id.tvServiceCenter).text = last_job_card.dealer_comm_name
        // The edit icon is for concerns; a job card is not edited here.
        view.findViewById<View>(R.id.ivEdit).visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.row_last_concern, parent, false)
        )
    }


    /**
     * Holds no view fields, so each bind repeats the five findViewById lookups on itemView.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
