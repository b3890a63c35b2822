/*
 * Shows service dealers as rows of a RecyclerView. Each row has the dealer name and a title-cased
 * address built from the dealer's location details, and the first row also carries a heading. Rows
 * are read straight from items by position, with no filtering. A tap on a row is passed to the
 * listener along with its position.
 */
package com.rendania.customersocialapp.controller.adapter

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceDealer
import com.rendania.customersocialapp.utils.app_util.AppUtil

class SearchServiceCenterAdapter(val items: ArrayList<ServiceDealer>, val context: Context, val recyclerViewItemClickListener: RecyclerViewItemClickListener) : RecyclerView.Adapter<SearchServiceCenterAdapter.ViewHolder>() {

    /**
     * Holds the row's views; linHeading is the container that is shown or hidden for the heading.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvHeadning: TextView = view.findViewById(R.id.tvHeading)
        val tvServiceCenter: TextView = view.findViewById(R.id.tvServiceCenter)
        val tvAddress: TextView = view.findViewById(R.id.tvAddress)
        val linHeading: LinearLayout = view.findViewById(R.id.linHeading)
        val root_layout: LinearLayout = view.findViewById(R.id.root_layout)
    }

    override fun getItemCount(): Int {
        // One row per dealer in items, read directly with no filtered copy.
        return items.size
    }

    // Shows a dialog listing several numbers; tapping one starts a call to it.
    private fun setMultipleUser(list: List<String>) {
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val convertView = inflater.inflate(R.layout.alert_call, null)
        builder.setView(convertView)
        builder.setCancelable(true)
        val listView = convertView.findViewById<View>(R.id.list_view) as ListView
        val adapter = ArrayAdapter(context, R.layout.call_item, R.id.tvCallNumber, list)
        listView.adapter = adapter
        val alertDialog = builder.create()
        alertDialog.show()
        val lp = WindowManager.LayoutParams()
        val window = alertDialog.window
        lp.copyFrom(window?.attributes)
        // The width comes from the shown dialog's own attributes, so only the height is forced.
        val width = lp.width
        val value = 150
        // 150 dp in pixels for this screen, for example 450 px at a density of 3.0. It is applied
        // only when more than four numbers are listed.
        val height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(), context.resources.displayMetrics
        ).toInt()
        if (list.size > 4) {
            val window1 = alertDialog.window
            if (window1 != null) {
                window1.setLayout(
                    width, height
                )
            }
        }
        listView.setOnItemClickListener { _, _, position, _ ->
            val callNumber = listView.getItemAtPosition(position) as String
            // The adapter's context must be an Activity here, or the cast throws.
            AppUtil.callingIntent(context as Activity, callNumber)
            alertDialog.dismiss()
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Only the first row shows the heading container, labelled last visited. Both branches set
        // visibility because a recycled holder keeps its previous state.
        if (position == 0) {
            viewHolder.linHeading.visibility=View.VISIBLE
            viewHolder.tvHeadning.text=context.getString(R.string.last_visited)
        } else {
            viewHolder.linHeading.visibility=View.GONE
        }
        viewHolder.tvServiceCenter.text = items[position].div_common_name
        viewHolder.tvAddress.text= AppUtil.toTitleCase(items[position].location_details.address.addrs_line_1 +" "+items[position].location_details.address.addrs_line_2+" "+items[position].location_details.address.city)
        // The listener is set again on each bind, so it always reports the position of the row's
        // latest data.
        viewHolder.root_layout.setOnClickListener { view ->
            recyclerViewItemClickListener.onItemClick(view, position)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
        // Inflates the search item layout for every row, not attached to the parent, since the
        // RecyclerView adds it.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.search_service_center_item, viewGroup, false)
        return ViewHolder(view)
    }

}
