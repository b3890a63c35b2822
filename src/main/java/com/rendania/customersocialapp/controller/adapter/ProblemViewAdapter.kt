/*
 * Lists problem areas as cards, each holding a nested list of its descriptions drawn by
 * ProblemViewDescAdapter. Deleting a whole card sends the card position to OnDeleteListener.
 * Deleting a row inside a card sends both the card position and the row position to
 * OnChildDeleteListener, so the caller handles removing the item and refreshing the list.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.interfaces.OnChildDeleteListener
import com.rendania.customersocialapp.controller.interfaces.OnDeleteListener
import com.rendania.customersocialapp.model.ProblemViewModel

import java.util.ArrayList

class ProblemViewAdapter(
    val items: ArrayList<ProblemViewModel>,
    val context: Context,
    val onChildDeleteListener: OnChildDeleteListener,
    val onDeleteListener: OnDeleteListener
) : RecyclerView.Adapter<ProblemViewAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvProblemArea.text = items[position].problemArea
        holder.ivDelete.tag = position
        // A new layout manager and child adapter are built on every bind. This way the nested list
        // always shows the current problemDescList of this position, and the position is passed
        // along as parentPosition.
        holder.rvProblemItems.layoutManager = LinearLayoutManager(context)
        holder.rvProblemItems.adapter = ProblemViewDescAdapter(
            items[position].problemDescList,
            position,
            context,
            onChildDeleteListener
        )
        // Nested scrolling is turned off so the inner list does not scroll on its own inside the
        // outer one.
        holder.rvProblemItems.isNestedScrollingEnabled = false
        holder.ivDelete.setOnClickListener { it ->
            val position = it?.tag as Int
            onDeleteListener.onDelectClick(position)

        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_problem_card, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvProblemArea : TextView
        val ivDelete : ImageView
        val rvProblemItems : RecyclerView
        init {
            tvProblemArea = view.findViewById(R.id.tv_problem_area)
            ivDelete = view.findViewById(R.id.iv_delete)
            rvProblemItems = view.findViewById(R.id.rv_problem_items)
        }
    }
}
