/*
 * Lets a user attach a photo of a vehicle document and submit a new mobile number for the vehicle
 * passed in through the launching intent. Setup runs only after storage and camera permissions are
 * granted: it wires the toolbar, the click listener and the number validator, reads the vehicle
 * model from the intent and clears the working photo folder. Tapping the image recreates that
 * folder and launches the camera, which writes into a file whose path is kept in captureImagePath;
 * a successful camera result then shows that photo. Submit sends the vehicle fields, the typed
 * number, app details and the photo as multipart parts through VehicleService. A VerifyResponse
 * arriving on the event bus calls AppUtil.dismissDialog and, when verify reads "true", shows a
 * thank-you dialog that leads to the dashboard.
 */
package com.rendania.customersocialapp.controller.activity.vehicle_registration

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputLayout
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.rendania.customersocialapp.App
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.DashboardActivity
import com.rendania.customersocialapp.interfaces.ReadCallback
import com.rendania.customersocialapp.model.DocumentStorageModel
import com.rendania.customersocialapp.model.responses.vehicle_reg.VehicleMobileResponse
import com.rendania.customersocialapp.model.responses.vehicle_reg.VerifyResponse
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.onChange
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.io.IOException

class VehicleUpdateNumberActivity : BusBaseActivity(), ReadCallback {

