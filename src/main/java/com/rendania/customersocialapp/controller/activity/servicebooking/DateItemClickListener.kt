/*
 * Handles a tap on a date in the booking screen's list. It shows or hides the holiday notice for
 * that date and stores the date on the activity. It also resets both time fields to the
 * placeholder, so a time must be chosen again for the new date.
 */
package com.rendania.customersocialapp.controller.activity.servicebooking

import android.view.View
import android.widget.TextView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.DateModel

class DateItemClickListener(private var activity: ServiceBookingActivity) :
    RecyclerViewItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        // The cast assumes the entry at the tapped position of datesAre is a DateModel; any other
        // type throws ClassCastException.
        val dateItem = activity.datesAre[position] as DateModel
        if (dateItem.isPublicHoliday) {
            activity.findViewById<TextView>(R.id.tvHoliday).visibility = View.VISIBLE
        } else {
            activity.findViewById<TextView>(R.id.tvHoliday).visibility = View.GONE
        }
        // The date is stored as serverDate, not as display text.
        activity.selectedBookingDate = dateItem.serverDate
        activity.findViewById<TextView>(R.id.tv_time).text = activity.getString(R.string.hh_mm)
        // Cleared together with the label above so that stored state and screen agree.
        activity.selectedBookingTime = ""
        activity.findViewById<TextView>(R.id.tv_picktime).text = activity.getString(R.string.hh_mm)
        activity.selectedBookingPickTime = ""
    }
}
