/*
 * Binds each job line of a service history entry to a row showing its description and status. The
 * customer comment is shown only when CUSTOMER_VOICE is not empty. Rows come straight from items
 * with no filtering.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.model.responses.service_history.SrDescription

class ServiceHistoryJobDescAdapter (val context: Context, val items: ArrayList<SrDescription>): RecyclerView.Adapter<ServiceHistoryJobDescAdapter.ViewHolder>() {

    /**
     * The casts throw if row_job_description lacks one of these ids.
     */
    class ViewHolder (view: View) : RecyclerView.ViewHolder(view) {
        val tv_job_description = view.findViewById(R.id.tv_job_description) as TextView
        val tv_status          = view.findViewById(R.id.tv_status) as TextView
        val tv_job_comment          = view.findViewById(R.id.tv_job_comment) as TextView
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ServiceHistoryJobDescAdapter.ViewHolder, position: Int) {
        holder.tv_job_description.text = items[position].C_J_P_DESCRTPTION
        holder.tv_status.text          = items[position].C_J_P_STATUS

        // Both branches set visibility because a recycled row may still hold the state from an
        // earlier item. GONE removes the comment's space entirely.
        if (items[position].CUSTOMER_VOICE == "") {
            holder.tv_job_comment.visibility = View.GONE
        } else {
            holder.tv_job_comment.visibility = View.VISIBLE
            holder.tv_job_comment.text       = items[position].CUSTOMER_VOICE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceHistoryJobDescAdapter.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.row_job_description, parent, false)
        return ViewHolder(v)
    }
}
