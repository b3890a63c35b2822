/*
 * Shows a list of AgreementDetail records as expandable rows. Each row holds agreement fields,
 * formatted start and end dates, a reminder button and, when there are any, a nested entitlement
 * list. The constructor copies the given list into an internal ArrayList, which getItemCount and
 * onBindViewHolder read and setItems appends to. Every bound row's ExpansionLayout goes into one
 * shared ExpansionLayoutCollection that keeps only one panel open, and each row is collapsed as it
 * is bound.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.expansionpanel.ExpansionLayout
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.activity.reminder.SetReminderActivity
import com.rendania.customersocialapp.model.vehicle.AgreementDetail
import com.rendania.customersocialapp.utils.app_util.AppUtil

class Adapter247(
    var agreement_details: List<AgreementDetail>, var context: Context
) : RecyclerView.Adapter<Adapter247.RecyclerHolder>() {

    /**
     * Internal copy of the rows. agreement_details is only read in init, so later changes to it do
     * not reach the displayed list.
     */
    private val list: ArrayList<AgreementDetail> = ArrayList()
    private val expansionsCollection = ExpansionLayoutCollection()

    init {
        // With openOnlyOne set, expanding any registered panel collapses the others that are open.
        expansionsCollection.openOnlyOne(true)
        list.addAll(agreement_details)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerHolder, i: Int) {
        holder.tvAgreementNumber.text = list[i].agg_num
        holder.tvAgreementName.text = list[i].agg_name
        holder.tvAgreementStatus.text = list[i].agg_status
        holder.tvAgreementAmt.text = list[i].agg_amount

        // Server date strings are reformatted through AppUtil.convertVehicleServerDate before they
        // are shown.
        holder.tvAgreementStartDate.text = AppUtil.convertVehicleServerDate(list[i].agg_start_date)
        holder.tvAgreementEndDate.text = AppUtil.convertVehicleServerDate(list[i].agg_end_date)

        // Opens SetReminderActivity with no extras, so the reminder screen gets no data about
        // which agreement was tapped.
        holder.tvSetReminders.setOnClickListener {
            context.startActivity(Intent(context, SetReminderActivity::class.java))
        }

        // Both branches set the visibility of the title and the nested list because holders are
        // recycled. Without the else branch, a row with no entitlements could keep the list shown
        // for an earlier row.
        if (list[i].agg_entitlmnt_response.size > 0) {
            holder.tvTitleEntitlement.visibility = View.VISIBLE
            holder.rvEntitlements.visibility = View.VISIBLE
            // Each bind builds a fresh layout manager and EntitlementAdapter for this agreement's
            // entitlements. Nested scrolling is turned off so that the outer list handles scroll
            // gestures.
            holder.rvEntitlements.layoutManager = LinearLayoutManager(context)
            holder.rvEntitlements.adapter = EntitlementAdapter(list[i].agg_entitlmnt_response, context)
            holder.rvEntitlements.isNestedScrollingEnabled = false
        } else{
            holder.rvEntitlements.visibility = View.GONE
            holder.tvTitleEntitlement.visibility = View.GONE
        }

        // Collapses the panel without animation so a recycled row never appears already expanded.
        // It is then registered with the shared collection so the one-open rule also covers it.
        holder.bind()
        expansionsCollection.add(holder.expansionLayout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerHolder {
        return RecyclerHolder.buildFor(parent)
    }

    class RecyclerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var expansionLayout: ExpansionLayout
        lateinit var tvAgreementNumber: TextView
        lateinit var tvAgreementName: TextView
        lateinit var tvAgreementStatus: TextView
        lateinit var tvAgreementAmt: TextView
        lateinit var tvAgreementStartDate: TextView
        lateinit var tvAgreementEndDate: TextView
        lateinit var tvSetReminders: TextView
        lateinit var rvEntitlements: RecyclerView
        lateinit var tvTitleEntitlement: TextView

        init {
            this.expansionLayout = itemView.findViewById(R.id.expansionLayout_247)
            this.tvAgreementNumber = itemView.findViewById(R.id.tvAgreementNumber)
            this.tvAgreementName = itemView.findViewById(R.id.tvAgreementName)
            this.tvAgreementStatus = itemView.findViewById(R.id.tvAgreementStatus)
            this.tvAgreementAmt = itemView.findViewById(R.id.tvAgreementAmt)
            this.tvAgreementStartDate = itemView.findViewById(R.id.tvAgreementStartDate)
            this.tvAgreementEndDate = itemView.findViewById(R.id.tvAgreementEndDate)
            this.tvSetReminders = itemView.findViewById(R.id.tvSetReminders)
            this.rvEntitlements = itemView.findViewById(R.id.rvEntitlements)
            this.tvTitleEntitlement = itemView.findViewById(R.id.tvTitleEntitlement)
        }

        fun bind() {
            this.expansionLayout.collapse(false)
        }

        companion object {
            private val LAYOUT = R.layout.row_247
            fun buildFor(viewGroup: ViewGroup): RecyclerHolder {
                val from = LayoutInflater.from(viewGroup.context)
                return RecyclerHolder(from.inflate(LAYOUT, viewGroup, false))
            }
        }
    }

    /**
     * Appends rather than replaces: calling setItems with two items on an adapter holding three
     * gives five rows, and then every row is redrawn.
     */
    fun setItems(items: List<AgreementDetail>) {
        list.addAll(items)
        notifyDataSetChanged()
    }

}
