/*
 * Shows a row of tip images, loading each item as an image source string into the row's ImageView
 * through Glide.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.rendania.customersocialapp.R

class TipsImagesAdapter(val context: Context, val items: List<String>) :
    RecyclerView.Adapter<TipsImagesAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Glide ties the request to the context's lifecycle. Loading into a recycled view replaces
        // any request still pending for it, so a reused row ends up with this position's image.
        Glide.with(context).load(items[position]).into(holder.iv_tip_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_tips_images, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_tip_image: ImageView = view.findViewById(R.id.iv_tip_image)
    }
}
