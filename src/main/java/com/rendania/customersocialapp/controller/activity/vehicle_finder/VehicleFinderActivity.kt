/*
 * Shows a map where the user can save the device's current position as a parked-vehicle point and
 * later get directions back to it. When the map is ready, it checks fine-location permission and
 * builds a GoogleApiClient. Once connected, the client requests fused location updates, and the
 * first fix is kept in mLastLocation. The saved point is stored as two latitude and longitude
 * strings through SPUtil and read back to place a green marker. A toggling button's label decides
 * whether a tap saves or removes the point. Saving passes through the permission check, an online
 * check and a location-settings check. Find opens an external directions view from the latest fix
 * to the saved point.
 */
package com.rendania.customersocialapp.controller.activity.vehicle_finder

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.snackbar.Snackbar
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil
import kotlinx.android.synthetic.main.activity_vehicle_finder.*
import java.util.Locale

class VehicleFinderActivity : AppCompatActivity(), OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, View.OnClickListener {

    /**
     * Shared request code for the runtime permission request; onRequestPermissionsResult and
     * onActivityResult both branch on it.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Request code for the system location-settings resolution dialog; its answer arrives in
     * onActivityResult.
     */
    private val REQUEST_CHECK_SETTINGS = 1
    /**
     * Built in buildGoogleApiClient; it must be connected before updates can be requested or
     * removed.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Rebuilt by every buildLocationSettingsRequest call; callRequestLocationUpdate does nothing
     * while it is null.
     */
    private var mLocationRequest: LocationRequest? = null
    private var mMap: GoogleMap? = null
    /**
     * Kept so the removal flow can take the vehicle marker off the map.
     */
    private var mCurrLocationMarker: Marker? = null
    /**
     * Latest device fix, written by onLocationChanged; saving and finding both do nothing while it
     * is null.
     */
    private var mLastLocation: Location? = null
    private var mSettingsClient: SettingsClient? = null
    private var mLocationSettingsRequest: LocationSettingsRequest? = null
    /**
     * Set only by the Save Location tap, so a RESULT_OK from the settings dialog saves only when
     * the user started a save.
     */
    var isFromSaveLocation: Boolean = false
    /**
     * Becomes true only in the settings-check success listener; the Save Location tap saves
     * directly only when it is already true.
     */
    var gpsEnable: Boolean = false
    /**
     * Kept so a second remove confirmation is not opened while one is showing.
     */
    private var locationDialog: Dialog? = null
    private var vehicleName: String? = "\"vehicleNo\""
    private var activity: Activity? = null
    /**
     * Saved point parsed from preferences; while it is non-null, onLocationChanged leaves the
     * camera on the vehicle marker instead of the device.
     */
    private var preferenceLastLocation: Location? = null


