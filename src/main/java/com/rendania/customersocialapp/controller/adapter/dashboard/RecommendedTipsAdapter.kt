/*
 * Lists TipDetail items in row_recommended_tips. Each row shows the tip name and, when available,
 * its first image, loaded with Glide using the application context. Tapping a card opens
 * MaintenanceDetailsActivity with the tapped index and the whole list, so the details screen can
 * show the chosen tip within the full set.
 */
package com.rendania.customersocialapp.controller.adapter.dashboard

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.activity.maintenance_tips.MaintenanceDetailsActivity
import com.rendania.customersocialapp.model.responses.maintenance_tips.TipDetail

/**
 * items must stay an ArrayList of Parcelable TipDetail, because it is passed whole to
 * putParcelableArrayListExtra.
 */
class RecommendedTipsAdapter(
    val context: Context,
    val items : ArrayList<TipDetail>
) : RecyclerView.Adapter<RecommendedTipsAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecommendedTipsAdapter.ViewHolder, position: Int) {
        // Only the first entry of tip_details_image is loaded. An empty list clears the image instead.
        if(items[position].tip_details_image.isNotEmpty()) {
            Glide.with(context.applicationContext).load(items[position].tip_details_image[0])
                .into(holder.iv_tips)
        } else {
            // Clearing cancels any Glide load still pending for this recycled view, so an image
            // from an earlier row cannot land on it later.
            Glide.with(context.applicationContext).clear(holder.iv_tips)
            holder.iv_tips.setImageDrawable(null)
        }
        holder.tv_tip.text = items[position].tip_details_name

        // For example, tapping the third card sends "pos" = 2 together with the full list under
        // "list".
        holder.root_card.setOnClickListener {
            context.startActivity(Intent(context, MaintenanceDetailsActivity::class.java)
                .putExtra("pos", position)
                .putParcelableArrayListExtra("list", items))
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecommendedTipsAdapter.ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.row_recommended_tips, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val iv_tips : ImageView = view.findViewById(R.id.iv_tips)
        val tv_tip : TextView = view.findViewById(R.id.tv_tip)
        val root_card : CardView = view.findViewById(R.id.root_card)
    }
}
