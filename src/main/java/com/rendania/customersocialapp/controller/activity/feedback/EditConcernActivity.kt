/*
 * Lets a customer add details and photos to an existing concern and send the update to the server
 * as a multipart form. onCreate clears a scratch directory, reads the LastConcern and vehicle name
 * from the intent, and then setViews fills the screen and loads the concern's existing images. New
 * images come from the camera or the gallery through a chooser dialog. onActivityResult and
 * onReadComplete pass them to addDynamicView, which works out a local path, records it in imgPaths
 * and shows a thumbnail through loadImageUI. imgPaths is the shared state: btn_update uploads
 * every entry, the delete dialog removes one, and deleteFiles removes their files on back or after
 * a successful update, which arrives as an EventBus MessageResponse.
 */
package com.rendania.customersocialapp.controller.activity.feedback

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.flexbox.FlexboxLayout
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.rendania.customersocialapp.App
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.common.AppConstants.Companion.TAG_SHOWROOM
import com.rendania.customersocialapp.common.AppConstants.Companion.TAG_WORKSHOP
import com.rendania.customersocialapp.interfaces.ReadCallback
import com.rendania.customersocialapp.model.DocumentStorageModel
import com.rendania.customersocialapp.model.ImageDownloadModel
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.feedback.LastConcern
import com.rendania.customersocialapp.services.DownloadImageAsnyc
import com.rendania.customersocialapp.services.FeedbackService
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.RealPathUtil
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil

import java.io.File
import java.io.IOException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.greenrobot.eventbus.Subscribe

class EditConcernActivity : BusBaseActivity(), ReadCallback {
    /**
     * The concern being edited, filled only by receiveIntent. Most methods dereference it with !!,
     * so they need receiveIntent to have found the parcel first.
     */
    private var model: LastConcern? = null
    var selectedVehicle: String = ""
    /**
     * The four request codes tell onActivityResult both the source (camera or gallery) and whether
     * the concern is a showroom or a workshop one, which decides the destination directory.
     */
    private var REQUEST_CAMERA_SHOWROOM = 0
    private val REQUEST_GALLERY_SHOWROOM = 1
    private val REQUEST_CAMERA_WORKSHOP = 2
    private val REQUEST_GALLERY_WORKSHOP = 3
    var realCameraPath: String = ""
    private lateinit var ll_camera: LinearLayout
    private lateinit var ll_gallery: LinearLayout
    private lateinit var ll_document: LinearLayout
    /**
     * Created only in showAddFromDialogue. galleryIntent and dispatchTakePictureIntent dismiss it
     * first, so they must run only from that dialog's buttons.
     */
    private lateinit var alertDialog: androidx.appcompat.app.AlertDialog
    /**
     * Local file paths of every image attached to the concern, both preloaded and newly added.
     * They are sent as "uploads" parts, and they are the files removed by deleteFiles.
     */
    var imgPaths : ArrayList<String> = ArrayList()
    /**
     * Name of the scratch subdirectory under AppUtil.getRootDir where camera captures are written.
     */
    private val TAG_Edit_CONCERN : String = "EditConcern"

    /**
     * Set by createImageFile before the camera starts and read back in onActivityResult, because a
     * camera given EXTRA_OUTPUT writes to that file rather than returning the image in the intent.
     */
    var captureImagePath : String = ""

    lateinit var readCallback: ReadCallback

    lateinit var flex_problem: FlexboxLayout
    lateinit var view: View
    lateinit var iv_hint_image: ImageView
    lateinit var tv_got_it: TextView
    lateinit var hint_tv_heading: TextView
    lateinit var hint_tv_text: TextView

