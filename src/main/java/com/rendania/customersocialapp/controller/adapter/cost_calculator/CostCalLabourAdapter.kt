/*
 * Lists labour estimates in a RecyclerView and lets the user change each row's quantity with plus
 * and minus icons. A tap reads the quantity shown, writes the new value to the view and to the
 * ResultEstimate in labourList, then passes the quantity and row position to
 * OnUpdateQtyLabourListener. The caller can then hand a recalculated estimate back through
 * updateItem, which replaces the row and redraws the list.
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
import com.rendania.customersocialapp.controller.interfaces.OnUpdateQtyLabourListener
import com.rendania.customersocialapp.model.responses.cost_calculator.ResultEstimate

import java.util.ArrayList

class CostCalLabourAdapter(val context: Context, val mServiceTypeValue: String, val labourList: ArrayList<ResultEstimate>, val onUpdateQtyLabourListener: OnUpdateQtyLabourListener) :
    RecyclerView.Adapter<CostCalLabourAdapter.ViewHolder>() {

    override fun getItemCount(): Int {

        return labourList.size

    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so a holder is only reused for the row it was first
     * built for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A non-empty service type only changes the icons to their disabled look; whether a tap
        // acts still depends on isEditable.
        if (mServiceTypeValue != "") {
            holder.iv_qty_add.setImageResource(R.drawable.ic_plus_disable)
            holder.iv_qty_minus.setImageResource(R.drawable.ic_minus_disable)
        }
        holder.tv_cost_description.text = labourList[position].description
        holder.tv_qty_value.text = labourList[position].qty.toString()
        // Formats to two decimals in the default locale, so an amount of 120.5 shows as "₹
        // 120.50".
        holder.cost_total.text = "\u20B9 " + java.lang.String.format("%.2f", labourList[position].amount.toDouble())

        holder.iv_qty_add.setOnClickListener {

            // isEditable is compared with true, so false or null leaves the quantity alone. The
            // new value comes from the TextView's text, e.g. a shown 2 becomes 3.
            if (labourList[position].isEditable == true) {
                var qty = holder.tv_qty_value.text.toString().toInt()
                qty++
                holder.tv_qty_value.text = qty.toString()

                labourList[position].qty = qty
                onUpdateQtyLabourListener.onUpdateQtyLabourClick(qty, position)

            }
        }
        holder.iv_qty_minus.setOnClickListener {
            if (labourList[position].isEditable == true) {
                var qty = holder.tv_qty_value.text.toString().toInt()
                // The quantity is floored at 1: a tap on 3 gives 2, and a tap on 1 does nothing
                // and fires no callback.
                if (qty > 1) {
                    qty--
                    holder.tv_qty_value.text = qty.toString()

                    labourList[position].qty = qty
                    onUpdateQtyLabourListener.onUpdateQtyLabourClick(qty, position)
                }
            }
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val view = LayoutInflater.from(p0.context).inflate(R.layout.row_cost_calculator, p0, false)
        return ViewHolder(view)
    }

    /**
     * position must lie in 0 until labourList.size or ArrayList.set throws; notifyDataSetChanged
     * rebinds every row, not just this one.
     */
    fun updateItem(position: Int, resultEstimate: ResultEstimate) {
        labourList?.let {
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
