/*
 * Shows places as rows of name and address, read from each string map under the keys place_name
 * and vicinity. The icon depends on the map's type entry: "google_places" gets the red location
 * drawable, and any other value or a missing key gets the pin drawable. Tapping a row passes the
 * view and its position to the supplied listener, which has to look the place up in the same list.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener

import java.util.HashMap

class LocationAdapter(val context: Context, val items : List<HashMap<String,String>>,
                      val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    RecyclerView.Adapter<LocationAdapter.ViewHolder>() {


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPlaceName: TextView = view.findViewById(R.id.tvPlaceName)
        val tvAddress: TextView = view.findViewById(R.id.tvAddress)
        val lin_root: LinearLayout = view.findViewById(R.id.lin_root)
        /**
         * The drawable is set on every bind, so a recycled row never keeps the wrong icon.
         */
        var imgIcon: ImageView = view.findViewById(R.id.ivForAssignUser)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val list = items[position]

        // A missing key returns null from the map, and setting null text leaves the TextView
        // empty.
        holder.tvPlaceName.text = list["place_name"]
        holder.tvAddress.text = list["vicinity"]

        if (list["type"] == "google_places") {
            holder.imgIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_red_google_location_small
                    )
            )
        }else{
            holder.imgIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_tata_pin_small
                    )
            )
        }

        holder.lin_root.setOnClickListener {
            recyclerViewItemClickListener.onItemClick(it, position)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.row_location_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size


}
