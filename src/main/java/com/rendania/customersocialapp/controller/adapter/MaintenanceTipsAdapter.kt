/*
 * Lists maintenance tips by name and opens a details screen when a card is tapped. Each row shows
 * one TipDetail's tip_details_name, and a tap hands the whole list and the tapped index to
 * MaintenanceDetailsActivity.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.activity.maintenance_tips.MaintenanceDetailsActivity
import com.rendania.customersocialapp.model.responses.maintenance_tips.TipDetail

import java.util.ArrayList

class MaintenanceTipsAdapter(var items: ArrayList<TipDetail>, val context: Context) : RecyclerView.Adapter<MaintenanceTipsAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root_layout: CardView = view.findViewById(R.id.root_layout)
        val tv_tip_details: TextView = view.findViewById(R.id.tv_tip_details)

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        holder.tv_tip_details.text = items[i].tip_details_name

        // The listener captures the position i from bind time. It sends the full items list under
        // "list" and i under "pos", so the details screen can start at the tapped tip. The list
        // goes through the Serializable extra, so every element must be serializable when the
        // Intent is sent.
        holder.root_layout.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    MaintenanceDetailsActivity::class.java
                )
                    .putExtra("list", items)
                    .putExtra("pos", i)
            )
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_maintenance_tips, parent, false)
        return ViewHolder(view)
    }


}
