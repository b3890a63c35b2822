/*
 * Runs a step-by-step form for raising a concern: a tab chooses Showroom or Workshop, a radio
 * choice sets already purchased or willing to purchase, and cascading spinners then lead through a
 * car or LOB, PPL and PL, dealer city, dealer name, concern area, sub area and problem area before
 * free text, images and a multipart submit. Each selection stores its value in an m-prefixed field
 * and fires a FeedbackService request whose result returns through the EventBus subscribers, which
 * fill the next spinner; callFor must be set first so onMessage routes string lists correctly.
 * Text-change listeners reveal each next step and rerun validate.
 */
package com.rendania.customersocialapp.controller.activity.feedback

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.tabs.TabLayout
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.rendania.customersocialapp.App
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.feedback.CheckByChassisBody
import com.rendania.customersocialapp.api.api_body.feedback.ConcernAreaBody
import com.rendania.customersocialapp.api.api_body.feedback.ConcernSubAreaBody
import com.rendania.customersocialapp.api.api_body.feedback.DealerCityBody
import com.rendania.customersocialapp.api.api_body.feedback.FeedbackDealerLocatorBody
import com.rendania.customersocialapp.api.api_body.feedback.FeedbackProblemAreaBody
import com.rendania.customersocialapp.api.api_body.feedback.PLBody
import com.rendania.customersocialapp.api.api_body.feedback.PPLBody
import com.rendania.customersocialapp.controller.activity.vehicle_registration.VehicleRegActivity
import com.rendania.customersocialapp.controller.adapter.SimpleSpinnerAdapter
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.feedback.CheckByChassisFailResponse
import com.rendania.customersocialapp.model.responses.feedback.CheckByChassisResponse
import com.rendania.customersocialapp.model.responses.feedback.ConcernAreaResponse
import com.rendania.customersocialapp.model.responses.feedback.ConcernSubAreaResponse
import com.rendania.customersocialapp.model.responses.feedback.DealerLocatorResponse
import com.rendania.customersocialapp.model.responses.feedback.ProblemAreaResponse
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.model.vehicle.VehicleModel
import com.rendania.customersocialapp.services.FeedbackService
import com.rendania.customersocialapp.services.VehicleService
import com.rendania.customersocialapp.utils.DialogueUtil
import com.rendania.customersocialapp.utils.RealPathUtil
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.onChange
import com.rendania.customersocialapp.utils.showToast

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.activity_raise_concern.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.greenrobot.eventbus.Subscribe

class RaiseConcernActivity : BusBaseActivity() {

    /**
     * Request codes that onActivityResult compares against to tell a camera result from a gallery
     * pick, so the two values must stay different.
     */
    private var REQUEST_CAMERA = 0
    private val REQUEST_GALLERY = 1
    /**
     * The two values mConcernParameter can hold. Most checks compare them ignoring case, while
     * resetAllData compares alreadyPurchased with == and so depends on the exact text.
     */
    private val alreadyPurchased = "already purchased"
    private val willingToPurchase = "willing to purchase"
    /**
     * Full server records behind the dealer, concern area and sub area spinners. Each spinner list
     * gets a blank entry at index 0, so spinner position p maps to index p - 1 here; for example,
     * picking position 3 in the dealer name spinner reads dealerList[2]. These three lists are
     * cleared and refilled in onMessage when a new response of their type arrives.
     */
    private var dealerList = ArrayList<DealerLocatorResponse>()
    private var concernAreaList = ArrayList<ConcernAreaResponse>()
    private var concernSubAreaList = ArrayList<ConcernSubAreaResponse>()
    private var problemAreaList = ArrayList<ProblemAreaResponse>()
    /**
     * Selection state read when building each request body and the submit form. resetAllData
     * clears the visible text fields but leaves these values as they are, so a value from an
     * earlier selection stays until a new selection overwrites it.
     */
    var mChassisNumber = ""
    private var mRegNumber = ""
    private var mSelectedCar = ""
    private var mDivId = ""
    private var mDivCommonName = ""
    private var mDealerName = ""
    private var mDivPhone = ""
    private var mConcernArea = ""
    private var mConcernAreaId = ""
    private var mConcernSubArea = ""
    private var mConcernSubAreaId = ""
    private var mProblemArea = ""
    /**
     * Starts in already-purchased mode, and the rg_purchased listener switches it. Request bodies
     * carry the chassis number only while this equals alreadyPurchased, ignoring case, and an
     * empty string otherwise.
     */
    var mConcernParameter = alreadyPurchased
    /**
     * Tested, ignoring case, only against "Workshop" in the car spinner listener. The tab handler
     * sets it to "Showroom" or "Workshop", and it is sent as concern_related_to in the requests
     * and in the submit form.
     */
    var mConcernRelatedTo = "showroom"
    private var mDealerCity = ""
    private var mLOB = ""
    private var mPPL = ""
    private var mPL = ""
    /**
     * Set only by the VehicleModel subscriber when at least one vehicle comes back. Unlike the
     * other spinners, the car spinner has no blank first entry, so car position p reads
     * vehicleDetailsList[p] directly. Reading this before that subscriber has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vehicleDetailsList: List<VehicleDetail>
    /**
     * Car spinner labels, one per vehicle in the form "<ppl> <registration_num>". They are kept in
     * the same order as vehicleDetailsList so that spinner positions line up with it.
     */
    lateinit var vehicleList: ArrayList<String>

    /**
     * Holds the image thumbnails and is bound in setViews before any listener can use it.
     * resetAllData keeps its first child and removes the rest.
     */
    lateinit var flex_problem: FlexboxLayout

    /**
     * Absolute path of the file handed to the camera app. createImageFile sets it just before the
     * camera starts, and onActivityResult reads it back.
     */
    var captureImagePath = ""
    var realCameraPath = ""
    /**
     * One entry per attached image, in attach order. Submit turns each entry into an "uploads"
     * part, and the add-more button refuses new images once this list holds 10.
     */
    var imgPaths = ArrayList<String>()

    /**
     * Name of the folder under AppUtil.getRootDir that receives camera captures. onCreate empties
     * and removes it, and the camera path recreates it.
     */
    private val TAG_RAISE_CONCERN = "RaiseConcern"

    /**
     * Most recently inflated thumbnail layout from addDynamicView.
     */
    lateinit var view: View

    /**
     * Views of the success dialog, bound each time getMessage(MessageResponse) builds that dialog.
     */
    private lateinit var ivHintImage: ImageView
    private lateinit var tvHintHeading: TextView
    private lateinit var tvHintText: TextView
    private lateinit var tvGotIt: TextView

    /**
     * Routes a list of plain strings arriving in onMessage. "LOB", "PPL" and "PL", in any case,
     * pick those spinners, and any other value, including "" and "City", fills the dealer city
     * spinner. Each selection handler sets it before firing the request whose answer it routes;
     * for example, choosing a LOB sets "PPL" so the returned list lands in the PPL spinner.
     */
    var callFor = "LOB"
    /**
     * Picker dialog built by showAddFromDialogue. dispatchTakePictureIntent and galleryIntent
     * dismiss it, and both are reached only from that dialog's rows, so the dialog is initialised
     * by then.
     */
    private lateinit var alertDialog: AlertDialog

    /**
     * Rows of the picker dialog, rebound each time the dialog is built.
     */
    private lateinit var llCamera: LinearLayout
    private lateinit var llGallery: LinearLayout
    private lateinit var llDocument: LinearLayout

    /**
     * Vehicle chosen in the car spinner, or the single vehicle when only one is registered. Submit
     * reads its contact_id in already-purchased mode.
     */
    private lateinit var selectedVehicle: VehicleDetail

