/*
 * Builds the fixed More-screen menu: each string in items becomes a row, and only the row's
 * position decides what a tap does. Positions 0 to 7 open a screen and log a click event, and
 * position 8 asks the LogoutCallback to log out, so the caller must order items to match. Each
 * position gets its own view type, so RecyclerView keeps a separate holder for each row.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.controller.activity.TermsConditionActivity
import com.rendania.customersocialapp.controller.activity.appreciation.AppreciationActivity
import com.rendania.customersocialapp.controller.activity.feedback.ContactUsActivity
import com.rendania.customersocialapp.controller.activity.info_updates.InfoUpdatesActivity
import com.rendania.customersocialapp.controller.activity.maintenance_tips.MaintenanceTipsActivity
import com.rendania.customersocialapp.controller.activity.product_info.ProductInfoActivity
import com.rendania.customersocialapp.controller.activity.profile.ProfileActivity
import com.rendania.customersocialapp.controller.activity.vehicle_finder.VehicleFinderActivity
import com.rendania.customersocialapp.interfaces.LogoutCallback

import java.util.ArrayList

/**
 * callback is invoked only from row 8. context starts the Activity for every other row.
 */
class MoreMenuAdapter(
    val context: Context,
    val items: ArrayList<String>,
    val callback: LogoutCallback
) : RecyclerView.Adapter<MoreMenuAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root_layout: RelativeLayout = itemView.findViewById(R.id.root_more_layout)
        var tv_more_menu: TextView = itemView.findViewById(R.id.tv_more_menu)
        var iv_arrow_next: ImageView = itemView.findViewById(R.id.iv_arrow_next)

    }

    /**
     * Returning the position as the view type puts every row in its own recycling pool, so a
     * holder bound for one row is never reused for another. A list of n items creates n view
     * types.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * The ids equal the positions, so they stay valid only while the list order is fixed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        holder.tv_more_menu.text = items[i]

        // Only row 8 hides the arrow. The else branch puts it back for every other row, so a
        // rebound holder never keeps a hidden arrow.
        if (i == 8) {
            holder.iv_arrow_next.visibility = View.INVISIBLE
        } else {
            holder.iv_arrow_next.visibility = View.VISIBLE

        }

        // The when reads the position captured at bind time. Each branch starts its Activity and
        // then records the click under More_Screen with a label for that item. Any position above
        // 8 matches no branch, so tapping that row does nothing.
        holder.root_layout.setOnClickListener {
            when (i) {
                0 -> {
                    context.startActivity(Intent(context, ProfileActivity::class.java))
                    AnalyticsConstants.trackAnalyticsClickEvent("More_Screen", "my_profile")
                }

                1 -> {
                    context.startActivity(Intent(context, AppreciationActivity::class.java))
                    AnalyticsConstants.trackAnalyticsClickEvent("More_Screen", "tabbar_appreciation")
                }

                2 -> {
                    context.startActivity(Intent(context, MaintenanceTipsActivity::class.java))
                    AnalyticsConstants.trackAnalyticsClickEvent("More_Screen", "maintenance_tips")
                }

                3 -> {
                    context.startActivity(Intent(context, ProductInfoActivity::class.java))
                    AnalyticsConstants.trackAnalyticsClickEvent("More_Screen", "product_info")
                }

                4 -> {
                    context.startActivity(Intent(context, VehicleFinderActivity::class.java))
                    AnalyticsConstants.trackAnalyticsClickEvent("More_Screen", "Vehicle_finder")
                }

                5 -> {
                    context.startActivity(Intent(context, InfoUpdatesActivity::class.java))
                    AnalyticsConstants.trackAnalyticsClickEvent("More_Screen", "info_and_updates")
                }

                6 -> {
                    context.startActivity(Intent(context, TermsConditionActivity::class.java))
                    AnalyticsConstants.trackAnalyticsClickEvent("More_Screen", "terms_conditions")
                }

                7 -> {
                    context.startActivity(Intent(context, ContactUsActivity::class.java))
                    AnalyticsConstants.trackAnalyticsClickEvent("More_Screen", "contact_us")
                }

                // Logout is left to the callback's owner rather than started as an Activity here,
                // and the event is logged after that call returns.
                8 -> {
                    callback.onLogoutClick()
                    AnalyticsConstants.trackAnalyticsClickEvent("More_Screen", "logout")
                }

            }

        }

    }

    /**
     * Inflates with the parent's own context instead of the constructor's. The view type p1 is not
     * read, because every row uses the same row_more_menu layout.
     */
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val v: View = LayoutInflater.from(p0.context).inflate(R.layout.row_more_menu, p0, false)
        return ViewHolder(v)

    }

}
