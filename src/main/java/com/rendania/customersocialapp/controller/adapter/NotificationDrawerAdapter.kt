/*
 * Shows notifications in a drawer list, binding at most the first four entries of the given list.
 * Each row shows the base category, the formatted start date, the category and the description of
 * one notification.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.model.responses.notification.NotificationLiteResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil

class NotificationDrawerAdapter(
    val context: Context,
    val list: List<NotificationLiteResponse>
) : RecyclerView.Adapter<NotificationDrawerAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_cat: TextView
        val tv_date: TextView
        val tv_type: TextView
        val tv_des: TextView

        init {
            tv_cat = itemView.findViewById(R.id.tv_cat)
            tv_date = itemView.findViewById(R.id.tv_date)
            tv_type = itemView.findViewById(R.id.tv_type)
            tv_des = itemView.findViewById(R.id.tv_des)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_notification, parent, false)
        return ViewHolder(v)
    }

    /**
     * Each position gets its own view type, so a holder is reused only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        // Caps the rows at four: a list of 10 shows its first 4, a list of 2 shows both, and an
        // empty list shows none.
        return if (list.size <= 4) list.size else 4
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tv_cat.setText(list[position].notification_base_category)
        // Only the start date is formatted, by AppUtil.convertServerDate; the other fields are
        // shown as given.
        holder.tv_date.setText(AppUtil.convertServerDate(list[position].notification_startDate))
        holder.tv_type.setText(list[position].notification_category)
        holder.tv_des.setText(list[position].notification_desc)

    }

}