    /**
     * Records one picked or captured image and shows it as a thumbnail. Camera results pass
     * isTempPath true with captureImagePath, so that path is both stored and loaded. Gallery
     * results pass the intent and its uri, so the stored path comes from RealPathUtil while Glide
     * loads the uri. The stored path goes into imgPaths for upload and onto the thumbnail's tag
     * for viewing.
     */
    private fun addDynamicView(data: Intent?, uri: Uri?, isTempPath: Boolean, tempPath: String) {
        // When data is present, the path is resolved from data's uri to a filesystem path.
        // Otherwise the uri text is used, which for a null uri becomes "null"; for camera captures
        // this value is not used, because the temp path replaces it.
        val path = if (data != null) getRealPath(data, "") else uri.toString()
        // Inflated against flex_problem to get its layout params, but not attached; the view is
        // added at the end of the method.
        view = layoutInflater
            .inflate(R.layout.doc_upload_layout, flex_problem, false)

        val ivAddDoc: ImageView = view.findViewById(R.id.iv_add_doc);
        // The tag carries the path that the click handler opens later, and the temp path takes
        // precedence for camera captures.
        val fullPath = if (isTempPath) {
            ivAddDoc.tag = tempPath
            tempPath
        } else {
            ivAddDoc.tag = path
            path
        }
        imgPaths.add(fullPath)
        // Camera captures load the saved file. Otherwise, a missing uri means only the capture
        // intent's "data" bitmap extra is available, and a present uri is loaded by Glide.
        if (isTempPath) {
            Glide.with(this)
                .load(tempPath)
                .into(ivAddDoc)
        } else {
            if (uri == null) {
                // ACTION_IMAGE_CAPTURE can return its small preview as a Bitmap under the "data"
                // extra. The !! throws if the intent has no extras.
                val imageBitmap = data?.extras!!.get("data") as Bitmap
                ivAddDoc.setImageBitmap(imageBitmap);
            } else
                Glide.with(applicationContext)
                    .load(uri)
                    .into(ivAddDoc)
        }

        ivAddDoc.setOnClickListener {
            var fullPath = it.tag as String
            fullPath = fullPath.replace("file://", "")
            AppUtil.openView(this, fullPath)
        }
        flex_problem.addView(ivAddDoc)
    }

