/*
 * Displays a read-only list of feedback records, with each row showing the converted creation
 * date, the feedback area as its title and the user's remarks.
 */
package com.rendania.customersocialapp.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.model.responses.feedback.GenericDetailResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil

class GenericDetailsAdapter(val list : ArrayList<GenericDetailResponse>) : RecyclerView.Adapter<GenericDetailsAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position as the view type makes every row its own type. Holders are therefore
     * never reused across positions, and onCreateViewHolder runs once per row and ignores i.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_date.text = AppUtil.convertServerDate(list.get(position).created_dt)
        holder.tv_title.text = list.get(position).fb_area
        holder.tv_des.text = list.get(position).user_remarks
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        // Inflates against the parent without attaching, using the parent's context because the
        // adapter is given none.
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_generic_details,viewGroup,false)
        return ViewHolder(v)
    }
    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView)
    {
        val tv_date = itemView.findViewById<TextView>(R.id.tv_date)
        val tv_title = itemView.findViewById<TextView>(R.id.tv_title)
        val tv_des = itemView.findViewById<TextView>(R.id.tv_des)
    }
}
