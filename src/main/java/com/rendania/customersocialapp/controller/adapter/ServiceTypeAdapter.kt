/*
 * Lists service types as radio buttons whose text and checked state come from each ServiceTypes
 * item. Clicks are not handled here but passed with the row position to the supplied
 * RecyclerViewItemClickListener.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceTypes

class ServiceTypeAdapter(
    val items: ArrayList<ServiceTypes>,
    val context: Context,
    var recyclerViewItemClickListener: RecyclerViewItemClickListener
) : RecyclerView.Adapter<ServiceTypeAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.radio_button.text = items[position].title
        holder.radio_button.isChecked = items[position].isSelected
        // The position sent is the one captured when this holder was last bound.
        holder.radio_button.setOnClickListener {
            // The tapped button is unchecked right away, so what it shows stays driven by
            // isSelected. It only appears checked after a later bind finds isSelected true for
            // that item.
            holder.radio_button.isChecked = false
            recyclerViewItemClickListener.onItemClick(it, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.radio_button_layout, parent, false)
        return ViewHolder(view)

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var radio_button: RadioButton = view.findViewById(R.id.radio_button)
    }
}
