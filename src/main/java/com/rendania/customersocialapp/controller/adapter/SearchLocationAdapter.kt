/*
 * Shows location search results, where each result is a string map whose description entry becomes
 * the place name. The address line is always hidden. A tap anywhere on the row's root layout
 * reports the clicked view and its position to recyclerViewItemClickListener, which must look up
 * the entry itself.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener

import java.util.HashMap

class SearchLocationAdapter(
    val context: Context,
    val items: List<HashMap<String, String>>,
    val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : RecyclerView.Adapter<SearchLocationAdapter.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data=items[position]
        // A map without a description key yields null, which leaves the text empty.
        holder.tvPlaceName.text=data["description"]
        holder.tvAddress.visibility = View.GONE

        holder.lin_root.setOnClickListener(View.OnClickListener {
            // The position sent is the one captured when this row was last bound.
            recyclerViewItemClickListener.onItemClick(it,position)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v=LayoutInflater.from(context).inflate(R.layout.row_location_item,parent,false)
        return ViewHolder(v)
    }
    class ViewHolder(v:View):RecyclerView.ViewHolder(v){
        val tvPlaceName:TextView=v.findViewById(R.id.tvPlaceName)
        val tvAddress:TextView=v.findViewById(R.id.tvAddress)
        val lin_root:LinearLayout=v.findViewById(R.id.lin_root)
    }
}
