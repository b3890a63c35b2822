/*
 * Lists years as checkboxes in a RecyclerView and writes each click straight into the
 * FilterYearStateHolder list. The entry whose text equals AppConstants.ALL_YEARS acts as a
 * select-all. After every click the whole list is rebound, so changes made to other rows show on
 * screen.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.model.FilterYearStateHolder

class FilterYearAdapter(val items : ArrayList<FilterYearStateHolder>, val context: Context) : RecyclerView.Adapter<FilterYearAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.cb_filter.text = items.get(position).year
        holder.cb_filter.isChecked = items.get(position).isSelected
        holder.cb_filter.tag = position
        // A click listener is used rather than a checked-change one, so setting isChecked during
        // binding triggers nothing. By the time the click fires, the box has already toggled to
        // its new state.
        holder.cb_filter.setOnClickListener {
            val getPosition = it.tag as Int
            val checkBox = it as CheckBox
            // "All years" toggles every entry; any single year clears "All years"
            if(checkBox.text.equals(AppConstants.ALL_YEARS)){
                // Checking All years selects every entry, itself included, and unchecking it
                // clears every entry.
                for(year in items){
                    year.isSelected = checkBox.isChecked
                }
            }else{
                // Example: with everything selected, unchecking one year clears All years and that
                // year, while the other years stay selected.
                for (year in items){
                    if(year.year.equals(AppConstants.ALL_YEARS) && year.isSelected == true){
                        year.isSelected = false
                    }
                }
                items.get(getPosition).isSelected = checkBox.isChecked
            }
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.filter_spinner_item, viewGroup, false)
        return ViewHolder(v)
    }
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val cb_filter = view.findViewById<CheckBox>(R.id.cb_filter)
    }
}
