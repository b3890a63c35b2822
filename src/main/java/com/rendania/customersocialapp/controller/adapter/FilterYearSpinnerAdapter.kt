/*
 * A spinner adapter for years that builds both the closed view and the dropdown rows as
 * checkboxes, using one method. Selection state lives in the passed FilterYearStateHolder list.
 * The checked years are collected in filter_by_type and sent to filterTypeCallback after each
 * change. Inside the listener, the row position is read back from the checkbox tag.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.interfaces.FilterTypeCallback
import com.rendania.customersocialapp.model.FilterYearStateHolder

class FilterYearSpinnerAdapter(private val mContext: Context, layoutResourceId: Int,
                               objects: ArrayList<FilterYearStateHolder>, val filterTypeCallback : FilterTypeCallback) : ArrayAdapter<FilterYearStateHolder>(mContext, layoutResourceId, objects) {

    /**
     * This is the same list object the caller passed, so selection changes are visible to the
     * caller.
     */
    private val listTypeState: ArrayList<FilterYearStateHolder>
    private val myAdapterType: FilterYearSpinnerAdapter
    private var isFromView = false
    /**
     * A year is appended when its box is checked, and unchecking removes the first matching entry.
     */
    var filter_by_type : ArrayList<String>  = ArrayList()

    init {
        this.listTypeState = objects
        this.myAdapterType = this
    }

    private fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View
        var holder: ViewHolder

        if (convertView == null) {
            val inflater = LayoutInflater.from(mContext)
            // Inflated with no parent, so layout params from the parent are not applied.
            view = inflater.inflate(R.layout.filter_spinner_item, null)

            holder = ViewHolder()
            holder.mCheckBox = view.findViewById(R.id.cb_filter)
            view.tag = holder

        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        // The listener left over from an earlier bind is cleared before isChecked is set, so binding
        // does not fire it. The flag keeps any listener from writing the value back into the model.
        holder.mCheckBox!!.setOnCheckedChangeListener(null)
        isFromView = true
        holder.mCheckBox!!.isChecked = listTypeState[position].isSelected
        isFromView = false

        holder.mCheckBox!!.text = listTypeState[position].year
        holder.mCheckBox!!.visibility = View.VISIBLE
        // The listener reads this tag, so it acts on the position most recently bound to this
        // checkbox.
        holder.mCheckBox!!.tag = position

        // Years are added to or removed from filter_by_type, and the callback fires, on every
        // change made after binding.
        holder.mCheckBox!!.setOnCheckedChangeListener { buttonView, isChecked ->
            val getPosition = buttonView.tag as Int
            if (isChecked){
                filter_by_type.add(buttonView.text.toString())
            }
            if (!isChecked){
                filter_by_type.remove(buttonView.text.toString())
            }
            if (!isFromView)
                listTypeState[getPosition].isSelected = isChecked
            // The callback gets the shared list itself. Example: checking 2021 and then 2022 gives
            // [2021, 2022]. Unchecking 2021 leaves [2022] and reports false with 2021's position.
            filterTypeCallback.onFilterAdded(filter_by_type, isChecked, getPosition)
        }

        return view
    }


    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    /**
     * Caches the row's checkbox and is stored as the view's tag.
     */
    private inner class ViewHolder {
        var mCheckBox: CheckBox? = null
    }
}