    /**
     * One listener shared by the update button and the add-more icon, told apart by view id.
     */
    val mClick: View.OnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.btn_update->{
                val builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)
                builder.addFormDataPart("device_id", App.deviceId)
                builder.addFormDataPart("app_version", App.versionCode)
                builder.addFormDataPart("app_name", App.packageName)
                // These fields are copied unchanged from the loaded concern. Only customer_voice
                // and resolution_required come from what the user typed.
                builder.addFormDataPart("chassis_number", model!!.chassis_number)
                builder.addFormDataPart("registration_number", model!!.registration_number)
                builder.addFormDataPart("concern_related_to", model!!.concern_related_to)
                builder.addFormDataPart("concern_parameter", model!!.concern_parameter)
                builder.addFormDataPart("customer_voice", myText(findViewById(R.id.et_problem)))
                builder.addFormDataPart("resolution_required", myText(findViewById(R.id.et_resolution)))
                builder.addFormDataPart("problem_area", model!!.problem_area)
                builder.addFormDataPart("concern_number", model!!.concern_number)
                builder.addFormDataPart("old_description", model!!.concern_desc)
                // concern_id is forced non-null here, so a concern without an id cannot be
                // submitted.
                builder.addFormDataPart("concern_id", model!!.concern_id!!)
                builder.addFormDataPart("common_name",model!!.div_common_name)
                // Each stored path becomes one "uploads" part whose filename is the full path
                // string. An empty list simply sends the form with no file parts.
                for(files in imgPaths)
                    builder.addFormDataPart("uploads", files, File(files).asRequestBody("multipart/form-data".toMediaTypeOrNull()))
                val requestBody: MultipartBody = builder.build()
                // The reply is not handled here; success or failure arrives later through the
                // getMessage subscribers.
                FeedbackService().callUpdateConcernAPI(this, requestBody)
            }
            R.id.iv_add_more->{
                // Storage and camera permissions are checked on each tap before the chooser opens.
                // The cap of 10 counts every entry in imgPaths, including images loaded from the
                // server.
                requestRuntimePermission(object : PermissionListener {
                    override fun onPermissionGranted() {
                        if(imgPaths.size < 10) {
                            showAddFromDialogue()
                        }else{
                            Toast.makeText(this@EditConcernActivity,"You cannot add more than 10 images", Toast.LENGTH_SHORT).show()
                        }
                    }

                    // A denial shows a toast; the user can tap add again to be asked once more.
                    override fun onPermissionDenied(deniedPermissions: List<String>) {
                        showToast(this@EditConcernActivity, "Permission Denied")
                    }
                })
            }

        }
    }

    /**
     * Removes only the direct children of the EditConcern directory and then the directory itself.
     * dir.delete succeeds only once it is empty. It runs in onCreate so earlier captures do not
     * linger.
     */
    private fun checkAndDeleteEditConcertDir() {
        val sdCardDirectory: File = AppUtil.getRootDir(this)
        val dir = File("$sdCardDirectory/$TAG_Edit_CONCERN")
        if (dir.exists() && dir.isDirectory) {
            val children: Array<String> = dir.list()
            val l = children.size
            for (i in 0 until l) {
                File(dir, children[i]).delete()
            }
            dir.delete()
        }
    }

    /**
     * Must run before createImageFile, which builds the photo file inside this directory without
     * creating it.
     */
    private fun checkAndCreateEditConcernDir() {
        val sdCardDirectory: File = AppUtil.getRootDir(this)
        val dir = File("$sdCardDirectory/$TAG_Edit_CONCERN")
        if (!dir.exists()) dir.mkdirs()
    }

    /**
     * EventBus delivery of the update result. It shows a non-cancelable confirmation whose only
     * way out is the Okay text.
     */
    @Subscribe
    fun getMessage(msg: MessageResponse) {
        val hint_builder = androidx.appcompat.app.AlertDialog.Builder(this)
        val hint_inflater = this.layoutInflater
        val hint_view: View = hint_inflater.inflate(R.layout.alert_reg_no_hint, null)
        hint_builder.setView(hint_view)
        hint_builder.setCancelable(false)

        iv_hint_image = hint_view.findViewById(R.id.iv_hint_image)
        // The hint layout is reused here for a plain message, so its picture is hidden.
        iv_hint_image.visibility = View.GONE

        tv_got_it = hint_view.findViewById(R.id.tv_got_it)
        hint_tv_heading = hint_view.findViewById(R.id.hint_tv_heading)
        hint_tv_text = hint_view.findViewById(R.id.hint_tv_text)

        hint_tv_heading.text = "Your concern has been updated! "
        hint_tv_text.text = "We have sent a notification to the concerned authorities intimating them about the update"

        tv_got_it.text="Okay"

        val hint_alertDialog: androidx.appcompat.app.AlertDialog = hint_builder.create()
        hint_alertDialog.show()


        // Dismissing also deletes the local copies in imgPaths, closes the screen and sets
        // AppUtil.isFinished for whatever reads that flag.
        tv_got_it.setOnClickListener {
            if (hint_alertDialog.isShowing) {
                hint_alertDialog.dismiss()
                deleteFiles()
                finish()
                AppUtil.isFinished = true
            }
        }
    }
    @Subscribe
    fun getMessage(msg:String){
        showToast(this@EditConcernActivity, msg)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored. Camera results use the stored captureImagePath,
        // and gallery results go through onSelectFromGalleryResult with the matching tag.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CAMERA_SHOWROOM -> {
                    addDynamicView(TAG_SHOWROOM,data, null, isDocument = false, isCaptured = true, captureImagePath = captureImagePath)
                }
                REQUEST_GALLERY_SHOWROOM -> onSelectFromGalleryResult(TAG_SHOWROOM, data)
                REQUEST_CAMERA_WORKSHOP -> {
                    addDynamicView(TAG_WORKSHOP,data, null, isDocument = false, isCaptured = true, captureImagePath = captureImagePath)
                }
                REQUEST_GALLERY_WORKSHOP -> onSelectFromGalleryResult(TAG_WORKSHOP, data)
                else -> print("Something went wrong")
            }
        }
    }
    /**
     * Chooses where the image path comes from. A gallery intent that is not a capture is copied
     * into the tag's directory, a capture uses captureImagePath, and anything else (a server or
     * file URI) goes through downloadServerImages.
     */
    private  fun addDynamicView(tag: String = "",
                                data: Intent? = null,
                                uri: Uri? = null,
                                isDocument: Boolean = false,
                                isCaptured: Boolean = false,
                                captureImagePath: String){
        var path = ""
        if(data != null && !isCaptured)
            path = moveToDirectory(tag, data)
        else{
            if(isCaptured)
                path = captureImagePath
            else
                path = downloadServerImages(tag, uri.toString())
        }

        if(path.contains("file://")) {
            imgPaths.add(path.replace("file://",""))
        } else{
            imgPaths.add(path)
        }
        loadImageUI(path, uri, isDocument, data,isCaptured,captureImagePath)
    }

    /**
     * Builds the destination name from the registration number, the stored user id, the current
     * time and "_TMSC.jpg", then hands the URL, directory and name to DownloadImageAsnyc. The
     * returned path is built from the same directory and name, not from the download's outcome.
     */
    private fun downloadServerImages(tag: String, urlPath: String): String{
        val FILE_EXTENSION = File(urlPath).extension
        // Any tag other than showroom, compared case-insensitively, selects the workshop
        // directory.
        val destinationParentDir : File = if(tag.equals(AppConstants.TAG_SHOWROOM, ignoreCase = true)){
            AppUtil.getShowroomDir(this)
        } else AppUtil.getWorkshopDir(this)
        val FILE_NAME = model!!.registration_number + SPUtil.getString(this, getString(R.string.spSimpleUserID)) + System.currentTimeMillis() + "_TMSC.jpg"
        val imageDownloadModel = ImageDownloadModel(this,urlPath,destinationParentDir,FILE_NAME)
        DownloadImageAsnyc().execute(imageDownloadModel)
        val destinationImagePath = File(destinationParentDir, FILE_NAME).toString()
        return destinationImagePath
    }

    /**
     * Inflates one thumbnail, picks an image source and appends the image view to flex_problem.
     * Captures load from the file path, documents get a placeholder, a null URI falls back to the
     * intent's "data" bitmap, and any other URI is loaded by Glide.
     */
    fun loadImageUI(des: String, uri: Uri? = null, isDocument: Boolean = false, data: Intent? = null,isCaptured: Boolean = false, captureImagePath: String){
        view = layoutInflater.inflate(R.layout.doc_upload_layout, flex_problem, false)
        val iv_add_doc = view.findViewById<ImageView>(R.id.iv_add_doc)
        // The tag carries the path so that the click and long-click handlers, which are shared in
        // shape, know which file they act on.
        iv_add_doc.tag=des
        if(isCaptured){
          val requestBuilder: RequestBuilder<Drawable>  = Glide.with(this).load(captureImagePath)
            requestBuilder.into(iv_add_doc)
        }else{
            if(uri==null || isDocument){
                if(isDocument){
                    iv_add_doc.setBackgroundResource(R.drawable.ic_doc_placeholder)
                }else{
                    // Reached only when there is no URI and no document, and it needs a thumbnail
                    // Bitmap under the "data" extra. Otherwise the !! or the cast throws.
                    val bitmap = data?.extras!!["data"] as Bitmap
                    iv_add_doc.setImageBitmap(bitmap)
                }
            }else{
                val requestBuilder: RequestBuilder<Drawable>  = Glide.with(applicationContext).load(uri)
                requestBuilder.into(iv_add_doc)
            }
        }

        iv_add_doc.setOnClickListener {
            AppUtil.openView(this,(it.tag as String).replace("file://",""))
        }
        iv_add_doc.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // A long press offers deletion of this thumbnail's path.
                showDeleteDialogue(v!!.tag as String)
                return true
            }
        })
        flex_problem.addView(iv_add_doc)
    }

    /**
     * Resolves the picked file's real path, unless sourcePath is given, and copies it into the
     * showroom or workshop directory through AppUtil.copyFileOrDirectory, returning the new path.
     * A tag that matches neither returns an empty path without copying.
     */
    private fun moveToDirectory(tag: String,data: Intent?, sourcePath: String = ""): String {
        val acc_no: String = SPUtil.getString(this, getString(R.string.spSimpleUserID))
        var strSrc: String = sourcePath
        if(TextUtils.isEmpty(sourcePath)){
            val uri: Uri = data?.data!!
            strSrc = RealPathUtil.getRealPath(this, uri)!!
        }
        var strDest = ""
        var registrationNumber = ""
        var ext = ""
        when (tag) {
            TAG_SHOWROOM -> {
                strDest = AppUtil.getShowroomDir(this).toString()
                registrationNumber = model!!.registration_number
                ext = TAG_SHOWROOM
            }
            TAG_WORKSHOP -> {
                strDest = AppUtil.getWorkshopDir(this).toString()
                registrationNumber= model!!.registration_number
                ext = TAG_WORKSHOP
            }
            else -> {
                return ""
            }
        }

    return AppUtil.copyFileOrDirectory(acc_no, strSrc, strDest, registrationNumber, ext)
    }

    /**
     * Has the side effect of setting captureImagePath. For example, user id "U1" at time 1700
     * gives "U1" + "1700" + "_TMSC.jpg" inside EditConcern.
     */
    private fun createImageFile(): File {
        // Create an image file name
        val sdCardDirectory: File = AppUtil.getRootDir(this)
        val dir = File("$sdCardDirectory/$TAG_Edit_CONCERN")
        val acc_no: String = SPUtil.getString(this, getString(R.string.spSimpleUserID))
        val imageFile = File(dir, acc_no+System.currentTimeMillis().toString()+"_TMSC.jpg")
        captureImagePath = imageFile.absolutePath
        return imageFile
    }

    /**
     * Closes the chooser, then starts the camera only if some app handles ACTION_IMAGE_CAPTURE and
     * the target file could be made, sharing that file through the FileProvider authority so the
     * camera can write to it.
     */
    private fun dispatchTakePictureIntent() {
        if (alertDialog.isShowing) alertDialog.dismiss()

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        try {
            if (takePictureIntent.resolveActivity(packageManager) != null) {
                // Create the File where the photo should go
                var photoFile: File? = null
                try {
                    photoFile = createImageFile()
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    val photoURI = FileProvider.getUriForFile(
                            this,
                            "com.rendania.customersocialapp.provider",
                            photoFile
                    )
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    // The request code follows the lowercased concern_related_to. A value equal to
                    // neither tag starts no activity.
                    when {
                        model!!.concern_related_to.toLowerCase() == TAG_SHOWROOM ->
                            startActivityForResult(takePictureIntent, REQUEST_CAMERA_SHOWROOM)
                    }
                    when {
                        model!!.concern_related_to.toLowerCase() == TAG_WORKSHOP ->
                            startActivityForResult(takePictureIntent, REQUEST_CAMERA_WORKSHOP)
                    }
                }
            }
        }catch (e : java.lang.Exception){
        }
    }

    /**
     * Wires the buttons and sets the toolbar, and fills the screen only when a concern was
     * received. Filling it also queues each server image through addDynamicView, so imgPaths
     * starts non-empty for concerns that have pictures.
     */
    private fun setViews() {
        flex_problem = findViewById(R.id.flex_problem)
        findViewById<Button>(R.id.btn_update).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.iv_add_more).setOnClickListener(mClick)
        if (model != null) {
            findViewById<TextView>(R.id.tvRelatedto).text = getString(R.string.concern_is_related_to) + " " + model!!.concern_related_to.toLowerCase()
            findViewById<TextView>(R.id.tvConcernNo).text = model!!.concern_number
            findViewById<TextView>(R.id.tv_date).text = AppUtil.convertServerDate(model!!.created_dt)
            findViewById<TextView>(R.id.tv_address).text = model!!.div_common_name
            findViewById<TextView>(R.id.tvProblemDesc).text = model!!.concern_desc
            findViewById<TextView>(R.id.tvProblemArea).text = model!!.problem_area
            findViewById<TextView>(R.id.tvConcernSubArea).text = model!!.concern_sub_area
            findViewById<TextView>(R.id.tvConcernArea).text = model!!.concern_area
            // An empty vehicle name hides the model line.
            if (selectedVehicle == "") {
                findViewById<TextView>(R.id.tv_car_model).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_car_model).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_car_model).text = selectedVehicle
            }
            flex_problem.visibility = View.VISIBLE
            if(model!!.img_path.size>0){
                for ( myUri in model!!.img_path) {
                    // With no intent and no capture flag, each server URI takes the download
                    // branch, and Glide shows the remote image straight away.
                    addDynamicView(model!!.concern_related_to.toLowerCase(), null, Uri.parse(myUri), isDocument = false, isCaptured = false, captureImagePath = "")
                }
            }
            val tvCounter = findViewById<TextView>(R.id.tvCounter)
            // The counter shows the limit minus the combined length of the old description and
            // both inputs. For example, with a limit of 500, a 40-character description and 10 + 5
            // typed characters, it reads "445/500".
            tvCounter.text = (AppConstants.CONCERN_CHART_LIMIT - (findViewById<TextView>(R.id.tvProblemDesc).text.length + findViewById<EditText>(R.id.et_problem).text.toString().length +
                    findViewById<EditText>(R.id.et_resolution).text.toString().length)).toString() + "/" + AppConstants.CONCERN_CHART_LIMIT
            InputFilter.LengthFilter(android.R.attr.maxLength)
            // Both watchers recompute the same total on every change, so editing either field
            // refreshes the shared counter.
            findViewById<EditText>(R.id.et_problem).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val tvCounter = findViewById<TextView>(R.id.tvCounter)
                    tvCounter.text = (AppConstants.CONCERN_CHART_LIMIT - (findViewById<TextView>(R.id.tvProblemDesc).text.length + findViewById<EditText>(R.id.et_problem).text.toString().length +
                                    findViewById<EditText>(R.id.et_resolution).text.toString().length)).toString() + "/" + AppConstants.CONCERN_CHART_LIMIT
                }
                override fun afterTextChanged(s: Editable) {}
            })
            findViewById<EditText>(R.id.et_resolution).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val tvCounter = findViewById<TextView>(R.id.tvCounter)
                    tvCounter.text = (AppConstants.CONCERN_CHART_LIMIT - (findViewById<TextView>(R.id.tvProblemDesc).text.length + findViewById<EditText>(R.id.et_problem).text.toString().length +
                            findViewById<EditText>(R.id.et_resolution).text.toString().length)).toString() + "/" + AppConstants.CONCERN_CHART_LIMIT
                }
                override fun afterTextChanged(s: Editable) {}
            })
        }
        setToolbar()
    }

    /**
     * Opens the source chooser with the document option hidden, leaving camera and gallery. The
     * created dialog is kept in the alertDialog field for the launchers to close.
     */
    private fun showAddFromDialogue() {
        // set the custom layout
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val view: View = inflater.inflate(R.layout.add_from_layout, null)
        builder.setView(view)
        builder.setCancelable(true)

        ll_camera = view.findViewById(R.id.ll_camera)
        ll_gallery = view.findViewById(R.id.ll_gallery)
        ll_document = view.findViewById(R.id.ll_document)
        ll_document.visibility= View.GONE


        ll_camera.setOnClickListener {
            checkAndCreateEditConcernDir()
            dispatchTakePictureIntent()
        }
        ll_gallery.setOnClickListener {
            galleryIntent()
        }

        alertDialog = builder.create()
        alertDialog.show()
    }


    /**
     * Asks for local content only. The result code again depends on whether the concern is a
     * showroom or a workshop one.
     */
    private fun galleryIntent() {
        if (alertDialog.isShowing) alertDialog.dismiss()
        val intent = Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.INTERNAL_CONTENT_URI)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        when {
            model!!.concern_related_to.toLowerCase() == TAG_SHOWROOM ->
                startActivityForResult(intent, REQUEST_GALLERY_SHOWROOM)
        }
        when {
            model!!.concern_related_to.toLowerCase() == TAG_WORKSHOP ->
                startActivityForResult(intent, REQUEST_GALLERY_WORKSHOP)
        }
    }


    /**
     * A null result intent adds nothing. Otherwise the intent itself is passed along, so
     * addDynamicView copies the picked file.
     */
    private fun onSelectFromGalleryResult(tag: String, data: Intent?) {
        if (data != null) {
            val selectedImageUri = data.data
            addDynamicView(tag, data, selectedImageUri, isDocument = false, isCaptured = false, captureImagePath = "")
        }
    }


    /**
     * Requests write storage, read storage and camera together, with a message and a settings
     * button offered when they are denied.
     */
    private fun requestRuntimePermission(listener: PermissionListener) {
        val permissionListener = listener

        TedPermission.with(this)
            .setPermissionListener(permissionListener)
            .setDeniedMessage(getString(R.string.permission_statement))
            .setGotoSettingButtonText(getString(R.string.permission_go_to_settings))
            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .check()
    }

    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text=getString(R.string.tt_edit_concern)
        findViewById<ImageView>(R.id.toolbar_iv_back)
            .setOnClickListener { onBackPressed() }
    }

    /**
     * Deletes every file in imgPaths before leaving, both for the system back action and for the
     * toolbar back arrow, which calls this.
     */
    override fun onBackPressed() {
        deleteFiles()
        super.onBackPressed()
    }
    /**
     * The vehicle extra must be present or the !! throws. A missing concern parcel leaves model
     * null and setViews shows nothing.
     */
    private fun receiveIntent() {
        val lastConcern = intent?.getParcelableExtra<LastConcern>(AppConstants.INTENT_LAST_CONCERN)
        selectedVehicle = intent.getStringExtra(AppConstants.INTENT_LAST_CONCERN_VEHICLE)!!
        if (lastConcern != null) {
            model = lastConcern
        }
    }

    /**
     * The order matters: the scratch directory is cleared first, and receiveIntent must run before
     * setViews, which reads model and selectedVehicle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_concern)
        readCallback=this
        checkAndDeleteEditConcertDir()
        receiveIntent()
        setViews()
    }

    /**
     * Each stored file is shown through addDynamicView as an image or, when AppUtil.isImage
     * rejects it, with the document placeholder.
     */
    override fun onReadComplete(documentStorageModel: DocumentStorageModel) {
        for (obj : File in documentStorageModel.files){
            if(AppUtil.isImage(obj.absolutePath)) {
                addDynamicView(documentStorageModel.tag, null, Uri.fromFile(File(obj.absolutePath)), isDocument = false, isCaptured = false, captureImagePath = "")
            }else{
                addDynamicView(documentStorageModel.tag, null, Uri.fromFile(File(obj.absolutePath)), isDocument = true, isCaptured = false, captureImagePath = "")
            }
        }
    }
    /**
     * The local alertDialog is assigned before show, so both click handlers can dismiss it when
     * tapped.
     */
    private fun showDeleteDialogue(url: String) {
        lateinit var alertDialog: AlertDialog
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val view : View = inflater.inflate(R.layout.alert_delete_document, null)
        builder.setView(view)
        builder.setCancelable(true)


        val tvDelete: TextView = view.findViewById(R.id.tvDelete)
        tvDelete.setOnClickListener{
            // The thumbnail's tag is turned into a real path and deleted through AppUtil.delete,
            // with a direct delete of the canonical file as the fallback.
            val uri = Uri.parse(url)
            val strSrc = RealPathUtil.getRealPath(this, uri)!!
            val file = File(strSrc)
            val isDeleted = AppUtil.delete(this, file)
            if (!isDeleted) {
                file.getCanonicalFile().delete()
            }
            imgPaths.remove(url)
            alertDialog.dismiss()
            // Rather than removing one view, it clears the thumbnails and rebuilds one from each
            // remaining path in imgPaths.
            clearViews(flex_problem)
            for ( myUri in imgPaths) {
                loadImageUI(myUri, Uri.fromFile(File(myUri)), isDocument = false, data = null, isCaptured = false, captureImagePath = "")
            }

        }

        val tvCancel: TextView = view.findViewById(R.id.tvCancel)
        tvCancel.setOnClickListener{
            alertDialog.dismiss()
        }

        alertDialog = builder.create()
        alertDialog.show()

    }

    /**
     * Resolves and deletes the file behind every path in imgPaths, including copies, captures and
     * downloaded server images. imgPaths itself is left unchanged.
     */
    fun deleteFiles(){
        for (obj: String in imgPaths){
            val uri = Uri.parse(obj)
            val strSrc = RealPathUtil.getRealPath(this, uri)!!
            val file = File(strSrc)
            val isDeleted = AppUtil.delete(this, file)
            if (!isDeleted) {
                file.getCanonicalFile().delete()
            }
        }
    }


    /**
     * Removes children from the last one down to index 1, so the child at index 0 always stays.
     */
    private fun clearViews(layout: FlexboxLayout) {
        // This will check if the layout has only one child or not.
        // If it has more than one child remove the child from last.
        if (layout.childCount > 1) {
            for (i in layout.childCount - 1 downTo 1) {
                layout.removeView(layout.getChildAt(i))
            }
        }
    }
}
