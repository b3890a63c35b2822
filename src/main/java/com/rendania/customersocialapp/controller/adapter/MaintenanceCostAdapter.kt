/*
 * Shows one row per year of maintenance cost data, filling three cost columns and a totals column
 * from each MaintenanceCostModel. RecyclerView inflates row_cost_list in onCreateViewHolder,
 * caches its TextViews in ViewHolder, and copies the model's fields into them in onBindViewHolder.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.model.responses.maintenance_cost.MaintenanceCostModel

import java.util.ArrayList

/**
 * items is read by index on every bind, so each element needs at least three maintance_cost
 * entries. Binding reads indexes 0, 1 and 2 without checking the size.
 */
class MaintenanceCostAdapter (val items: ArrayList<MaintenanceCostModel>, val context: Context) : RecyclerView.Adapter<MaintenanceCostAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvYear: TextView = view.findViewById(R.id.tvYear)

        val tvSSExp: TextView = view.findViewById(R.id.tvSSExp)
        val tvSSVisits: TextView = view.findViewById(R.id.tvSSVisits)
        val tvBSExp: TextView = view.findViewById(R.id.tvBSExp)
        val tvBSVisits: TextView = view.findViewById(R.id.tvBSVisits)
        val tvOSExp: TextView = view.findViewById(R.id.tvOSExp)
        val tvOSVisits: TextView = view.findViewById(R.id.tvOSVisits)
        val tvTotalExp: TextView = view.findViewById(R.id.tvTotalExp)
        val tvTotalVisits: TextView = view.findViewById(R.id.tvTotalVisits)

        val tv_title1: TextView = view.findViewById(R.id.tv_title1)
        val tv_title2: TextView = view.findViewById(R.id.tv_title2)
        val tv_title3: TextView = view.findViewById(R.id.tv_title3)

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        holder.tvYear.text = items[i].year

        // Each column shows an amount after the rupee sign, plus a visit count. Column SS takes
        // entry 0, BS takes entry 1 and OS takes entry 2.
        holder.tvSSExp.text = "\u20b9${items[i].maintance_cost[0].amt}"
        holder.tvSSVisits.text = "${items[i].maintance_cost[0].number_of_visits}"

        holder.tvBSExp.text = "\u20b9${items[i].maintance_cost[1].amt}"
        holder.tvBSVisits.text = "${items[i].maintance_cost[1].number_of_visits}"

        holder.tvOSExp.text = "\u20b9${items[i].maintance_cost[2].amt}"
        holder.tvOSVisits.text = "${items[i].maintance_cost[2].number_of_visits}"

        // The totals combine the same three entries with +, so any entry past index 2 is left out.
        // With numeric amounts 100, 250 and 50 the text reads ₹400.
        holder.tvTotalExp.text =
            "\u20b9${items[i].maintance_cost[0].amt + items[i].maintance_cost[1].amt + items[i].maintance_cost[2].amt}"
        holder.tvTotalVisits.text =
            "${items[i].maintance_cost[0].number_of_visits + items[i].maintance_cost[1].number_of_visits + items[i].maintance_cost[2].number_of_visits}"

        // The titles follow the same order: tv_title1 labels entry 0, tv_title2 labels entry 1 and
        // tv_title3 labels entry 2.
        holder.tv_title1.text = items[i].maintance_cost[0].title
        holder.tv_title2.text = items[i].maintance_cost[1].title
        holder.tv_title3.text = items[i].maintance_cost[2].title
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_cost_list, parent, false)
        return ViewHolder(view)
    }


}