    private val TAG_VEHICLE = "Vehicle"
    /**
     * Used both as the request code passed to startActivityForResult and as the code matched in
     * onActivityResult, so the two uses must stay equal.
     */
    private var REQUEST_CAMERA: Int = 0
    /**
     * Set by createImageFile before the camera starts and empty until the first capture attempt;
     * submit treats an empty value as no photo.
     */
    var captureImagePath: String = ""
    var captureImageName = ""
    private var alertDialog: AlertDialog? = null
    /**
     * Assigned only by receiveIntent when the extra is present; submit reads it, and a lateinit
     * property that was never assigned throws when read, so the launching intent must carry the
     * extra.
     */
    lateinit var model: VehicleMobileResponse
    lateinit var readCallback:ReadCallback
    lateinit var iv_hint_image: ImageView
    lateinit var hint_tv_heading: TextView
    lateinit var hint_tv_text: TextView
    lateinit var tv_got_it: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_update_number)

        // Every setup step runs only inside the grant callback, so after a denial the views have
        // no listeners and the screen shows just the toast.
        requestRuntimePermission(object : PermissionListener {
            override fun onPermissionGranted() {
                setToolbar()
                setViews()
                receiveIntent()
                checkAndDeleteVehicleDir()
            }

            override fun onPermissionDenied(deniedPermissions: MutableList<String>) {
                showToast(this@VehicleUpdateNumberActivity, "Permission Denied")
            }
        })
    }

    /**
     * Called before each capture because onCreate deletes this folder, and createImageFile needs
     * it to exist for the camera to write into.
     */
    private fun checkAndCreateVehicleDir() {
        val rootDir = AppUtil.getRootDir(this)
        val vehicleDir = File(rootDir.toString() + "/" + TAG_VEHICLE)
        if (!vehicleDir.exists()){
            vehicleDir.mkdirs()
        }
    }

    /**
     * Deletes each direct child before the folder itself, since File.delete only removes an empty
     * directory; a failed delete returns false and is not reported.
     */
    private fun checkAndDeleteVehicleDir() {
        val rootDir = AppUtil.getRootDir(this)
        val vehicleDir = File(rootDir.toString() + "/" + TAG_VEHICLE)
        if (vehicleDir.exists() && vehicleDir.isDirectory()){
            val children = vehicleDir.list()
            for (i in children.indices) {
                File(vehicleDir, children[i]).delete()
            }
            vehicleDir.delete()
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        val rootDir = AppUtil.getRootDir(this)
        val extDir = File(rootDir.toString() + "/" + TAG_VEHICLE)
        // Joins the stored user ID, the current milliseconds and a fixed suffix; for example user
        // ID "42" with a clock reading of 123456 gives "42123456_TMSC.jpg".
        val image_name = SPUtil.getString(this, getString(R.string.spSimpleUserID)) + System.currentTimeMillis() + "_TMSC.jpg"
        val image = File(extDir, image_name)
        // The file is not created here; only its path and name are recorded, and the camera app
        // writes the image to it through EXTRA_OUTPUT.
        captureImagePath = image.absolutePath
        captureImageName = image_name
        return image
    }

    private fun dispatchTakePictureIntent() {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Ensure that there's a camera activity to handle the intent
            if (intent.resolveActivity(packageManager) == null) {
                return
            }

            var photoFile: File? = null
            try {
                // If this throws, photoFile stays null and no camera is launched.
                photoFile = createImageFile()
            } catch (ex: IOException) {
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The content URI lets the camera app write into the app's file; the authority
                // must match a FileProvider declared for the app.
                val photoURI = FileProvider.getUriForFile(this, "com.rendania.customersocialapp.provider", photoFile)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(intent, REQUEST_CAMERA)
            }
        } catch (ignored: Exception) {
        }

    }

    private fun onCaptureImageResult() {

        // Loads from the saved path rather than from the result intent, because with EXTRA_OUTPUT
        // the image is written straight to that file.
        Glide.with(applicationContext).load(captureImagePath).into(findViewById<ImageView>(R.id.iv_upload_image))

    }

    private fun requestRuntimePermission(listener: PermissionListener) {
        // Asks for write storage, read storage and camera in one check; the listener from onCreate
        // decides whether the screen gets set up.
        TedPermission.with(this)
                .setPermissionListener(listener)
                .setDeniedMessage(getString(R.string.permission_statement))
                .setGotoSettingButtonText(getString(R.string.permission_go_to_settings))
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .check()
    }

    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.tt_vehicle_reg)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    private fun setViews() {
        findViewById<ImageView>(R.id.iv_upload_image).setOnClickListener(mClick)
        findViewById<Button>(R.id.btn_submit).setOnClickListener(mClick)

        // Runs validate on every text change, so the submit button always reflects the current
        // entry.
        findViewById<EditText>(R.id.et_mobileNo).onChange {
            validate()
        }
    }

    private fun receiveIntent() {
        val intObj =
            intent.getParcelableExtra<VehicleMobileResponse>(AppConstants.INTENT_VEHICLE_CUSTOMER_DETAILS)
        if (intObj != null) {
            model = intObj
        }
    }

    /**
     * Reuses the hint dialog layout, hiding its image and replacing the heading, body and button
     * text; it is not cancelable, so the button is the only way out.
     */
    private fun showThanksDialogue(){
        val build = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.alert_reg_no_hint, null)
        build.setView(dialogView)
        build.setCancelable(false)

        iv_hint_image = dialogView.findViewById(R.id.iv_hint_image)
        iv_hint_image.visibility = View.GONE

        hint_tv_heading = dialogView.findViewById(R.id.hint_tv_heading)
        hint_tv_text = dialogView.findViewById(R.id.hint_tv_text)
        hint_tv_heading.text = "Thank you"
        hint_tv_text.text = "A Contoso Executive will get back to you within 24 hours to verify the documents and help you register the vehicle."

        tv_got_it = dialogView.findViewById(R.id.tv_got_it)
        tv_got_it.text = "Okay"

        var alertDialog = build.create()

        alertDialog.show()

        tv_got_it.setOnClickListener{
            if(alertDialog.isShowing){
                alertDialog.dismiss()
                // Replaces this activity's intent and opens the dashboard in a cleared new task,
                // so this screen and those below it leave the back stack.
                intent = Intent(this, DashboardActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }

    //-- Button Click Listener
    val mClick: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.iv_upload_image -> {
                checkAndCreateVehicleDir()
                dispatchTakePictureIntent()
            }

            R.id.btn_submit -> {
                // All text parts are built before the photo check, so model must already be set
                // even when submit is rejected for a missing photo.
                val chassisReq =
                    RequestBody.create(MultipartBody.FORM, model.chassis_number)
                val regNoReq =
                    RequestBody.create(MultipartBody.FORM, model.registration_number)
                val mobileReq = RequestBody.create(MultipartBody.FORM, findViewById<EditText>(R.id.et_mobileNo).text.toString())
                val appNameReq =
                    RequestBody.create(MultipartBody.FORM, App.packageName)
                val versionReq =
                    RequestBody.create(MultipartBody.FORM, App.versionCode)
                val deviceIdReq =
                    RequestBody.create(MultipartBody.FORM, App.deviceId)

                // An empty path or an empty or missing file means no photo has been captured yet.
                if (captureImagePath.length == 0 || File(captureImagePath).length() == 0L) {
                    showToast(this, "Please upload document")
                } else {
                    val fileBody = File(captureImagePath).asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    // The photo travels as the part named "rc_file", with captureImageName as its
                    // file name.
                    val file = MultipartBody.Part.createFormData("rc_file", captureImageName, fileBody)
                    // Nothing is handled here on return; this screen reacts to results only
                    // through its @Subscribe methods.
                    VehicleService().callMobileUpdateAPI(this, chassisReq, mobileReq, file, appNameReq, versionReq, deviceIdReq, regNoReq)
                }
            }
        }
    }

    private fun validate() {
        // Submit starts out disabled on every edit and is enabled only by the 10-digit branch.
        // With fewer than 10 digits the error shows, and with 11 or more submit
        // stays disabled.
        findViewById<Button>(R.id.btn_submit).isEnabled = false
        // Hidden on every edit and shown again only when a 10-character number passes
        // AppUtil.isValidMobileNumber.
        findViewById<LinearLayout>(R.id.ll_container).visibility = View.GONE
        if (findViewById<EditText>(R.id.et_mobileNo).text.length < 10) {
            findViewById<TextInputLayout>(R.id.il_mobileno).isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.il_mobileno).error = "Please enter 10 digit valid number."
            findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
        }

        // Only exactly 10 characters reach the validity check, which receives the input layout and
        // the "Mobile number is invalid" message; for example "98765" shows the length error and
        // the hint, while a passing 10-digit entry enables submit and swaps the hint for the
        // container.
        if (findViewById<EditText>(R.id.et_mobileNo).text.length == 10){
            if (AppUtil.isValidMobileNumber(findViewById<TextInputLayout>(R.id.il_mobileno), myText(findViewById<EditText>(R.id.et_mobileNo)), "Mobile number is invalid")) {
                findViewById<Button>(R.id.btn_submit).isEnabled = true
                findViewById<LinearLayout>(R.id.ll_container).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).visibility = View.GONE
            }
        }
    }

    //-- EventBus
    @Subscribe fun getMessage(msg: String) {
        // Any String posted on the bus is shown as a toast.
        showToast(this, msg)
    }

    @Subscribe fun getMessage(event: VerifyResponse) {
        showToast(this, event.msg)

        AppUtil.dismissDialog()
        // Compared through toString and trim, so a Boolean true or the text " true " both pass;
        // null or any other value leaves only the toast.
        if (event.verify != null && event.verify.toString().trim() == "true") {
            showThanksDialogue()
        }
    }

    //-- Callbacks
    override fun onReadComplete(model: DocumentStorageModel) {
        for (fil in model.files) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with the camera code refreshes the preview; after a cancelled
        // capture captureImagePath is still set but the file is missing or empty, which submit
        // rejects.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            onCaptureImageResult()
        }
    }
}
