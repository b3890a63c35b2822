/*
 * Shows a list of category strings as tappable text rows and colors the last tapped row orange and
 * the rest black_two. A tap stores that row's position in row_index and redraws every row through
 * notifyDataSetChanged, which clears the old highlight. It then passes the tapped view and
 * position to the supplied click listener.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener

import java.util.ArrayList

class InformationTypesAdapter(
    val context: Context,
    val recyclerViewItemClickListener: RecyclerViewItemClickListener,
    val category: ArrayList<String>
) :
    RecyclerView.Adapter<InformationTypesAdapter.ViewHolder>() {

    /**
     * Position of the highlighted row. It starts at 0, so the first category is highlighted before
     * any tap, and no row is highlighted when the list is empty.
     */
    var row_index: Int = 0
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvText: TextView = view.findViewById(R.id.tv_text)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvText.text = category[position]

        holder.tvText.setOnClickListener {
            row_index = position
            notifyDataSetChanged()
            recyclerViewItemClickListener.onItemClick(it, position)

        }
        // Both branches set a color because a recycled holder keeps the color of the row it last
        // showed.
        if(row_index == position){
            holder.tvText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.orange
                )
            )
        } else{
            holder.tvText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.black_two
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.row_info_type, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return category.size
    }
}
