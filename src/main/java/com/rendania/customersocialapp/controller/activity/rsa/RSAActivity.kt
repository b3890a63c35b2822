/*
 * Shows roadside-assistance service centres and nearby places on a map around the user's location,
 * and lets the user search for another area or pick a place to open its details. Control runs from
 * onMapReady through the location-permission check to buildGoogleApiClient, then onConnected
 * checks location settings and requests updates. The first fix in onLocationChanged sets url and
 * parserFlag, then calls the service-centre API. getMessage rebuilds mylist from that response and
 * starts PlacesTask with the same url and flag; PlacesTask's body goes to ParserTask, which acts
 * by flag: 0 appends nearby places and draws markers, 1 shows search suggestions, and 2 moves the
 * map and starts a new flag 0 cycle. url, parserFlag, mylist and strLatitude/strLongitude are
 * shared across these steps, so each step sets them before starting the next request.
 */
package com.rendania.customersocialapp.controller.activity.rsa

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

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
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.rsa.RSAServiceCenterReq
import com.rendania.customersocialapp.api.api_body.rsa.RSAServiceCenterRes
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.adapter.LocationAdapter
import com.rendania.customersocialapp.controller.adapter.SearchLocationAdapter
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.services.RSAService
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.map.PlaceDetailsJSONParser
import com.rendania.customersocialapp.utils.map.PlaceJSONParser
import com.rendania.customersocialapp.utils.map.PlaceJSONParserAutoComplete

import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import kotlinx.android.synthetic.main.activity_rsa.*
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * The activity is its own map, client, location and list-click listener, so it passes itself as
 * `this` to each API and adapter.
 */