    /**
     * Click handler shared by the attach views, the submit button, the new-car link and the
     * spinner display fields wired in setViews. It switches on the id of the clicked view.
     */
    val mClick = View.OnClickListener { v: View ->
        val listener = object : PermissionListener {
            // Used by the add-more button. Once permissions are granted, it opens the picker only
            // while fewer than 10 images are attached; with 10 already in imgPaths the size check
            // fails and only the toast shows.
            override fun onPermissionGranted() { // If success

                if (imgPaths.size < 10)
                    showAddFromDialogue()
                else
                    Toast.makeText(
                        this@RaiseConcernActivity,
                        "You cannot add more than 10 images",
                        Toast.LENGTH_SHORT
                    ).show()
            }

            // A denial shows a toast; the user can tap again to be asked once more.
            override fun onPermissionDenied(deniedPermissions: List<String>) {//If fail
                showToast(this@RaiseConcernActivity, "Permission Denied")
            }
        }

        // Used by the attach-file text. It makes the same permission request but opens the picker
        // without the 10-image check.
        var listener2 = object : PermissionListener {
            override fun onPermissionGranted() { // If success

                showAddFromDialogue()
            }

            override fun onPermissionDenied(deniedPermissions: List<String>) {//If fail
                showToast(this@RaiseConcernActivity, "Permission Denied")
            }
        }

        when (v.id) {
            // Both attach routes first ask for storage and camera permissions through
            // requestRuntimePermission, and the picker opens from the grant callback.
            R.id.iv_add_more -> requestRuntimePermission(listener)

            R.id.tv_attach_file -> requestRuntimePermission(listener2)

            // Opens vehicle registration on top of this screen; this activity is not finished.
            R.id.tv_reg_new_car -> {
                startActivity(Intent(this, VehicleRegActivity::class.java))
            }

            // Builds and posts the concern as multipart/form-data. No completeness check runs
            // here; it relies on validate having enabled the button. All values are read at tap
            // time.
            R.id.btn_submit -> {

                val builder: MultipartBody.Builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)
                // LOB, PPL and PL parts are added only in willing-to-purchase mode. In the other
                // mode these parts are absent rather than empty.
                if (mConcernParameter.equals(willingToPurchase, true)) {
                    builder.addFormDataPart("lob", mLOB)
                    builder.addFormDataPart("ppl", mPPL)
                    builder.addFormDataPart("pl", mPL)
                }
                builder.addFormDataPart("device_id", App.deviceId)
                builder.addFormDataPart("app_version", App.versionCode)
                builder.addFormDataPart("app_name", App.packageName)
                // The chassis number, registration number and contact_id parts are always added.
                // They carry values only in already-purchased mode and empty strings otherwise.
                builder.addFormDataPart(
                    "chassis_number",
                    if (mConcernParameter.equals(
                            alreadyPurchased,
                            true
                        )
                    ) mChassisNumber else ""
                )
                builder.addFormDataPart(
                    "registration_number",
                    if (mConcernParameter.equals(
                            alreadyPurchased,
                            true
                        )
                    ) mRegNumber else ""
                )
                builder.addFormDataPart("dealer_city", mDealerCity)
                builder.addFormDataPart("dealer_name", mDealerName)
                builder.addFormDataPart("div_id", mDivId)
                builder.addFormDataPart("div_main_phone_num", mDivPhone)
                builder.addFormDataPart("common_name", mDivCommonName)
                // selectedVehicle is read only in already-purchased mode. In that mode it must
                // have been set by a car selection or by the single-vehicle path, otherwise the
                // lateinit access throws.
                builder.addFormDataPart(
                    "contact_id", if (mConcernParameter.equals(
                            alreadyPurchased,
                            true
                        )
                    ) selectedVehicle.contact_id else ""
                )
                // Email and mobile number are sent as empty parts.
                builder.addFormDataPart("user_email_id", "")
                builder.addFormDataPart("user_mobile_no", "")
                builder.addFormDataPart(
                    "concern_related_to",
                    mConcernRelatedTo
                )
                builder.addFormDataPart(
                    "concern_parameter",
                    mConcernParameter
                )
                builder.addFormDataPart("concern_area", mConcernArea)
                builder.addFormDataPart("concern_area_id", mConcernAreaId)
                builder.addFormDataPart("concern_sub_area", mConcernSubArea)
                builder.addFormDataPart("concern_sub_area_id", mConcernSubAreaId)
                // The free-text answers are read straight from the two input fields at submit
                // time.
                builder.addFormDataPart("customer_voice", et_about_problem.myText())
                builder.addFormDataPart("resolution_required", et_resolution.myText())
                builder.addFormDataPart("problem_area", mProblemArea)

                // Text forms of the request fields; built but not written anywhere
                if (mConcernParameter.equals(willingToPurchase, true)) {
                    "lob: $mLOB"
                    "ppl: $mPPL"
                    "pl: $mPL"
                }
                "device_id: ${App.deviceId}"
                "app_version: ${App.versionCode}"
                "app_name: ${App.packageName}"
                if (mConcernParameter.equals(
                        alreadyPurchased,
                        true
                    )
                )   "chassis_number: $mChassisNumber"

                if (mConcernParameter.equals(
                        alreadyPurchased,
                        true
                    )
                )   "registration_number: $mRegNumber"
                "dealer_city: $mDealerCity"
                "dealer_name:  $mDealerName"
                "div_id $mDivId"
                "div_main_phone_num: $mDivPhone"
                "common_name: $mDivCommonName"
                if (mConcernParameter.equals(
                        alreadyPurchased,
                        true
                    )
                )   "contact_id: " + selectedVehicle.contact_id
                "concern_related_to: $mConcernRelatedTo"
                "concern_parameter: $mConcernParameter"
                "concern_area: $mConcernArea"
                "concern_area_id: $mConcernAreaId"
                "concern_sub_area: $mConcernSubArea"
                "concern_sub_area_id: $mConcernSubAreaId"
                "customer_voice: ${et_about_problem.myText()}"
                "resolution_required: ${et_resolution.myText()}"
                "problem_area: $mProblemArea"

                // Each attached path becomes an "uploads" file part whose filename is the full
                // path. OkHttp reads the file's bytes when the request body is written, not at
                // this point.
                for (path in imgPaths) {
                    val file: File = File(path)
                    builder.addFormDataPart(
                        "uploads", path, file.asRequestBody(
                            "multipart/form-data".toMediaTypeOrNull()
                        )
                    )
                }

                val requestBody: MultipartBody = builder.build()
                // If a MessageResponse event is posted afterwards, getMessage(MessageResponse)
                // shows its text and closes the screen.
                FeedbackService().callRCAddAPI(this, requestBody)
            }

            // The et_ fields are display surfaces for hidden spinners. Tapping one opens the
            // matching spinner's drop-down, and the spinner's listener writes the choice back into
            // the field.
            R.id.et_car -> {
                findViewById<Spinner>(R.id.spinner_car).performClick()
            }

            R.id.et_dealer_city -> {
                findViewById<Spinner>(R.id.spinner_dealer_city).performClick()
            }
            R.id.et_lob -> {
                findViewById<Spinner>(R.id.spr_lob).performClick()
            }
            R.id.et_ppl -> {
                findViewById<Spinner>(R.id.spr_ppl).performClick()
            }
            R.id.et_pl -> {
                findViewById<Spinner>(R.id.spr_pl).performClick()
            }
            R.id.et_dealer_name -> {
                findViewById<Spinner>(R.id.spinner_dealer_name).performClick()
            }
            R.id.et_concern_area -> {
                findViewById<Spinner>(R.id.spinner_concern_area).performClick()
            }
            R.id.et_sub_concern_area -> {
                findViewById<Spinner>(R.id.spinner_sub_concern_area).performClick()
            }
            R.id.et_problem_area -> {
                findViewById<Spinner>(R.id.spinner_problem_area).performClick()
            }
        }
    }

    /**
     * Makes sure the capture folder exists before the camera app is asked to write into it. The
     * result of mkdirs is not checked.
     */
    private fun checkAndCreateRaiseConcernDir() {
        val directory = File(AppUtil.getRootDir(this).toString() + "/" + TAG_RAISE_CONCERN)
        if (!directory.exists()) {
            directory.mkdirs()
        }
    }

    /**
     * Deletes the files directly inside the capture folder, then the folder itself. Children go
     * first because File.delete does not remove a non-empty directory, and only one level is
     * handled.
     */
    private fun checkAndDeleteRaiseConcertDir() {
        val directory = File(AppUtil.getRootDir(this).toString() + "/" + TAG_RAISE_CONCERN)
        if (directory.exists() && directory.isDirectory) {
            val children = directory.list()
            val size: Int = children.size
            for (i in 0 until size) File(directory, children[i]).delete()
            directory.delete()
        }
    }

    /**
     * Builds, without creating it on disk, the target file for a camera capture. The name is the
     * stored simple user id, then the current time in milliseconds, then "_TMSC.jpg"; for example,
     * id "u7" at time 123456 gives "u7123456_TMSC.jpg". The camera app writes the file.
     */
    private fun createImageFile(): File {
        // Create an image file name

        val directory = File(AppUtil.getRootDir(this).toString() + "/" + TAG_RAISE_CONCERN)
        val simpleUserId =
            SPUtil.getString(this@RaiseConcernActivity, getString(R.string.spSimpleUserID))

        var image = File(
            directory,
            "${simpleUserId}${System.currentTimeMillis()}_TMSC.jpg"
        )

        // Remember the path for the camera result
        captureImagePath = image.absolutePath
        return image
    }

    /**
     * Launches the camera so it saves a full-size image into a file from createImageFile, shared
     * through FileProvider. If no camera activity resolves, or the file step fails, nothing is
     * launched and the user sees no message. Any exception thrown inside is swallowed by the outer
     * catch.
     */
    private fun dispatchTakePictureIntent() {
        if (alertDialog.isShowing) alertDialog.dismiss()
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Ensure that there's a camera activity to handle the intent
            takePictureIntent.resolveActivity(packageManager)?.let {
                // Create the File where the photo should go
                var photoFile: File? = null
                // An IOException here leaves photoFile null, so the also block below is skipped.
                try {
                    photoFile = createImageFile()
                } catch (ex: IOException) {
                    // Error occurred while creating the File

                }
                // Continue only if the File was successfully created
                photoFile?.also {
                    // The authority string has to match a provider declared for this app.
                    // getUriForFile throws IllegalArgumentException for a file outside the
                    // provider's configured paths, and the outer catch absorbs it.
                    val photoURI: Uri = FileProvider.getUriForFile(
                        this,
                        "com.rendania.customersocialapp.provider",
                        it
                    )
                    // With EXTRA_OUTPUT the full image goes to the file, so onActivityResult works
                    // from captureImagePath rather than from the returned intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, REQUEST_CAMERA)
                }
            }
        } catch (e: Exception) {
        }
    }

    /*
     * This is to get real path of file after choosing it
     * */
    private fun getRealPath(intent: Intent?, path: String): String {
        // Returns path unchanged when it is non-empty; otherwise it resolves the intent's data uri
        // through RealPathUtil. The callers here pass "", so the uri branch runs, and the !!
        // operators throw if the intent, its uri or the resolved path is null.
        var realPath = path
        if (TextUtils.isEmpty(path)) {
            var uri: Uri? = null
            if (intent != null)
                uri = intent.data
            realPath = RealPathUtil.getRealPath(this, uri!!)!! // From Gallery
        }
        return realPath
    }

    /**
     * Opens a content picker for images, limited to local content, and routes the result under
     * REQUEST_GALLERY.
     */
    private fun galleryIntent() {
        if (alertDialog.isShowing)
            alertDialog.dismiss()
        val intent = Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.INTERNAL_CONTENT_URI)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        startActivityForResult(intent, REQUEST_GALLERY)
    }

    /**
     * A null result intent is ignored. Otherwise the intent and its uri go to addDynamicView as a
     * non-temp image.
     */
    private fun onSelectFromGalleryResult(data: Intent?) {
        if (data != null) {
            addDynamicView(data, data.data, false, "")
        }
    }

    /**
     * Asks for write storage, read storage and camera together, and TedPermission reports back
     * through the listener's granted or denied callback. The denial dialog text and its settings
     * button label come from string resources.
     */
    private fun requestRuntimePermission(listener: PermissionListener) {
        TedPermission.with(this)
            .setPermissionListener(listener)
            .setDeniedMessage(getString(R.string.permission_statement))
            .setGotoSettingButtonText(getString(R.string.permission_go_to_settings))
            .setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA

            )

            .check()
    }


    /**
     * Returns the form to its first step after a mode or tab change. Every spinner display field
     * except et_car goes blank, the later frames, image area, text inputs and submit button hide,
     * and attached images are dropped. Setting each field to "" fires its onChange, but those
     * handlers change visibility only for non-empty text, so they just rerun validate and leave
     * the visibility set here.
     */
    private fun resetAllData() {
        et_lob.setText("")
        et_ppl.setText("")
        et_pl.setText("")
        et_dealer_city.setText("")
        et_dealer_name.setText("")
        et_concern_area.setText("")
        et_sub_concern_area.setText("")
        et_problem_area.setText("")
        et_about_problem.setText("")
        et_resolution.setText("")
        findViewById<Spinner>(R.id.spr_lob).setSelection(0, false)
        findViewById<Spinner>(R.id.spr_ppl).setSelection(0, false)
        findViewById<Spinner>(R.id.spr_pl).setSelection(0, false)
        findViewById<Spinner>(R.id.spinner_dealer_city).setSelection(0, false)
        findViewById<Spinner>(R.id.spinner_dealer_name).setSelection(0, false)
        findViewById<Spinner>(R.id.spinner_concern_area).setSelection(0, false)
        findViewById<Spinner>(R.id.spinner_sub_concern_area).setSelection(0, false)
        findViewById<Spinner>(R.id.spinner_problem_area).setSelection(0, false)
        // Willing-to-purchase mode starts at the LOB step, and already-purchased mode starts at
        // the dealer city step.
        if (mConcernParameter.equals(willingToPurchase, true)) {
            findViewById<FrameLayout>(R.id.fl_lob).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_pl).visibility = View.GONE
            findViewById<FrameLayout>(R.id.frame_city).visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.fl_lob).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_pl).visibility = View.GONE
            findViewById<FrameLayout>(R.id.frame_city).visibility = View.VISIBLE
        }
        findViewById<FrameLayout>(R.id.frame_name).visibility = View.GONE
        findViewById<FrameLayout>(R.id.frame_concern_area).visibility = View.GONE
        findViewById<FrameLayout>(R.id.frame_sub_concern_area).visibility = View.GONE
        findViewById<FrameLayout>(R.id.frame_problem_area).visibility = View.GONE
        flex_problem.visibility = View.GONE
        til_about_problem.visibility = View.GONE
        til_resolution.visibility = View.GONE
        btn_submit.visibility = View.GONE
        // Walks from the last child down to index 1 so that removals do not shift the indices
        // still to visit, and child 0 stays. For example, with 4 children it removes indices 3, 2
        // and then 1.
        for (i in flex_problem.childCount - 1 downTo 1) {
            val child = flex_problem.getChildAt(i)
            flex_problem.removeView(child)
        }
        // Cleared together with the thumbnails so that submit uploads nothing left over from the
        // previous mode.
        imgPaths.clear()
        // This is an exact comparison. The car section shows only in already-purchased mode.
        if (mConcernParameter == alreadyPurchased) {
            vehicleList.size
            ll_my_car.visibility = View.VISIBLE
        } else
            ll_my_car.visibility = View.GONE
    }

    //region Feedback Callbacks
    private fun setCitySpinner(tempList: ArrayList<String>) {
        // Fills the dealer city spinner from a list whose first entry is blank. Choosing position
        // 0 only clears the display text. Any other city is stored in mDealerCity and triggers the
        // dealer locator request, whose DealerLocatorResponse list reaches onMessage and fills the
        // dealer name spinner.
        val arrayAdapter = SimpleSpinnerAdapter(this, tempList)
        findViewById<Spinner>(R.id.spinner_dealer_city).adapter = arrayAdapter
        // The selection is set before the listener is attached. If position 0 is later reported to
        // the new listener, the position check keeps it from sending a request.
        findViewById<Spinner>(R.id.spinner_dealer_city).setSelection(0, false)
        findViewById<Spinner>(R.id.spinner_dealer_city).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val selectItem = parent!!.getItemAtPosition(position).toString()
                    et_dealer_city.setText(selectItem)
                    if (position != 0) {
                        mDealerCity = selectItem
                        FeedbackService().callFeedbackDealerLocatorAPI(
                            this@RaiseConcernActivity, FeedbackDealerLocatorBody(
                                if (mConcernParameter.equals(
                                        alreadyPurchased,
                                        true
                                    )
                                ) mChassisNumber else "",
                                mConcernParameter,
                                mConcernRelatedTo,
                                mDealerCity
                            )
                        )
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun setConcernAreaSpinner(tempList: ArrayList<String>) {
        // Concern area step. The chosen name and its concern_area_id, taken from
        // concernAreaList[position - 1], are stored, and sub areas are then requested using the
        // dealer and city already chosen. The ConcernSubAreaResponse list that comes back fills
        // the next spinner.
        val arrayAdapter = SimpleSpinnerAdapter(this, tempList)
        findViewById<Spinner>(R.id.spinner_concern_area).adapter = arrayAdapter
        findViewById<Spinner>(R.id.spinner_concern_area).setSelection(0, false)
        findViewById<Spinner>(R.id.spinner_concern_area).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val selectItem = parent!!.getItemAtPosition(position).toString()
                    et_concern_area.setText(selectItem)
                    if (position != 0) {
                        mConcernArea = selectItem
                        mConcernAreaId = concernAreaList[position - 1].concern_area_id
                        FeedbackService()
                            .callConcernSubAreaAPI(this@RaiseConcernActivity, ConcernSubAreaBody(
                                if (mConcernParameter.equals(
                                        alreadyPurchased,
                                        true
                                    )
                                ) mChassisNumber else "",
                                mConcernArea,
                                mConcernAreaId,
                                mConcernParameter,
                                mConcernRelatedTo,
                                mDealerCity,
                                mDealerName,
                                mDivId
                            )
                            )
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun setConcernSubAreaSpinner(tempList: ArrayList<String>) {
        // Sub area step. It stores the name and the id from concernSubAreaList[position - 1] and
        // requests problem areas using every earlier choice. The reply fills the problem area
        // spinner.
        val arrayAdapter = SimpleSpinnerAdapter(this, tempList)
        findViewById<Spinner>(R.id.spinner_sub_concern_area).adapter = arrayAdapter
        findViewById<Spinner>(R.id.spinner_sub_concern_area).setSelection(0, false)
        findViewById<Spinner>(R.id.spinner_sub_concern_area).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val selectItem = parent!!.getItemAtPosition(position).toString()
                    et_sub_concern_area.setText(selectItem)
                    if (position != 0) {
                        mConcernSubArea = selectItem
                        mConcernSubAreaId = concernSubAreaList[position - 1].concern_sub_area_id
                        FeedbackService()
                            .callProblemAPI(this@RaiseConcernActivity, FeedbackProblemAreaBody(
                                if (mConcernParameter.equals(
                                        alreadyPurchased,
                                        true
                                    )
                                ) mChassisNumber else "",
                                mConcernArea,
                                mConcernAreaId,
                                mConcernParameter,
                                mConcernRelatedTo,
                                mConcernSubArea,
                                mConcernSubAreaId,
                                mDealerCity,
                                mDealerName,
                                mDivId
                            )
                            )
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun setDelerNameSpinner(tempList: ArrayList<String>) {
        // Dealer name step. The spinner shows division common names, but mDealerName, mDivId,
        // mDivPhone and mDivCommonName are all read from dealerList[position - 1], with the name
        // taken from division_details.div_name. Concern areas are then requested.
        val arrayAdapter = SimpleSpinnerAdapter(this, tempList)
        findViewById<Spinner>(R.id.spinner_dealer_name).adapter = arrayAdapter
        findViewById<Spinner>(R.id.spinner_dealer_name).setSelection(0, false)
        findViewById<Spinner>(R.id.spinner_dealer_name).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val selectItem = parent!!.getItemAtPosition(position).toString()
                    et_dealer_name.setText(selectItem)
                    if (position != 0) {
                        mDealerName = dealerList[position - 1].division_details.div_name
                        mDivId = dealerList[position - 1].div_id
                        mDivPhone = dealerList[position - 1].division_details.div_main_phone_num
                        mDivCommonName = dealerList[position - 1].div_common_name
                        FeedbackService()
                            .callConcernAreaAPI(this@RaiseConcernActivity, ConcernAreaBody(
                                if (mConcernParameter.equals(
                                        alreadyPurchased,
                                        true
                                    )
                                ) mChassisNumber else "",
                                mConcernParameter,
                                mConcernRelatedTo,
                                mDealerCity,
                                mDealerName,
                                mDivId
                            )
                            )
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun setLOBSpinner(tempList: ArrayList<String>) {
        // LOB step. It stores the LOB and sets callFor to "PPL" before the request, so the
        // returned string list fills the PPL spinner.
        val arrayAdapter = SimpleSpinnerAdapter(this, tempList)
        findViewById<Spinner>(R.id.spr_lob).adapter = arrayAdapter
        findViewById<Spinner>(R.id.spr_lob).setSelection(0, false)
        findViewById<Spinner>(R.id.spr_lob).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val selectItem = parent!!.getItemAtPosition(position).toString()
                    et_lob.setText(selectItem)
                    if (position != 0) {
                        mLOB = selectItem
                        callFor = "PPL"
                        FeedbackService().callPPLAPI(this@RaiseConcernActivity, PPLBody(mLOB))
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }
    //endregion

    private fun setMyCarSpinner() {
        // Binds the vehicle labels to the car spinner and restores the last saved car choice
        // through AppUtil.getCarSelection and getIndex. Each selection saves the label and sets
        // selectedVehicle, the chassis number and the registration number from
        // vehicleDetailsList[position]. It then requests dealer cities for Workshop, or checks the
        // chassis for any other mConcernRelatedTo. There is no blank entry, so position 0 is a
        // real vehicle and also triggers a request.
        val arrayAdapter = SimpleSpinnerAdapter(this, vehicleList)
        findViewById<Spinner>(R.id.spinner_car).adapter = arrayAdapter
        if (AppUtil.getCarSelection(this).isNullOrEmpty() == false) {
            et_car.setText(AppUtil.getCarSelection(this))
            findViewById<Spinner>(R.id.spinner_car).setSelection(
                AppUtil.getIndex(
                    findViewById<Spinner>(
                        R.id.spinner_car
                    ),
                    AppUtil.getCarSelection(
                        this
                    )
                )
            )
        }
        findViewById<Spinner>(R.id.spinner_car).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val selectItem = parent!!.getItemAtPosition(position).toString()
                    et_car.setText(selectItem)
                    AppUtil.setCarSelection(this@RaiseConcernActivity, selectItem)
                    selectedVehicle = vehicleDetailsList[position]
                    mChassisNumber = vehicleDetailsList[position].chassis_num
                    mRegNumber = vehicleDetailsList[position].registration_num
                    mSelectedCar = selectItem
                    // Workshop skips the chassis check. Its city list is routed by callFor, which
                    // is left unchanged here.
                    if (mConcernRelatedTo.equals("Workshop", true))
                        FeedbackService().callDealerCityAPI(
                            this@RaiseConcernActivity, DealerCityBody(
                                if (mConcernParameter.equals(
                                        alreadyPurchased,
                                        true
                                    )
                                ) mChassisNumber else "",
                                mConcernParameter,
                                mConcernRelatedTo
                            )
                        )
                    else
                        FeedbackService().callCheckByChassisAPI(
                            this@RaiseConcernActivity, CheckByChassisBody(
                                mChassisNumber,
                                mConcernParameter,
                                mConcernRelatedTo
                            )
                        )
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun setPLSpinner(tempList: ArrayList<String>) {
        // PL step. It stores the PL and sets callFor to "City", so the dealer city list that comes
        // back lands in the city spinner. The chassis number is sent empty outside
        // already-purchased mode.
        val arrayAdapter = SimpleSpinnerAdapter(this, tempList)
        findViewById<Spinner>(R.id.spr_pl).adapter = arrayAdapter
        findViewById<Spinner>(R.id.spr_pl).setSelection(0, false)
        findViewById<Spinner>(R.id.spr_pl).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val selectItem = parent!!.getItemAtPosition(position).toString()
                    et_pl.setText(selectItem)
                    if (position != 0) {
                        callFor = "City"
                        mPL = selectItem
                        FeedbackService().callDealerCityAPI(
                            this@RaiseConcernActivity, DealerCityBody(
                                if (mConcernParameter.equals(
                                        alreadyPurchased,
                                        true
                                    )
                                ) mChassisNumber else "",
                                mConcernParameter,
                                mConcernRelatedTo
                            )
                        )
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun setPPLSpinner(tempList: ArrayList<String>) {
        // PPL step. It stores the PPL, sets callFor to "PL" and requests PLs for the chosen LOB
        // and PPL pair.
        val arrayAdapter = SimpleSpinnerAdapter(this, tempList)
        findViewById<Spinner>(R.id.spr_ppl).adapter = arrayAdapter
        findViewById<Spinner>(R.id.spr_ppl).setSelection(0, false)
        findViewById<Spinner>(R.id.spr_ppl).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val selectItem = parent!!.getItemAtPosition(position).toString()
                    et_ppl.setText(selectItem)
                    if (position != 0) {
                        callFor = "PL"
                        mPPL = selectItem
                        FeedbackService().callPLAPI(this@RaiseConcernActivity, PLBody(mLOB, mPPL))
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun setProblemAreaSpinner(tempList: ArrayList<String>) {
        // Last spinner of the chain; it only records the chosen problem area. The onChange of its
        // display field then reveals the image area, the text inputs and the submit button.
        val arrayAdapter = SimpleSpinnerAdapter(this, tempList)
        findViewById<Spinner>(R.id.spinner_problem_area).adapter = arrayAdapter
        findViewById<Spinner>(R.id.spinner_problem_area).setSelection(0, false)
        findViewById<Spinner>(R.id.spinner_problem_area).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val selectItem = parent!!.getItemAtPosition(position).toString()
                    et_problem_area.setText(selectItem)
                    if (position != 0) {
                        mProblemArea = selectItem
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun setTabs() {
        // The tabs are added before the listener, so the selection of the first tab that happens
        // while tabs are added does not reach the handler. Both branches clear callFor and reset
        // the form.
        tablayout.addTab(tablayout.newTab().setText("Showroom"))
        tablayout.addTab(tablayout.newTab().setText("Workshop"))
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tablayout.selectedTabPosition) {
                    // Showroom. The purchase choice is shown and cleared, and the main card stays
                    // hidden until one of the radio buttons is picked.
                    0 -> {
                        callFor = ""
                        resetAllData()
                        mConcernRelatedTo = "Showroom"
                        rg_purchased.visibility = View.VISIBLE
                        rg_purchased.clearCheck()
                        findViewById<CardView>(R.id.card_main_container).visibility = View.GONE
                        til_lob.hint = "Select LOB"
                        til_ppl.hint = "Select PPL"
                        til_pl.hint = "Select PL"
                        til_dealer_city.hint = "Dealer’s city"
                        til_dealer_name.hint = "Dealer’s name"
                    }

                    1 -> {
                        callFor = ""
                        resetAllData()
                        // Checking the button fires the rg_purchased listener only if it was not
                        // already checked. That listener resets the form again and rebinds the car
                        // spinner, and mConcernRelatedTo is switched to "Workshop" only after
                        // that.
                        rb_already_purchase.isChecked = true
                        mConcernRelatedTo = "Workshop"
                        rg_purchased.visibility = View.GONE
                        til_dealer_name.hint = "Service center’s name"
                        til_dealer_city.hint = "Service center’s city"
                        // Both callbacks passed to the question dialog are empty.
                        DialogueUtil(object : DialogueUtil.OnDialogueInterfaceClick {
                            override fun onClickPositive() {
                            }

                            override fun onClickNegative() {
                            }
                        }).showDialogue(
                            this@RaiseConcernActivity,
                            "Was your concern attended by our dealer?",
                            true, "Yes", "No"
                        )
                    }
                }

            }

        })
    }

    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.tt_raise_concern)
        // The back arrow behaves like the system back press.
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    private fun setViews() {
        // Wires the whole form once from onCreate. flex_problem and vehicleList are set first
        // because later listeners and resetAllData read them, and the vehicle details request is
        // sent last, after every listener is attached.
        vehicleList = ArrayList()
        til_lob.hint = "Select LOB"
        til_ppl.hint = "Select PPL"
        til_pl.hint = "Select PL"
        til_dealer_city.hint = "Dealer’s city"
        til_dealer_name.hint = "Dealer’s name"
        flex_problem = findViewById(R.id.flex_problem)
        tv_attach_file.setOnClickListener(mClick)
        iv_add_more.setOnClickListener(mClick)
        // clearCheck fires the listener with -1, which matches neither branch, so nothing is
        // loaded until the user picks an option.
        rg_purchased.clearCheck()
        rg_purchased.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_already_purchase -> {
                    // Puts the previously chosen car label back into et_car. This happens before
                    // mConcernParameter changes, so et_car's onChange sees the previous mode;
                    // resetAllData then sets visibility for the new mode.
                    et_car.setText(mSelectedCar)
                    mConcernParameter = alreadyPurchased
                    resetAllData()
                    card_main_container.visibility = View.VISIBLE
                    callFor = ""
                    setMyCarSpinner()
                }
                R.id.rb_willing_to_purchase -> {
                    et_car.setText("")
                    // Switches to willing to purchase, resets the form and requests the LOB list,
                    // with callFor set to "LOB" so the reply fills the LOB spinner.
                    mConcernParameter = willingToPurchase
                    resetAllData()
                    card_main_container.visibility = View.VISIBLE
                    callFor = "LOB"
                    FeedbackService().callLOBAPI(this@RaiseConcernActivity)
                }
            }
        }
        tv_reg_new_car.setOnClickListener(mClick)
        btn_submit.setOnClickListener(mClick)
        et_car.setOnClickListener(mClick)
        et_dealer_city.setOnClickListener(mClick)
        et_lob.setOnClickListener(mClick)
        et_ppl.setOnClickListener(mClick)
        et_pl.setOnClickListener(mClick)
        et_dealer_name.setOnClickListener(mClick)
        et_concern_area.setOnClickListener(mClick)
        et_sub_concern_area.setOnClickListener(mClick)
        et_problem_area.setOnClickListener(mClick)
        // Each watched field reruns validate on every change.
        et_resolution.onChange {
            validate()
        }
        et_about_problem.onChange {
            validate()
        }
        // The onChange blocks below form the step-by-step reveal. Non-empty text in one field
        // shows the frames up to the next step and hides the later ones, while empty text leaves
        // visibility alone. Problem area is the last step, so it also shows the image area, the
        // two text inputs and the submit button.
        et_problem_area.onChange {
            validate()
            if (it.isNotEmpty()) {
                if (mConcernParameter.equals(willingToPurchase, true)) {
                    findViewById<FrameLayout>(R.id.fl_lob).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_pl).visibility = View.VISIBLE

                } else {
                    findViewById<FrameLayout>(R.id.fl_lob).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_pl).visibility = View.GONE


                }
                findViewById<FrameLayout>(R.id.frame_city).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_name).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_concern_area).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_sub_concern_area).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_problem_area).visibility = View.VISIBLE
                flex_problem.visibility = View.VISIBLE
                til_about_problem.visibility = View.VISIBLE
                til_resolution.visibility = View.VISIBLE
                btn_submit.visibility = View.VISIBLE
            }
        }
        // A chosen sub area shows the problem area frame and hides everything after it.
        et_sub_concern_area.onChange {
            validate()
            if (it.isNotEmpty()) {
                if (mConcernParameter.equals(willingToPurchase, true)) {
                    findViewById<FrameLayout>(R.id.fl_lob).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_pl).visibility = View.VISIBLE

                } else {
                    findViewById<FrameLayout>(R.id.fl_lob).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_pl).visibility = View.GONE


                }
                findViewById<FrameLayout>(R.id.frame_city).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_name).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_concern_area).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_sub_concern_area).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_problem_area).visibility = View.VISIBLE
                flex_problem.visibility = View.GONE
                til_about_problem.visibility = View.GONE
                til_resolution.visibility = View.GONE
                btn_submit.visibility = View.GONE
            }
        }
        // A chosen concern area shows the frames up to sub area and hides problem area and
        // everything after it.
        et_concern_area.onChange {
            validate()
            if (it.isNotEmpty()) {
                if (mConcernParameter.equals(willingToPurchase, true)) {
                    findViewById<FrameLayout>(R.id.fl_lob).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_pl).visibility = View.VISIBLE

                } else {
                    findViewById<FrameLayout>(R.id.fl_lob).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_pl).visibility = View.GONE
                }
                findViewById<FrameLayout>(R.id.frame_city).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_name).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_concern_area).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_sub_concern_area).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_problem_area).visibility = View.GONE
                flex_problem.visibility = View.GONE
                til_about_problem.visibility = View.GONE
                til_resolution.visibility = View.GONE
                btn_submit.visibility = View.GONE
            }
        }
        // A chosen dealer name shows the frames up to concern area and hides the later ones.
        et_dealer_name.onChange {
            validate()
            if (it.isNotEmpty()) {
                if (mConcernParameter.equals(willingToPurchase, true)) {
                    findViewById<FrameLayout>(R.id.fl_lob).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_pl).visibility = View.VISIBLE

                } else {
                    findViewById<FrameLayout>(R.id.fl_lob).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_pl).visibility = View.GONE
                }
                findViewById<FrameLayout>(R.id.frame_city).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_name).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_concern_area).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_sub_concern_area).visibility = View.GONE
                findViewById<FrameLayout>(R.id.frame_problem_area).visibility = View.GONE
                flex_problem.visibility = View.GONE
                til_about_problem.visibility = View.GONE
                til_resolution.visibility = View.GONE
                btn_submit.visibility = View.GONE
            }
        }
        // A chosen dealer city shows the frames up to dealer name and hides the later ones.
        et_dealer_city.onChange {
            validate()
            if (it.isNotEmpty()) {
                if (mConcernParameter.equals(willingToPurchase, true)) {
                    findViewById<FrameLayout>(R.id.fl_lob).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_pl).visibility = View.VISIBLE

                } else {
                    findViewById<FrameLayout>(R.id.fl_lob).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_pl).visibility = View.GONE
                }
                findViewById<FrameLayout>(R.id.frame_city).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_name).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_concern_area).visibility = View.GONE
                findViewById<FrameLayout>(R.id.frame_sub_concern_area).visibility = View.GONE
                findViewById<FrameLayout>(R.id.frame_problem_area).visibility = View.GONE
                flex_problem.visibility = View.GONE
                til_about_problem.visibility = View.GONE
                til_resolution.visibility = View.GONE
                btn_submit.visibility = View.GONE
            }
        }
        // A chosen car opens the dealer city step through showCarDropDown.
        et_car.onChange {
            validate()
            if (it.isNotEmpty()) {
                showCarDropDown()
            }
        }
        // A chosen LOB shows the LOB and PPL frames in willing-to-purchase mode and hides PL, city
        // and everything after.
        et_lob.onChange {
            validate()
            if (it.isNotEmpty()) {
                if (mConcernParameter.equals(willingToPurchase, true)) {
                    findViewById<FrameLayout>(R.id.fl_lob).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.VISIBLE
                } else {
                    findViewById<FrameLayout>(R.id.fl_lob).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.GONE
                }
                findViewById<FrameLayout>(R.id.fl_pl).visibility = View.GONE
                findViewById<FrameLayout>(R.id.frame_city).visibility = View.GONE
                findViewById<FrameLayout>(R.id.frame_name).visibility = View.GONE
                findViewById<FrameLayout>(R.id.frame_concern_area).visibility = View.GONE
                findViewById<FrameLayout>(R.id.frame_sub_concern_area).visibility = View.GONE
                findViewById<FrameLayout>(R.id.frame_problem_area).visibility = View.GONE
                flex_problem.visibility = View.GONE
                til_about_problem.visibility = View.GONE
                til_resolution.visibility = View.GONE
                btn_submit.visibility = View.GONE
            }
        }
        // A chosen PPL shows all three LOB, PPL and PL frames in willing-to-purchase mode and
        // keeps the dealer steps hidden.
        et_ppl.onChange {
            validate()
            if (it.isNotEmpty()) {
                if (mConcernParameter.equals(willingToPurchase, true)) {
                    findViewById<FrameLayout>(R.id.fl_lob).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_pl).visibility = View.VISIBLE
                } else {
                    findViewById<FrameLayout>(R.id.fl_lob).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_pl).visibility = View.GONE
                }
                findViewById<FrameLayout>(R.id.frame_city).visibility = View.GONE
                findViewById<FrameLayout>(R.id.frame_name).visibility = View.GONE
                findViewById<FrameLayout>(R.id.frame_concern_area).visibility = View.GONE
                findViewById<FrameLayout>(R.id.frame_sub_concern_area).visibility = View.GONE
                findViewById<FrameLayout>(R.id.frame_problem_area).visibility = View.GONE
                flex_problem.visibility = View.GONE
                til_about_problem.visibility = View.GONE
                til_resolution.visibility = View.GONE
                btn_submit.visibility = View.GONE
            }
        }
        // A chosen PL shows the dealer city step and hides dealer name and the later steps.
        et_pl.onChange {
            validate()
            if (it.isNotEmpty()) {
                if (mConcernParameter.equals(willingToPurchase, true)) {
                    findViewById<FrameLayout>(R.id.fl_lob).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_pl).visibility = View.VISIBLE
                } else {
                    findViewById<FrameLayout>(R.id.fl_lob).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_pl).visibility = View.GONE
                }
                findViewById<FrameLayout>(R.id.frame_city).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frame_name).visibility = View.GONE
                findViewById<FrameLayout>(R.id.frame_concern_area).visibility = View.GONE
                findViewById<FrameLayout>(R.id.frame_sub_concern_area).visibility = View.GONE
                findViewById<FrameLayout>(R.id.frame_problem_area).visibility = View.GONE
                flex_problem.visibility = View.GONE
                til_about_problem.visibility = View.GONE
                til_resolution.visibility = View.GONE
                btn_submit.visibility = View.GONE
            }
        }
        setTabs()
        setToolbar()
        // The VehicleModel subscriber builds the car list when vehicle details arrive.
        VehicleService().callVehicleDetails(this, AppInfoBody())

    }

    /**
     * Builds a fresh picker dialog on each call and stores it in alertDialog. The camera and
     * gallery rows start their intents, and the document row is hidden.
     */
    private fun showAddFromDialogue() {
        val myDialog = AlertDialog.Builder(this)
        val myDialogView = layoutInflater.inflate(R.layout.add_from_layout, null, false)
        myDialog.setView(myDialogView)
        myDialog.setCancelable(true)
        llCamera = myDialogView.findViewById(R.id.ll_camera)
        llGallery = myDialogView.findViewById(R.id.ll_gallery)
        llDocument = myDialogView.findViewById(R.id.ll_document)
        llDocument.visibility = View.GONE

        llCamera.setOnClickListener {
            // The capture folder must exist before createImageFile points the camera at a file
            // inside it.
            checkAndCreateRaiseConcernDir()
            dispatchTakePictureIntent()
        }

        llGallery.setOnClickListener {
            galleryIntent()
        }

        alertDialog = myDialog.create()
        alertDialog.show()
    }

    /**
     * Puts the form at the dealer city step: the city frame is shown and the later steps hidden,
     * with the LOB, PPL and PL frames shown only in willing-to-purchase mode.
     */
    private fun showCarDropDown() {
        if (mConcernParameter.equals(willingToPurchase, true)) {
            findViewById<FrameLayout>(R.id.fl_lob).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_pl).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.fl_lob).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_ppl).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_pl).visibility = View.GONE
        }
        findViewById<FrameLayout>(R.id.frame_city).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.frame_name).visibility = View.GONE
        findViewById<FrameLayout>(R.id.frame_concern_area).visibility = View.GONE
        findViewById<FrameLayout>(R.id.frame_sub_concern_area).visibility = View.GONE
        findViewById<FrameLayout>(R.id.frame_problem_area).visibility = View.GONE
        flex_problem.visibility = View.GONE
        til_about_problem.visibility = View.GONE
        til_resolution.visibility = View.GONE
        btn_submit.visibility = View.GONE
    }

    /**
     * Shows a message that back or an outside tap cannot dismiss. Its single button, labelled
     * "Last concerns", closes the dialog, finishes the activity and sets AppUtil.isFinished.
     */
    private fun showSorryDialog(response: String) {
        val myDialog = AlertDialog.Builder(this)
        val myDialogView = layoutInflater.inflate(R.layout.alert_delete_document, null, false)
        myDialog.setView(myDialogView)
        myDialog.setCancelable(false)

        val tvTitle: TextView = myDialogView.findViewById(R.id.tvTitle)
        val tvMessage: TextView = myDialogView.findViewById(R.id.tvMsg)
        val tvNo: TextView = myDialogView.findViewById(R.id.tvCancel)
        val view: View = myDialogView.findViewById(R.id.ivLine)

        tvNo.visibility = View.GONE
        view.visibility = View.GONE
        tvTitle.visibility = View.GONE
        tvMessage.text = response
        var dialogYesBtn = myDialogView.findViewById<TextView>(R.id.tvDelete)
        dialogYesBtn.text = "Last concerns"

        val instance = myDialog.create()

        dialogYesBtn.setOnClickListener {
            instance.dismiss()
            finish()
            AppUtil.isFinished = true
        }
        instance.show()
    }

    private fun validate() {
        // Enables submit only when every field of the current mode is non-empty. Already purchased
        // needs 8 fields: resolution, description, problem area, concern area, sub area, dealer
        // name, dealer city and car. Willing to purchase needs the first 7 of those plus PL, PPL
        // and LOB, 10 in all; for example, with everything but PPL filled, submit stays disabled.
        btn_submit.isEnabled =
            if (mConcernParameter.equals(alreadyPurchased, true)) et_resolution.myText()
                .isNotEmpty() && et_about_problem.myText()
                .isNotEmpty() && et_problem_area.myText().isNotEmpty() && et_concern_area.myText()
                .isNotEmpty() && et_sub_concern_area.myText()
                .isNotEmpty() && et_dealer_name.myText().isNotEmpty()
                    && et_dealer_city.myText().isNotEmpty() && et_car.myText()
                .isNotEmpty() else et_resolution.myText()
                .isNotEmpty() && et_about_problem.myText()
                .isNotEmpty() && et_problem_area.myText().isNotEmpty() && et_concern_area.myText()
                .isNotEmpty() && et_sub_concern_area.myText()
                .isNotEmpty() && et_dealer_name.myText().isNotEmpty()
                    && et_dealer_city.myText().isNotEmpty() && et_pl.myText()
                .isNotEmpty() && et_ppl.myText().isNotEmpty() && et_lob.myText().isNotEmpty()
    }

    //region EventBus subscribers
    @Subscribe
    fun getMessage(msg: MessageResponse) {
        // Success path. It shows the server message under "Concern raised!" in a non-cancelable
        // dialog, and "Okay" dismisses it, finishes the activity and sets AppUtil.isFinished.
        val myDialog = AlertDialog.Builder(this@RaiseConcernActivity)
        val myDialogView = layoutInflater.inflate(R.layout.alert_reg_no_hint, null, false)
        myDialog.setView(myDialogView)
        myDialog.setCancelable(false)

        ivHintImage = myDialogView.findViewById(R.id.iv_hint_image)
        ivHintImage.visibility = View.GONE
        tvGotIt = myDialogView.findViewById(R.id.tv_got_it)
        tvHintHeading = myDialogView.findViewById(R.id.hint_tv_heading)
        tvHintText = myDialogView.findViewById(R.id.hint_tv_text)
        tvHintHeading.text = "Concern raised!"
        tvHintText.text = msg.msg
        tvGotIt.text = "Okay"
        val instance = myDialog.create()
        instance.show()


        tvGotIt.setOnClickListener {
            if (instance.isShowing) {
                instance.dismiss()
                finish()
                AppUtil.isFinished = true
            }
        }
    }

    @Subscribe
    fun getMessage(msg: CheckByChassisFailResponse) {
        // Error code 101 continues the flow by requesting dealer cities for the current chassis.
        // Any other code only shows the message and leaves the form where it was.
        if (msg.error_code == 101) {
            FeedbackService().callDealerCityAPI(
                this, DealerCityBody(
                    if (mConcernParameter.equals(
                            alreadyPurchased,
                            true
                        )
                    ) mChassisNumber else "",
                    mConcernParameter,
                    mConcernRelatedTo
                )
            )
        } else {
            showToast(this, msg.msg)
        }
    }

    @Subscribe
    fun getMessage(msg: CheckByChassisResponse) {
        AppUtil.dismissDialog()
        showSorryDialog(msg.msg)
    }

    @Subscribe
    fun getMessage(model: VehicleModel) {
        if (model.vehicle_details.size > 0) {
            vehicleList = ArrayList()
            vehicleDetailsList = model.vehicle_details
            for (vehicleDetail in model.vehicle_details) {
                vehicleList.add("${vehicleDetail.ppl} ${vehicleDetail.registration_num}")
            }
            // Chooses where the next plain string list goes: the LOB spinner in
            // willing-to-purchase mode and the city spinner otherwise.
            callFor = if (mConcernParameter.equals(willingToPurchase, true)) "LOB" else "City"

            if (vehicleList.size > 1) {
                setMyCarSpinner()
                findViewById<LinearLayout>(R.id.ll_my_car).visibility = View.VISIBLE
            } else {
                selectedVehicle = vehicleDetailsList[0]
                setMyCarSpinner()
                findViewById<LinearLayout>(R.id.ll_my_car).visibility = View.VISIBLE
                mChassisNumber = selectedVehicle.chassis_num
                mRegNumber = selectedVehicle.registration_num
                mSelectedCar = "${selectedVehicle.ppl} ${selectedVehicle.registration_num}"

                FeedbackService().callDealerCityAPI(
                    this, DealerCityBody(
                        if (mConcernParameter.equals(
                                alreadyPurchased,
                                true
                            )
                        ) mChassisNumber else "",
                        mConcernParameter,
                        mConcernRelatedTo
                    )
                )
            }
            showCarDropDown()
            AppUtil.dismissDialog()
        } else {
            AppUtil.dismissDialog()
            showToast(this, "No vehicle registered for user")
        }
    }


    /**
     * Plain string events are shown as toasts.
     */
    @Subscribe
    fun getMessage(msg: String) {
        showToast(this, msg)
    }

    @Subscribe
    fun onMessage(event: ArrayList<Any>) {
        for (obj in event) {
            when (obj) {
                is String -> {
                    if (callFor.equals("LOB", true)) {
                        // A blank entry is inserted at index 0 of the posted list itself. The
                        // break after the spinner call ends the loop at once, so the iterator is
                        // never advanced over the changed list.
                        event.add(0, "")
                        setLOBSpinner(event as ArrayList<String>)
                    } else if (callFor.equals("PPL", true)) {
                        event.add(0, "")
                        setPPLSpinner(event as ArrayList<String>)
                    } else if (callFor.equals("PL", true)) {
                        event.add(0, "")
                        setPLSpinner(event as ArrayList<String>)
                    } else {
                        event.add(0, "")
                        setCitySpinner(event as ArrayList<String>)
                    }
                    break
                }
                is DealerLocatorResponse -> {
                    val dealerNameList: ArrayList<String> = ArrayList()

                    // This response replaces the contents of dealerList, and the name list is
                    // built in the same order. The blank first entry then keeps spinner position p
                    // matched to dealerList[p - 1].
                    event as ArrayList<DealerLocatorResponse>
                    dealerList.clear()
                    for (dealerLocatorResponse in event) {
                        dealerList.add(dealerLocatorResponse)
                        dealerNameList.add(dealerLocatorResponse.division_details.div_common_name)
                    }

                    dealerNameList.add(0, "")

                    setDelerNameSpinner(dealerNameList)
                    break
                }
                is ConcernAreaResponse -> {
                    // Same pattern for concern areas: concernAreaList mirrors the spinner entries,
                    // shifted by one.
                    val concernArea: ArrayList<String> = ArrayList()

                    event as ArrayList<ConcernAreaResponse>
                    concernAreaList.clear()
                    for (concernResponse in event) {
                        concernAreaList.add(concernResponse)
                        concernArea.add(concernResponse.concern_area)
                    }
                    concernArea.add(0, "")
                    setConcernAreaSpinner(concernArea)
                    break
                }
                is ConcernSubAreaResponse -> {
                    // Same pattern for sub areas, with concernSubAreaList as the lookup for ids.
                    val concernSubAreaStr: ArrayList<String> = ArrayList()

                    event as ArrayList<ConcernSubAreaResponse>
                    concernSubAreaList.clear()
                    for (concernResponse in event) {
                        concernSubAreaList.add(concernResponse)
                        concernSubAreaStr.add(concernResponse.concern_sub_area)
                    }
                    concernSubAreaStr.add(0, "")
                    setConcernSubAreaSpinner(concernSubAreaStr)
                    break
                }
                is ProblemAreaResponse -> {
                    // Problem area names go to the last spinner behind a blank entry, and its
                    // selection stores only the name.
                    val problemAreaStr: ArrayList<String> = ArrayList()
                    event as ArrayList<ProblemAreaResponse>
                    for (concernResponse in event) {
                        problemAreaList.add(concernResponse)
                        problemAreaStr.add(concernResponse.problem_area)
                    }
                    problemAreaStr.add(0, "")
                    setProblemAreaSpinner(problemAreaStr)
                    break
                }
            }
        }
    }
    //endregion

    //region Activity Callbacks
    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view is set before setViews because setViews looks up views from it. Capture
        // files left from an earlier session are removed before the form is wired.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_raise_concern)
        checkAndDeleteRaiseConcertDir()
        setViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Non-OK results, such as a cancelled pick, are ignored. Camera results use
        // captureImagePath because the camera wrote to that file, and gallery results go through
        // onSelectFromGalleryResult.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                addDynamicView(data, null, true, captureImagePath)
            } else if (requestCode == REQUEST_GALLERY) {
                onSelectFromGalleryResult(data)
            } else {
                System.out.print("Something went wrong")
            }
        }
    }
    //endregion

}
