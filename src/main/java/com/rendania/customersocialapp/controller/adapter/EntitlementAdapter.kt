/*
 * Shows one row per EntitlementDetails entry. Each recycled holder is inflated from
 * row_entitlements and its four text views are filled from the entry at the bound position. The
 * list is read as given and never changed here.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.model.vehicle.EntitlementDetails

class EntitlementAdapter(val items: List<EntitlementDetails>, val context : Context) : RecyclerView.Adapter<EntitlementAdapter.ViewHolder>() {

    /**
     * Total is assigned straight from entitlmnt_init_qty, while the availed and remaining counts
     * go through toString, so a count of 3 shows as "3".
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvEntitleName.text = items[position].entitlmnt_name
        holder.tvTotal.text = items[position].entitlmnt_init_qty
        holder.tvAvailed.text = items[position].service_available.toString()
        holder.tvRemaining.text = items[position].service_remaining.toString()
    }
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.row_entitlements, parent, false)
        return ViewHolder(view)
    }

    /**
     * Looks up the four text views once per inflated row, so binding never searches the layout
     * again.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        val tvEntitleName: TextView
        val tvTotal: TextView
        val tvAvailed: TextView
        val tvRemaining: TextView


        constructor(view: View) : super(view) {
            tvEntitleName = view.findViewById(R.id.tvEntitleName)
            tvTotal = view.findViewById(R.id.tvTotal)
            tvAvailed = view.findViewById(R.id.tvAvailed)
            tvRemaining = view.findViewById(R.id.tvRemaining)
        }
    }
}
