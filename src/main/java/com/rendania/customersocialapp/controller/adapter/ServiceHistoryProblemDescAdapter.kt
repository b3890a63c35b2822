/*
 * Shows a list of service-history problem entries, one row per SrDescription, each with a
 * description line and an optional customer comment. The holder looks up both text views once when
 * the row layout is inflated, and binding fills them from the item at that position.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.model.responses.service_history.SrDescription

class ServiceHistoryProblemDescAdapter(val context: Context, val items: ArrayList<SrDescription>) :
    RecyclerView.Adapter<ServiceHistoryProblemDescAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_problem_description.text = items[position].C_J_P_DESCRTPTION
        // An empty customer voice hides the comment line. The else branch turns it back on because
        // a recycled holder may still be hidden from an earlier row.
        if (items[position].CUSTOMER_VOICE == "") {
            holder.tv_problem_comment.visibility = View.GONE
        }else{
            holder.tv_problem_comment.visibility = View.VISIBLE
            holder.tv_problem_comment.text = items[position].CUSTOMER_VOICE
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.row_problem_description, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_problem_description: TextView = view.findViewById(R.id.tv_problem_description)
        val tv_problem_comment: TextView = view.findViewById(R.id.tv_problem_comment)

    }
}