    /**
     * setContentView must run before the synthetic view references are touched. setMap only starts
     * the asynchronous map load, so location work begins later in onMapReady.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_vehicle_finder)
        activity = this
        setToolbar()
        setMap()
        setClickListeners()
    }

    private fun setToolbar() {
        toolbar_tv_title.text = getString(R.string.vehicle_finder)
        toolbar_iv_back.setOnClickListener { onBackPressed() }
    }

    /**
     * Handles the answer to the fine-location request. If this activity has no client yet, it
     * builds one, then runs the settings check, whose success listener saves the current fix.
     */
    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //Request location updates:
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // onMapReady skips building the client when permission was missing, so it
                        // is built here instead; the null check avoids a second client.
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient()
                        }
                        checkLocationSetting()
                    }
                } else {
                    showToast(this, getString(R.string.permission_denied_msg))
                }
                return
            }

        }
    }

    /**
     * Returns true only when permission is already granted, and in that case it also starts the
     * asynchronous settings check. It returns false after launching a request, whose answer comes
     * back through onRequestPermissionsResult.
     */
    private fun checkLocationPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            @Suppress("DEPRECATION")
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {

                AlertDialog.Builder(this)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK") { _, _ ->
                            //Prompt the user once explanation has been shown
                            ActivityCompat.requestPermissions(this@VehicleFinderActivity,
                                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                    MY_PERMISSIONS_REQUEST_LOCATION)
                        }
                        .create()
                        .show()


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        MY_PERMISSIONS_REQUEST_LOCATION)
            }
            return false
        } else {
            checkLocationSetting()
            return true
        }
    }

    private fun setMap() {
        // Throws if the layout has no SupportMapFragment with this id; getMapAsync later calls
        // onMapReady.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
    }

    private fun setClickListeners() {
        btnRemoveVehicle.setOnClickListener(this)
        btnFindVehicle.setOnClickListener(this)
    }

    /**
     * Stores the map, then starts the location client or asks for permission. It always schedules
     * mappingData two seconds later on the current thread's looper, whether or not permission was
     * granted.
     */
    override fun onMapReady(googleMap: GoogleMap?) {

        mMap = googleMap

        // Below API 23, permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient()
            }
            // Request the missing permissions
            else {
                checkLocationPermission()
            }
        } else {
            buildGoogleApiClient()
        }

        Handler().postDelayed({
            mappingData()
        }, (2 * 1000).toLong())
    }

    @SuppressLint("SetTextI18n")
    private fun mappingData() {
        llButtons.visibility = View.VISIBLE

        //get value from preference and show the saved location
        if (!SPUtil.getString(this, getString(R.string.last_lat)).isNullOrEmpty() && !SPUtil.getString(this, getString(R.string.last_long)).isNullOrEmpty()) {
            setLastLocation()
            changeViewOfButtons(true)
        } else {
            changeViewOfButtons(false)
        }
    }

    /**
     * connect() is asynchronous, and the outcome arrives in onConnected or onConnectionFailed. The
     * my-location layer is turned on only when permission is held and the map already exists.
     */
    private fun buildGoogleApiClient() {
        @Suppress("DEPRECATION")
        mGoogleApiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build()
        mGoogleApiClient?.connect()


        //Show current location on map
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            //Location Permission already granted
            if (mMap != null) {
                mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
                mMap!!.isMyLocationEnabled = true
            }
        }

    }

    /**
     * Builds a fresh LocationRequest before asking for updates, because callRequestLocationUpdate
     * needs both a connected client and a non-null request.
     */
    override fun onConnected(p0: Bundle?) {
        mSettingsClient = LocationServices.getSettingsClient(this)
        buildLocationSettingsRequest()
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            callRequestLocationUpdate()
        }
    }

    /**
     * Works as a one-shot listener: after the first fix it removes itself. Any later fresh fix
     * needs another callRequestLocationUpdate, which both button taps issue.
     */
    override fun onLocationChanged(location: Location?) {

        mLastLocation = location
        // The camera follows the device only until a saved point has been parsed; after that,
        // setMarker has already centred on the vehicle.
        if (preferenceLastLocation == null) {
            //Move camera to current location
            val latLng = LatLng(location!!.latitude, location.longitude)
            mMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            mMap?.animateCamera(CameraUpdateFactory.zoomTo(11f))
        }

        //stop location updates
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient!!.isConnected) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
            }
        }
    }

    /**
     * Stops updates and drops the connection; nothing here reconnects, so updates stay off
     * afterwards.
     */
    override fun onConnectionSuspended(p0: Int) {
        //stop location updates
        if (mGoogleApiClient != null) {
            removeLocationUpdate()
            mGoogleApiClient!!.disconnect()
        }

    }

    /**
     * Same teardown as a suspension; the client object is kept but stays disconnected.
     */
    override fun onConnectionFailed(p0: ConnectionResult) {
        //stop location updates
        if (mGoogleApiClient != null) {
            removeLocationUpdate()
            mGoogleApiClient!!.disconnect()
        }
    }

    /**
     * Builds both the LocationRequest and the settings request wrapping it. It asks for updates
     * every second at balanced power accuracy, and each call replaces the previous objects.
     */
    private fun buildLocationSettingsRequest() {
        mLocationRequest = LocationRequest()
        mLocationRequest?.interval = (1 * 1000).toLong() // 1 second, in milliseconds
        mLocationRequest?.fastestInterval = (1 * 1000).toLong() // 1 second, in milliseconds
        mLocationRequest?.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        val builder = LocationSettingsRequest.Builder()
        if (mLocationRequest != null) {
            builder.addLocationRequest(mLocationRequest!!)
        }
        mLocationSettingsRequest = builder.build()
    }

    /**
     * Does nothing when permission is missing, the client is not yet connected, or no request
     * exists, for example on a tap before onConnected has run.
     */
    @SuppressLint("MissingPermission")
    private fun callRequestLocationUpdate() {
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            //Location Permission already granted
            if (mGoogleApiClient?.isConnected == true && mLocationRequest != null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient,
                        mLocationRequest,
                        this
                )
            }
        }
    }


    /**
     * Adds a green marker titled Last Location, keeps it for later removal, and centres the camera
     * on it at zoom level 11.
     */
    private fun setMarker(gps: LatLng) {
        val marker = MarkerOptions().position(gps)
                .title("Last Location")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
        mCurrLocationMarker = mMap?.addMarker(marker)
        mMap?.moveCamera(CameraUpdateFactory.newLatLng(gps))

        //move map camera
        mMap?.animateCamera(CameraUpdateFactory.zoomTo(11f))
    }

    @SuppressLint("MissingPermission")
    override fun onClick(view: View?) {
        // The save or remove branch is chosen by the button text that changeViewOfButtons writes,
        // so those labels must match these strings, ignoring case.
        when (view) {
            btnRemoveVehicle -> {
                if (btnRemoveVehicle?.text?.toString().equals("Remove Vehicle", ignoreCase = true)) {
                    showRemoveLocationDialog(this)
                } else if (btnRemoveVehicle?.text?.toString().equals("Save Location", ignoreCase = true)) {
                    isFromSaveLocation = true
                    // Without a network connection only a toast is shown, and nothing is saved or
                    // checked.
                    if (AppUtil.isOnline(activity!!)) {
                        callRequestLocationUpdate()
                        // This call also restarts the settings check, whose success listener saves
                        // on its own. When gpsEnable is still false here, saving is left to that
                        // listener or to the RESULT_OK branch of onActivityResult.
                        if (checkLocationPermission()) {
                            if (gpsEnable) {
                                saveLocation()
                            }
                        }
                    } else {
                        showToast(this, getString(R.string.internet_issue))
                    }
                }
            }

            btnFindVehicle -> {
                // Asks for a fresh fix, but GetLocation runs at once, so the directions use
                // whatever mLastLocation already holds.
                callRequestLocationUpdate()
                GetLocation().execute()
            }

        }
    }

    /**
     * doInBackground does no work. The task only hands control to onPostExecute on the main
     * thread, which opens directions when a device fix exists.
     */
    private inner class GetLocation : AsyncTask<Void, Void, Void>() {

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg voids: Void?): Void? {

            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            if (mLastLocation != null) {
                redirectToGoogleMap()
            }
        }
    }

    /**
     * Re-reads both preferences and replaces preferenceLastLocation. It expects numeric text in
     * both, for example "12.5" becomes 12.5. The find button is enabled only by
     * changeViewOfButtons(true), which runs only when both values are present.
     */
    private fun redirectToGoogleMap() {
        val lat = SPUtil.getString(this, getString(R.string.last_lat))
        val lng = SPUtil.getString(this, getString(R.string.last_long))
        preferenceLastLocation = Location("")
        preferenceLastLocation?.latitude = lat!!.toDouble()
        preferenceLastLocation?.longitude = lng!!.toDouble()

        // The start address is the latest device fix. The destination is the saved vehicle point
        // read from preferences.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&hl=en&saddr=${mLastLocation?.latitude},${mLastLocation?.longitude}&daddr=${preferenceLastLocation?.latitude},${preferenceLastLocation?.longitude}")))
    }

    /**
     * Rebuilds the settings client and request, then checks asynchronously whether device location
     * settings meet the request. Success saves the current fix and sets gpsEnable. A resolvable
     * failure opens the system dialog, whose result returns to onActivityResult under
     * REQUEST_CHECK_SETTINGS.
     */
    @SuppressLint("MissingPermission")
    private fun checkLocationSetting(): Boolean {
        mSettingsClient = LocationServices.getSettingsClient(this)
        buildLocationSettingsRequest()
        val settingsRequest = mLocationSettingsRequest
        if (settingsRequest != null) {
            mSettingsClient?.checkLocationSettings(settingsRequest)
                    ?.addOnSuccessListener(this, OnSuccessListener<LocationSettingsResponse> {
                        saveLocation()
                        gpsEnable = true
                    })
                    ?.addOnFailureListener(this, OnFailureListener { e ->
                        when ((e as ApiException).statusCode) {
                            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                                // Location settings are not satisfied. But could be fixed by showing the
                                // user a dialog.
                                try {
                                    // Show the dialog by calling startResolutionForResult(),
                                    // and check the result in onActivityResult().
                                    val rae = e as ResolvableApiException
                                    // Shows the system prompt to turn location on; the user's
                                    // choice is delivered with REQUEST_CHECK_SETTINGS.
                                    rae.startResolutionForResult(this@VehicleFinderActivity, REQUEST_CHECK_SETTINGS)
                                } catch (sie: IntentSender.SendIntentException) {
                                }
                                gpsEnable = false
                            }
                            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                                gpsEnable = false
                            }
                        }
                    })
        }

        return gpsEnable
    }

    @Suppress("DEPRECATION")
    private fun saveLocation() {
        if (mLastLocation != null) {
            SPUtil.setString(this, getString(R.string.last_lat), mLastLocation?.latitude.toString())
            SPUtil.setString(this, getString(R.string.last_long), mLastLocation?.longitude.toString())
            changeViewOfButtons(true)
            setLastLocation()
            showToast(this, getString(R.string.vehicle_saved_msg))
        }
    }

    /**
     * false shows Save Location and disables find; true shows Remove Vehicle and enables find.
     * These labels are what onClick compares against.
     */
    @SuppressLint("SetTextI18n")
    private fun changeViewOfButtons(addVehicle: Boolean) {

        //if vehicle is not added
        if (!addVehicle) {
            //change color of button for add vehicle and disable "findVehicle" button
            btnRemoveVehicle.text = "Save Location"
            btnRemoveVehicle.background = ContextCompat.getDrawable(this, R.drawable.button_background)
            btnRemoveVehicle.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))

            // Keeping find disabled while nothing is saved stops redirectToGoogleMap from parsing
            // empty preference values.
            btnFindVehicle.isEnabled = false
            btnFindVehicle.background = ContextCompat.getDrawable(this, R.drawable.add_problem_background)
            btnFindVehicle.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        }
        //vehicle location is already stored into sp
        else {
            //change button title and background to remove vehicle
            btnRemoveVehicle.text = "Remove Vehicle"
            btnRemoveVehicle.background = ContextCompat.getDrawable(this, R.drawable.button_background)
            btnRemoveVehicle.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))

            btnFindVehicle.isEnabled = true
            btnFindVehicle.background = ContextCompat.getDrawable(this, R.drawable.button_background)
            btnFindVehicle.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        }
    }

    /**
     * Builds a confirmation whose text embeds the saved point's address in quotes and bold.
     * Confirming clears both preferences to empty strings, resets the buttons, clears the map and
     * stops location updates.
     */
    private fun showRemoveLocationDialog(activity: Activity) {
        val listener = View.OnClickListener {
            if (locationDialog != null) {
                locationDialog!!.cancel()
                SPUtil.setString(this, getString(R.string.last_lat), "")
                SPUtil.setString(this, getString(R.string.last_long), "")
                changeViewOfButtons(false)
                if (mMap != null) {
                    // clear() removes every marker. The remove toast appears only when a marker
                    // reference was kept, which happens only after setMarker has run.
                    mMap?.clear()
                    if (mCurrLocationMarker != null) {
                        mCurrLocationMarker?.remove()
                        showToast(this, getString(R.string.vehicle_remove_msg))
                    }
                }
                removeLocationUpdate()
            }
        }
        // getAddressFromLocation runs three times here, and each call does its own Geocoder
        // lookup.
        var note = String.format(resources.getString(R.string.remove_vehicle_note), "\"" + getAddressFromLocation() + "\"")

        val ss = SpannableString(note)
        // Locates the address inside the formatted note so that only that part is bolded.
        val start: Int = note.indexOf(getAddressFromLocation(), 0, false)
        ss.setSpan(StyleSpan(Typeface.BOLD), start, start + getAddressFromLocation().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // When a confirmation is already on screen, no second one is created, though the lookups
        // above have still run.
        if (locationDialog != null) {
            if (locationDialog!!.isShowing) {
                return
            }
        }
        locationDialog = AppUtil.showConfirmationDialog(activity, ss, listener, resources.getString(R.string.vehicle_finder))
    }

    /**
     * Reverse-geocodes preferenceLastLocation and returns the first line of the first match. Any
     * exception, including a null saved point or a lookup error, ends in the empty string at the
     * end.
     */
    private fun getAddressFromLocation(): String {
        try {
            val gcd = Geocoder(this, Locale.getDefault())
            val addresses = gcd.getFromLocation(preferenceLastLocation?.latitude!!, preferenceLastLocation?.longitude!!, 1)
            if (addresses == null || addresses.isEmpty()) {
                return ""
            } else {
                if (addresses.size > 0) {
                    return addresses[0].getAddressLine(0)
                }
            }
        } catch (e: Exception) {
        }

        return ""
    }

    //below code is for keep call "requestLocationUpdate" call until user won't click on OK/Cancel button of location setting
    @SuppressLint("MissingPermission")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // A result carrying the permission request code finishes the activity on RESULT_CANCELED;
        // any other result code retries callRequestLocationUpdate.
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                when (resultCode) {
                    Activity.RESULT_CANCELED -> {
                        finish()
                    }
                    else -> {
                        callRequestLocationUpdate()
                    }
                }
            }
            // The settings dialog's OK saves only when the flow began from Save Location;
            // cancelling shows a short snackbar and leaves gpsEnable false.
            REQUEST_CHECK_SETTINGS -> when (resultCode) {
                AppCompatActivity.RESULT_OK -> {
                    if (isFromSaveLocation) {
                        saveLocation()
                    }
                }
                Activity.RESULT_CANCELED -> {
                    Snackbar.make(activity!!.findViewById(android.R.id.content), activity!!.resources.getString(R.string.gps_popup_msg), Snackbar.LENGTH_SHORT).show()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Parses the stored coordinates, so callers must ensure both are present, as mappingData
     * checks and saveLocation has just written. The marker is skipped when either coordinate is
     * exactly 0.0, for example "0.0" and "77.5" give no marker.
     */
    private fun setLastLocation() {
        val lat = SPUtil.getString(this, getString(R.string.last_lat))
        val lng = SPUtil.getString(this, getString(R.string.last_long))
        preferenceLastLocation = Location("")
        preferenceLastLocation?.latitude = lat!!.toDouble()
        preferenceLastLocation?.longitude = lng!!.toDouble()
        if (preferenceLastLocation?.longitude != 0.0 && preferenceLastLocation?.latitude != 0.0) {
            setMarker(LatLng(preferenceLastLocation?.latitude!!, preferenceLastLocation?.longitude!!))
        }
    }

    override fun onDestroy() {
        // Updates are removed before disconnecting, because removeLocationUpdate acts only on a
        // connected client.
        removeLocationUpdate()
        mGoogleApiClient?.disconnect()
        super.onDestroy()
    }

    /**
     * Does nothing when no client exists or it is disconnected, so it can be called on any path,
     * including teardown.
     */
    fun removeLocationUpdate() {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient!!.isConnected) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
            }
        }
    }
}
