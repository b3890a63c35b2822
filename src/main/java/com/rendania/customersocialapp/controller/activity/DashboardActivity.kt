/*
 * Hosts the main bottom-tab screen: each tab selection swaps a new fragment into frame_layout,
 * sets that tab's status bar colour and logs an analytics click. onCreate wires the tabs and shows
 * My Car by default. It then reads a screen key from the launching intent, which either switches
 * to the service centre tab or is stored in the shared bundle that the documents fragment
 * receives. On Android 13 and later it also checks the notification permission, asking for it or
 * offering the app's notification settings. Back press asks for confirmation before finishing.
 */
package com.rendania.customersocialapp.controller.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.fragments.MoreFragment
import com.rendania.customersocialapp.controller.fragments.MyCarFragment
import com.rendania.customersocialapp.controller.fragments.ServiceCentreFragment
import com.rendania.customersocialapp.controller.fragments.notifications.MyDocumentsFragment
import com.rendania.customersocialapp.model.responses.profile.ProfileResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil

class DashboardActivity : AppCompatActivity() {

    /**
     * The fragment most recently passed to loadFragment; an unrecognised tab id reuses it instead
     * of building a new one.
     */
    var fragment: Fragment? = null
    lateinit var model: ProfileResponse
    /**
     * Shared arguments for the documents tab: navigateViaNotification writes the screen key here,
     * and each new MyDocumentsFragment gets this bundle, so the key only takes effect when that
     * tab is opened.
     */
    val bundle = Bundle()


    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity starts. The callback shows the settings dialog only when the user denies and
     * the device is above API 32 (Android 13+), where POST_NOTIFICATIONS is a runtime permission.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (!isGranted && Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            showEnableNotificationDialog()
        }
    }

    /**
     * Does nothing when the permission is already granted. If the system says a rationale should
     * be shown because the user denied before, it shows the settings dialog instead of asking
     * again; otherwise it launches the system prompt, whose answer arrives in
     * requestPermissionLauncher.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun checkPermission() {
        if (ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is not granted
            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                // Show an explanation to the user
                showEnableNotificationDialog()
            } else {
                // No explanation needed, we can request the permission.
                requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * Replaces whatever is in frame_layout and returns true; a null fragment returns false. The
     * bottom navigation listener returns this value, and true marks the tapped item as selected.
     */
    private fun loadFragment(fragment: Fragment?): Boolean {
        if (fragment != null) {
            supportFragmentManager.beginTransaction().replace(R.id.frame_layout, fragment).commit()
            return true
        }
        return false
    }

    /**
     * A dealer-locator key switches tabs by setting selectedItemId, which fires the navigation
     * listener and so loads ServiceCentreFragment; any other key is only saved in bundle for the
     * documents tab.
     */
    private fun navigateViaNotification(screen: String) {
        setDefaultStatusBarColor()
        when (screen) {
            AppConstants.N_DEALER_LOCATOR -> findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId =
                R.id.navigation_service_center
            else -> {
                bundle.putString(AppConstants.KEY_N_SCREEN, screen)
            }
        }
    }

    /**
     * Acts only when the launching intent carries a KEY_N_SCREEN string; without it the default
     * tab stays.
     */
    private fun receiveIntent() {
        intent.getStringExtra(AppConstants.KEY_N_SCREEN)?.let {
            navigateViaNotification(it)
        }
    }

    /**
     * Each branch sets the status bar colour, builds a new fragment and logs a click under
     * Dashboard_Screen, and the listener returns loadFragment's result. The default My Car
     * fragment is loaded directly rather than through the listener, so no analytics event is
     * logged for it.
     */
    private fun setBottomNavigation() {
        findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnNavigationItemSelectedListener { item ->
            // an unknown item keeps the current fragment
            fragment = when (item.itemId) {
                R.id.navigation_mycar -> {
                    setStatusBarColor()
                    MyCarFragment()
                        .also {
                            AnalyticsConstants.trackAnalyticsClickEvent(
                                "Dashboard_Screen",
                                "tabbar_my car"
                            )
                        }
                }

                // A fresh fragment gets the shared bundle so it can see a screen key saved by
                // navigateViaNotification.
                R.id.navigation_document -> {
                    val fragment = MyDocumentsFragment()
                    fragment.arguments = bundle
                    setDefaultStatusBarColor()
                    fragment
                        .also {
                            AnalyticsConstants.trackAnalyticsClickEvent(
                                "Dashboard_Screen",
                                "documents"
                            )
                        }
                }
                R.id.navigation_service_center -> {
                    setDefaultStatusBarColor()
                    ServiceCentreFragment()
                        .also {
                            AnalyticsConstants.trackAnalyticsClickEvent(
                                "Dashboard_Screen",
                                "tabbar_service center"
                            )
                        }
                }
                R.id.navigation_more -> {
                    setDefaultStatusBarColor()
                    MoreFragment()
                        .also {
                            AnalyticsConstants.trackAnalyticsClickEvent(
                                "Dashboard_Screen",
                                "tabbar_more"
                            )
                        }
                }
                else -> fragment
            }
            loadFragment(fragment)
        }
        /*-----------------default selection------------------*/
        fragment = MyCarFragment()
        loadFragment(fragment)

    }

    /**
     * Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are needed for
     * statusBarColor to take effect; this variant uses colorPrimary and serves every tab except My
     * Car.
     */
    private fun setDefaultStatusBarColor() {
        window.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        }
    }


    /**
     * Same steps as setDefaultStatusBarColor but with dashboard_statusbar_color; only the My Car
     * tab calls it.
     */
    private fun setStatusBarColor() {
        window.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.statusBarColor = ContextCompat.getColor(this, R.color.dashboard_statusbar_color)
        }
    }

    private fun setViews() {
        setBottomNavigation()
    }

    /**
     * Does not call super, so back never closes the activity directly; only the exit dialog's Yes
     * button finishes it.
     */
    override fun onBackPressed() {
        showExitDialogue()
    }

    /*to ask user to go to settings to enable notifications */
    private fun showEnableNotificationDialog() {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.alert_reg_no_hint_with_cancel, null)
        builder.setView(view)
        // Not cancelable, so back or an outside tap cannot close it; the user must press Settings
        // or Cancel.
        builder.setCancelable(false)
        val dialog: AlertDialog = builder.create()

        val hintIcon: ImageView = view.findViewById(R.id.iv_hint_image)
        // The shared layout's hint icon is hidden, and its texts and button labels are overwritten
        // for this prompt.
        hintIcon.visibility = View.GONE

        val hintHeading: TextView = view.findViewById(R.id.hint_tv_heading)
        val hintText: TextView = view.findViewById(R.id.hint_tv_text)
        hintHeading.text = "Enable Notification"
        hintText.text = "To receive application messages notification enabled is required."

        val settingsCTA: TextView = view.findViewById(R.id.tv_got_it)
        settingsCTA.text = "Settings"
        val cancelCta: TextView = view.findViewById(R.id.tv_cancel)
        cancelCta.text = "Cancel"
        dialog.show()
        settingsCTA.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
                // ACTION_APP_NOTIFICATION_SETTINGS needs API 26; below that, Settings only
                // dismisses the dialog. Both callers in this class run on API 33 or later, so the
                // check passes there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val intent = Intent().apply {
                        action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    }
                    startActivity(intent)
                }
            }
        }
        cancelCta.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }


    private fun showExitDialogue() {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.alert_delete_document, null)

        builder.setView(view)
        // Cancelable, so back or an outside tap dismisses without exiting; the tvDelete button is
        // relabelled Yes and is the one that finishes the activity.
        builder.setCancelable(true)

        val endHint: TextView = view.findViewById(R.id.tvEndMsg)
        endHint.visibility = View.GONE

        val tvMsg: TextView = view.findViewById(R.id.tvMsg)
        tvMsg.text = "Are you sure you want to exit ?"

        val btnDelete: TextView = view.findViewById(R.id.tvDelete)
        btnDelete.text = "Yes"

        val btnCancel: TextView = view.findViewById(R.id.tvCancel)
        btnCancel.text = "No"


        val alertDialog = builder.create()
        btnDelete.setOnClickListener {
            alertDialog.dismiss()
            finish()
        }
        btnCancel.setOnClickListener {

            alertDialog.dismiss()

        }


        alertDialog.show()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.isLogout = false
        setContentView(R.layout.activity_main)
        // setViews must run before receiveIntent. The navigation listener has to be attached for
        // the dealer-locator key's selectedItemId change to load its fragment, and the default My
        // Car fragment is committed first, then replaced.
        setViews()
        receiveIntent()
        // POST_NOTIFICATIONS exists only from API 33, matching checkPermission's RequiresApi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkPermission()
        }
    }


}
