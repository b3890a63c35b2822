/*
 * Shows service centres on a map and in a bottom sheet, picked through a state field and a city
 * field, and opens a dealer's detail screen on a tap. Two chains run side by side. The map chain
 * goes from onMapReady through the location permission, a GoogleApiClient and a settings check to
 * a single location fix. The data chain goes from a stored or freshly fetched profile state and
 * city through the state, city and dealer-list requests, whose replies are handled by the
 * @Subscribe methods. The chains meet in drawMarkers, which needs both curLatLng and allMarkers.
 * The state and city picks are kept in SPUtil under the spProfileState and spProfileCity keys and
 * are read back on the next start.
 */
package com.rendania.customersocialapp.controller.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.rendania.customersocialapp.BusBaseFragment
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.DealerCityBody
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceCentreBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.servicecenterlocator.FavouriteServiceCenterActivity
import com.rendania.customersocialapp.controller.activity.servicecenterlocator.SearchServiceCenterActivity
import com.rendania.customersocialapp.controller.activity.servicecenterlocator.ServiceCenterDetailActivity
import com.rendania.customersocialapp.controller.adapter.ServiceCenterAdapter
import com.rendania.customersocialapp.controller.adapter.SimpleAutoCompleteAdapter
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.profile.ProfileResponse
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceCentresListResponse
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceDealer
import com.rendania.customersocialapp.model.responses.servicecenterlocator.DealerCityResponse
import com.rendania.customersocialapp.model.responses.servicecenterlocator.DealerStateResponse
import com.rendania.customersocialapp.services.ProfileService
import com.rendania.customersocialapp.services.ServiceCenterLocatorService
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil

import org.greenrobot.eventbus.Subscribe

/**
 * Acts as its own map-ready, client connection, location and list-click listener, so every
 * callback below runs on this one instance and works on its shared fields directly.
 */
class ServiceCentreFragment : BusBaseFragment(), OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener, RecyclerViewItemClickListener {

    lateinit var actvState: AutoCompleteTextView
    lateinit var actvCity: AutoCompleteTextView
    private lateinit var bottomsheet: LinearLayout
    /**
     * Assigned only in setAllServiceCenterAdapter. closeView checks isInitialized because it can
     * run before any list with all-dealer entries has been built.
     */
    private lateinit var behavior: BottomSheetBehavior<*>

    lateinit var mLocationRequest: LocationRequest
    lateinit var mGoogleApiClient: GoogleApiClient
    /**
     * Holds the most recent fix passed to onLocationChanged. curLatLng holds the same point as a
     * LatLng for distances, markers and the toolbar extras.
     */
    var mLastLocation: Location? = null

    /**
     * Request code matched in onRequestPermissionsResult to recognise the fine-location permission
     * answer.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Request code for the location-settings resolution dialog, matched in onActivityResult.
     */
    private val REQUEST_LOCATION = 199

    /**
     * Empty until a ProfileResponse arrives. While non-empty, setStateSpinner and setCitySpinner
     * select these values instead of the ones read from SPUtil.
     */
    private var profileState: String = ""
    private var profileCity: String = ""

    lateinit var mapFragment: SupportMapFragment

    private lateinit var mMap: GoogleMap

    lateinit var toolbarIvBack: ImageView
    lateinit var toolbarTvTitle: TextView
    lateinit var toolbarIvRight: ImageView
    lateinit var toolbarIvRight2: ImageView

