/*
 * Shows the user's favourite service centres, nearest first, measured from a location passed in
 * the launching intent. onCreate sets up the toolbar, reads that location, shows a progress dialog
 * and asks ServiceCenterLocatorService to fetch the favourites. Results come back through the
 * overloaded @Subscribe getMessage methods, which pick a handler by event type. A dealer list is
 * copied into serviceDealers, each dealer gets a distance, the list is sorted and then bound to
 * the adapter. Item clicks open the detail screen, and the adapter's empty callback toggles the
 * no-data view.
 */
package com.rendania.customersocialapp.controller.activity.servicecenterlocator

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.adapter.FavServiceCenterAdapter
import com.rendania.customersocialapp.controller.interfaces.EmptyListener
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceDealer
import com.rendania.customersocialapp.services.ServiceCenterLocatorService
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil

import org.greenrobot.eventbus.Subscribe

class FavouriteServiceCenterActivity : BusBaseActivity(), RecyclerViewItemClickListener,
    EmptyListener {

    /**
     * Replaced on every list event and sorted before the adapter is built, so onItemClick
     * positions index the same order the adapter was given.
     */
    lateinit var serviceDealers: ArrayList<ServiceDealer>
    lateinit var serviceCenterAdapter: FavServiceCenterAdapter
    /**
     * Falls back to (0.0, 0.0) when the intent has no coordinates, and every distance is then
     * measured from that point.
     */
    lateinit var currLatLng: LatLng

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourite_service_center)

        setToolbar()
        receiveIntent()
    }

    private fun receiveIntent() {

        val latitude = intent.getDoubleExtra("latitude", 0.0)
        val longitude = intent.getDoubleExtra("longitude", 0.0)
        currLatLng = LatLng(latitude, longitude)

        // Dismissed in setServiceCenterAdapter for a non-empty list, or in the empty branch of
        // getMessage(List).
        AppUtil.showDialog(this)

        val serviceCenterLocatorService = ServiceCenterLocatorService()
        // The reply is delivered to this activity as an event rather than returned, so nothing is
        // bound here.
        serviceCenterLocatorService.callFavServiceCentresAPI(this)
    }

    private fun setServiceCenterAdapter() {

        // Each dealer ends with a distance and isFav set, so the sort and the adapter below see
        // complete data.
        serviceDealers.forEach {

            // Latitude and longitude is not provided
            var distance: Double
            // The address is geocoded when either coordinate is an empty string; the else branch
            // parses both only when both are filled.
            if (it.location_details.latitude == "" || it.location_details.longitude == "") {

                // Address is available
                if (it.location_details.address.addrs_line_1 != "" && it.location_details.address.addrs_line_2 != "") {

                    val address = AppUtil.toTitleCase(
                        it.location_details.address.addrs_line_1 + " " + it.location_details.address.addrs_line_2 + " " + it.location_details.address.city
                    )
                    // May return null when the address cannot be resolved, which leads to the
                    // fallback distance.
                    val latLng = AppUtil.getLocationFromAddress(this, address)
                    if (latLng != null) {
                    distance = AppUtil.distance(
                        currLatLng.latitude,
                        currLatLng.longitude,
                        latLng.latitude,
                        latLng.longitude
                    )

                    // Stores the geocoded coordinates on the dealer, so the object later passed to
                    // the detail screen carries them.
                    it.location_details.latitude = latLng.latitude.toString()
                    it.location_details.longitude = latLng.longitude.toString()
                    } else
                        distance = 500000.0 // Address could not be geocoded: sorts last

                } else
                    distance = 500000.0 // No location known: use a large distance so it sorts last

            } else {
                // Latitude and longitude available
                distance = AppUtil.distance(
                    currLatLng.latitude,
                    currLatLng.longitude,
                    it.location_details.latitude.toDouble(),
                    it.location_details.longitude.toDouble()
                )
            }

            // For example, distances 3.2, 500000.0 and 1.1 end up ordered 1.1, 3.2, 500000.0 after
            // the sort below.
            it.distance = distance
            it.isFav = true
        }

        // Sorts ascending by distance, so dealers given the 500000.0 fallback appear after any
        // computed distance below it.
        serviceDealers.sortWith(Comparator { obj1, obj2 ->
            obj1.distance.compareTo(
                obj2.distance
            )
        })

        val rvServiceCenters = findViewById<RecyclerView>(R.id.rvServiceCenters)
        rvServiceCenters.layoutManager = LinearLayoutManager(this)
        serviceCenterAdapter =
            FavServiceCenterAdapter(serviceDealers, this, this, this)
        rvServiceCenters.adapter = serviceCenterAdapter
        // Turns off nested scrolling, so the list scrolls together with its parent layout rather
        // than on its own.
        rvServiceCenters.isNestedScrollingEnabled = false

        AppUtil.dismissDialog()
    }

    private fun setToolbar() {

        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.ttl_favourites)

        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    @Subscribe
    fun getMessage(messageResponse: MessageResponse) {
        showToast(this, messageResponse.msg)
    }

    @Subscribe
    fun getMessage(msg: String) {
        showToast(this, msg)
    }

    /**
     * An empty list only shows the no-data view, and no adapter is created.
     */
    @Subscribe
    fun getMessage(serviceDealers: List<ServiceDealer>) {

        // Starts from a fresh list, so entries from an earlier event are not kept.
        this.serviceDealers = ArrayList()

        if (serviceDealers.size > 0) {

            findViewById<RecyclerView>(R.id.rvServiceCenters).visibility = View.VISIBLE
            findViewById<View>(R.id.no_data_wrapper).visibility = View.GONE
            this.serviceDealers.addAll(serviceDealers)
            setServiceCenterAdapter()

        } else {
            AppUtil.dismissDialog()
            findViewById<View>(R.id.no_data_wrapper).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvServiceCenters).visibility = View.GONE
        }
    }

    // RecyclerViewItemClickListener
    override fun onItemClick(view: View, position: Int) {

        // Uses the sorted list's position directly, so it relies on the adapter keeping the same
        // order.
        val serviceCenter = serviceDealers[position]

        // Starting [ServiceCenterDetailActivity] to view the Service Center details
        val intent = Intent(this, ServiceCenterDetailActivity::class.java)
        intent.putExtra(AppConstants.INTENT_SERVICE_CENTER_DETAILS, serviceCenter)
        intent.putExtra(
            AppConstants.INTENT_SERVICE_CENTER_DETAILS_TITLE,
            getString(R.string.ttl_favourites)
        )
        startActivity(intent)
    }

    // EmptyListener
    override fun onListEmpty(itemCount: Int) {
        // Toggles only the no-data view; the RecyclerView's visibility is left as it was.
        if (itemCount > 0)
            findViewById<View>(R.id.no_data_wrapper).visibility = View.GONE
        else
            findViewById<View>(R.id.no_data_wrapper).visibility = View.VISIBLE
    }
}
