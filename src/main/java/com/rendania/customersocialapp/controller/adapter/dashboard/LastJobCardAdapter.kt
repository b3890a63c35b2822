package com.rendania.customersocialapp.controller.adapter.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.model.responses.dashboard.jc.LastJobCard

/**
 * Always shows exactly one row from row_last_concern, whatever the LastJobCard holds.
 */
class LastJobCardAdapter(
    val context: Context,
    val last_job_card: LastJobCard
) : RecyclerView.Adapter<LastJobCardAdapter.ViewHolder>() {

    /**
     * The count is fixed at one and does not depend on the card data.
     */
    override fun getItemCount() = 1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.row_last_concern, parent, false)
        )
    }


    /**
     * Holds no cached child views.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