    /**
     * Null until the first location fix. Distance calculations, marker drawing and both toolbar
     * buttons wait for it.
     */
    private var curLatLng: LatLng? = null
    lateinit var statesString: ArrayList<String>
    /**
     * allserviceCenters and lastserviceCenters back the two lists and are sorted in place by
     * distance, so adapter positions index them directly. allMarkers holds references to the same
     * dealer objects from both lists, so coordinates written while drawing markers are also seen
     * by the lists.
     */
    lateinit var allserviceCenters: ArrayList<ServiceDealer>
    lateinit var lastserviceCenters: ArrayList<ServiceDealer>
    lateinit var allMarkers: ArrayList<ServiceDealer>
    lateinit var markers: ArrayList<Marker>
    /**
     * Set when the user picks a state by hand, so that the next city list is not auto-filled from
     * the stored city. Cleared when a city is picked.
     */
    var isFreshStateSelect = false
    /**
     * Set by checkForCity when the stored city is not in the returned list, and cleared when a
     * profile arrives.
     */
    var resetCity = false
    /**
     * Title of the green marker for the device position. The marker click listener compares
     * against it to tell this marker apart from dealer markers. onLocationChanged writes the same
     * text as a literal.
     */
    var CURRENT_POSITION_TITLE = "Current Position"

    /**
     * Binds views, sets up the toolbar and starts both chains. The map loads asynchronously into
     * onMapReady. The data chain starts with the state request when a state and a city are both
     * stored, and with the profile request otherwise. The progress dialog shown here is dismissed
     * later by the spinner, city-list and marker steps.
     */
    private fun bindViews(view: View) {
        actvState = view.findViewById(R.id.actvState)
        actvCity = view.findViewById(R.id.actvCity)
        bottomsheet = view.findViewById(R.id.bottomsheet)
        toolbarIvBack = view.findViewById(R.id.toolbar_iv_back)
        toolbarTvTitle = view.findViewById(R.id.toolbar_tv_title)
        toolbarIvRight2 = view.findViewById(R.id.toolbar_iv_right2)
        toolbarIvRight = view.findViewById(R.id.toolbar_iv_right)
        setToolbar()
        if (activity != null && isAdded) {
            // Hidden until a dealer list with at least one entry arrives.
            bottomsheet.visibility = View.GONE
            AppUtil.showDialog(activity!!)
            mapFragment =
                childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            mapFragment.getMapAsync(this)
            // With a stored state and city the profile is not fetched again
            var spProfileState = getString(R.string.spProfileState)
            var state = SPUtil.getStringSb(activity!!, spProfileState)
            if (state != null && state.isNotEmpty()) {
                var spProfileCity = getString(R.string.spProfileCity)
                val city = SPUtil.getStringSb(activity!!, spProfileCity)
                if (city != null && city.isNotEmpty()) {
                    callStateAPI()
                    return
                }
            }
            // Reached when either stored value is missing or empty. The ProfileResponse subscriber
            // then stores both values and requests the states.
            ProfileService().callUserDetailsAPI(activity!!)
        }
    }

    private fun setViews(view: View) {
        bindViews(view)

    }

