/*
 * Lists labour items, each with a description, a quantity stepper and a selection checkbox, and
 * filters them by description text. items holds every entry and filteredData holds the rows on
 * screen. filteredData starts as the items list itself and is replaced by the ItemFilter results.
 * Stepper and checkbox clicks change the RunningLabourResult objects and report through
 * OnUpdateQtyLabourListener and OnRepairAdded. Each filter pass reports the new row count to
 * EmptyListener.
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
import com.rendania.customersocialapp.controller.interfaces.OnUpdateQtyLabourListener
import com.rendania.customersocialapp.model.responses.cost_calculator.RunningLabourResult
import java.util.Locale

class AddRepairLabourAdapter(val context: Context,val items: ArrayList<RunningLabourResult>, val onRepairAdded: OnRepairAdded, val onUpdateQtyLabourListener: OnUpdateQtyLabourListener, val emptyListener : EmptyListener) : RecyclerView.Adapter<AddRepairLabourAdapter.ViewHolder>(), Filterable {

    private val mFilter = ItemFilter()
    /**
     * Holds the rows currently displayed. Every position this adapter uses or passes to a listener
     * is an index into this list, not into items.
     */
    private var filteredData: List<RunningLabourResult> = items

    override fun getFilter(): Filter {
        return mFilter
    }

    override fun getItemCount(): Int {
        return filteredData.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun getItemPosition(position: Int) : RunningLabourResult {
        return filteredData[position]
    }
    /**
     * Each position is its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_decription.text = filteredData[position].labour_description
        holder.tv_qty_value.text = filteredData[position].quantity.toString()

        holder.iv_qty_add.setOnClickListener {
            // The new quantity comes from the number shown in the row, not from the model. For
            // example, a row showing 4 gives 5, which is written to the filtered row and to the
            // item in items with the same id.
            val quantity = holder.tv_qty_value.text.toString().toInt() + 1
            holder.tv_qty_value.text = quantity.toString()
            filteredData[position].quantity = quantity
            for(items in items) {
                if (items.id == filteredData[position].id){
                    items.quantity = quantity
                    break
                }
            }
            // position is the index in filteredData captured when the row was bound, not an index
            // into items.
            onUpdateQtyLabourListener.onUpdateQtyLabourClick(
                quantity,
                position
            )
        }

        holder.iv_qty_minus.setOnClickListener {
            var quantity = holder.tv_qty_value.text.toString().toInt()
            // Quantity never drops below 1. A row showing 2 goes to 1, while a row showing 1 stays
            // unchanged and sends no callback.
            if (quantity > 1){
                quantity -= 1
                holder.tv_qty_value.text = quantity.toString()
                filteredData[position].quantity = quantity
                for(items in items) {
                    if (items.id == filteredData[position].id){
                        items.quantity = quantity
                        break
                    }
                }
                onUpdateQtyLabourListener.onUpdateQtyLabourClick(
                    quantity,
                    position
                )
            }
        }

        // The position is stored in the checkbox tag and read back on click to find the row.
        holder.cb_filter.tag = position
        holder.cb_filter.isChecked = filteredData[position].isChecked
        holder.cb_filter.setOnClickListener { view ->
            val pos = view.tag as Int
            val checkBox = view as CheckBox
            // Checking marks the item in items with the same id and reports that id as selected.
            // Unchecking clears the mark, resets the quantity to 1 in the model and on screen, and
            // reports the id as unselected.
            if (checkBox.isChecked) {
                for(items in items) {
                    if (items.id == filteredData[pos].id){
                        items.isChecked = true
                        break
                    }
                }
                onRepairAdded.onSelected(filteredData[pos].id)
            }
            if (!checkBox.isChecked){
                for(items in items) {
                    if (items.id == filteredData[pos].id){
                        items.isChecked = false
                        items.quantity = 1
                        break
                    }
                }
                filteredData[pos].quantity = 1
                holder.tv_qty_value.text = "1"
                onRepairAdded.onUnselected(filteredData[pos].id)
            }
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        var view = LayoutInflater.from(p0.context).inflate(R.layout.row_add_repair, p0, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var iv_qty_add : ImageView
        lateinit var iv_qty_minus : ImageView
        lateinit var tv_qty_value : TextView
        lateinit var tv_decription : TextView
        lateinit var cb_filter : CheckBox

        init {
            iv_qty_add = itemView.findViewById(R.id.iv_qty_add)
            iv_qty_minus = itemView.findViewById(R.id.iv_qty_minus)
            tv_qty_value = itemView.findViewById(R.id.tv_qty_value)
            tv_decription = itemView.findViewById(R.id.tv_decription)
            cb_filter = itemView.findViewById(R.id.cb_filter)
        }
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread, so
     * filteredData is only replaced inside publishResults.
     */
    private inner class ItemFilter : Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val filterString = constraint.toString().lowercase(Locale.getDefault())
            val results = FilterResults()

            // Matching always starts from the full items list, so widening a query brings back
            // rows that a narrower query hid.
            val list = items
            val count = list.size
            val nlist = ArrayList<RunningLabourResult>(count)
            var filterableString: RunningLabourResult
            var filterableStringName : String

            for (i in 0 until count) {
                filterableString = list[i]
                filterableStringName = filterableString.labour_description.lowercase(Locale.getDefault())
                // Case-insensitive substring match in the default locale. For example, "oil" keeps
                // "Engine Oil Change", and an empty query keeps every item.
                if (filterableStringName.contains(filterString)) {
                    nlist.add(filterableString)
                }
            }

            results.values = nlist
            results.count = nlist.size
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            filteredData = results.values as ArrayList<RunningLabourResult>
            // The caller receives the new count, which is 0 when nothing matches, before the whole
            // list is redrawn.
            emptyListener.onListEmpty(filteredData.size)
            notifyDataSetChanged()
        }

    }
}
