/*
 * Shows one service dealer that arrives as an intent extra, with its name, category, address, call
 * state, distance, favourite flag and a map marker at its geocoded address. onCreate fills the
 * views from the extras, attaches one shared click listener and sets the toolbar, and the map
 * loads asynchronously into onMapReady. Taps are routed by view id to calling, booking,
 * navigation, sharing, or toggling the favourite, which sends a set or update preferred-dealer
 * request through ServiceBookingService. After the Google API client connects, a single fused
 * location fix puts a green current-position marker on the map. The serviceDealer and mMap fields
 * are shared by all these paths, and mMap must be set by onMapReady before any location callback
 * reads it.
 */
package com.rendania.customersocialapp.controller.activity.servicecenterlocator

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import com.rendania.customersocialapp.BusBaseActivity
import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.servicebooking.SetPreferredDealerBody
import com.rendania.customersocialapp.api.api_body.servicebooking.UpdatePreferredBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.servicebooking.ServiceBookingActivity
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceDealer
import com.rendania.customersocialapp.services.ServiceBookingService
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil

import kotlinx.android.synthetic.main.activity_service_center_detail.*

import org.greenrobot.eventbus.Subscribe

/**
 * The activity itself is the callback object passed to getMapAsync, to the API client builder and
 * to requestLocationUpdates, so every result comes back through its own override methods.
 */
