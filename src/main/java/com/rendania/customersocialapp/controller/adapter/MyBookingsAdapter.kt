/*
 * Shows a customer's booking records in a RecyclerView and narrows them with a comma-separated
 * filter. Rows are bound from filteredData, which starts as the same list object as bookingList
 * and is replaced by a new list each time ItemFilter publishes results, while bookingList stays
 * the list every filter pass reads. Row actions are handed outward: cancelling goes through a
 * confirm dialog to onCLick, editing goes to onEditBookingListener, calling goes to
 * AppUtil.callingIntent, and reminders open SetReminderActivity. After each filter pass,
 * emptyListener receives the new row count before the list is redrawn.
 */
package com.rendania.customersocialapp.controller.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.controller.activity.reminder.SetReminderActivity
import com.rendania.customersocialapp.controller.interfaces.EmptyListener
import com.rendania.customersocialapp.controller.interfaces.OnEditBookingListener
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.responses.my_booking.BookingRecord
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.showToast

/**
 * context is cast to Activity when calling a dealer or opening the cancel dialog, so it must be an
 * Activity for those taps to work.
 */
class MyBookingsAdapter(
    val context: Context,
    val bookingList: ArrayList<BookingRecord>,
    val onCLick: RecyclerViewItemClickListener,
    val onEditBookingListener: OnEditBookingListener,
    val emptyListener: EmptyListener
) : RecyclerView.Adapter<MyBookingsAdapter.ViewHolder>(), Filterable {

    /**
     * One filter instance is returned by every getFilter call.
     */
    private val mFilter: Filter = ItemFilter()
    /**
     * Rows actually shown; every position used in binding and in the click callbacks indexes this
     * list, not bookingList.
     */
    private var filteredData: ArrayList<BookingRecord>

    init {
        // Holds the bookingList reference until the first filter result arrives, so until then
        // changes made to bookingList show in the adapter too.
        this.filteredData = bookingList
    }

    /**
     * Looks up every row view once when the holder is created, so binding only sets values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_cancel: TextView
        val tv_booking_date: TextView
        val tv_service_type: TextView
        val tv_sr_number: TextView
        val tv_org_name: TextView
        val tv_km_n_status: TextView
        val rl_bottom_container: RelativeLayout
        val ivEdit: ImageView
        val tv_web_app: TextView
        val tv_status: TextView
        val tv_booking_time: TextView
        val iv_call: ImageView
        val tv_set_reminders: TextView
        val ll_right_container: LinearLayout
        val lin : View

        init {
            tv_cancel = itemView.findViewById(R.id.tv_cancel)
            tv_booking_date = itemView.findViewById(R.id.tv_booking_date)
            tv_service_type = itemView.findViewById(R.id.tv_service_type)
            tv_sr_number = itemView.findViewById(R.id.tv_sr_number)
            tv_org_name = itemView.findViewById(R.id.tv_org_name)
            tv_km_n_status = itemView.findViewById(R.id.tv_km_n_status)
            rl_bottom_container = itemView.findViewById(R.id.rl_bottom_container)
            ivEdit = itemView.findViewById(R.id.ivEdit)
            tv_web_app = itemView.findViewById(R.id.tv_web_app)
            tv_status = itemView.findViewById(R.id.tv_status)
            tv_booking_time = itemView.findViewById(R.id.tv_booking_time)
            iv_call = itemView.findViewById(R.id.iv_call)
            tv_set_reminders = itemView.findViewById(R.id.tv_set_reminders)
            ll_right_container = itemView.findViewById(R.id.ll_right_container)
            lin = itemView.findViewById(R.id.lin)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passes the parent for layout params but false so that RecyclerView attaches the row
        // itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_my_bookings, parent, false)
        return ViewHolder(v)
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position. A filter can put another record at that position, so onBindViewHolder sets every
     * state it changes both ways.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Ids equal positions, so an id does not follow a record when filtering moves it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        // Counts filtered rows, so a filter that matches nothing shows an empty list.
        return filteredData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tv_booking_date.setText(AppUtil.convertServerDate(filteredData[position].sr_info.sr_booking_date))
        holder.tv_service_type.setText(filteredData[position].sr_info.service_type)
        holder.tv_sr_number.setText(filteredData[position].sr_info.sr_number)
        holder.tv_org_name.setText(filteredData[position].div_common_name)
        holder.tv_web_app.setText(filteredData[position].sr_info.sr_source)


        // Past bookings cannot be edited and show their status only when it is not New; upcoming
        // bookings hide the status and show the edit icon unless cancelled. For any other
        // record_type the edit icon, status and time keep their previous state.
        if (filteredData[position].record_type.equals("past")) {
            holder.ivEdit.visibility = View.GONE
            holder.tv_booking_time.visibility = View.VISIBLE
            holder.tv_booking_time.text = AppUtil.convertBookingTime(filteredData[position].sr_info.sr_booking_date)
            if (!filteredData[position].sr_info.sr_status.equals("New")) {
                holder.tv_status.text = filteredData[position].sr_info.sr_status
                holder.tv_status.visibility = View.VISIBLE
            } else {
                holder.tv_status.visibility = View.GONE
            }
        } else if (filteredData[position].record_type.equals("upcoming")) {
            holder.ivEdit.visibility = View.VISIBLE
            holder.tv_status.visibility = View.GONE
            holder.tv_booking_time.visibility = View.VISIBLE
            holder.tv_booking_time.text = AppUtil.convertBookingTime(filteredData[position].sr_info.sr_booking_date)

            // A cancelled upcoming booking hides the cancel action and turns the reminder label
            // into grey Cancelled text, which the reminder click handler later reads to refuse a
            // reminder.
            if (filteredData[position].sr_info.sr_status.equals("Cancel")) {
                holder.ivEdit.visibility = View.GONE
                holder.ll_right_container.visibility =  View.VISIBLE

                holder.tv_cancel.visibility = View.GONE
                holder.lin.visibility = View.GONE
                holder.tv_set_reminders.text = "Cancelled"
                holder.tv_set_reminders.setTextColor(ContextCompat.getColor(context, R.color.warm_grey))


            } else {
                // Restores the cancel action and reminder label, since this holder may have shown
                // a cancelled record before.
                holder.tv_cancel.visibility = View.VISIBLE
                holder.lin.visibility = View.VISIBLE
                holder.tv_set_reminders.text = "Set reminder"
                holder.tv_set_reminders.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }
        }

        // The MSV flag wins over pickup_drop. With current_km 1200: flag Y gives "1200 km | MSV";
        // pickup_drop Not Required or empty gives "1200 km " with a trailing space; any other
        // pickup_drop, such as Pickup, gives "1200 km | Pickup".
        if (filteredData[position].sr_info.msv_flag.equals("Y")) {
            holder.tv_km_n_status.text = filteredData[position].sr_info.current_km.toString() + " km | " + "MSV"

        } else if (filteredData[position].sr_info.pickup_drop.equals("Not Required") || filteredData[position].sr_info.pickup_drop.equals("")) {
            holder.tv_km_n_status.text = filteredData[position].sr_info.current_km.toString() + " km "
        } else {
            holder.tv_km_n_status.text = filteredData[position].sr_info.current_km.toString() + " km | " + filteredData[position].sr_info.pickup_drop
        }

        // An empty dealer number shows the disabled call icon; the click handler checks the same
        // field, so a tap then does nothing.
        if (filteredData[position].dealer_info.div_phnum_sms.equals("")) {
            holder.iv_call.setImageResource(R.drawable.ic_call_disabled)

            AnalyticsConstants.trackAnalyticsClickEvent("My_Booking_Screen", "my_booking_call")

        } else {
            holder.iv_call.setImageResource(R.drawable.ic_call)
        }

        // Show only if booking is upcoming
        if (!filteredData[position].record_type.equals("upcoming")) {
            holder.rl_bottom_container.visibility = View.GONE

        } else {
            holder.rl_bottom_container.visibility = View.VISIBLE
        }

        holder.tv_web_app.visibility = View.VISIBLE

        // Listeners are set again on each bind and capture this position, an index into
        // filteredData at bind time.
        holder.tv_cancel.setOnClickListener {
            showCancelDialogue(holder.tv_cancel, position)

            AnalyticsConstants.trackAnalyticsClickEvent("My_Booking_Screen", "my_booking_edit")

        }

        holder.ivEdit.setOnClickListener {

            // The listener receives the filtered position, not the record's index in bookingList.
            onEditBookingListener.onEditBookingClick(position)

            AnalyticsConstants.trackAnalyticsClickEvent("My_Booking_Screen", "my_booking_cancel")

        }

        holder.iv_call.setOnClickListener {
            if (!filteredData[position].dealer_info.div_phnum_sms.equals("")) {
                AppUtil.callingIntent(context as Activity, filteredData[position].dealer_info.div_phnum_sms);
                AnalyticsConstants.trackAnalyticsClickEvent("My_Booking_Screen", "my_booking_call")

            }
        }

        holder.tv_set_reminders.setOnClickListener {
            // Decides from the label set during binding rather than from the record, so the
            // Cancelled text here and in the bind branch must stay identical.
            if (holder.tv_set_reminders.text.equals("Cancelled")) {
                context.showToast("This booking is already cancelled")
            } else {
                val intent = Intent(context , SetReminderActivity::class.java)
                context.startActivity(intent)
                AnalyticsConstants.trackAnalyticsClickEvent("My_Booking_Screen", "my_booking_set_reminder")

            }
        }

    }

    /**
     * Builds the confirm dialog from the alert_delete_document layout with new texts and the title
     * hidden. Confirming forwards the tapped view and position to onCLick; either button dismisses
     * the dialog.
     */
    private fun showCancelDialogue(view: TextView, i: Int) {
        val builder = AlertDialog.Builder(context)

        // Declared before the listeners that dismiss it and assigned just before show, so it is
        // set before any button can be tapped.
        lateinit var alertDialog: AlertDialog

        val inflater = (context as Activity).layoutInflater
        val dialogView = inflater.inflate(R.layout.alert_delete_document, null)
        builder.setView(dialogView)
        builder.setCancelable(true)

        val tvDelete = dialogView.findViewById<TextView>(R.id.tvDelete)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tvCancel)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
        val tvMsg = dialogView.findViewById<TextView>(R.id.tvMsg)

        tvTitle.visibility = View.GONE
        tvMsg.setText("Are you sure you want to cancel this booking ?")

        tvDelete.setText("Yes, cancel")
        tvDelete.setOnClickListener {
            onCLick.onItemClick(view, i)
            alertDialog.dismiss()
        }

        tvCancel.setText("No")
        tvCancel.setOnClickListener { alertDialog.dismiss() }

        alertDialog = builder.create()
        alertDialog.show()
    }

    private inner class ItemFilter : Filter() {

        /**
         * Runs on a Filter worker thread. The constraint is split on commas without trimming;
         * parts that AppUtil.isStringNumber accepts are matched against year, the rest against
         * service_type, each as a case-sensitive substring. Example: "2023,Service" keeps records
         * whose year contains 2023 and whose service type contains Service.
         */
        override fun performFiltering(constraint: CharSequence): Filter.FilterResults {

            val filterString = constraint.toString().split(",");

            val filterList = ArrayList<String>()
            val filterListInt = ArrayList<String>()

            for (i in filterString) {
                if (AppUtil.isStringNumber(i)) {
                    filterListInt.add(i)
                } else {
                    filterList.add(i)
                }
            }

            val results = Filter.FilterResults()
            // Each pass starts from bookingList, so a new constraint replaces the previous filter
            // rather than narrowing its result.
            val list = bookingList
            val count = list.size
            val nlist = ArrayList<BookingRecord>(count)

            // With both kinds of parts, a record must match a year part and a text part together,
            // and it is added once for every matching pair. With only one kind, each part is
            // tested alone and a record is added once per matching part, so several parts can add
            // it more than once.
            if (filterListInt.size > 0 && filterList.size > 0) {
                for (filterableString in filterListInt) {
                    for (test in filterList) {
                        for (i in 0..count-1) {
                            if (list[i].year.toString().contains(filterableString) && list[i].sr_info.service_type.contains(test)) {
                                nlist.add(list[i])
                            }
                        }

                    }
                }
            } else if (filterListInt.size > 0) {
                for (filterableString in filterListInt) {
                    for (i in 0..count-1) {
                        if (list[i].year.toString().contains(filterableString)) {
                            nlist.add(list[i])
                        }
                    }
                }
            } else if (filterList.size > 0) {
                for (filterableString in filterList) {
                    for (i in 0..count-1) {
                        if (list[i].sr_info.service_type.contains(filterableString)) {
                            nlist.add(list[i])
                        }
                    }
                }
            }

            results.values = nlist
            results.count = nlist.size

            return results
        }

        override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {
            // Runs on the main thread: swaps in the new list, reports its size to emptyListener,
            // then redraws every row.
            filteredData = results.values as ArrayList<BookingRecord>
            emptyListener.onListEmpty(filteredData.size)
            notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter {
        return mFilter
    }

}