class RSAActivity : BusBaseActivity(), LocationListener,
    OnMapReadyCallback,
    GoogleMap.OnInfoWindowClickListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    RecyclerViewItemClickListener {

    // ############## Constants & Variables ###############//
    lateinit var mContext: Context
    /**
     * Stays null until onMapReady, and every later `googleMap!!` use depends on that callback
     * having run first.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Assigned only in onConnected; onActivityResult reuses it, which works because the settings
     * dialog is only started from onConnected.
     */
    lateinit var mLocationRequest: LocationRequest
    private var mGoogleApiClient: GoogleApiClient? = null
    var mLastLocation: Location? = null
    private var adapter: LocationAdapter? = null
    private var searchLocationAdapter: SearchLocationAdapter? = null
    /**
     * Set on each location fix; the share button checks isInitialized so taps before the first fix
     * do nothing.
     */
    private lateinit var curLatLng: LatLng
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Request code for the location-settings resolution dialog, matched in onActivityResult.
     */
    private val REQUEST_LOCATION = 199
    private var strAddress = ""
    /**
     * Rows shown as both pins and list items; each map uses the keys place_name, vicinity, lat,
     * lng, reference and type. drawMarker and onItemClick dereference lat, lng, reference and
     * vicinity with !!, so every entry needs them.
     */
    lateinit var mylist: MutableList<HashMap<String, String>>
    /**
     * Maps each marker id to its place's "reference" value; filled in drawMarker.
     */
    var mMarkerPlaceLink: HashMap<String, String> = HashMap()
    /**
     * Last chosen coordinates as text; every service-centre request sends whatever the previous
     * step stored here.
     */
    var strLatitude: String = ""
    var strLongitude: String = ""
    /**
     * Places web-service URL for the next PlacesTask; written before each getServiceCentersAPI
     * call because getMessage reads it when the response arrives.
     */
    var url: String = ""
    /**
     * "0" nearby search, "1" autocomplete, "2" place details; carried through PlacesTask to
     * ParserTask, where it picks the parser and the screen update.
     */
    var parserFlag: String = ""
    /**
     * Suggestions currently listed; the suggestion click listener indexes into it by position.
     */
    lateinit var searchList: List<HashMap<String, String>>

    // ############## Memory Constructor ###############//
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rsa)

        if (Build.VERSION.SDK_INT > 9) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }

        // Must be set before setViews, which passes mContext to showDialog.
        mContext = this

        setViews()
        setToolbar()
    }


    // ############## Methods ###############//

    private fun checkLocationPermission() {
        // Only asks when fine location is not granted; the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            showPermissionPopup()
        }
    }

    /**
     * An empty query hides the suggestion panel. Otherwise it builds an autocomplete URL with flag
     * "1" and calls the service-centre API; the autocomplete request itself runs later from
     * getMessage.
     */
    private fun performSearch() {
        val strSearch: String = etSearch.text.toString()
        if (TextUtils.isEmpty(etSearch.text.toString())) {
            linSearch.visibility = View.GONE
        } else {

            AppUtil.showDialog(mContext)
            linSearch.visibility = View.VISIBLE

            val key = "key=" + getString(R.string.google_maps_key)
            var input = ""

            // For example, "MG Road" becomes "input=MG+Road". UTF-8 is a required JVM charset, so
            // the catch is not expected to run.
            try {
                input = "input=" + URLEncoder.encode(strSearch, "utf-8")
            } catch (e: UnsupportedEncodingException) {
            }

            // place type to be searched
            val types = "&types=geocode"

            // Sensor enabled
            val sensor = "&sensor=false"

            // Building the parameters to the web service
            val parameters = "$input$types$sensor&$key"

            // Output format
            val output = "json"

            // Building the url to the web service
            url = System.getProperty("places.url", "https://maps.googleapis.com/maps/api/place/") + "autocomplete/$output?$parameters"

            //this url is man using for search locations
            parserFlag = "1"

            // Sends the coordinates already stored, not the searched text; url and parserFlag are
            // set above because getMessage reads them when this response arrives.
            RSAService().getServiceCentersAPI(
                this,
                RSAServiceCenterReq(strLatitude, strLongitude)
            )
        }
    }


    /**
     * Keeps only the call icon visible; toolbar_iv_right2 gets the search drawable but stays
     * hidden.
     */
    private fun setToolbar() {
        toolbar_tv_title.text = getString(R.string.roadside_assistance)
        toolbar_iv_back.setOnClickListener { onBackPressed() }
        toolbar_iv_right2.visibility = View.GONE
        toolbar_iv_right.visibility = View.VISIBLE

        toolbar_iv_right.setImageDrawable(getDrawable(R.drawable.ic_call_white))
        toolbar_iv_right2.setImageDrawable(getDrawable(R.drawable.ic_search_white))

        // Starts a call to the help-desk number and logs the tap under the
        // "RoadSide_Assistance_Screen" category.
        toolbar_iv_right.setOnClickListener {
            AppUtil.callingIntent(this, AppConstants.HELP_DESK_NUMBER)
            AnalyticsConstants.trackAnalyticsClickEvent(
                "RoadSide_Assistance_Screen",
                "rsa_call"
            )
        }
    }

    private fun setViews() {
        AppUtil.showDialog(mContext)
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady runs once the map is ready and starts the permission and location flow.
        mapFragment.getMapAsync(this)

        // to track focus change on edittext search
        etSearch.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // Leaving the search box closes the suggestion panel, shows the map again and
                // clears the query.
                linSearch.visibility = View.GONE
                rel_map.visibility = View.VISIBLE
                etSearch.text.clear()
            }
        }

        // Only the keyboard's search action runs a search; returning true consumes it, and any
        // other action returns false so default handling runs.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                AppUtil.hideKeyboard(this)
                return@setOnEditorActionListener true
            }
            false
        }

        tvShareLocation.setOnClickListener {
            if (!::curLatLng.isInitialized) return@setOnClickListener
            strLatitude = curLatLng.latitude.toString()
            strLongitude = curLatLng.longitude.toString()
            // Reverse-geocodes the current fix into an address for the details screen.
            strAddress = AppUtil.getCompleteAddressString(
                this, curLatLng.latitude,
                curLatLng.longitude
            )
            // The details screen gets latitude, longitude and address as string extras, the same
            // three that onItemClick sends.
            val intent = Intent(this, com.rendania.customersocialapp.controller.activity.rsa.RSADetailsActivity::class.java)
            intent.putExtra(AppConstants.INTENT_RSA_LATITUDE, strLatitude)
            intent.putExtra(AppConstants.INTENT_RSA_LONGITUDE, strLongitude)
            intent.putExtra(AppConstants.INTENT_RSA_ADDRESS, strAddress)
            startActivity(intent)

            AnalyticsConstants.trackAnalyticsClickEvent(
                "RoadSide_Assistance_Screen",
                "share_your_current_location"
            )
        }
    }

    /**
     * The answer comes back to onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private fun showPermissionPopup() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            MY_PERMISSIONS_REQUEST_LOCATION
        )
    }


    /**
     * Renders a vector drawable into a bitmap at its intrinsic size, so a 48×48 drawable gives a
     * 48×48 ARGB_8888 marker icon. The !! throws if the resource cannot be loaded.
     */
    fun bitmapDescriptorFromVector(@DrawableRes vectorResId: Int): BitmapDescriptor {
        return ContextCompat.getDrawable(this, vectorResId)!!.run {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            val bitmap =
                Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
            draw(Canvas(bitmap))
            BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }

    @Synchronized
    protected fun buildGoogleApiClient() {
        // Builds a new location client on each call and connects it; onConnected or
        // onConnectionFailed follows.
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        mGoogleApiClient!!.connect()
    }

    /**
     * Adds one pin per mylist entry and rebuilds the list adapter over the same mylist, so pins
     * and rows share order and positions.
     */
    fun drawMarker() {
        AppUtil.dismissDialog()
        for (pos in mylist.indices) {
            val markerOptions = MarkerOptions()
            val place = mylist[pos]
            // Throws if lat or lng is missing or not numeric, which stops the rest of the loop.
            val lat = place["lat"]!!.toDouble()
            val lng = place["lng"]!!.toDouble()
            val placeName = place["place_name"]
            markerOptions.position(LatLng(lat, lng))
            markerOptions.title(placeName)
            // A "google_places" type gets the red Google pin; any other type, including a missing
            // one, gets the other pin, because equals on a null String returns false.
            markerOptions.icon(
                if(place["type"].equals("google_places")){
                    bitmapDescriptorFromVector(R.drawable.ic_red_google_location)
                }else{
                    bitmapDescriptorFromVector(R.drawable.ic_tata_pin_big)
                })
            val marker = googleMap!!.addMarker(markerOptions)
            marker.setFlat(true)
            // Throws if an entry has no "reference".
            mMarkerPlaceLink.put(marker.id, place["reference"]!!)
        }
        val hLayout = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvLocations.layoutManager = hLayout
        adapter =
            LocationAdapter(this, mylist, mContext as RecyclerViewItemClickListener)
        rvLocations.adapter = adapter
    }

    /**
     * Receives the service-centre response for every request path; the flag set before the request
     * decides how mylist is treated.
     */
    @Subscribe
    fun getMessage(data: RSAServiceCenterRes) {
        AppUtil.dismissDialog()
        // mylist is rebuilt here from the service-centre response, so these entries always come
        // first. On a flag "0" result, ParserTask appends the Google places after them. Empty or
        // null data leaves mylist empty, but the places request still runs. A suggestion lookup
        // (flag "1") keeps the list that is shown, with its pins.
        val keepShown = parserFlag == "1" && ::mylist.isInitialized
        if (!keepShown) mylist = ArrayList()
        // Copies each centre's fields into the same keys the Google places use, so drawMarker and
        // onItemClick treat both kinds alike; "type" decides the pin icon.
        if (!keepShown && data.data != null && !data.data.isEmpty()) {
            for (i in 0 until data.data.size) {
                val googlePlace = HashMap<String, String>()
                googlePlace["place_name"] = data.data[i].place_name
                googlePlace["vicinity"] = data.data[i].vicinity
                googlePlace["lat"] = data.data[i].latitude
                googlePlace["lng"] = data.data[i].longitude
                googlePlace["reference"] = data.data[i].reference
                googlePlace["type"] = data.data[i].type
                mylist.add(googlePlace)
            }
        }

        // This dialog stays open until ParserTask's onPostExecute dismisses it.
        AppUtil.showDialog(mContext)
        val placesTask =
            PlacesTask()
        // Passes url and parserFlag as they are now; if another request changes them before this
        // response arrives, the new values are used.
        placesTask.execute(url, parserFlag)

    }

    /**
     * A String posted on the bus only closes the progress dialog, so no list or map update
     * follows.
     */
    @Subscribe
    fun getMessage(data: String) {
        AppUtil.dismissDialog()
    }

    /**
     * Handles the settings dialog from onConnected. Cancelling closes the screen; otherwise
     * updates are requested again with the stored request, if permission is held.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_LOCATION) {
            when (resultCode) {
                Activity.RESULT_CANCELED -> finish()
                else -> if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest,
                        this
                    )
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onConnected(connectionHint: Bundle?) {
        // Asks for fixes every 1000 ms at balanced power accuracy; onLocationChanged removes
        // updates after each fix.
        mLocationRequest = LocationRequest().apply {
            interval = 1000L
            fastestInterval = 1000L
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
        // setAlwaysShow makes the settings dialog appear without a "never" choice.
        builder.setAlwaysShow(true)

        val result = LocationServices.SettingsApi
            .checkLocationSettings(mGoogleApiClient, builder.build())
        // SUCCESS starts updates at once; RESOLUTION_REQUIRED shows the system dialog, whose
        // result goes to onActivityResult. Other status codes do nothing, so no location arrives.
        result.setResultCallback { result ->
            val status = result.status
            when (status.statusCode) {
                LocationSettingsStatusCodes.SUCCESS ->
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest,
                        this
                    )
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                    status.startResolutionForResult(
                        this,
                        REQUEST_LOCATION
                    )
                } catch (e: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }
        }
    }

    override fun onConnectionSuspended(cause: Int) {
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
    }

    /**
     * Registered on the map in onMapReady; info-window taps have no effect.
     */
    override fun onInfoWindowClick(marker: Marker) {
    }

    /**
     * Opens details for a tapped row. getMessage can replace mylist while an older list is shown,
     * so positions beyond the current size show a retry message instead of failing.
     */
    override fun onItemClick(view: View, position: Int) {

        if (position < mylist.size) {
            strLatitude = mylist[position]["lat"]!!
            strLongitude = mylist[position]["lng"]!!
            // Throws if the row has no vicinity, so every row needs one.
            strAddress = mylist[position]["vicinity"]!!

            val intent = Intent(this, com.rendania.customersocialapp.controller.activity.rsa.RSADetailsActivity::class.java)
            intent.putExtra(AppConstants.INTENT_RSA_LATITUDE, strLatitude)
            intent.putExtra(AppConstants.INTENT_RSA_LONGITUDE, strLongitude)
            intent.putExtra(AppConstants.INTENT_RSA_ADDRESS, strAddress)
            startActivity(intent)
        } else {
            Toast.makeText(this, "List data is refreshing. Please try again", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * ------------ THIS METHOD WILL CHECK PERMISSION FOR GOOGLE MAP ------------
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        when (requestCode) {
            // An empty grantResults means the dialog was dismissed, which is treated as a denial.
            MY_PERMISSIONS_REQUEST_LOCATION -> {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, yay! Do the
                    // location-related task you need to do.
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {

                        //Request location updates:
                        buildGoogleApiClient()
                        // Same map setup as in onMapReady, run here because that call skipped it
                        // while permission was missing.
                        googleMap!!.mapType =
                            GoogleMap.MAP_TYPE_NORMAL
                        googleMap!!.isMyLocationEnabled = true
                        googleMap!!.uiSettings.isMapToolbarEnabled = false
                        googleMap!!.setOnInfoWindowClickListener(this)
                    }
                } else {

                    // permission denied, ask for it again unless the user chose never to be asked
                    Toast.makeText(
                        this,
                        "permission denied",
                        Toast.LENGTH_LONG
                    ).show()
                    // The rationale check is false once the user picks "don't ask again", so the
                    // request is not repeated then.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    ) {
                        showPermissionPopup()
                    }
                }
            }
        }
    }

    /**
     * Takes a fix, centres the map on it at zoom 15, stops updates, then starts a nearby search
     * there. The !! throws on a null location.
     */
    override fun onLocationChanged(location: Location?) {
        mLastLocation = location
        // Clears the old pins first; the new ones come from drawMarker after the flag 0 results
        // arrive.
        googleMap!!.clear()

        val latitude = location!!.latitude
        val longitude = location.longitude

        // Move camera to current location
        curLatLng = LatLng(latitude, longitude)
        val cameraUpdate =
            CameraUpdateFactory.newLatLngZoom(curLatLng, 15f)
        googleMap!!.animateCamera(cameraUpdate)

        //stop location updates
        if (mGoogleApiClient != null) {
            // Removing updates after each fix means one location per request; the map does not
            // follow later movement.
            LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this
            )
        }

        strLatitude = curLatLng.latitude.toString()
        strLongitude = curLatLng.longitude.toString()
        strAddress = AppUtil.getCompleteAddressString(
            this, curLatLng.latitude,
            curLatLng.longitude
        )

        // For a fix at 12.97, 77.59 the query becomes
        // "location=12.97,77.59&radius=500&sensor=false&key=…", a 500 m search radius.
        val location1 = "location=" + location.latitude.toString() +
                "," + location.longitude.toString()
        val radius = "&radius=500"
        val sensor = "&sensor=false" // sensor = false
        val key = "&key=" + getString(R.string.google_maps_key)

        // The "places.url" system property can replace the Places base URL; otherwise the public
        // Google Places endpoint is used.
        url = System.getProperty("places.url", "https://maps.googleapis.com/maps/api/place/") + "nearbysearch/json?"
        url += location1 + radius + sensor + key

        //this url is man using for the location around current locations
        parserFlag = "0"

        AppUtil.showDialog(mContext)
        // getMessage receives this response and starts the nearby search with flag "0".
        RSAService().getServiceCentersAPI(
            this,
            RSAServiceCenterReq(strLatitude, strLongitude)
        )
    }

    /**
     * From Android M, permission is checked at runtime; before M it is granted at install, so the
     * map is set up at once. The three setup blocks are identical.
     */
    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // No client is built while permission is missing; onRequestPermissionsResult
                // builds it once granted.
                checkLocationPermission()
            } else {

                //Request location updates:
                buildGoogleApiClient()
                googleMap!!.mapType =
                    GoogleMap.MAP_TYPE_NORMAL
                googleMap!!.isMyLocationEnabled = true
                googleMap!!.uiSettings.isMapToolbarEnabled = false
                googleMap!!.setOnInfoWindowClickListener(this)
            }
        } else {
            buildGoogleApiClient()
            googleMap!!.mapType =
                GoogleMap.MAP_TYPE_NORMAL
            googleMap!!.isMyLocationEnabled = true
            googleMap!!.uiSettings.isMapToolbarEnabled = false
            googleMap!!.setOnInfoWindowClickListener(this)
        }
    }

    // ############## Activity LifeCycle ###############//
    override fun onStart() {
        super.onStart()
        AppUtil.dismissDialog()
        // Reconnects the client after onStop disconnected it; before onMapReady builds it, the
        // client is null and nothing happens.
        mGoogleApiClient?.connect()
    }

    override fun onResume() {
        super.onResume()
        AppUtil.dismissDialog()
        mGoogleApiClient?.connect()
    }

    override fun onStop() {
        AppUtil.dismissDialog()
        // Only disconnects a connected client; onStart and onResume connect it again.
        if (mGoogleApiClient != null && mGoogleApiClient!!.isConnected) {
            mGoogleApiClient!!.disconnect()
        }
        super.onStop()
    }


    // ############## Google Map API ###############//
    private inner class PlacesTask : AsyncTask<String, Int, String>() {

        /**
         * Response body; stays "" when any step of the request fails.
         */
        var data =
            ""
        /**
         * Copies the flag from the second argument so onPostExecute can pass it on.
         */
        var flag = ""

        /**
         * Runs off the main thread; url[0] is the request address and url[1] is the flag string,
         * and the whole body is read as text.
         */
        override fun doInBackground(vararg url: String): String {
            var stream: InputStream? = null
            var urlConnection: HttpURLConnection? = null
            try {
                val url1 = URL(url[0])
                flag = url[1]
                // Creating an http connection to communicate with url
                urlConnection = url1.openConnection() as HttpURLConnection

                // Connecting to url
                urlConnection.connect()

                // Reading data from url
                stream = urlConnection.inputStream
                // use closes the reader even if reading throws.
                data =
                    stream!!.bufferedReader().use {
                        it.readText()
                    }
            } catch (e: Exception) {
            }

            // If the stream was never opened, close is skipped and the connection is still
            // released.
            try {
                stream?.close()
                urlConnection?.disconnect()
            } catch (e: Exception) {
            }

            return data
        }

        // Executed after the complete execution of doInBackground() method
        override fun onPostExecute(result: String) {
            // Starting Parsing the JSON string returned by Web Service
            val parserTask =
                ParserTask()
            // Parsing runs in a second background task; flag 0 means nearby results.
            parserTask.execute(result, flag /*when flag = 1 then  it shows SUGGESTION */ /*when flag = 2 then it change googlemap position acc to search*/)
        }
    }

    inner class ParserTask :
        AsyncTask<String, Int, List<HashMap<String, String>>>() {

        /**
         * Read by onPostExecute to choose the screen update; set from the second argument in
         * doInBackground.
         */
        var flag = 0
        lateinit var jObject: JSONObject
        /**
         * Picks the parser by flag: nearby search, autocomplete or place details.
         */
        override fun doInBackground(vararg jsonData: String): List<HashMap<String, String>>? {
            val parser =
                PlaceJSONParser()
            val placeParser =
                PlaceJSONParserAutoComplete()
            val placeParserDetails =
                PlaceDetailsJSONParser()
            var places: List<HashMap<String, String>>? = null
            try {
                // Parsing the body happens before the flag is read. An empty or invalid response
                // (PlacesTask returns "" on any failure) throws here, so flag stays 0 and an empty
                // list is returned. onPostExecute then draws only what mylist holds, whatever
                // kind of request it was.
                jObject = JSONObject(jsonData[0])
                flag = Integer.parseInt(jsonData[1])

                when (flag) {
                    0 -> {
                        // Getting the parsed data as a List construct
                        places = parser.parse(jObject)
                    }
                    1 -> places = placeParser.parse(jObject)
                    2 -> places = placeParserDetails.parse(jObject)
                }
            } catch (e: Exception) {

                // Any parse error gives an empty list instead of null.
                places = ArrayList()
            }
            return places
        }

        // Executed after the complete execution of doInBackground() method
        override fun onPostExecute(list: List<HashMap<String, String>>) {
            // Autocomplete results keep the current pins under the suggestion panel; nearby and
            // details results clear the map first.
            if (flag != 1) googleMap!!.clear()
            AppUtil.dismissDialog()
            if (flag == 0) {
                // Appends Google places after the service centres already in mylist, so 3 centres
                // and 5 places give 8 rows and 8 pins.
                for (i in list.indices) {
                    mylist.add(list[i])
                }
                drawMarker()
            } else if (flag == 1) {
                AppUtil.dismissDialog()

                linSearch.visibility = View.VISIBLE
                rel_map.visibility = View.GONE

                // Replaced with the new suggestions; the click listener below reads them by
                // position.
                searchList = ArrayList()
                searchList = list

                val hLayout = LinearLayoutManager(
                    this@RSAActivity,
                    LinearLayoutManager.VERTICAL, false
                )
                rvSearchResults.layoutManager = hLayout

                searchLocationAdapter =
                    SearchLocationAdapter(
                        mContext,
                        searchList,
                        object : RecyclerViewItemClickListener {
                            // Requests details for the chosen suggestion with flag "2". Because
                            // the flag is not "1", getMessage rebuilds mylist from this
                            // service-centre response before the details request runs.
                            override fun onItemClick(view: View, position: Int) {
                                // Fetch Google Places details of the searched place
                                val placeId = searchList[position]["place_id"]
                                val key = getString(R.string.google_maps_key)

                                // building the url to the web service
                                url =
                                    System.getProperty("places.url", "https://maps.googleapis.com/maps/api/place/") + "details/json?" +
                                            "placeid=" + placeId + "&key=" + key

                                //its use for change the postion of googlemap as wrt search location
                                parserFlag = "2"
                                AppUtil.showDialog(mContext)
                                // Still sends the previously stored coordinates; the searched
                                // place's coordinates are known only after the details response.
                                RSAService().getServiceCentersAPI(
                                    this@RSAActivity,
                                    RSAServiceCenterReq(strLatitude, strLongitude)
                                )

                            }
                        })
                rvSearchResults.adapter = searchLocationAdapter

                AppUtil.dismissDialog()
            } else if (flag == 2) {
                // Closes the search panel and clears the query before moving the map.
                linSearch.visibility = View.GONE
                rel_map.visibility = View.VISIBLE

                etSearch.text.clear()
                etSearch.clearFocus()

                //this code is mane for change the position of googlemap as wrt to search locations

                try {
                    // Only the first details result is used. If the list is empty, or a key or
                    // number is missing, the catch below shows a message: the search panel is
                    // already hidden and nothing reloads.
                    strLatitude = list[0]["lat"]!!
                    strLongitude = list[0]["lng"]!!
                    strAddress = AppUtil.getCompleteAddressString(
                        mContext,
                        list[0]["lat"]!!.toDouble(), list[0]["lng"]!!.toDouble()
                    )

                    // Centres on the searched place at zoom 15, the same zoom onLocationChanged
                    // uses.
                    googleMap!!.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                strLatitude.toDouble(),
                                strLongitude.toDouble()
                            ), 15f
                        )
                    )

                    // Repeats onLocationChanged's nearby search with the searched coordinates, so
                    // the list and pins are rebuilt around the new place.
                    val location1 = "location=" + strLatitude +
                            "," + strLongitude
                    val radius = "&radius=500"
                    val sensor = "&sensor=false"
                    val key = "&key=" + getString(R.string.google_maps_key)

                    url = System.getProperty("places.url", "https://maps.googleapis.com/maps/api/place/") + "nearbysearch/json?"
                    url += location1 + radius + sensor + key

                    //this url is man using for the location around current locations
                    parserFlag = "0"

                    AppUtil.showDialog(mContext)
                    // getMessage rebuilds mylist from centres near the searched place, then flag
                    // "0" appends nearby places and calls drawMarker.
                    RSAService().getServiceCentersAPI(
                        this@RSAActivity,
                        RSAServiceCenterReq(strLatitude, strLongitude)
                    )

                } catch (e: Exception) {
                    Toast.makeText(
                        this@RSAActivity,
                        "Unable to show this location. Please try again",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
