/*
 * Lists Timeline entries in row_timeline using the same rule as the add-on rows: title and id are
 * always set, and each optional status, date or km field is hidden when empty. It also hides the
 * reminders link on the row titled exactly "Reminders". It colours the status text by its value.
 * The reminders link opens RemindersActivity, and the call icon hands the entry's call-centre
 * value to AppUtil.callingIntent.
 */
package com.rendania.customersocialapp.controller.adapter.dashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.activity.reminder.RemindersActivity
import com.rendania.customersocialapp.model.responses.dashboard.timeline.Timeline
import com.rendania.customersocialapp.utils.app_util.AppUtil

/**
 * context must be an Activity for the call icon's cast. timelineList is read by position with no
 * copy taken here.
 */
class BottomTimelineAdapter(
    val context: Context, val timelineList: ArrayList<Timeline>
) : RecyclerView.Adapter<BottomTimelineAdapter.ViewHolder>() {

    override fun getItemCount() = timelineList.size

    /**
     * Visibility, text colour and listeners are set on every bind, in both branches, because
     * recycled holders keep whatever the previous row left.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvAddOnTitle.text = timelineList[position].timeline_title
        holder.tvAddOnId.text = timelineList[position].timeline_id

        if (timelineList[position].timeline_status == "") {
            holder.tvAddOnStatus.visibility = View.GONE
        } else {
            holder.tvAddOnStatus.visibility = View.VISIBLE
            holder.tvAddOnStatus.text = timelineList[position].timeline_status
        }

        // A start date that converts to empty text hides the label. Otherwise the converted value
        // is shown after "Start date: ".
        if (AppUtil.convertVehicleServerDate(timelineList[position].timeline_start_date) == "") {
            holder.tvAddOnStartDate.visibility = View.GONE
        } else {
            holder.tvAddOnStartDate.visibility = View.VISIBLE
            holder.tvAddOnStartDate.text =
                "Start date: ${AppUtil.convertVehicleServerDate(timelineList[position].timeline_start_date)}"
        }

        if (timelineList[position].timeline_start_km == "") {
            holder.tvAddOnStartKms.visibility = View.GONE
        } else {
            holder.tvAddOnStartKms.visibility = View.VISIBLE
            holder.tvAddOnStartKms.text =
                "Start km: ${timelineList[position].timeline_start_km}"
        }

        if (AppUtil.convertVehicleServerDate(timelineList[position].timeline_end_date) == "") {
            holder.tvAddOnEndDate.visibility = View.GONE
        } else {
            holder.tvAddOnEndDate.visibility = View.VISIBLE
            holder.tvAddOnEndDate.text =
                "End date: ${AppUtil.convertVehicleServerDate(timelineList[position].timeline_end_date)}"
        }

        if (timelineList[position].timeline_end_km == "") {
            holder.tvAddOnEndKms.visibility = View.GONE
        } else {
            holder.tvAddOnEndKms.visibility = View.VISIBLE
            holder.tvAddOnEndKms.text =
                "End km: ${timelineList[position].timeline_end_km}"
        }

        // The comparison is exact and case-sensitive: "Reminders" hides the link, but "reminders"
        // or "Reminders " leaves it visible.
        if (timelineList[position].timeline_title.equals("Reminders")) {
            holder.tv_set_reminders.visibility = View.GONE
        } else {
            holder.tv_set_reminders.visibility = View.VISIBLE
        }

        // Any status other than "Due" or "Lapsed" is shown in the up-to-date colour
        if (timelineList[position].timeline_status == "Due") {
            // The colour is applied even when the status view is hidden for an empty status. For
            // example, "Due" gives dueColor, "Lapsed" gives lapsedColor, and "" or "Active" gives
            // uptodateColor.
            holder.tvAddOnStatus.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.dueColor
                )
            )

        } else if (timelineList[position].timeline_status == "Lapsed") {
            holder.tvAddOnStatus.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.lapsedColor
                )
            )

        } else {
            holder.tvAddOnStatus.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.uptodateColor
                )
            )

        }

        // The listener is attached even when the link is hidden. It only fires once the link is
        // visible.
        holder.tv_set_reminders.setOnClickListener {
            val intent = Intent(context, RemindersActivity::class.java)
            context.startActivity(intent)
        }

        // The cast throws ClassCastException if context is not an Activity. position is the value
        // captured when this row was bound.
        holder.iv_call.setOnClickListener {
            AppUtil.callingIntent(
                context as Activity, timelineList[position].timeline_callcenter
            )
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.row_timeline, parent, false)
        )
    }


    /**
     * The view ids match those used for row_addons, so row_timeline must declare all nine of them.
     * Otherwise findViewById returns null and the non-null property throws when the row is
     * inflated.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_set_reminders: TextView = view.findViewById(R.id.tv_set_reminders)
        val tvAddOnTitle: TextView = view.findViewById(R.id.tvAddOnTitle)
        val tvAddOnStatus: TextView = view.findViewById(R.id.tvAddOnStatus)
        val tvAddOnId: TextView = view.findViewById(R.id.tvAddOnId)
        val tvAddOnStartDate: TextView = view.findViewById(R.id.tvAddOnStartDate)
        val tvAddOnStartKms: TextView = view.findViewById(R.id.tvAddOnStartKms)
        val tvAddOnEndDate: TextView = view.findViewById(R.id.tvAddOnEndDate)
        val tvAddOnEndKms: TextView = view.findViewById(R.id.tvAddOnEndKms)
        val iv_call: ImageView = view.findViewById(R.id.iv_call)

    }
}
