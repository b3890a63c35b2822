/*
 * Shows a searchable list of repair parts, where each row has a selection checkbox and plus and
 * minus quantity buttons. Rows are drawn from filteredData, which starts as the full items list.
 * ItemFilter later replaces it with the parts whose description contains the search text. Quantity
 * and selection changes are written into the entries of items that have the same id, so they
 * survive a new filter pass, and are then reported to the OnUpdateQtySparesListener or
 * OnRepairAdded callbacks. After each filter pass, EmptyListener receives the new row count.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.interfaces.EmptyListener
import com.rendania.customersocialapp.controller.interfaces.OnRepairAdded
import com.rendania.customersocialapp.controller.interfaces.OnUpdateQtySparesListener
import com.rendania.customersocialapp.model.responses.cost_calculator.RunningPartsResult

class AddRepairPartsAdapter(val context: Context, val items: ArrayList<RunningPartsResult>, val onRepairAdded: OnRepairAdded, val onUpdateQtySparesListener: OnUpdateQtySparesListener, val emptyListener: EmptyListener) : RecyclerView.Adapter<AddRepairPartsAdapter.ViewHolder>(), Filterable {
    /**
     * Rows currently shown; it points to items itself until the first filter result replaces it
     * with a new list holding the same part objects.
     */
    private var filteredData: ArrayList<RunningPartsResult>? = null
    private val mFilter = ItemFilter()

    init {

        this.filteredData = items
    }

    override fun getFilter(): Filter {
        return mFilter
    }

    override fun getItemCount(): Int {
        return filteredData!!.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun getItemPosition(position: Int): RunningPartsResult {
        return filteredData!![position]
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for a row at the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_decription.text = filteredData!![position].part_description
        holder.tv_qty_value.text = filteredData!![position].quantity.toString()

        // The tags carry the bound position into the click listeners, which read it back from the
        // clicked view instead of capturing position.
        holder.iv_qty_add.tag = position
        holder.iv_qty_minus.tag = position
        holder.cb_filter.tag = position

        holder.cb_filter.isChecked = filteredData!![position].isChecked

        holder.iv_qty_add.setOnClickListener { v ->
            val pos = v.tag as Int
            // The new quantity comes from the displayed text, not the model: "3" becomes 4, which
            // is then written to the shown entry, to the id-matched entry in items and to the
            // listener.
            var qty = Integer.parseInt(holder.tv_qty_value.text.toString())
            qty++
            holder.tv_qty_value.text = qty.toString()
            filteredData!![pos].quantity = qty

            // keep the matching entry of the unfiltered list in sync
            for (result in items) {
                if (result.id == filteredData!![pos].id) {
                    result.quantity = qty
                    break
                }
            }
            // pos is an index into the filtered list, not into items.
            onUpdateQtySparesListener.onUpdateQtySparesClick(qty, pos)
        }

        holder.iv_qty_minus.setOnClickListener { v ->
            val pos = v.tag as Int
            var qty = Integer.parseInt(holder.tv_qty_value.text.toString())
            // Quantity never goes below 1: at 1 a tap changes nothing and fires no callback, while
            // 3 becomes 2.
            if (qty > 1) {
                qty--
                holder.tv_qty_value.text = qty.toString()
                filteredData!![pos].quantity = qty

                for (result in items) {
                    if (result.id == filteredData!![pos].id) {
                        result.quantity = qty
                        break
                    }
                }
                onUpdateQtySparesListener.onUpdateQtySparesClick(qty, pos)
            }
        }

        // Checking marks the id-matched entry in items as selected and reports its id. Unchecking
        // clears that mark, resets the quantity to 1 in both lists and on screen, and reports the
        // id as unselected.
        holder.cb_filter.setOnClickListener { v ->
            val pos = v.tag as Int
            val cb = v as CheckBox
            if (cb.isChecked) {
                for (result in items) {
                    if (result.id == filteredData!![pos].id) {
                        result.isChecked = true
                        break
                    }
                }
                onRepairAdded.onSelected(filteredData!![pos].id)
            }
            if (!cb.isChecked) {
                for (result in items) {
                    if (result.id == filteredData!![pos].id) {
                        result.isChecked = false
                        result.quantity = 1
                        break
                    }
                }
                filteredData!![pos].quantity = 1
                holder.tv_qty_value.text = "1"
                onRepairAdded.onUnselected(filteredData!![pos].id)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddRepairPartsAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_add_repair, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var iv_qty_add: ImageView
        var iv_qty_minus: ImageView
        var tv_qty_value: TextView
        var tv_decription: TextView
        var cb_filter: CheckBox

        init {
            iv_qty_add = itemView.findViewById(R.id.iv_qty_add)
            iv_qty_minus = itemView.findViewById(R.id.iv_qty_minus)
            tv_qty_value = itemView.findViewById(R.id.tv_qty_value)
            tv_decription = itemView.findViewById(R.id.tv_decription)
            cb_filter = itemView.findViewById(R.id.cb_filter)
        }
    }

    private inner class ItemFilter : Filter() {

        /**
         * Runs on the Filter worker thread and always scans the full items list, not the current
         * filtered rows. Matching is a lowercase substring test on part_description, so "brake"
         * keeps "Front Brake Pad", and an empty constraint keeps every part.
         */
        override fun performFiltering(constraint: CharSequence): Filter.FilterResults {

            val filterString = constraint.toString().toLowerCase()

            val results = Filter.FilterResults()

            val list = items

            val count = list.size
            val nlist = ArrayList<RunningPartsResult>(count)

            var filterableString: String

            for (i in 0 until count) {
                val item = list[i]
                filterableString = item.part_description.toLowerCase()
                if (filterableString.contains(filterString)) {
                    nlist.add(item)
                }
            }

            results.values = nlist
            results.count = nlist.size

            return results
        }

        override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {
            // Runs on the UI thread; the new list replaces filteredData, and its size (0 when
            // nothing matched) goes to emptyListener before the rows are redrawn.
            filteredData = results.values as ArrayList<RunningPartsResult>
            emptyListener.onListEmpty(filteredData!!.size)
            notifyDataSetChanged()
        }

    }
}
