/*
 * Shows consumable cost estimates in a RecyclerView as read-only rows, one row_cost_calculator row
 * per ResultEstimate with its description, quantity and rupee amount. Unlike the labour and spare
 * adapters, it sets no click handlers, so the plus and minus icons never change a quantity here.
 */
package com.rendania.customersocialapp.controller.adapter.cost_calculator

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.model.responses.cost_calculator.ResultEstimate

import java.util.ArrayList

class CostCalConsumableAdapter(val context: Context, val mServiceTypeValue: String, val consumabLeList: ArrayList<ResultEstimate>) :
    RecyclerView.Adapter<CostCalConsumableAdapter.ViewHolder>() {

    override fun getItemCount(): Int {

        return consumabLeList.size

    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives each row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    /**
     * Any non-empty service type swaps in the disabled plus and minus drawables; with an empty one
     * the layout's own icons stay.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (mServiceTypeValue != "") {
            holder.iv_qty_add.setImageResource(R.drawable.ic_plus_disable)
            holder.iv_qty_minus.setImageResource(R.drawable.ic_minus_disable)
        }
        holder.tv_cost_description.text = consumabLeList[position].description
        holder.tv_qty_value.text = consumabLeList[position].qty.toString()
        // The amount is appended after the rupee sign as it is, with no rounding or fixed
        // decimals.
        holder.cost_total.text = "\u20B9 " + consumabLeList[position].amount
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val view = LayoutInflater.from(p0.context).inflate(R.layout.row_cost_calculator, p0, false)
        return ViewHolder(view)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_qty_add = itemView.findViewById<ImageView>(R.id.iv_qty_add)
        var iv_qty_minus = itemView.findViewById<ImageView>(R.id.iv_qty_minus)
        var tv_qty_value = itemView.findViewById<TextView>(R.id.tv_qty_value)
        var root_layout =
            itemView.findViewById<LinearLayout>(R.id.root_layout)
        var tv_cost_description =
            itemView.findViewById<TextView>(R.id.tv_cost_description)
        var cost_total = itemView.findViewById<TextView>(R.id.cost_total)
    }
}
