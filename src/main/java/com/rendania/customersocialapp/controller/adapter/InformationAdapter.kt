/*
 * Lists information entries from AllData, each row showing a title, a description and, when any
 * banner image exists, the first one loaded with Glide. A tap on a row's root layout reports the
 * position that row was bound at to RecyclerViewItemClickListener. The adapter holds no selection
 * or other state of its own.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.responses.notification.AllData

class InformationAdapter(
        val context: Context,
        val recyclerViewItemClickListener: RecyclerViewItemClickListener, val list: List<AllData>

) : RecyclerView.Adapter<InformationAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvTitle.setText(list[position].notification_title)
        holder.tvDescription.setText(list[position].notification_desc)

        if (!list[position].banner_images.isEmpty()) {
            // A recycled holder may have had its image hidden
            holder.ivImage.visibility = View.VISIBLE
            // Glide gets the application context, so the request follows the application's
            // lifecycle rather than an Activity's; only banner_images[0] is shown, even when there
            // are more.
            Glide.with(context.applicationContext)
                    .load(list[position].banner_images[0])
                    .into(holder.ivImage)
        } else {
            // With no banner, the image view is removed from layout, and its space in the row
            // collapses.
            holder.ivImage.visibility = View.GONE
        }

        holder.root_layout.setOnClickListener { v ->
            recyclerViewItemClickListener.onItemClick(v, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val v =
            LayoutInflater.from(context).inflate(R.layout.row_information, parent, false)
        return ViewHolder(v)
    }

    /**
     * Views are looked up once per inflated row and reused on every later bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvTitle: TextView
        val tvDescription: TextView
        val root_layout: LinearLayout
        val ivImage: ImageView

        init {
            tvTitle = view.findViewById(R.id.tvTitle)
            tvDescription = view.findViewById(R.id.tvDescription)
            root_layout = view.findViewById(R.id.root_layout)
            ivImage = view.findViewById(R.id.ivImage)

        }
    }
}
