/*
 * Shows the descriptions of one problem area inside a card, and shows each row's comment only when
 * it is non-empty. The parentPosition given at construction is sent with the row position on
 * delete, so one listener can tell which card's row was tapped.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.interfaces.OnChildDeleteListener
import com.rendania.customersocialapp.model.ProblemDescriptionModel

import java.util.ArrayList

class ProblemViewDescAdapter(
    val items: ArrayList<ProblemDescriptionModel>, val parentPosition: Int,
    val context: Context,
    val onChildDeleteListener: OnChildDeleteListener
) : RecyclerView.Adapter<ProblemViewDescAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvProblemDesc.text = items[position].problem_desc
        holder.ivDelete.tag = position
        // An empty comment hides the comment block, and any other comment shows it with its text.
        // Visibility is set in both branches because holders are recycled between rows.
        if (items[position].commnet.length == 0) {
            holder.linComment.visibility = View.GONE
        } else {
            holder.linComment.visibility = View.VISIBLE
            holder.tvProblemComment.text = items[position].commnet

        }
        // The row index is read from the tag when the click happens. parentPosition is fixed when
        // the outer adapter creates this adapter during its bind.
        holder.ivDelete.setOnClickListener { v ->
            val position = v?.tag as Int
            onChildDeleteListener.onChildDeleteClick(parentPosition, position)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.description_item, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvProblemDesc: TextView
        val tvProblemComment: TextView
        val ivDelete: ImageView
        val linComment: RelativeLayout

        init {
            tvProblemDesc = view.findViewById(R.id.tv_problem_desc)
            tvProblemComment = view.findViewById(R.id.tv_problem_comment)
            ivDelete = view.findViewById(R.id.iv_delete)
            linComment = view.findViewById(R.id.lin_comment)

        }
    }
}
