/*
 * Shows a horizontal strip of date cells, one per DateModel in dates, and keeps a single selection
 * by flipping isChecked flags in that shared list. onBindViewHolder paints each cell from its
 * model. Weekly offs get grey text, and isChecked chooses the selected or default background and a
 * bold or regular font. A tap on a date that is not a weekly off moves the check to that date and
 * rebinds the whole list. Only then is the position reported to recyclerViewItemClickListener.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.DateModel

class HorizontalDateAdapter(val context: Context, val dates: ArrayList<DateModel>, var recyclerViewItemClickListener: RecyclerViewItemClickListener) : RecyclerView.Adapter<HorizontalDateAdapter.ViewHolder>() {


    /**
     * Collects every holder that has been bound; the contains check before add keeps any holder
     * from being stored twice.
     */
    private val rootLayoutList: ArrayList<ViewHolder>
    private val typefaceBold: Typeface?
    private val typefaceRegular: Typeface?

    init {
        rootLayoutList = ArrayList()
        // Both fonts are loaded once here rather than on every bind, and are nullable because
        // getFont can return null.
        typefaceBold = ResourcesCompat.getFont(context, R.font.uni_bold)
        typefaceRegular = ResourcesCompat.getFont(context, R.font.uni_regular)
    }

    override fun getItemCount(): Int {
        return dates.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView reuses a holder
     * only for the same position; onCreateViewHolder ignores the type and inflates the same layout
     * for all of them.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (dates[position].isWeeklyOff) {
            // weekly off
            holder.tv_date.setTextColor(ContextCompat.getColor(context, R.color.gray_cc))
            holder.tv_day.setTextColor(ContextCompat.getColor(context, R.color.gray_cc))
            holder.tv_month.setTextColor(ContextCompat.getColor(context, R.color.gray_cc))

        }

        holder.tv_date.text = dates[position].date
        holder.tv_day.text = dates[position].day
        holder.tv_month.text = dates[position].month

        if (dates[position].isChecked) {

            holder.root_layout.background = ContextCompat.getDrawable(context, R.drawable.selector_selected_background)
            holder.tv_date.typeface = typefaceBold
            holder.tv_day.typeface = typefaceBold
        } else {
            holder.root_layout.background = ContextCompat.getDrawable(context, R.drawable.selector_default_background)
            holder.tv_date.typeface = typefaceRegular
            holder.tv_day.typeface = typefaceRegular
        }

        if (!rootLayoutList.contains(holder))
            rootLayoutList.add(holder)

        // Weekly-off dates ignore taps. For example, if dates[2] is checked and dates[5] is
        // tapped, the loop clears dates[2], dates[5] becomes checked, every cell is rebound, and
        // the listener then receives position 5.
        holder.root_layout.setOnClickListener { v ->
            if (dates[position].isWeeklyOff)
                return@setOnClickListener

            // Clear the previously selected date
            for (i in dates.indices) {
                // The loop stops at the first checked date, which relies on at most one date being
                // checked at a time.
                if (dates[i].isChecked) {
                    dates[i].isChecked = false
                    break
                }
            }

            // Set selected date object
            dates[position].isChecked = true
            notifyDataSetChanged()


            recyclerViewItemClickListener.onItemClick(v, position)
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val v = LayoutInflater.from(p0.context).inflate(R.layout.row_horizontal_date, p0, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_date: TextView
        val tv_day: TextView
        val tv_month: TextView
        val root_layout: LinearLayout

        init {
            tv_date = itemView.findViewById(R.id.row_tv_date)
            tv_day = itemView.findViewById(R.id.row_tv_day)
            tv_month = itemView.findViewById(R.id.row_tv_month)
            root_layout = itemView.findViewById(R.id.root_layout)
        }
    }


}