class ServiceCenterDetailActivity : BusBaseActivity(), OnMapReadyCallback, LocationListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Assigned only when the phone-number dialog is built, and read inside that dialog's item
     * click handler.
     */
    lateinit var list_view: ListView
 /**
  * Set only in onMapReady; onLocationChanged reads it, so a location fix that arrives before the
  * map is ready throws UninitializedPropertyAccessException.
  */
 private lateinit var mMap: GoogleMap
 /**
  * Created and connected in buildGoogleApiClient, then used by onConnected to start updates and by
  * onLocationChanged to stop them.
  */
 lateinit var mGoogleApiClient: GoogleApiClient
 lateinit var mLocationRequest: LocationRequest
 var mLastLocation:Location?=null
 /**
  * Kept so the next location fix removes the previous current-position marker first, leaving at
  * most one on the map.
  */
 var mCurrLocationMarker:Marker?=null
    private lateinit var title: String
    /**
     * The favourite handler changes isFav on this same object, so both the icon and the branch
     * taken on the next tap follow this field.
     */
    private lateinit var serviceDealer: ServiceDealer
    /**
     * receiveIntent must run after setContentView because it writes to the layout's views, and
     * setToolbar reads the title that receiveIntent sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_center_detail)
        receiveIntent()
        setListener()
        setToolbar()
    }

    private fun receiveIntent() {
        // The !! makes a missing extra throw NullPointerException right away instead of failing
        // later.
        serviceDealer = intent.getParcelableExtra(AppConstants.INTENT_SERVICE_CENTER_DETAILS)!!
        title = intent.getStringExtra(AppConstants.INTENT_SERVICE_CENTER_DETAILS_TITLE)!!
        tvServiceCenter.text = serviceDealer.div_common_name
        tvDescription.text = serviceDealer.location_details.loc_category
        tvAddress.text =
            AppUtil.toTitleCase("${serviceDealer.location_details.address.addrs_line_1} ${serviceDealer.location_details.address.addrs_line_2} ${serviceDealer.location_details.address.city}")
        // An empty SMS phone number shows the disabled icon, and the click handler checks the same
        // condition, so a tap then does nothing.
        ivCall.setImageResource(if (serviceDealer.division_details.div_phnum_sms == "") R.drawable.ic_call_disabled else R.drawable.ic_call)
        // A distance of exactly 500000.0 hides the row, and INVISIBLE keeps its space; any other
        // value is shown to one decimal, for example 3.456 becomes "3.5 km away", using the
        // default locale's decimal separator.
        if (serviceDealer.distance == 500000.0) {
            linDistance.visibility = View.INVISIBLE
        } else {
            linDistance.visibility = View.VISIBLE
            tvDistance.text = String.format("%.1f", serviceDealer.distance) + " km away"
        }
        ivFavourite.setImageDrawable(
            getDrawable(
                if (serviceDealer.isFav) R.drawable.ic_favourite_filled else R.drawable.ic_favorite
            )
        )
        // The hard cast throws if R.id.map is missing or is not a SupportMapFragment; onMapReady
        // is called later, once the map is ready.
        val mapFrag = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFrag.getMapAsync(this)

    }

    /**
     * Geocodes the dealer address and adds a marker titled with the dealer name, centred at zoom
     * 11; both branches do this, and only the M-and-above branch checks the permission first.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

       if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
       {
           // Fine location permission on M and above only gates the my-location setting below;
           // the marker and camera are placed either way.
           val hasLocationPermission = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
           val latlng = AppUtil.getLocationFromAddress(
               this,
               AppUtil.toTitleCase(
                   "${serviceDealer.location_details.address.addrs_line_1} " +
                           "${serviceDealer.location_details.address.addrs_line_2} " +
                           serviceDealer.location_details.address.city
               )
           )
           // A failed geocode returns here, so no marker is placed and the toolbar setting at the
           // end of the method is skipped as well.
           if (latlng == null) return
           val markerOptio: MarkerOptions = MarkerOptions().position(latlng)
           mMap.addMarker(markerOptio.title(serviceDealer.div_common_name))
           mMap.moveCamera(CameraUpdateFactory.newLatLng(latlng))
           // moveCamera centres on the dealer at once, and the animation then zooms to level 11
           // around that centre.
           mMap.animateCamera(CameraUpdateFactory.zoomTo(11F))
           if (hasLocationPermission) mMap.isMyLocationEnabled = false
       }
       else
       {
           // Below M, permissions are granted at install time, so the my-location flag is set with
           // no runtime check.
           val latlng = AppUtil.getLocationFromAddress(
               this,
               AppUtil.toTitleCase(
                   "${serviceDealer.location_details.address.addrs_line_1} ${serviceDealer.location_details.address.addrs_line_2} ${serviceDealer.location_details.address.city}"
               )
           )
           if (latlng == null) return
           val markerOptio: MarkerOptions = MarkerOptions().position(latlng)
           mMap.addMarker(markerOptio.title(serviceDealer.div_common_name))
           mMap.moveCamera(CameraUpdateFactory.newLatLng(latlng))
           mMap.animateCamera(CameraUpdateFactory.zoomTo(11F))
           mMap.isMyLocationEnabled = false
       }
        // Reached only when geocoding succeeded; it turns off the map toolbar that marker taps
        // would otherwise show.
        mMap.uiSettings.isMapToolbarEnabled=false
    }

    /**
     * One listener serves five views, wired in setListener, and dispatches on the tapped view's
     * id.
     */
    val mClick = View.OnClickListener { v ->
        when (v.id) {
            R.id.ivCall ->{
                if(serviceDealer.division_details.div_phnum_sms!=""){
                    AppUtil.callingIntent(this, serviceDealer.division_details.div_phnum_sms)
                }
            }
            // Opens the booking screen with no extras, so the dealer shown here is not passed on.
            R.id.tvBookService -> startActivity(Intent(this, ServiceBookingActivity::class.java))
            R.id.ivDirection -> {
                // The google.navigation scheme asks a maps app for turn-by-turn directions to the
                // address; if nothing handles it, the tap does nothing.
                val gmmIntentUri = Uri.parse("google.navigation:q=" + AppUtil.toTitleCase(
                    "${serviceDealer.location_details.address.addrs_line_1} ${serviceDealer.location_details.address.addrs_line_2} ${serviceDealer.location_details.address.city}"
                ))
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                try {
                    startActivity(mapIntent)
                } catch (e: ActivityNotFoundException) {
                }
            }
            R.id.ivFavourite -> {
                // The icon and isFav change before the request is sent, and nothing in this
                // handler reverts them.
                if (!serviceDealer.isFav) {
                    ivFavourite.setImageDrawable(
                        getDrawable(R.drawable.ic_favourite_filled)
                    )
                    serviceDealer.isFav=true
                    // The request carries the dealer's common name, id, division name and city.
                    val setPreferredDealerBody =
                        SetPreferredDealerBody()
                    setPreferredDealerBody.dealer_info.div_common_name =
                        serviceDealer.div_common_name
                    setPreferredDealerBody.dealer_info.div_id =
                        serviceDealer.div_id
                    setPreferredDealerBody.dealer_info.div_name =
                        serviceDealer.division_details.div_name
                    setPreferredDealerBody.dealer_info.city_name =
                        serviceDealer.location_details.address.city
                    ServiceBookingService().callSetPreferredDealerAPI(
                        this,
                        setPreferredDealerBody
                    )
                } else {
                    ivFavourite.setImageDrawable(
                        getDrawable(R.drawable.ic_favorite)
                    )
                    serviceDealer.isFav=false
                    // Removing the favourite sends only the dealer's div_id.
                    ServiceBookingService().callUpdatePreferredDealerAPI(
                        this, UpdatePreferredBody(
                            serviceDealer.div_id
                        )
                    )
                }
            }
            // The shared text is the dealer name, a newline, then the same title-cased address
            // shown on screen.
            R.id.ivShare -> AppUtil.shareDetailsIntent(
                this,
                "${serviceDealer.div_common_name} \n${AppUtil.toTitleCase(
                    "${serviceDealer.location_details.address.addrs_line_1} ${serviceDealer.location_details.address.addrs_line_2} ${serviceDealer.location_details.address.city}")}"
            )
        }
    }

    fun setListener() {
        ivFavourite.setOnClickListener(mClick)
        ivCall.setOnClickListener(mClick)
        ivShare.setOnClickListener(mClick)
        ivDirection.setOnClickListener(mClick)
        tvBookService.setOnClickListener(mClick)
    }

    // Shows a dialog listing several phone numbers; tapping one starts a call
    private fun setMultipleUser(list: List<String>) {
        // Builds a cancelable dialog whose list rows use the call_item layout, with each number
        // placed in tvCallNumber.
        val mAlertDialogBuilder = AlertDialog.Builder(this)

        val li = layoutInflater
        val promptsView = li.inflate(R.layout.alert_call, null)

        mAlertDialogBuilder.setView(promptsView)
        mAlertDialogBuilder.setCancelable(true)

        list_view = promptsView.findViewById(R.id.list_view)
        val adapter =
            ArrayAdapter<String>(this, R.layout.call_item, R.id.tvCallNumber, list)
        list_view.adapter = adapter
        val dialog_list = mAlertDialogBuilder.create()
        dialog_list.show()

        // Copies the dialog window's attributes so its current width can be kept while only the
        // height is changed.
        val layoutParams =  WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog_list.window?.attributes)
        val width = layoutParams.width
        val dp = 150
        // Converts 150 dp to pixels for the current screen density; at density 2.0 this gives 300
        // px.
        val convertDpToPixel = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()

        // With more than four numbers the height is capped at 150 dp so the list scrolls; four or
        // fewer keep the default height.
        if (list.size > 4) {
            dialog_list.window?.setLayout(
                width,
                convertDpToPixel
            )
        }

        // A tap passes the chosen number string to the calling intent and closes the dialog.
        list_view.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val selectedItem = list_view.getItemAtPosition(position) as String
            AppUtil.callingIntent(this, selectedItem)
            dialog_list.dismiss()
        }
    }

    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = title
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            onBackPressed()
        }

    }

    /**
     * The two overloads take different event types, so EventBus sends each posted event to the
     * matching method by parameter type.
     */
    @Subscribe
    fun getMessage(event: MessageResponse) {
        showToast(this, event.msg)
    }

    @Subscribe
    fun getMessage(msg: String) {
        showToast(this, msg)
    }

    /**
     * The location!! throws if a null location is delivered.
     */
    override fun onLocationChanged(location: Location?) {
        mLastLocation = location
        if(mCurrLocationMarker!=null)
            mCurrLocationMarker!!.remove()
        // Marker for the current position
        val latLng = LatLng(location!!.latitude, location.longitude)
        val markerOptions=MarkerOptions()
        markerOptions.position(latLng)
        markerOptions.title("Current Position")
        // The green default marker sets the user's position apart from the dealer's
        // default-coloured marker.
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
        mCurrLocationMarker = mMap.addMarker(markerOptions)

        // Moves the camera from the dealer marker to the user's position, again at zoom 11.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng))
        mMap.animateCamera(CameraUpdateFactory.zoomTo(11F))

        // Only a single location is needed, so stop further updates
        if (mGoogleApiClient != null)
            LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient,
                this
            )
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
    }

    override fun onConnected(p0: Bundle?) {
        // Asks for updates every second at balanced power accuracy; onLocationChanged removes the
        // listener after the first fix.
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        // Without fine location permission no request is made, so no current-position marker ever
        // appears.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this)
        }
    }

    override fun onConnectionSuspended(p0: Int) {

    }

    private fun buildGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        // connect() is asynchronous: success arrives in onConnected, and failure goes to
        // onConnectionFailed, which is empty.
        mGoogleApiClient.connect();
    }
}
