/*
 * Shows a searchable list of service dealers as cards and wires each card's buttons to their
 * actions: favourite, call, directions, share and book. Binding always reads from filteredData,
 * which starts as the full items list. The inner ItemFilter replaces filteredData with a subset of
 * items and refreshes the list. Favourite toggles change the dealer object in place and then call
 * a preferred-dealer API through ServiceBookingService. Calls, sharing and favourites cast the
 * context to Activity, so the adapter must be built with an Activity context.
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
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.controller.activity.servicebooking.ServiceBookingActivity
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceDealer
import com.rendania.customersocialapp.services.ServiceBookingService
import com.rendania.customersocialapp.utils.app_util.AppUtil

/**
 * items is the unfiltered source list, and every filter pass searches it. Any row click is
 * forwarded to recyclerViewItemClickListener with the row position.
 */
class ServiceCenterAdapter (
        val items: ArrayList<ServiceDealer>,
        val context: Context,
        val recyclerViewItemClickListener: RecyclerViewItemClickListener) : RecyclerView.Adapter<ServiceCenterAdapter.ViewHolder>(), Filterable{

    /**
     * A single filter instance is returned on every getFilter call, and its published results
     * replace filteredData.
     */
    private val mFilter = ItemFilter()
    /**
     * This starts as the same list object as items. publishResults only reassigns this reference
     * and never touches items, so each new filter still searches the full list.
     */
    private var filteredData: ArrayList<ServiceDealer> = items

    override fun getFilter(): Filter {
        return mFilter
    }

    /**
     * Each view is looked up once per holder. The unchecked casts throw if service_center_item
     * lacks one of these ids.
     */
    class ViewHolder (view: View) : RecyclerView.ViewHolder(view) {

        val tvHeadning        = view.findViewById(R.id.tvHeading) as TextView
        val tvServiceCenter   = view.findViewById(R.id.tvServiceCenter) as TextView
        val tvDescription     = view.findViewById(R.id.tvDescription) as TextView
        val tvAddress         = view.findViewById(R.id.tvAddress) as TextView
        val tvDistance        = view.findViewById(R.id.tvDistance) as TextView
        val ivCall            = view.findViewById(R.id.ivCall) as ImageView
        val ivShare           = view.findViewById(R.id.ivShare) as ImageView
        val ivDirection       = view.findViewById(R.id.ivDirection) as ImageView
        val tvBookService     = view.findViewById(R.id.tvBookService) as TextView
        val ivFavourite       = view.findViewById(R.id.ivFavourite) as ImageView
        val root_layout       = view.findViewById(R.id.root_layout) as LinearLayout
        val linDistance       = view.findViewById(R.id.linDistance) as LinearLayout
    }

    /**
     * The count follows the filtered list, so it shrinks while a search is active.
     */
    override fun getItemCount(): Int {
        return filteredData.size
    }

    /**
     * Listeners are attached again on every bind because holders are recycled. Most lambdas
     * capture the bound position, which is an index into filteredData and not into items.
     */
    override fun onBindViewHolder(holder: ServiceCenterAdapter.ViewHolder, position: Int) {
        // The tag holds the position the favourite click reads when it fires.
        holder.ivFavourite.tag = position
        // Both branches set a drawable so a recycled holder never keeps the previous dealer's
        // icon.
        if (filteredData[position].isFav)
            holder.ivFavourite.setImageDrawable(context.getDrawable(R.drawable.ic_favourite_filled))
        else
            holder.ivFavourite.setImageDrawable(context.getDrawable(R.drawable.ic_favorite))

            holder.ivFavourite.setOnClickListener { view: View ->
                // the toggle uses the tagged position, the API calls use the bound one
                val tagPosition = view.tag as Int
                val isFav = filteredData[tagPosition].isFav
                filteredData[tagPosition].isFav = !isFav
                // item section fav
                if (filteredData[position].isFav) {
                    val objSetPreferredDealerBody = SetPreferredDealerBody()
                    objSetPreferredDealerBody.dealer_info.div_common_name = filteredData[position].div_common_name
                    objSetPreferredDealerBody.dealer_info.div_id = filteredData[position].div_id
                    objSetPreferredDealerBody.dealer_info.div_name =filteredData[position].division_details.div_name
                    objSetPreferredDealerBody.dealer_info.city_name = filteredData[position].location_details.address.city
                    val setPreferredService = ServiceBookingService()
                    setPreferredService.callSetPreferredDealerAPI(context as Activity, objSetPreferredDealerBody)
                } else {
                    val objUpdatePreferredBody = UpdatePreferredBody(filteredData[position].div_id)
                    val updateDefaultService = ServiceBookingService()
                    updateDefaultService.callUpdatePreferredDealerAPI(context as Activity, objUpdatePreferredBody)
                }
                // The row is bound again so the icon reflects the new isFav value.
                notifyItemChanged(position)

                //Analytics start
                run { AnalyticsConstants.trackAnalyticsClickEvent("Service_Center_Screen", "favourite_dealer") }
            }

        holder.tvServiceCenter?.text = filteredData[position].div_common_name
        holder.tvDescription?.text = filteredData[position].location_details.loc_category
        holder.tvAddress?.text = AppUtil.toTitleCase(filteredData[position].location_details.address.addrs_line_1 + " " + filteredData[position].location_details.address.addrs_line_2 + " " + filteredData[position].location_details.address.city)
        // Only an exact match with this value hides the distance row. INVISIBLE keeps the row's
        // space, so cards keep the same height either way.
        val distanceValue = 500000.0
        if ( filteredData[position].distance == distanceValue ) {

            holder.linDistance.visibility = View.INVISIBLE
        } else {

            holder.linDistance.visibility = View.VISIBLE
            // For example, 3.456 is shown as "3.5 km away". The default locale picks the decimal
            // separator.
            holder.tvDistance?.text = String.format("%.1f", filteredData[position].distance) + " km away"
        }

        holder.ivCall.tag = position
        // An empty number shows the disabled icon. The click handler checks again, so tapping does
        // nothing except log analytics.
        if (filteredData[position].division_details.div_phnum_sms == "") {
            holder.ivCall.setImageResource(R.drawable.ic_call_disabled)
        } else {
            holder.ivCall.setImageResource(R.drawable.ic_call)
        }
        holder.ivCall.setOnClickListener { view: View ->

            val position = view.tag as Int
            if (filteredData[position].division_details.div_phnum_sms != "") {
                AppUtil.callingIntent(context as Activity, filteredData[position].division_details.div_phnum_sms)
            }

            //Analytics start
            run { AnalyticsConstants.trackAnalyticsClickEvent("Service_Center_Screen", "call_dealer") }
        }

        // The address string is joined and title-cased the same way as tvAddress. It is passed as
        // the navigation query and launched with ACTION_VIEW from the context.
        holder.ivDirection.setOnClickListener { view: View ->

            val gmmIntentUri = Uri.parse("google.navigation:q=" + AppUtil.toTitleCase(filteredData[position].location_details.address.addrs_line_1 + " " + filteredData[position].location_details.address.addrs_line_2 + " " + filteredData[position].location_details.address.city))
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            context.startActivity(mapIntent)

            //Analytics start
            run { AnalyticsConstants.trackAnalyticsClickEvent("Service_Center_Screen", "share_dealer_details") }
        }

        // The position passed is the index in filteredData at bind time.
        holder.root_layout.setOnClickListener { view: View ->
            recyclerViewItemClickListener.onItemClick(view, position)
        }

        // The shared text is the dealer name, a newline, then the title-cased address.
        holder.ivShare.setOnClickListener { view: View ->

            val shareText = filteredData[position].div_common_name + " \n" + AppUtil.toTitleCase(filteredData[position].location_details.address.addrs_line_1 + " " + filteredData[position].location_details.address.addrs_line_2 + " " + filteredData[position].location_details.address.city)
            AppUtil.shareDetailsIntent(context as Activity, shareText)

            //Analytics start
            run { AnalyticsConstants.trackAnalyticsClickEvent("Service_Center_Screen", "share_dealer") }
        }

        // The booking screen opens with no dealer extras attached to the intent.
        holder.tvBookService.setOnClickListener {
            val intent = Intent(context, ServiceBookingActivity::class.java)
            context.startActivity(intent)
            //Analytics start
            run { AnalyticsConstants.trackAnalyticsClickEvent("Service_Center_Screen", "book_Service") }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceCenterAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.service_center_item, parent, false)
        return ServiceCenterAdapter.ViewHolder(view)
    }

    /**
     * Shows a dialog listing phone numbers, and tapping one starts a call and closes the dialog.
     * The dialog must be shown before its window attributes are copied so the width reflects the
     * real window.
     */
    private fun setMultipleUser(dialogList: List<String>) {
        lateinit var list_view: ListView
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val viewInflated = inflater.inflate(R.layout.alert_call, null)
        builder.setView(viewInflated)

        builder.setCancelable(true)
        list_view = viewInflated.findViewById(R.id.list_view) as ListView
        val adapter = ArrayAdapter(context, R.layout.call_item, R.id.tvCallNumber, dialogList)

        list_view.adapter = adapter
        val dialog = builder.create()
        dialog.show()
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window?.attributes)
        val width = lp.width
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, context.resources.displayMetrics).toInt()
        // With more than four numbers the height is capped at 150dp. At a density of 2.0 that is
        // 300px, and the list scrolls inside it. With four or fewer, the layout height is kept.
        if (dialogList.size > 4 ){
            dialog.window?.setLayout(width, height)
        }

        list_view.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val phone = list_view.getItemAtPosition(position) as String
            AppUtil.callingIntent(context as Activity, phone)
            dialog.dismiss()
        }
    }



    private inner class ItemFilter : Filter() {
        /**
         * The query and each div_common_name are lowercased before a substring test. An empty
         * query matches every dealer, which restores the full list.
         */
        override fun performFiltering(constraint: CharSequence): Filter.FilterResults {

            val filterString = constraint.toString().toLowerCase()

            val results = Filter.FilterResults()

            val filterList = items.filter {

                val filterableString1 = it.div_common_name
                filterableString1.toLowerCase().contains(filterString)

            }

            results.values = filterList
            results.count = filterList.size

            return results
        }

        override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {

            // The list may change in any way, so the whole data set is refreshed instead of single
            // items.
            filteredData = results.values as ArrayList<ServiceDealer>
            notifyDataSetChanged()
        }
    }
}