    /**
     * Show request popup
     */
    private fun showPermissionPopup() {
        // The grant or denial comes back to onRequestPermissionsResult under this request code.
        requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            MY_PERMISSIONS_REQUEST_LOCATION
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_service_centre, container, false)
        setViews(view)
        return view
    }

    /**
     * mMap is assigned before the permission check so that onRequestPermissionsResult can
     * configure it later. Below Android M the location permission is granted at install, so that
     * branch builds the client without checking.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                checkLocationPermission()
                return
            }
            buildGoogleApiClient()

            mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            // The my-location layer is enabled only on paths where the fine-location permission is
            // known to be granted, as the map library requires.
            mMap.isMyLocationEnabled = true
            mMap.uiSettings.isMapToolbarEnabled = false
        } else {
            buildGoogleApiClient()
            mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            mMap.isMyLocationEnabled = true
            mMap.uiSettings.isMapToolbarEnabled = false
        }
    }

    /**
     * Check location permission and show dialog if permission not granted
     */
    private fun checkLocationPermission() {
        // When the system reports that the user declined before, an explanation dialog is shown
        // first. It cannot be cancelled, so OK is the only way out and always leads to the
        // request. Otherwise the request is made at once.
        if (ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder(activity!!)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton(
                        "OK"
                    ) { dialogInterface, i ->  //Prompt the user once explanation has been shown
                        showPermissionPopup()
                    }
                    .setCancelable(false)
                    .create()
                    .show()
            } else {            // No explanation needed, we can request the permission.
                showPermissionPopup()
            }
        }
    }

    /**
     * Only one permission is requested, so grantResults[0] is its result. After a grant, the same
     * client and map setup as in onMapReady runs.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  // Permission was granted.
                    if (ContextCompat.checkSelfPermission(
                            activity!!, Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        buildGoogleApiClient()
                        mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                        mMap.isMyLocationEnabled = true
                        mMap.uiSettings.isMapToolbarEnabled = false
                    }
                } else { // Permission denied, ask again.
                    // On denial the permission is requested again while the system still allows asking.
                    Toast.makeText(activity!!, "permission denied", Toast.LENGTH_LONG).show()
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showPermissionPopup()
                    }
                }
            }
        }
    }

    /**
     * Synchronized on this fragment. Each call builds and connects a new client and replaces the
     * field. onConnected runs once the connection is up.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient.Builder(activity!!)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        mGoogleApiClient.connect()
    }

    /**
     * Asks for updates every 1000 ms at balanced accuracy, but onLocationChanged removes them
     * after the first fix. The settings check decides the path. SUCCESS starts updates now.
     * RESOLUTION_REQUIRED shows the system dialog, whose answer reaches onActivityResult with
     * REQUEST_LOCATION. Any other status code starts nothing.
     */
    override fun onConnected(bundle: Bundle?) {

        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
        builder.setAlwaysShow(true);
        if (this::mGoogleApiClient.isInitialized) {
            val result = LocationServices.SettingsApi.checkLocationSettings(
                mGoogleApiClient,
                builder.build()
            )
            result.setResultCallback { result1 ->
                val status = result1.status
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS ->
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        LocationServices.FusedLocationApi.requestLocationUpdates(
                            mGoogleApiClient,
                            mLocationRequest,
                            this
                        )
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                activity!!,
                                REQUEST_LOCATION
                            );
                        } catch (e: IntentSender.SendIntentException) {
                            // Ignore the error.
                        }
                }
            }
        }


    }

    override fun onConnectionSuspended(i: Int) {

    }

    /**
     * Places the green current-position marker, centres on it and zooms to level 11.
     */
    override fun onLocationChanged(location: Location?) {
        mLastLocation = location
        // Clearing the map also removes any dealer markers already drawn; they are redrawn below
        // once a dealer list is known.
        mMap.clear()
        val latLng = LatLng(location!!.latitude, location!!.longitude)
        curLatLng = latLng
        val markerOptions = MarkerOptions()
        markerOptions.position(curLatLng!!)
        markerOptions.title("Current Position")
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
        mMap.addMarker(markerOptions)

        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng))
        mMap.animateCamera(CameraUpdateFactory.zoomTo(11f))

        // Only a single location fix is needed
        if (this::mGoogleApiClient.isInitialized) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this
            )
        } else {
            Toast.makeText(activity!!, "Something went Wrong!", Toast.LENGTH_SHORT).show()
        }
        // If the dealer list arrived before this fix, drawMarkers now redraws the dealers and fits
        // the camera to all markers, replacing the zoom set above.
        if (this::allMarkers.isInitialized) {
            drawMarkers()
        }

    }

    override fun onConnectionFailed(result: ConnectionResult) {

    }

    /**
     * Called by the all-dealers adapter with a position in allserviceCenters. That list was sorted
     * before the adapter was built, so the index matches the row shown. The sheet is collapsed
     * before the detail screen opens with the dealer and the locator title.
     */
    override fun onItemClick(view: View, position: Int) {
        val dealer = allserviceCenters[position]
        closeView()
        val intent = Intent(activity!!, ServiceCenterDetailActivity::class.java)
        intent.putExtra(AppConstants.INTENT_SERVICE_CENTER_DETAILS, dealer)
        intent.putExtra(
            AppConstants.INTENT_SERVICE_CENTER_DETAILS_TITLE,
            getString(R.string.ttl_service_center_locator)
        )
        startActivity(intent)
    }

    /**
     * Collapses only an expanded sheet. Until setAllServiceCenterAdapter has created behavior, it
     * does nothing.
     */
    fun closeView() {
        if (this::behavior.isInitialized && behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Fills the state field and chooses the state whose cities are requested. A loaded profile
     * state is used and stored even if it is not in the list; in that case the field text stays
     * unchanged. Without a profile state, checkForState chooses.
     */
    private fun setStateSpinner() {
        val adapter = SimpleAutoCompleteAdapter(
            activity!!,
            statesString
        )
        actvState.setAdapter(adapter)
        if (profileState.isNotEmpty()) {
            val stateIndex = getIndexForAutoComplete(statesString, profileState)
            if (stateIndex >= 0) {
                actvState.setText(statesString[stateIndex])
            }
            val reqBody = DealerCityBody(profileState)
            var spProfileState = getString(R.string.spProfileState)
            SPUtil.setStringSb(activity!!, spProfileState, profileState)
            ServiceCenterLocatorService().callCitiesAPI(activity!!, reqBody)
        } else {
            checkForState()
        }

        // A manual pick clears the city, stores the state and sets isFreshStateSelect before
        // requesting that state's cities.
        actvState.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val state = parent.getItemAtPosition(position).toString()
                actvCity.setText("")
                actvState.clearFocus()
                AppUtil.hideKeyboard(activity!!)
                AppUtil.hideKeyboard(activity!!, actvState)
                var spProfileState = getString(R.string.spProfileState)
                SPUtil.setStringSb(activity!!, spProfileState, state)
                isFreshStateSelect = true
                val reqBody = DealerCityBody(state)
                ServiceCenterLocatorService().callCitiesAPI(activity!!, reqBody)
            }


        // Focusing the field opens the full dropdown, so a state can be chosen without typing.
        actvState.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    actvState.showDropDown()
                }
            }
        AppUtil.dismissDialog()
    }

    /**
     * Matches the stored state case-insensitively and shows the first match. With no match, the
     * first state in the list is requested without being written to the field or to SPUtil.
     * Example: stored "beta" with the list ["Alpha","Beta"] selects "Beta"; stored "Gamma" with
     * the same list requests "Alpha".
     */
    private fun checkForState() {
        var selectedState = ""
        for (element in statesString) {
            var spProfileState = getString(R.string.spProfileState)
            if (element.equals(SPUtil.getStringSb(activity!!, spProfileState), true)) {
                actvState.setText(element)
                selectedState = element
                break
            }
        }
        if (selectedState.isEmpty()) {
            selectedState = statesString[0]
        }
        val reqBody = DealerCityBody(selectedState)
        ServiceCenterLocatorService().callCitiesAPI(activity!!, reqBody)

    }

    /**
     * The profile city must pass the case-sensitive contains check, after which
     * getIndexForAutoComplete is sure to find it; otherwise the user is asked to pick. Without a
     * profile city, checkForCity tries the stored city, unless the state was just picked by hand,
     * in which case the field is left for the user.
     */
    private fun setCitySpinner(cities: ArrayList<String>) {
        val adapter = SimpleAutoCompleteAdapter(
            activity!!,
            cities
        )
        actvCity.setAdapter(adapter)

        if (profileCity.isNotEmpty()) {
            if (cities.contains(profileCity)) {
                actvCity.setText(cities[getIndexForAutoComplete(cities, profileCity)])
                var spProfileCity = getString(R.string.spProfileCity)
                SPUtil.setStringSb(activity!!, spProfileCity, profileCity)
                callServiceCentersAPI(profileCity)
            } else {
                Toast.makeText(activity, "Select City from dropdown.", Toast.LENGTH_SHORT).show()
            }
        } else if (!isFreshStateSelect) {
            checkForCity(cities)
        }
        // A city pick shows the progress dialog, stores the city, clears isFreshStateSelect and
        // requests that city's dealers.
        actvCity.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val city = parent.getItemAtPosition(position).toString()
                actvCity.clearFocus()
                isFreshStateSelect = false
                AppUtil.hideKeyboard(activity!!)
                AppUtil.hideKeyboard(activity!!, actvCity)
                AppUtil.showDialog(activity!!)
                var spProfileCity = getString(R.string.spProfileCity)
                SPUtil.setStringSb(activity!!, spProfileCity, city)
                callServiceCentersAPI(city)
            }


        actvCity.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    actvCity.showDropDown()
                }
            }
    }

    /**
     * Example: stored "beta" with ["Alpha","Beta"] gives index 1, so "Beta" is shown, stored in
     * the list's spelling, and its dealers are requested. A stored city that is not in the list
     * only sets resetCity. The dialog is dismissed in both cases.
     */
    private fun checkForCity(cities: ArrayList<String>) {
        var spProfileCity = getString(R.string.spProfileCity)
        val indexForCity =
            getIndexForAutoComplete(cities, SPUtil.getStringSb(activity!!, spProfileCity))
        if (indexForCity < 0) {
            resetCity = true
        } else {
            actvCity.setText(cities[indexForCity])
            var spProfileCity = getString(R.string.spProfileCity)
            SPUtil.setStringSb(activity!!, spProfileCity, cities[indexForCity])
            callServiceCentersAPI(cities[indexForCity])
        }
        AppUtil.dismissDialog()
    }

    /**
     * This fragment handles dealer lists in its ServiceCentresListResponse subscriber.
     */
    fun callServiceCentersAPI(cityName: String) {
        val reqBody = ServiceCentreBody(cityName)
        ServiceCenterLocatorService().callServiceCentresAPI(activity!!, reqBody)
    }

    /**
     * Returns the index of the first case-insensitive match, or -1 for a null, empty or unmatched
     * string. Example: ["Alpha","Beta","beta"] with "BETA" returns 1. The return inside
     * forEachIndexed leaves the whole function, because forEachIndexed is inline.
     */
    fun getIndexForAutoComplete(data: ArrayList<String>, strToSearch: String?): Int {
        if (strToSearch == null || strToSearch.isEmpty())
            return -1
        data.forEachIndexed { index, element ->
            run {
                if (element.equals(strToSearch, true)) {
                    return index
                }
            }
        }
        return -1
    }

    private fun setLastServiceCenterAdapter() {
        // Distances need curLatLng. Without it the first branch fails inside its try and the
        // second is skipped.
        lastserviceCenters.forEach { dealer ->
            run {
                if (dealer.location_details.latitude == "" && dealer.location_details.longitude == "") {
                    val addressInitial = dealer.location_details.address
                    val strAddress = AppUtil.toTitleCase(
                        "${addressInitial.addrs_line_1} ${addressInitial.addrs_line_2} ${addressInitial.city}"
                    )
                    val mLocation = AppUtil.getLocationFromAddress(activity!!, strAddress)
                    try {
                        val dist = AppUtil.distance(
                            curLatLng!!.latitude,
                            curLatLng!!.longitude,
                            mLocation!!.latitude,
                            mLocation.longitude
                        )
                        dealer.distance = dist
                    } catch (ex: Exception) {

                    }
                } else if (curLatLng != null) {
                    val dist = AppUtil.distance(
                        curLatLng!!.latitude,
                        curLatLng!!.longitude,
                        dealer.location_details.latitude.toDouble(),
                        dealer.location_details.longitude.toDouble()
                    )
                    dealer.distance = dist
                }
                // Any is_preferred value other than "N", including an empty one, counts as a
                // favourite.
                dealer.isFav = dealer.is_preferred != "N"
            }
        }
        // Ascending by distance, sorted in place before the adapter is built, so the click
        // listener's position indexes lastserviceCenters in the displayed order.
        lastserviceCenters.sortWith(Comparator { o1, o2 ->
            o1.distance.compareTo(o2.distance)
        })
        val recyclerView: RecyclerView = requireView().findViewById(R.id.rvLastServiceCenters)
        recyclerView.layoutManager = LinearLayoutManager(activity!!)
        recyclerView.adapter = ServiceCenterAdapter(
            lastserviceCenters,
            activity!!,
            object : RecyclerViewItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    val dealer = lastserviceCenters[position]
                    closeView()
                    val intent = Intent(activity!!, ServiceCenterDetailActivity::class.java)
                    intent.putExtra(AppConstants.INTENT_SERVICE_CENTER_DETAILS, dealer)
                    intent.putExtra(
                        AppConstants.INTENT_SERVICE_CENTER_DETAILS_TITLE,
                        getString(R.string.ttl_service_center_locator)
                    )
                    startActivity(intent)
                }
            }
        )
        recyclerView.isNestedScrollingEnabled = false
    }

    /**
     * Unlike the last-visited list, distances are computed only when a fix exists, and geocoded
     * coordinates are written back into the dealer, so later passes take the coordinate branch.
     * Without a fix, the list is still sorted by whatever distances the dealers already hold.
     */
    private fun setAllServiceCenterAdapter() {
        if (curLatLng != null) {
            allserviceCenters.forEach { dealer ->
                run {
                    if (dealer.location_details.latitude == "" && dealer.location_details.longitude == "") {
                        if (dealer.location_details.address.addrs_line_1 != "") {
                            val addressInitial = dealer.location_details.address
                            val strAddress = AppUtil.toTitleCase(
                                "${addressInitial.addrs_line_1} ${addressInitial.addrs_line_2} ${addressInitial.city}"
                            )
                            val mLocation = AppUtil.getLocationFromAddress(activity!!, strAddress)
                            try {
                                val dist = AppUtil.distance(
                                    curLatLng!!.latitude,
                                    curLatLng!!.longitude,
                                    mLocation!!.latitude,
                                    mLocation.longitude
                                )
                                dealer.location_details.latitude = mLocation.latitude.toString()
                                dealer.location_details.longitude = mLocation.longitude.toString()
                                dealer.distance = dist
                            } catch (ex: Exception) {

                            }
                        } else {
                            // Dealers without an address are sorted to the end
                            dealer.distance = 500000.0
                        }
                    } else {
                        val dist = AppUtil.distance(
                            curLatLng!!.latitude,
                            curLatLng!!.longitude,
                            dealer.location_details.latitude.toDouble(),
                            dealer.location_details.longitude.toDouble()
                        )
                        dealer.distance = dist
                    }
                    dealer.isFav = dealer.is_preferred != "N"
                }
            }
        }
        // Example: distances 2.5, 500000.0 and 0.8 sort to 0.8, 2.5, 500000.0.
        allserviceCenters.sortWith(Comparator { o1, o2 ->
            o1.distance.compareTo(o2.distance)
        })
        val recyclerView: RecyclerView = requireView().findViewById(R.id.rvAllServiceCenters)
        recyclerView.layoutManager = LinearLayoutManager(activity!!)
        // This fragment is the click listener, so taps on rows land in onItemClick.
        recyclerView.adapter = ServiceCenterAdapter(allserviceCenters, activity!!, this)
        recyclerView.isNestedScrollingEnabled = false
        // Creating behavior here is what lets closeView act.
        behavior = BottomSheetBehavior.from(bottomsheet)
    }

    private fun drawMarkers() {
        // Runs only after the first location fix. Without curLatLng nothing is drawn here, and
        // onLocationChanged draws once the fix arrives.
        if (curLatLng != null) {
            markers = ArrayList()
            mMap.clear()
            val markerOptions = MarkerOptions()
            markerOptions.position(curLatLng!!)
            markerOptions.title(CURRENT_POSITION_TITLE)
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
            markers.add(mMap.addMarker(markerOptions))
            allMarkers.forEach { dealer ->
                run {
                    if (dealer.location_details.address.addrs_line_1 != "") {
                        val addressInitial = dealer.location_details.address
                        val strAddress = AppUtil.toTitleCase(
                            "${addressInitial.addrs_line_1} ${addressInitial.addrs_line_2} ${addressInitial.city}"
                        )
                        val mLocation = AppUtil.getLocationFromAddress(activity!!, strAddress)
                        try {
                            dealer.location_details.latitude =
                                mLocation!!.latitude.toString()
                            dealer.location_details.longitude =
                                mLocation.longitude.toString()
                            val latLng = LatLng(
                                dealer.location_details.latitude.toDouble(),
                                dealer.location_details.longitude.toDouble()
                            )
                            val markerOpt = MarkerOptions()
                            markerOpt.position(latLng)
                            markerOpt.title(dealer.div_common_name)
                            markerOpt.icon(BitmapDescriptorFactory.defaultMarker(0f))
                            markers.add(mMap.addMarker(markerOpt))
                        } catch (ex: Exception) {

                        }
                    }
                }
            }
            // The bounds always include the current-position marker, so build() has at least one
            // point. The camera is fitted to all markers with 30 px padding.
            val builder = LatLngBounds.Builder()
            markers.forEach { marker ->
                run {
                    builder.include(marker.position)
                }
            }
            val bounds = builder.build()
            var padding = 30
            var cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
            mMap.animateCamera(cu)
            mMap.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
                override fun onMarkerClick(marker: Marker?): Boolean {
                    // Markers are matched to dealers by title only: the current-position marker by
                    // CURRENT_POSITION_TITLE, dealers by div_common_name, case-insensitively,
                    // first match in allserviceCenters, then lastserviceCenters. Two dealers sharing a name both open the
                    // first one. Returning false in every branch keeps the map's default
                    // marker-click behaviour.
                    if (marker?.title.toString() != CURRENT_POSITION_TITLE) {
                        val index: Int = allserviceCenters.indexOfFirst { it ->
                            it.div_common_name.equals(
                                marker?.title.toString(),
                                true
                            )
                        }
                        val lastIndex: Int = lastserviceCenters.indexOfFirst { it ->
                            it.div_common_name.equals(
                                marker?.title.toString(),
                                true
                            )
                        }
                        if (index >= 0 || lastIndex >= 0) {

                            var dealer =
                                if (index >= 0) allserviceCenters[index] else lastserviceCenters[lastIndex]
                            closeView()
                            val intent =
                                Intent(activity!!, ServiceCenterDetailActivity::class.java)
                            intent.putExtra(
                                AppConstants.INTENT_SERVICE_CENTER_DETAILS,
                                dealer
                            )
                            intent.putExtra(
                                AppConstants.INTENT_SERVICE_CENTER_DETAILS_TITLE,
                                getString(R.string.ttl_service_center_locator)
                            )
                            startActivity(intent)
                        } else {
                            Toast.makeText(
                                activity!!,
                                "Something went wrong!",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        return false
                    } else {
                        return false
                    }
                }
            })
            // Closes the progress dialog once the markers are on the map.
            AppUtil.dismissDialog()
        }
    }

    /**
     * Starts the data chain. This fragment handles the state list in its DealerStateResponse
     * subscriber.
     */
    private fun callStateAPI() {
        val reqBody = AppInfoBody()
        ServiceCenterLocatorService().callStateAPI(activity!!, reqBody)
    }

    /**
     * EventBus chooses the subscriber by parameter type, so each getMessage overload handles one
     * event type. Plain string events are shown as a toast.
     */
    @Subscribe
    fun getMessage(msg: String) {
        showToast(activity!!, msg)
    }

    @Subscribe
    fun getMessage(event: MessageResponse) {
        showToast(activity!!, event.msg)
    }

    /**
     * Stores the profile's state and city as fields, which take priority in the spinners, and in
     * SPUtil together with the whole profile, then requests the states.
     */
    @Subscribe
    fun getMessage(event: ProfileResponse) {
        profileState = event.state
        profileCity = event.city
        var spProfileState = getString(R.string.spProfileState)
        SPUtil.setStringSb(activity!!, spProfileState, event.state)
        var spProfileCity = getString(R.string.spProfileCity)
        SPUtil.setStringSb(activity!!, spProfileCity, event.city)
        var spProfileData = getString(R.string.spProfileData)
        SPUtil.setProfileSb(activity!!, spProfileData, event)
        resetCity = false
        callStateAPI()
    }

    /**
     * Replaces the state list and rebuilds the state field from it.
     */
    @Subscribe
    fun getMessage(event: DealerStateResponse) {
        statesString = ArrayList()
        statesString.addAll(event.states)
        setStateSpinner()
    }

    /**
     * The local list holds the returned cities and leaves the statesString field untouched.
     */
    @Subscribe
    fun getMessage(event: DealerCityResponse) {
        val statesString = ArrayList<String>()
        statesString.addAll(event.cities)
        setCitySpinner(statesString)
        AppUtil.dismissDialog()
    }

    /**
     * Replaces both lists and builds allMarkers from all dealers followed by last-service dealers.
     * The last-visited header, list and label are shown only when that list has entries.
     */
    @Subscribe
    fun getMessage(event: ServiceCentresListResponse) {
        allserviceCenters = ArrayList()
        lastserviceCenters = ArrayList()
        allserviceCenters.addAll(event.all_dealers)
        lastserviceCenters.addAll(event.last_service_dealers)

        allMarkers = ArrayList()
        allMarkers.addAll(event.all_dealers)
        allMarkers.addAll(event.last_service_dealers)

        if (lastserviceCenters.size > 0) {
            requireView().findViewById<TextView>(R.id.tvLastVisited).visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvLastServiceCenters).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvOther).visibility =
                View.VISIBLE
            setLastServiceCenterAdapter()
        }
        if (allserviceCenters.size > 0) {
            setAllServiceCenterAdapter()
        }

        // The sheet is shown when either list has entries and hidden when both are empty.
        // drawMarkers then runs in every case and draws nothing until a fix exists.
        if (lastserviceCenters.size > 0 || allserviceCenters.size > 0) {
            bottomsheet.visibility = View.VISIBLE
        }
        if (lastserviceCenters.size == 0 && allserviceCenters.size == 0) {
            bottomsheet.visibility = View.GONE
        }
        drawMarkers()

    }

    /**
     * With permission still granted, any settings-dialog result other than RESULT_CANCELED starts
     * the updates that onConnected could not start.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        when (requestCode) {
            REQUEST_LOCATION -> when (resultCode) {
                Activity.RESULT_CANCELED -> {
                    // The user was asked to change settings, but chose not to
                    showToast(activity!!, "permission not granted")
                }
                else -> {
                    if (ContextCompat.checkSelfPermission(
                            activity!!,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(
                            mGoogleApiClient,
                            mLocationRequest,
                            this
                        )
                    }
                }
            }
        }
    }

    /**
     * Hides the back icon and shows the favourite and search icons.
     */
    private fun setToolbar() {
        toolbarTvTitle.text = getString(R.string.ttl_service_center_locator)
        toolbarIvRight2.visibility = View.VISIBLE
        toolbarIvRight.visibility = View.VISIBLE
        toolbarIvBack.visibility = View.GONE
        val icRight1 = resources.getDrawable(R.drawable.ic_favorite_white)
        val icRight2 = resources.getDrawable(R.drawable.ic_search_white)
        toolbarIvRight.setImageDrawable(icRight1)
        toolbarIvRight2.setImageDrawable(icRight2)
        toolbarIvRight.setOnClickListener(View.OnClickListener {
            // Both buttons pass the current latitude and longitude as extras, so taps before the
            // first fix are ignored.
            if (curLatLng != null) {
                val intent = Intent(activity!!, FavouriteServiceCenterActivity::class.java)
                intent.putExtra("latitude", curLatLng!!.latitude)
                intent.putExtra("longitude", curLatLng!!.longitude)
                startActivity(intent)
            }

        })
        toolbarIvRight2.setOnClickListener(View.OnClickListener {
            if (curLatLng != null) {
                val intent = Intent(activity!!, SearchServiceCenterActivity::class.java)
                intent.putExtra("latitude", curLatLng!!.latitude)
                intent.putExtra("longitude", curLatLng!!.longitude)
                startActivity(intent)
            }

        })
    }
}
