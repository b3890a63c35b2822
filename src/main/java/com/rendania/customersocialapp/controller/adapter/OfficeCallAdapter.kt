/*
 * Shows a list of phone numbers, one per row, and starts a call when a row's number is tapped.
 * Each bind sets the row's text and a click listener. The listener passes the bound number and the
 * host Activity to AppUtil.callingIntent, then records an analytics click event.
 */
package com.rendania.customersocialapp.controller.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.utils.app_util.AppUtil

class OfficeCallAdapter(val context : Activity,val numbers: List<String>) :
    RecyclerView.Adapter<OfficeCallAdapter.ViewHolder>() {

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position gets its own view type, so a holder is never reused for a different position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tv_office_phone.text = numbers[position]
        holder.tv_office_phone.setOnClickListener {
            // The number is read again when the tap happens, using the position captured at bind
            // time.
            AppUtil.callingIntent(context,numbers[position])
            AnalyticsConstants.trackAnalyticsClickEvent("Info_Update_Screen","regional_office_call")

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.row_office_call, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return numbers.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        var tv_office_phone   =     itemView.findViewById<TextView>(R.id.tv_office_phone)

    }

}
