/*
 * Shows a search screen for service centres, measuring each centre's distance from a position
 * passed in the launching intent. onCreate reads that position and asks for the last visited
 * centres. Typing a query and pressing the keyboard's search key requests matching centres.
 * Replies arrive as bus events in the @Subscribe handlers, which the bus picks by payload type.
 * Each list handler fills in distances and favourite flags, sorts the list nearest first and binds
 * it to one of two lists: rvDefault for recent centres or rvResults for search hits.
 */
package com.rendania.customersocialapp.controller.activity.servicecenterlocator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.maps.model.LatLng
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.SearchServiceCenterBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.adapter.SearchServiceCenterAdapter
import com.rendania.customersocialapp.controller.adapter.ServiceCenterAdapter
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceDealer
import com.rendania.customersocialapp.model.responses.servicecenterlocator.LastVisitedServiceCentreResponse
import com.rendania.customersocialapp.services.ServiceCenterLocatorService
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil

import kotlinx.android.synthetic.main.activity_search_service_center.*

import org.greenrobot.eventbus.Subscribe

class SearchServiceCenterActivity : BusBaseActivity(), RecyclerViewItemClickListener {

    /**
     * Reference point for every distance. It is set once from the intent extras before any reply
     * can be handled.
     */
    lateinit var currLatLng: LatLng
    /**
     * Only created when a non-empty recent list arrives. The rvDefault click listener reads it by
     * adapter position.
     */
    lateinit var lastServiceCenters: ArrayList<ServiceDealer>
    lateinit var serviceCenterAdapter : ServiceCenterAdapter
    /**
     * Recreated on every search reply and sorted before binding, so an adapter position in
     * rvResults indexes this sorted list.
     */
    lateinit var serviceDealers : ArrayList<ServiceDealer>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_service_center)
        setToolbar()
        receiveIntent()
        callLastVisitedAPI()
        setListeners()
    }

    private fun callLastVisitedAPI() {
        ServiceCenterLocatorService().callLastVisitedServiceCentresAPI(
            this,
            AppInfoBody()
        )
    }

    /**
     * Clears focus and hides the keyboard before showing the progress dialog. The dialog is
     * dismissed in the List<ServiceDealer> handler on both its empty and non-empty paths.
     */
    private fun performSearch() {
        etSearch.clearFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etSearch.windowToken, 0)
        AppUtil.showDialog(this)
        ServiceCenterLocatorService().callSearchServiceCentresAPI(
            this,
            SearchServiceCenterBody(etSearch.text.toString())
        )
    }

    private fun setListeners() {
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed. Any other editor action returns false so the
                // view keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch()
                    return true
                }

                return false
            }
        })
        // Resets the screen to the recent list without making a request. A search reply that
        // arrives afterwards still switches the views back.
        ivClose.setOnClickListener {
            etSearch.setText("")
            rvDefault.visibility = View.VISIBLE
            rvResults.visibility = View.GONE
            no_data_wrapper.visibility = View.GONE
        }
    }

    private fun receiveIntent() {
        // Missing extras default to 0.0, so distances would then be measured from latitude 0,
        // longitude 0.
        val latitude = intent.getDoubleExtra("latitude", 0.0)
        val longitude = intent.getDoubleExtra("longitude", 0.0)
        currLatLng = LatLng(latitude, longitude)
    }

    @Subscribe
    fun getMessage(event: MessageResponse) {
        showToast(event.msg)
    }

    @Subscribe
    fun getMessage(event: LastVisitedServiceCentreResponse) {
        // An empty reply leaves rvDefault without an adapter and lastServiceCenters unset.
        if (event.serviceDealers.size > 0) {
            lastServiceCenters = ArrayList()
            lastServiceCenters.addAll(event.serviceDealers)
            setLastLocationAdapter()
        } else {
            AppUtil.dismissDialog()
        }
    }

    @Subscribe
    fun getMessage(msg: String) {
        showToast(msg)
    }

    @Subscribe
    fun getMessage(event: List<ServiceDealer>) {
        // A new list is made even on an empty reply, so onItemClick never sees results from an
        // earlier search.
        serviceDealers = ArrayList()
        if (event.size > 0) {
            serviceDealers.addAll(event)
            setSearchServiceCenterAdapter()
            // Exactly one of the three views stays visible after each reply: results when there
            // are hits, the no-data view when there are none.
            no_data_wrapper.visibility = View.GONE
            rvDefault.visibility = View.GONE
            rvResults.visibility = View.VISIBLE
        } else {
            AppUtil.dismissDialog()
            rvDefault.visibility = View.GONE
            rvResults.visibility = View.GONE
            no_data_wrapper.visibility = View.VISIBLE
        }
    }

    private fun setToolbar() {
        toolbar_iv_back.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onItemClick(view: View, position: Int) {
        // Only rvResults uses this activity as its click listener. rvDefault has its own listener
        // bound to lastServiceCenters.
        val serviceCenter = serviceDealers.get(position)
        val intent = Intent(this, ServiceCenterDetailActivity::class.java)
        intent.putExtra(AppConstants.INTENT_SERVICE_CENTER_DETAILS, serviceCenter)
        intent.putExtra(AppConstants.INTENT_SERVICE_CENTER_DETAILS_TITLE, getString(R.string.ttl_service_center_locator))
        startActivity(intent)
    }

    /**
     * Recent centres are geocoded when either coordinate string is blank. The search path below
     * only geocodes when both are blank.
     */
    private fun setLastLocationAdapter() {
        for (serviceDealer: ServiceDealer in lastServiceCenters) {
            val distance: Double
            if (serviceDealer.location_details.latitude.equals("") || serviceDealer.location_details.longitude.equals("")
            ) {
                // Both address lines must be non-blank to try geocoding. The city is appended
                // without a check.
                if (!serviceDealer.location_details.address.addrs_line_1.equals("") &&
                    !serviceDealer.location_details.address.addrs_line_2.equals("")
                ) {
                    val serviceCenterLatLng = AppUtil.getLocationFromAddress(
                        this, AppUtil.toTitleCase(
                            serviceDealer.location_details.address.addrs_line_1 + " " +
                                    serviceDealer.location_details.address.addrs_line_2 + " " +
                                    serviceDealer.location_details.address.city
                        )
                    )
                    // If geocoding returns null, no distance is assigned here, so the dealer keeps
                    // whatever distance value it already had.
                    if (serviceCenterLatLng != null) {
                        distance = AppUtil.distance(currLatLng.latitude, currLatLng.longitude, serviceCenterLatLng!!.latitude, serviceCenterLatLng!!.longitude)
                        // Writes the geocoded coordinates back onto the dealer, so the detail
                        // screen receives them when the item is opened.
                        serviceDealer.location_details.latitude = serviceCenterLatLng!!.latitude.toString()
                        serviceDealer.location_details.longitude = serviceCenterLatLng!!.longitude.toString()
                        serviceDealer.distance = distance
                    }
                } else {
                    // No coordinates and no address: push to the end of the list
                    distance = 500000.0
                    serviceDealer.distance = distance
                }
            } else {
                distance = AppUtil.distance(
                    currLatLng.latitude,
                    currLatLng.longitude,
                    serviceDealer.location_details.latitude.toDouble(),
                    serviceDealer.location_details.longitude.toDouble()
                )
                serviceDealer.distance = distance
            }
            // Any is_preferred value other than exactly "N" marks the centre as a favourite.
            serviceDealer.isFav = serviceDealer.is_preferred != "N"
        }
        // Sorts in ascending order of distance. For example, 3.2, 500000.0 and 1.5 become 1.5,
        // 3.2, 500000.0, which leaves centres with no address at the end.
        lastServiceCenters.sortWith(Comparator { lhs, rhs -> lhs.distance.compareTo(rhs.distance) })
        rvDefault.layoutManager = LinearLayoutManager(this)
        val adapter = SearchServiceCenterAdapter(lastServiceCenters, this, object : RecyclerViewItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val serviceCenter = lastServiceCenters.get(position)
                val intent = Intent(this@SearchServiceCenterActivity, ServiceCenterDetailActivity::class.java)
                intent.putExtra(AppConstants.INTENT_SERVICE_CENTER_DETAILS, serviceCenter)
                intent.putExtra(AppConstants.INTENT_SERVICE_CENTER_DETAILS_TITLE, getString(R.string.ttl_service_center_locator))
                startActivity(intent)
            }
        })
        rvDefault.adapter = adapter
        // Lets the list scroll together with its parent layout rather than on its own.
        rvDefault.isNestedScrollingEnabled = false
    }

    private fun setSearchServiceCenterAdapter() {
        for (serviceDealer: ServiceDealer in serviceDealers) {
            val distance: Double
            // Only dealers with both coordinate strings blank are geocoded. All others go to the
            // else branch, which parses both strings as doubles.
            if (serviceDealer.location_details.latitude.equals("") && serviceDealer.location_details.longitude.equals("")) {
                if (!serviceDealer.location_details.address.addrs_line_1.equals("") &&
                    !serviceDealer.location_details.address.addrs_line_2.equals("")
                ) {

                    // Any exception from geocoding, the null assertions or the distance call is
                    // swallowed. The dealer's distance is then left unchanged and the loop goes on
                    // to the next dealer.
                    try {
                        val serviceCenterLatLng = AppUtil.getLocationFromAddress(
                            this, AppUtil.toTitleCase(
                                serviceDealer.location_details.address.addrs_line_1 + " " +
                                        serviceDealer.location_details.address.addrs_line_2 + " " +
                                        serviceDealer.location_details.address.city
                            )
                        )
                        distance = AppUtil.distance(
                            currLatLng.latitude, currLatLng.longitude, serviceCenterLatLng!!.latitude,
                            serviceCenterLatLng!!.longitude
                        )
                        serviceDealer.location_details.latitude = serviceCenterLatLng!!.latitude.toString()
                        serviceDealer.location_details.longitude = serviceCenterLatLng!!.longitude.toString()
                        serviceDealer.distance = distance
                    } catch (e: Exception) {

                    }
                } else {
                    // No coordinates and no address: push to the end of the list
                    distance = 500000.0
                    serviceDealer.distance = distance
                }
            } else {
                distance = AppUtil.distance(currLatLng.latitude, currLatLng.longitude, serviceDealer.location_details.latitude.toDouble(), serviceDealer.location_details.longitude.toDouble())
                serviceDealer.distance = distance
            }
            // Same favourite rule as the recent list: anything but "N" counts as preferred.
            serviceDealer.isFav = serviceDealer.is_preferred != "N"
        }

        serviceDealers.sortWith(Comparator { lhs, rhs -> lhs.distance.compareTo(rhs.distance) })

        rvResults.layoutManager = LinearLayoutManager(this)
        // Passes this activity as the click listener, so taps are handled in onItemClick against
        // serviceDealers.
        serviceCenterAdapter = ServiceCenterAdapter(serviceDealers, this, this)
        rvResults.adapter = serviceCenterAdapter
        rvResults.isNestedScrollingEnabled = false

        // Dismisses the progress dialog that performSearch showed, after the results are bound.
        AppUtil.dismissDialog()
    }
}
