/*
 * A spinner adapter for filter types that builds both the closed view and the dropdown rows as
 * checkboxes, using one shared method. Each row's checked state lives in the matching
 * FilterTypeStateHolder. The titles checked so far are gathered in filter_by_type, and that list
 * is passed to filterTypeCallback after every change. A recycled row keeps its checkbox in a
 * ViewHolder stored as the view's tag.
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
import com.rendania.customersocialapp.model.FilterTypeStateHolder

class FilterTypeSpinnerAdapter(private val mContext: Context, layoutResourceId: Int,
                               objects: List<FilterTypeStateHolder>, val filterTypeCallback : FilterTypeCallback) : ArrayAdapter<FilterTypeStateHolder>(mContext, layoutResourceId, objects) {

    private val listTypeState: ArrayList<FilterTypeStateHolder>
    private val myAdapterType: FilterTypeSpinnerAdapter
    private var isFromView = false
    /**
     * A title is appended when its box is checked, and its first occurrence is removed when the
     * box is unchecked.
     */
    var filter_by_type : ArrayList<String>  = ArrayList()

    init {
        // The cast requires the caller to pass an ArrayList, and this same list object is then
        // read and updated for each row's selection.
        this.listTypeState = objects as ArrayList<FilterTypeStateHolder>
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

        // Detaching the old listener first keeps a recycled checkbox from running the previous
        // row's handler while its state is reset.
        holder.mCheckBox!!.setOnCheckedChangeListener(null)
        isFromView = true
        holder.mCheckBox!!.isChecked = listTypeState[position].isSelected
        isFromView = false

        holder.mCheckBox!!.text = listTypeState[position].title
        holder.mCheckBox!!.visibility = View.VISIBLE
        holder.mCheckBox!!.tag = position

        holder.mCheckBox!!.setOnCheckedChangeListener { buttonView, isChecked ->
            val getPosition = buttonView.tag as Int
            if (!isFromView)
                listTypeState[position].isSelected = isChecked
        }

        // Example: checking A and then B gives [A, B]. Unchecking A then gives [B], and the
        // callback receives [B], false and A's position.
        holder.mCheckBox!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isFromView)
                listTypeState[position].isSelected = isChecked
            if (isChecked){
                filter_by_type.add(buttonView.text.toString())
            }
            if (!isChecked){
                filter_by_type.remove(buttonView.text.toString())
            }
            filterTypeCallback.onFilterAdded(filter_by_type, isChecked, position)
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
     * Holds the row's checkbox, so a recycled view skips findViewById.
     */
    private inner class ViewHolder {
        var mCheckBox: CheckBox? = null
    }
}
