/*
 * Lists service dealers, lets the user search them by name, and lets them mark or unmark a dealer
 * as preferred. Each row can also start a call, navigation, sharing or the booking screen. The
 * full list stays in items, and rows are drawn only from filteredData, which ItemFilter replaces
 * with each published search result. Unmarking a favourite sends the update request, drops the row
 * and reports the new size to EmptyListener. The favourite, call and share actions cast the
 * context to Activity, so the adapter must be built with an Activity.
 */
package com.rendania.customersocialapp.controller.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.servicebooking.SetPreferredDealerBody
import com.rendania.customersocialapp.api.api_body.servicebooking.UpdatePreferredBody
import com.rendania.customersocialapp.controller.activity.servicebooking.ServiceBookingActivity
import com.rendania.customersocialapp.controller.interfaces.EmptyListener
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceDealer
import com.rendania.customersocialapp.services.ServiceBookingService
import com.rendania.customersocialapp.utils.app_util.AppUtil

import java.util.Locale

class FavServiceCenterAdapter(
    val items : ArrayList<ServiceDealer>,
    val context : Context,
    val recyclerViewItemClickListener: RecyclerViewItemClickListener,
    val emptyListener: EmptyListener
) : RecyclerView.Adapter<FavServiceCenterAdapter.ViewHolder>(), Filterable  {

    /**
     * This holds the same list object as items until a filter result is published, so removals
     * made before any search also shrink items.
     */
    private var filteredData = items

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.ivFavourite.tag = position
        holder.ivFavourite.setImageDrawable(context.getDrawable(if (filteredData[position].isFav) R.drawable.ic_favourite_filled else R.drawable.ic_favorite))

        // isFav is flipped before the branch, so a row that was a favourite takes the removal
        // branch. The position comes from the view tag written during this bind.
        holder.ivFavourite.setOnClickListener {

            val position: Int = it.tag as Int

            filteredData[position].isFav = !filteredData[position].isFav
            if (filteredData[position].isFav) {
                // The newly marked dealer is sent with its common name, id, division name and
                // city. Only this row is redrawn, to show the filled icon.
                val body = SetPreferredDealerBody()
                body.dealer_info.div_common_name = filteredData[position].div_common_name
                body.dealer_info.div_id = filteredData[position].div_id
                body.dealer_info.div_name = filteredData[position].division_details.div_name
                body.dealer_info.city_name = filteredData[position].location_details.address.city
                ServiceBookingService().callSetPreferredDealerAPI(context as Activity, body)
                notifyItemChanged(position)
            } else {
                val body = UpdatePreferredBody(filteredData[position].div_id)
                ServiceBookingService().callUpdatePreferredDealerAPI(context as Activity, body)
                removeItemFromList(position)
            }
        }

        holder.tvServiceCenter.text = filteredData[position].div_common_name

        holder.tvDescription.text = filteredData[position].location_details.loc_category

        // The address is the two address lines and the city joined by single spaces, then
        // title-cased; the navigation and share actions below build the same string.
        holder.tvAddress.text = AppUtil.toTitleCase(
            (filteredData[position].location_details.address.addrs_line_1 + " " +
                    filteredData[position].location_details.address.addrs_line_2 + " " +
                    filteredData[position].location_details.address.city)
        )

        // A distance of exactly 500000.0 hides the distance row but keeps its space in the layout.
        // Any other value is printed to one decimal place, so 3.456 shows as "3.5 km away".
        if (filteredData[position].distance == 500000.0) {
            holder.linDistance.visibility = View.INVISIBLE
        } else {
            holder.linDistance.visibility = View.VISIBLE
            holder.tvDistance.text = String.format("%.1f",filteredData[position].distance) + " km away"
        }

        holder.ivCall.tag = position
        // An empty div_phnum_sms shows the disabled icon, and the click below then does nothing,
        // so an empty number never reaches the calling intent.
        holder.ivCall.setImageResource(if (filteredData[position].division_details.div_phnum_sms.equals("")) R.drawable.ic_call_disabled else R.drawable.ic_call)
        holder.ivCall.setOnClickListener {

            val position: Int = it.tag as Int

            if (!filteredData[position].division_details.div_phnum_sms.equals("") ){
                val str = filteredData[position].division_details.div_phnum_sms

                AppUtil.callingIntent(context as Activity,str);
            }
        }

        holder.ivDirection.setOnClickListener {
            // Builds a google.navigation query from the title-cased address and hands it to
            // ACTION_VIEW. This uses the position captured at bind time rather than a tag.
            val uri: String = "google.navigation:q=" + AppUtil.toTitleCase((filteredData[position].location_details.address.addrs_line_1 + " " +
                    filteredData[position].location_details.address.addrs_line_2 + " " +
                    filteredData[position].location_details.address.city))
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            context.startActivity(intent)
        }

        holder.root_layout.setOnClickListener {
            // Row taps go to the caller's listener with the bound position; the adapter does
            // nothing else with them.
            recyclerViewItemClickListener.onItemClick(it,position)
        }

        holder.ivShare.setOnClickListener {
            val name = filteredData[position].div_common_name
            // The shared text is the dealer name, a newline, then the same title-cased address.
            val address = "$name \n" + AppUtil.toTitleCase((filteredData[position].location_details.address.addrs_line_1 + " " +
                    filteredData[position].location_details.address.addrs_line_2 + " " +
                    filteredData[position].location_details.address.city))
            AppUtil.shareDetailsIntent(context as Activity,address)
        }

        holder.tvBookService.setOnClickListener {
            // The booking screen is started with no extras attached.
            val intent = Intent(context, ServiceBookingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.service_center_item, parent, false))
    }

    override fun getItemCount(): Int {
        return filteredData.size
    }

    class ViewHolder : RecyclerView.ViewHolder {
        val tvHeadning: TextView
        val tvServiceCenter: TextView
        val tvDescription: TextView
        val tvAddress: TextView
        val tvDistance: TextView
        val ivCall: ImageView
        val ivShare: ImageView
        val ivDirection: ImageView
        val tvBookService: TextView
        val ivFavourite: ImageView
        val root_layout: LinearLayout
        val linDistance: LinearLayout
        constructor(view: View) : super(view) {
            tvHeadning = view.findViewById(R.id.tvHeading)
            tvServiceCenter = view.findViewById(R.id.tvServiceCenter)
            tvDescription = view.findViewById(R.id.tvDescription)
            tvAddress = view.findViewById(R.id.tvAddress)
            tvDistance = view.findViewById(R.id.tvDistance)
            ivCall = view.findViewById(R.id.ivCall)
            ivShare = view.findViewById(R.id.ivShare)
            ivDirection = view.findViewById(R.id.ivDirection)
            tvBookService = view.findViewById(R.id.tvBookService)
            ivFavourite = view.findViewById(R.id.ivFavourite)
            root_layout = view.findViewById(R.id.root_layout)
            linDistance = view.findViewById(R.id.linDistance)
        }

    }

    /**
     * A single filter instance is returned for every getFilter call, so successive searches all
     * run through the same ItemFilter.
     */
    private val mFilter: ItemFilter = ItemFilter()

    override fun getFilter(): Filter {
        return mFilter
    }

    /**
     * Shows a dialog listing the given numbers; tapping one starts a call to it and closes the
     * dialog.
     */
    private fun setMultipleUser(list: List<String>) {
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.alert_call, null)
        builder.setView(view)
        builder.setCancelable(true)

        val listViewCall = view.findViewById<View>(R.id.list_view) as ListView
        val adapterCall: ArrayAdapter<String> =
            ArrayAdapter<String>(context,R.layout.call_item,R.id.tvCallNumber, list)

        listViewCall.adapter = adapterCall
        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
        val lp = WindowManager.LayoutParams()
        val window: Window? = alertDialog.window
        lp.copyFrom(window?.attributes)

        // The width is kept from the window's current attributes. Only the height changes, and
        // only when the list has more than four numbers.
        val width = lp.width

        var height = 150f

        // Converts 150dp to pixels for this display, so at a density of 2.0 the dialog is capped
        // at 300 pixels high.
        val realHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,height,context.resources.displayMetrics).toInt()

        if(list.size > 4){
            alertDialog.window?.setLayout(
                width,
                realHeight
            )
        }

        listViewCall.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val itemValue: String = listViewCall.getItemAtPosition(position) as String
            AppUtil.callingIntent(context as Activity, itemValue);
            alertDialog.dismiss()
        }
    }

    private inner class ItemFilter : Filter() {
        /**
         * Always filters the full items list, not the current filteredData, so each search starts
         * fresh. Matching is a case-insensitive substring test on div_common_name in the default
         * locale. An empty query keeps every dealer, and "auto" matches "City Auto Hub".
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val filterString = constraint.toString().lowercase(Locale.getDefault())
            val results = FilterResults()

            val list: List<ServiceDealer> = items

            val count = list.size
            val nlist = ArrayList<ServiceDealer>(count)
            var filterableString: String

            for (i in 0 until count) {
                filterableString = list[i].div_common_name.lowercase(Locale.getDefault())
                if (filterableString.contains(filterString)) {
                    nlist.add(list[i])
                }
            }
            results.values = nlist
            results.count = nlist.size
            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Replaces filteredData with the new list, so later removals affect only this filtered
            // list and leave items unchanged.
            filteredData = results.values as ArrayList<ServiceDealer>
            notifyDataSetChanged()
        }
    }

    /**
     * Removes by index from the shown list, then redraws every row so the position tags written
     * during binding match the new order. It then reports the remaining count, which is 0 once the
     * last row goes.
     */
    fun removeItemFromList(position: Int) {
        filteredData.removeAt(position)
        notifyDataSetChanged()
        emptyListener.onListEmpty(filteredData.size)
    }

}
