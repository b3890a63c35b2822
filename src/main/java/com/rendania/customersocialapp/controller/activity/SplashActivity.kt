/*
 * Runs the launch screen. On a rooted device it only shows a dialog that closes the app. Otherwise
 * it shows the app version, fills an update-check request and starts fetching a push token. After
 * a delay it checks server certificates on a background thread and then asks the backend whether
 * an update is needed. The answer comes back as a ForceUpdateResponse on the global event bus,
 * which this activity receives only between onResume and onPause. That answer leads to a blocking
 * update dialog, an optional update dialog, or navigation through redirectToScreen.
 */
package com.rendania.customersocialapp.controller.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.messaging.FirebaseMessaging
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.ForceUpdateBody
import com.rendania.customersocialapp.api.api_body.notification.FcmRegBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.login.LoginActivity
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.forceupdate.Data
import com.rendania.customersocialapp.model.responses.forceupdate.ForceUpdateResponse
import com.rendania.customersocialapp.services.ForceUpdateService
import com.rendania.customersocialapp.services.NotificationService
import com.rendania.customersocialapp.utils.CertValidity
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.app_util.RootUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe

class SplashActivity : AppCompatActivity() {

    /**
     * Set in onPause and cleared in onResume, so the update check is sent again only after the
     * screen was left and reopened, not on the first resume.
     */
    var wasInBackground = false
    /**
     * Filled later by regFirebase. It stays empty if the token task fails or has not finished when
     * redirectToScreen builds the registration body.
     */
    var token: String = ""
    /**
     * Filled once in onCreate and reused by the request repeated in onResume.
     */
    val forceUpdateBody: ForceUpdateBody = ForceUpdateBody()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The root check comes first. On a rooted device no token, network or navigation work
        // starts, and the only way out is the dialog's OK button, which finishes the activity.
        if (RootUtil.isDeviceRooted()) {
            val errorMessage = getString(R.string.error_root_dialog)
            showRootErrorMessage(errorMessage)
        } else {
            try {
                // The token request starts before the splash delay, so it has time to finish
                // before login navigation reads token.
                regFirebase()
                val pInfo: PackageInfo = this.packageManager.getPackageInfo(packageName, 0)
                val version = pInfo.versionName
                findViewById<TextView>(R.id.tv_app_version).text =
                    getString(R.string.app_version) + " " + version

                forceUpdateBody.app_name = "com.rendania.customersocialapp"
                // versionCode is the integer build number, sent as text. version_name is a fixed
                // value rather than pInfo.versionName.
                forceUpdateBody.version_code = pInfo.versionCode.toString()
                forceUpdateBody.app_type = "android"
                forceUpdateBody.version_name = "0.1"
            } catch (e: PackageManager.NameNotFoundException) {
            }
            //check internet

            if (AppUtil.isOnline(this)) {
                // Waits SPLASH_TIME_OUT milliseconds on the main thread before starting the
                // certificate check.
                Handler().postDelayed(
                    {
                        // A system property can override the address used for the certificate
                        // check; without it the default is used.
                        val baseUrl = System.getProperty("cert.check.url", "https://services.example")
                        callCertValidity(baseUrl)
                    },
                    AppConstants.SPLASH_TIME_OUT.toLong()
                )
            } else {
                // When offline, the certificate and update checks are skipped and navigation
                // happens at once.
                showToast(this, getString(R.string.internet_issue))
                redirectToScreen()
            }

        }
    }


    private fun callCertValidity(url: String) {
        // The certificate lookup runs on an IO thread so it does not block the UI. Dialog and
        // toast work is sent back with runOnUiThread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = CertValidity().getCertValidity(url)
                val isIntermediateValid = result.getBoolean("isIntermediateValid")
                val isRootValid = result.getBoolean("isRootValid")
                val rootCAIndex = result.getInt("rootCAIndex")
                // Only when both the intermediate and root checks fail does the flow stop at the
                // update dialog. For example, intermediate true and root false still calls the
                // update API.
                if (isIntermediateValid && isRootValid) {
                    callForceUpdateAPI()
                    // Certificates are valid. Proceed with force update.
                } else if (isIntermediateValid && isRootValid == false) {
                    callForceUpdateAPI()
                } else if (isIntermediateValid == false && isRootValid) {
                    callForceUpdateAPI()
                } else {
                    // Handle certificate validation error
                    val appRedirectUrl = resources.getString(R.string.app_redirect_url)
                    runOnUiThread {
                        showUpdateDialog(appRedirectUrl) // Show the update dialog
                    }
                }
            } catch (e: Exception) {
                e.toString()
                // Any exception, including a missing key in the result, shows the blocking update
                // dialog when a network is present. When offline it shows only a toast, and the
                // splash stays on screen with no navigation.
                if (isDeviceOnline()) {
                    val appRedirectUrl = resources.getString(R.string.app_redirect_url)
                    runOnUiThread {
                        showUpdateDialog(appRedirectUrl) // Show the update dialog
                    }
                } else {
                    runOnUiThread {
                        showToast(this@SplashActivity,"No network connection available")
                    }
                }

            }
        }
    }
    private fun callForceUpdateAPI(){
        ForceUpdateService().getForceUpdate(this, forceUpdateBody)
    }
    /**
     * On API 23 and above, any active network that reports capabilities counts as online. Older
     * versions use the NetworkInfo connected and available flags.
     */
    private fun isDeviceOnline(): Boolean {
        val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connMgr.getNetworkCapabilities(connMgr.activeNetwork) != null
        } else {
            // Deprecated method for older Android versions
            val networkInfo = connMgr.activeNetworkInfo
            networkInfo != null && networkInfo.isConnectedOrConnecting && networkInfo.isAvailable
        }
    }

    /**
     * Picks the next screen. An empty onboarding flag leads to the help screens. A login flag of
     * "true" registers the push token and opens the dashboard. Anything else opens login. finish()
     * removes the splash from the back stack.
     */
    private fun redirectToScreen() {
        lateinit var myIntent: Intent
        if (SPUtil.getString(this, getString(R.string.spSHOWONBORADING)) == "") {
            myIntent = Intent(this, ShowHelpScreen::class.java)
        } else if (SPUtil.getString(this, getString(R.string.spisLogin)) == "true") {
            val body = FcmRegBody(
                name = SPUtil.getString(this, getString(R.string.spUserID)),
                dev_id = AppUtil.getDeviceID(this),
                reg_id = token,
            )
            // Sends whatever token holds at this moment, which may still be empty.
            NotificationService().callFcmRegApi(this, body)
            myIntent = Intent(this, DashboardActivity::class.java)

        } else {
            myIntent = Intent(this, LoginActivity::class.java)
        }
        startActivity(myIntent)
        finish()
    }

    private fun regFirebase() {
        // The listener runs later, on completion. A failed task leaves token unchanged.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }
            val newToken = task.result
            token = newToken!!
        }
    }

    /**
     * Optional update. Update finishes the activity and opens data.app_redirect_url. "No,Thanks"
     * repeats the routing of redirectToScreen but without the push registration call.
     */
    private fun showRecommandedDialogue(data: Data) {
        lateinit var alertDialog: AlertDialog
        val builder: AlertDialog.Builder
        builder = AlertDialog.Builder(this)
        val inflater =
            layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.alert_delete_document, null)
        builder.setView(dialogLayout)
        // Not cancelable, so the back button cannot skip the choice.
        builder.setCancelable(false)
        val tvTitle = dialogLayout.findViewById<TextView>(R.id.tvTitle)
        val tvMsg = dialogLayout.findViewById<TextView>(R.id.tvMsg)

        tvTitle.text = "New version available"
        tvMsg.text = "Please, update app to new version"
        val tvDelete = dialogLayout.findViewById<TextView>(R.id.tvDelete)
        tvDelete.text = "Update"
        tvDelete.setOnClickListener {
            alertDialog.dismiss()
            finish()
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(data.app_redirect_url))
            startActivity(browserIntent)
        }
        val tvCancel = dialogLayout.findViewById<TextView>(R.id.tvCancel)
        tvCancel.text = "No,Thanks"
        tvCancel.setOnClickListener {
            alertDialog.dismiss()
            val myIntent: Intent
            if (SPUtil.getString(this, getString(R.string.spSHOWONBORADING)) == "") {
                myIntent = Intent(this, ShowHelpScreen::class.java)
            } else if (SPUtil.getString(this, getString(R.string.spisLogin)) == "true") {
                myIntent = Intent(this, DashboardActivity::class.java)
            } else {
                myIntent = Intent(this, LoginActivity::class.java)
            }
            startActivity(myIntent)
            finish()
        }
        alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * These hold the views of the most recently shown update dialog; each showUpdateDialog call
     * reassigns them.
     */
    lateinit var tv_got_it: TextView
    lateinit var hint_tv_heading: TextView
    lateinit var hint_tv_text: TextView
    lateinit var iv_hint_image: ImageView
     /**
      * Blocking update. Its only button finishes the activity and opens appRedirectUrl, so there
      * is no path into the rest of the app from here.
      */
     private fun showUpdateDialog(appRedirectUrl: String) {

         val dialog: AlertDialog
         val builder: AlertDialog.Builder
         builder = AlertDialog.Builder(this)
         val inflater = layoutInflater
         val dialogLayout: View = inflater.inflate(R.layout.alert_reg_no_hint, null)
         builder.setView(dialogLayout)
         builder.setCancelable(false)
         iv_hint_image = dialogLayout.findViewById(R.id.iv_hint_image)
         iv_hint_image.visibility = View.GONE
         hint_tv_heading = dialogLayout.findViewById(R.id.hint_tv_heading)
         hint_tv_text = dialogLayout.findViewById(R.id.hint_tv_text)

         hint_tv_heading.text = "New version available"
         hint_tv_text.text = "Please, update app to new version"
         tv_got_it = dialogLayout.findViewById(R.id.tv_got_it)
         tv_got_it.text = "Update"
         dialog = builder.create()
         dialog.show()
         // The isShowing check ignores taps after the dialog is dismissed, so a double tap does
         // not open the URL twice.
         tv_got_it.setOnClickListener {
             if (dialog.isShowing) {
                 dialog.dismiss()
                 finish()
                 val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(appRedirectUrl))
                 startActivity(browserIntent)
             }
         }
    }


    /**
     * Receives MessageResponse events from the bus and takes no action.
     */
    @Subscribe
    fun getMessage(msg: MessageResponse) {}

    @Subscribe
    fun getMessage(model: ForceUpdateResponse) {
        // Only the first entry is read, and a forced update wins over a recommended one. If both
        // flags are true, the blocking dialog is shown. An empty list goes straight to navigation.
        if (model.data.size > 0) {
            if (model.data[0].is_force_update) {
                showUpdateDialog(model.data[0].app_redirect_url)
            } else if (model.data[0].is_recommended_update) {
                showRecommandedDialogue(model.data[0])
            } else {
                redirectToScreen()
            }
        } else {
            redirectToScreen()
        }

    }

    override fun onPause() {
        super.onPause()
        // While unregistered, events posted to this bus are not passed to this activity's
        // subscribers.
        GlobalBusUtil.optBus().unregister(this)
        wasInBackground = true
    }

    override fun onResume() {
        super.onResume()
        GlobalBusUtil.optBus().register(this)
        if (wasInBackground) {
            wasInBackground = false
            // Re-sends the update check after a return from the background, so a user who left
            // during an update prompt is checked again.
            ForceUpdateService().getForceUpdate(this, forceUpdateBody)
        }
    }

    /**
     * The only way out is OK, which dismisses the dialog and finishes the activity. Being not
     * cancelable, it cannot be dismissed with the back button.
     */
    fun showRootErrorMessage(errorMessage: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(errorMessage)
        builder.setCancelable(false)
        builder.setPositiveButton(android.R.string.ok) { dialog, which ->
            dialog.dismiss()
            finish()
        }
        builder.show()
    }
}
