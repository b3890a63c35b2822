/*
 * Shows closed service records in a RecyclerView, grouped under year headers, with a text filter
 * over them. Data flows from srRecordsList through ItemFilter into filteredData, which the item
 * count, binding and getListFromAdapter all read. Binding fills each row and wires its taps: the
 * call icon dials the dealer, the feedback and book-service taps build request bodies for
 * ServiceBookingService, and a row tap goes to recyclerViewItemClickListener. Year headers depend
 * on list order, since a header shows only where the year differs from the row before.
 */
package com.rendania.customersocialapp.controller.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.service_history.CheckFeedbackJCBody
import com.rendania.customersocialapp.api.api_body.service_history.CheckServiceCenterActiveBody
import com.rendania.customersocialapp.controller.interfaces.EmptyListener
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.responses.service_history.SrRecord
import com.rendania.customersocialapp.services.ServiceBookingService
import com.rendania.customersocialapp.utils.app_util.AppUtil

class ServiceBookingHistoryAdapter(
    val context: Context, val srRecordsList: ArrayList<SrRecord>,
    val recyclerViewItemClickListener: RecyclerViewItemClickListener,
    val emptyListener: EmptyListener
) : RecyclerView.Adapter<ServiceBookingHistoryAdapter.ViewHolder>(), Filterable {


    private val mFilter: ItemFilter = ItemFilter()
    /**
     * Starts as the same list object as srRecordsList; filtering assigns a new list here and
     * leaves srRecordsList as it was, so each filter runs over every record.
     */
    private var filteredData = srRecordsList

    override fun getFilter(): Filter {
        return mFilter
    }

    override fun getItemCount(): Int {
        return filteredData.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type; onCreateViewHolder receives this value in its second
     * parameter but inflates the same layout for every type.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    fun getListFromAdapter(): ArrayList<SrRecord> {
        return filteredData
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // If rows 0 and 1 share a close year and row 2 differs, headers show at rows 0 and 2 only.
        if (position > 0 && filteredData.get(position).CLOSE_YEAR == filteredData.get(position - 1).CLOSE_YEAR) {
           holder.header_id.visibility = View.GONE
        } else {
            holder.header_id.visibility = View.VISIBLE
        }
        holder.header_id.text = filteredData.get(position).CLOSE_YEAR.toString()
        holder.tv_close_date.text = AppUtil.convertServerDate(filteredData[position].CLOSE_DATE)
        holder.tv_service_type.text = filteredData[position].SR_TYPE
        // With an empty common name only the city is shown; the leading "" turns CITY into the
        // text.
        if (filteredData[position].COMMON_NAME == "") {
            holder.tv_dealer.text = "" + filteredData[position].CITY
        } else {
            holder.tv_dealer.text =
                filteredData[position].COMMON_NAME + "," + filteredData[position].CITY
        }
        // For example, a reading of "12000" and an amount of "3500" give "12000 km | ₹3500".
        holder.tv_last.text =
            filteredData[position].ODOMTR_RDNG + " km | ₹" + filteredData[position].INVC_AMT

        // The tap handler below checks the same empty number, so tapping the disabled icon does
        // nothing.
        if (filteredData[position].DEALER_CONTACT_NUMBER == "") {
            holder.iv_call.setImageResource(R.drawable.ic_call_disabled)
        } else {
            holder.iv_call.setImageResource(R.drawable.ic_call)
        }

        // Case-insensitive match; for these three types the feedback action and its divider are
        // hidden, while book-service stays visible.
        if (filteredData[position].SR_TYPE.equals("Accident", true)
            || filteredData[position].SR_TYPE.equals("Refurbish", true)
            || filteredData[position].SR_TYPE.equals("PDI", true)
        ) {
            holder.tv_feedback.visibility = View.GONE
            holder.v_divider.visibility = View.GONE
        } else {
            holder.tv_feedback.visibility = View.VISIBLE
            holder.v_divider.visibility = View.VISIBLE
        }

        holder.iv_call.setOnClickListener {
            // The lambda uses the position from this bind and reads filteredData when the tap
            // happens.
            if (filteredData[position].DEALER_CONTACT_NUMBER != "") {
                // The adapter's context must be an Activity, otherwise this cast throws
                // ClassCastException; the same holds for the two service calls below.
                AppUtil.callingIntent(
                    context as Activity,
                    filteredData[position].DEALER_CONTACT_NUMBER
                )
            }
        }

        holder.tv_feedback.setOnClickListener {
            // The feedback check is keyed by chassis number, job card number and close date, and a
            // new ServiceBookingService is made for each tap.
            val checkFeedbackJCBody = CheckFeedbackJCBody()
            checkFeedbackJCBody.chassis_number = filteredData[position].CHASSIS_NO
            checkFeedbackJCBody.jc_num = filteredData[position].JOB_NUM
            checkFeedbackJCBody.jc_closed_dt = filteredData[position].CLOSE_DATE
            ServiceBookingService().callCheckFeedbackAPI(context as Activity, checkFeedbackJCBody)
        }

        holder.tv_book_service.setOnClickListener {
            val checkServiceCenterActiveBody = CheckServiceCenterActiveBody()
            // div_id is a list; only this record's division is added.
            checkServiceCenterActiveBody.div_id.add(filteredData[position].DIV_ID)
            ServiceBookingService().callCheckServiceCenterIsActiveAPI(
                context as Activity,
                checkServiceCenterActiveBody
            )
        }

        holder.root_layout.setOnClickListener {
            recyclerViewItemClickListener.onItemClick(it, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_service_history, parent, false)
        return ViewHolder(view)
    }

    /**
     * Looks up each row view once, when the holder is made for an inflated layout.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val header_id = itemView.findViewById(R.id.header_id) as TextView
        val tv_close_date = itemView.findViewById(R.id.tv_close_date) as TextView
        val tv_service_type = itemView.findViewById(R.id.tv_service_type) as TextView
        val tv_dealer = itemView.findViewById(R.id.tv_dealer) as TextView
        val tv_last = itemView.findViewById(R.id.tv_last) as TextView
        val iv_call = itemView.findViewById(R.id.iv_call) as ImageView
        val tv_feedback = itemView.findViewById(R.id.tv_feedback) as TextView
        val tv_book_service = itemView.findViewById(R.id.tv_book_service) as TextView
        var root_layout = itemView.findViewById(R.id.root_layout) as LinearLayout
        val v_divider = itemView.findViewById(R.id.v_divider) as View
    }

    /**
     * Inner class so publishResults can replace the outer filteredData and call
     * notifyDataSetChanged.
     */
    private inner class ItemFilter : Filter() {

        // Comma-separated constraint: numeric parts match the close year, the rest match the service type
        override fun performFiltering(constraint: CharSequence): FilterResults {

            // Parts are not trimmed, so "21,Acc" yields "21" and "Acc", but "21, Acc" keeps the
            // space in " Acc"; matching below uses case-sensitive contains.
            var stringList = constraint.toString().split(",")
            var numberStrings: MutableList<String> = mutableListOf()
            var notNumberStrings: MutableList<String> = mutableListOf()

            for (element in stringList) { // read list content
                if (AppUtil.isStringNumber(element)) {
                    numberStrings.add(element)
                } else {
                    notNumberStrings.add(element)
                }
            }

            val results = FilterResults()

            val originList = srRecordsList
            val list = originList
            val count = list.size
            val nlist = ArrayList<SrRecord>(count)

            // With both kinds of part, every year and type pair is checked against every row, so a
            // record matching two pairs is added twice.
            if (numberStrings.size > 0 && notNumberStrings.size > 0) {
                for (year in numberStrings) {
                    for (serviceType in notNumberStrings) {
                        for (i in 0 until count) {
                            if (list.get(i).CLOSE_YEAR.contains(year)
                                && list.get(i).SR_TYPE.contains(serviceType)
                            ) {
                                nlist.add(list.get(i))
                            }
                        }
                    }
                }
            } else if (numberStrings.size > 0) {
                // With only numeric parts, a record whose close year contains two of them is added
                // once for each.
                for (year in numberStrings) {
                    for (i in 0 until count) {
                        if (list.get(i).CLOSE_YEAR.contains(year))
                            nlist.add(list.get(i))
                    }
                }
            } else {
                // With no numeric parts, break stops the search after the first matching type, so
                // each record appears at most once and in its original order.
                for (i in 0 until count) {
                    for (serviceType in notNumberStrings) {
                        if (list.get(i).SR_TYPE.contains(serviceType)) {
                            nlist.add(list.get(i))
                            break
                        }
                    }
                }
            }
            results.values = nlist
            results.count = nlist.size

            return results

        }

        override fun publishResults(
            constraint: CharSequence,
            results: FilterResults
        ) {
            filteredData = results.values as ArrayList<SrRecord>
            // Reports the new size, including zero, so the caller can show an empty state.
            emptyListener.onListEmpty(filteredData.size)
            // Redraws every row, so year headers are recomputed against the new neighbours.
            notifyDataSetChanged()

        }
    }

}
