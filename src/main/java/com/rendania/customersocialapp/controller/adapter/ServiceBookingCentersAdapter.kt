/*
 * Binds a list of service dealers to cards in a RecyclerView, showing each dealer's name, address,
 * weekly off day, distance, and call and preferred icons. The items list is shared state that both
 * click handlers change in place. Tapping a card marks only that dealer as selected, redraws every
 * row, then tells the item click listener. Tapping the heart flips the dealer's isFav flag, calls
 * the set or remove preferred-dealer API, redraws, then reports the new state to the preferred
 * listener. The call and API paths cast context to Activity, so the adapter must be built with an
 * Activity.
 */
package com.rendania.customersocialapp.controller.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.servicebooking.SetPreferredDealerBody
import com.rendania.customersocialapp.api.api_body.servicebooking.UpdatePreferredBody
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.controller.interfaces.OnPreferredClickListener
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceDealer
import com.rendania.customersocialapp.services.ServiceBookingService
import com.rendania.customersocialapp.utils.app_util.AppUtil

class ServiceBookingCentersAdapter(
    val items: List<ServiceDealer>,
    val context: Context,
    var recyclerViewItemClickListener: RecyclerViewItemClickListener,
    var preferredClickListener : OnPreferredClickListener
) : RecyclerView.Adapter<ServiceBookingCentersAdapter.ViewHolder>() {

    var selected_position = -1


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvServiceCenter.text = items.get(position).div_common_name

        // The background follows the isSelected flag, which only the card click handler below
        // sets.
        if (items.get(position).isSelected) {

            holder.root_layout.setBackgroundResource(R.drawable.selector_selected_background)


        } else {

            holder.root_layout.setBackgroundResource(R.drawable.card_background)


        }

        // show whether this center is the preferred one

        if (items.get(position).isFav) {

            holder.iv_favourite.setImageDrawable(context.getDrawable(R.drawable.ic_favourite_filled))


        } else {

            holder.iv_favourite.setImageDrawable(context.getDrawable(R.drawable.ic_favorite))


        }


        // The two address lines and the city are joined with single spaces, and then
        // AppUtil.toTitleCase is applied to the whole string.
        holder.tvAddress.setText(
            AppUtil.toTitleCase(
                (items.get(position).location_details.address.addrs_line_1 + " " +
                        items.get(position).location_details.address.addrs_line_2 + " " +
                        items.get(position).location_details.address.city)
            )
        )

        // An empty weekly_off takes the label out of the layout with GONE. Otherwise the label
        // reads, for example, "Weekly off: Sunday".
        if (items[position].location_details.weekly_off == "") {
            holder.tvWeekoff.visibility = View.GONE
        }else{
            holder.tvWeekoff.visibility = View.VISIBLE
            holder.tvWeekoff.text = "Weekly off: "+items[position].location_details.weekly_off
        }

        // a distance of 500000.0 is not shown
        if(items[position].distance==500000.0){
            // INVISIBLE rather than GONE keeps the row's space, so cards without a distance keep
            // the same layout.
            holder.linDistance.visibility = View.INVISIBLE
        }else{
            holder.linDistance.visibility = View.VISIBLE
            // A distance of 3.456 is shown as "3.5 km away". Because %.1f uses the default locale,
            // the decimal separator may be a comma.
            holder.tvDistance.text = String.format("%.1f", items.get(position).distance)+" km away"
        }

        // The handler captures this bind's position. It rewrites isSelected on every item so that
        // only the tapped index is true, then refreshes the whole list because the previously
        // selected row's index is not kept.
        holder.root_layout.setOnClickListener { it ->
            for (i in items.indices) {
                val model = items[i]
                model.isSelected = position == i
            }
            notifyDataSetChanged()
            recyclerViewItemClickListener.onItemClick(it, position)

        }

        // An empty div_phnum_sms shows the disabled icon. The click handler below still logs the
        // analytics event but skips the dial intent.
        if(items.get(position).division_details.div_phnum_sms!=""){
            holder.iv_call.setImageResource(R.drawable.ic_call)
        }else{
            holder.iv_call.setImageResource(R.drawable.ic_call_disabled)
        }

        holder.iv_call.setOnClickListener {
            if(items.get(position).division_details.div_phnum_sms!=""){
                AppUtil.callingIntent(context as Activity, items.get(position).division_details.div_phnum_sms)
            }
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Service_Booking_Screen",
                "service_booking_call"
            )
        }

        holder.iv_favourite.setOnClickListener { it ->

            AnalyticsConstants.trackAnalyticsClickEvent(
                "Service_Booking_Screen",
                "preferred"
            )

            // isFav is flipped first, so the branch below reads the new value: true means the user
            // has just marked this dealer as preferred.
            items.get(position).isFav = !items.get(position).isFav

            if (items.get(position).isFav) {

                // set as preferred dealer
                val body = SetPreferredDealerBody()
                // The request body takes the dealer's name, id, division name and city from the
                // bound item.
                body.dealer_info.div_common_name = items.get(position).div_common_name
                body.dealer_info.div_id = items.get(position).div_id
                body.dealer_info.div_name = items.get(position).division_details.div_name
                body.dealer_info.city_name = items.get(position).location_details.address.city
                ServiceBookingService().callSetPreferredDealerAPI(context as Activity,body)

            } else {

                // remove preferred dealer
                ServiceBookingService().callUpdatePreferredDealerAPI(context as Activity,UpdatePreferredBody(items.get(position).div_id))

            }

            // The redraw swaps the heart icon. The listener then receives the new flag, the
            // position and the dealer's div_id.
            notifyDataSetChanged()

            // notify the listener of the new preferred state
            preferredClickListener.onPreferredClick(items.get(position).isFav,position,items.get(position).div_id)


        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // attachToRoot is false because RecyclerView attaches the row itself.
        val inflatedView: View =
            LayoutInflater.from(context).inflate(R.layout.row_service_card, parent, false)
        return ViewHolder(inflatedView)

    }

    /**
     * Looks up each row's child views once when the row is inflated, so that onBindViewHolder can
     * reuse them on every bind without calling findViewById again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvServiceCenter: TextView
        val iv_favourite: ImageView
        val tvAddress: TextView
        val tvDistance: TextView
        val iv_call: ImageView
        val root_layout: RelativeLayout
        val linDistance: LinearLayout
        val tvWeekoff: TextView


        init {

            tvServiceCenter = view.findViewById(R.id.tvServiceCenter)
            iv_favourite = view.findViewById(R.id.iv_favourite)
            tvAddress = view.findViewById(R.id.tvAddress)
            tvDistance = view.findViewById(R.id.tvDistance)
            iv_call = view.findViewById(R.id.iv_call)
            root_layout = view.findViewById(R.id.root_layout)
            linDistance = view.findViewById(R.id.linDistance)
            tvWeekoff = view.findViewById(R.id.tvWeekoff)

        }


    }


}
