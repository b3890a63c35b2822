/*
 * Shows a list of reminders, one inflated row per entry of items, filling in title, car, date and
 * time. The edit and delete icons carry the row position as their tag, and their listeners pass
 * that tag to onUpdateListener or onDeleteListener, so the owner of items decides what to change.
 * The adapter itself never edits the list, and a divider shows under every row except the last.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.interfaces.OnDeleteListener
import com.rendania.customersocialapp.controller.interfaces.OnUpdateListener
import com.rendania.customersocialapp.model.ReminderModel

/**
 * items is read on every count and bind, so the caller must notify the adapter after changing it.
 */
class ReminderAdapter(
    val items: ArrayList<ReminderModel>,
    val context: Context,
    val onDeleteListener: OnDeleteListener,
    val onUpdateListener: OnUpdateListener
) : RecyclerView.Adapter<ReminderAdapter.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = items[position].title
        holder.tvCar.text = items[position].car
        holder.tvDate.text = items[position].date
        holder.tvTime.text = items[position].time
        // Each icon keeps its position in its tag, and the listener reads it back from the clicked
        // view; for example, row 2 sends 2 to onUpdateClick.
        holder.ivEdit.tag = position
        holder.ivDelete.tag = position

        holder.ivDelete.setOnClickListener { v ->
            onDeleteListener.onDelectClick(v.tag as Int)
        }
        holder.ivEdit.setOnClickListener { v ->
            onUpdateListener.onUpdateClick(v.tag as Int)
        }
        // Hide the divider below the last row
        if (position==items.size-1)
            // With 3 items, only position 2 hides the divider; the else branch restores it on rows
            // recycled from the last slot.
            holder.line.visibility=View.GONE
        else
            holder.line.visibility=View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.row_reminder, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val tvTitle: TextView = v.findViewById(R.id.tvTitle)
        val ivDelete: ImageView = v.findViewById(R.id.ivDelete)
        val tvCar: TextView = v.findViewById(R.id.tvCar)
        val tvDate: TextView = v.findViewById(R.id.tvDate)
        val tvTime: TextView = v.findViewById(R.id.tvTime)
        val ivEdit: ImageView = v.findViewById(R.id.ivEdit)
        val line:View=v.findViewById(R.id.line)
    }
}
