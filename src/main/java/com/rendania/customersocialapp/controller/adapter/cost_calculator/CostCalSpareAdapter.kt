/*
 * Lists spare-part estimates with editable quantities in the same way as the labour adapter. Plus
 * and minus taps read the quantity shown and write the new value to the view and to the
 * ResultEstimate in spareList. They then report the quantity and row position to
 * OnUpdateQtySparesListener. updateItem lets the caller swap in a recalculated estimate afterwards
 * and redraws the list.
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
import com.rendania.customersocialapp.controller.interfaces.OnUpdateQtySparesListener
import com.rendania.customersocialapp.model.responses.cost_calculator.ResultEstimate

import java.util.ArrayList

class CostCalSpareAdapter(val context: Context, val mServiceTypeValue: String, val spareList: ArrayList<ResultEstimate>, val onUpdateQtySparesListener: OnUpdateQtySparesListener) :
    RecyclerView.Adapter<CostCalSpareAdapter.ViewHolder>() {

    override fun getItemCount(): Int {

        return spareList.size

    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * One view type per position keeps each holder tied to a single row index.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A non-empty service type only greys out the icons; taps are still gated by isEditable.
        if (mServiceTypeValue != "") {
            holder.iv_qty_add.setImageResource(R.drawable.ic_plus_disable)
            holder.iv_qty_minus.setImageResource(R.drawable.ic_minus_disable)
        }
        holder.tv_cost_description.text = spareList[position].description
        holder.tv_qty_value.text = spareList[position].qty.toString()
        // Two decimals in the default locale: an amount of 45 shows as "₹ 45.00".
        holder.cost_total.text = "\u20B9 " + java.lang.String.format("%.2f", spareList[position].amount.toDouble())
        holder.iv_qty_add.setOnClickListener {
            // Only an isEditable of exactly true acts; the new quantity is the text shown plus
            // one, so 4 becomes 5.
            if (spareList[position].isEditable == true) {
                var qty = holder.tv_qty_value.text.toString().toInt()
                qty++
                holder.tv_qty_value.text = qty.toString()
                spareList[position].qty = qty
                onUpdateQtySparesListener.onUpdateQtySparesClick(qty, position)
            }
        }
        holder.iv_qty_minus.setOnClickListener {
            if (spareList[position].isEditable == true) {
                var qty = holder.tv_qty_value.text.toString().toInt()
                // The decrement stops at 1, so this button never takes a row to zero, and a tap on
                // 1 sends no callback.
                if (qty > 1) {
                    qty--
                    holder.tv_qty_value.text = qty.toString()
                    spareList[position].qty = qty
                    onUpdateQtySparesListener.onUpdateQtySparesClick(qty, position)
                }
            }
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val view = LayoutInflater.from(p0.context).inflate(R.layout.row_cost_calculator, p0, false)
        return ViewHolder(view)
    }

    /**
     * Replaces the element at position, which must be within spareList's bounds or ArrayList.set
     * throws, then rebinds every row.
     */
    fun updateItem(position: Int, resultEstimate: ResultEstimate) {
        spareList?.let {
            it[position] = resultEstimate
            notifyDataSetChanged()
        }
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
