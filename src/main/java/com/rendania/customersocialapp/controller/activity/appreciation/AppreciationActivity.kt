/*
 * Collects an appreciation comment with up to two images and one video, then posts them to the
 * server. Each add tap first asks for storage and camera permissions, then offers a
 * camera-or-gallery dialog. Images go straight into imgPaths and the flex_problem row. A video is
 * length-checked and handed to VideoCompressService; a local broadcast then fills vidPaths from
 * the compress folder. On submit, any video is uploaded first, and the EventBus reply to that
 * upload triggers the form post; the reply to the form post shows the thank-you dialog.
 */
package com.rendania.customersocialapp.controller.activity.appreciation

import android.Manifest
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.rendania.customersocialapp.App
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.activity.DashboardActivity
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.appreciation.AppreciationResponce
import com.rendania.customersocialapp.model.responses.appreciation.AppreciationVideoUploadResponce
import com.rendania.customersocialapp.services.AppreciationService
import com.rendania.customersocialapp.utils.RealPathUtil
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.video_manipulation.VideoCompressService

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.greenrobot.eventbus.Subscribe

class AppreciationActivity : BusBaseActivity() {


    /**
     * Shared by all three video flows and by mUploadVideoResponseReceiver, which dismisses it, so
     * it must exist before any video is picked; onCreate builds it first.
     */
    var progressDialog: ProgressDialog? = null
    private lateinit var ll_camera: LinearLayout
    private lateinit var ll_gallery: LinearLayout
    private lateinit var ll_document: LinearLayout
    private lateinit var alertDialog: AlertDialog
    /**
     * The request codes are compared in onActivityResult to route each result, so the four values
     * must stay distinct.
     */
    private var REQUEST_CAMERA_IMAGE = 0
    private val REQUEST_GALLERY_IMAGE = 1
    private val REQUEST_CAMERA_VIDEO = 3
    private val REQUEST_GALLERY_VIDEO = 4
    /**
     * Set by the add-photo and add-video branches of mClick before the dialog opens; the dialog,
     * galleryIntent and the request-code choice all read it to decide between image and video.
     */
    var flagCaptureVideo: Boolean = false
    /**
     * Upper bounds checked in mClick: with two paths in imgPaths the add-photo tap only shows a
     * toast, and with one path in vidPaths the add-video tap does nothing.
     */
    private val IMAGE_COUNT = 2
    private val VIDEO_COUNT = 1
    lateinit var view: View
    var realCameraPath = ""
    /**
     * Local file paths of the chosen images in the order added; callAppreciationApi sends each as
     * an image_files part.
     */
    var imgPaths = ArrayList<String>()
    /**
     * Filled only by getFilePathFromFolder from the compress folder's contents; a non-empty list
     * makes submit upload the video before posting the form.
     */
    var vidPaths = ArrayList<String>()
    private var TAG = "AppereciationActivity"
    /**
     * Output folders handed to VideoCompressService; createFolder sets both in onCreate, so they
     * are null until then.
     */
    private var filePathForCompress: File? = null
    private var filePathForSplit: File? = null
    val MEDIA_TYPE_VIDEO = 2
    /**
     * Video path returned by the upload reply; it stays empty when no video was uploaded and is
     * then sent as an empty video_path field.
     */
    var sucessVideoUrl = ""
    var sucessVideoPartUploaded = ""
    /**
     * Sent as video_id with every chunk; it starts as a 20-character random string and is replaced
     * by a UUID each time the add-video permission is granted.
     */
    var videoUniqueID = ""
    lateinit var flex_problem:FlexboxLayout
    lateinit var flex_Video:FlexboxLayout
    var inputSuggestio = ""
    /**
     * Maximum capture length in seconds, passed to the camera as EXTRA_DURATION_LIMIT; the gallery
     * check enforces its own fixed 20-second bound.
     */
    var videoDurationLimit = 20

    /**
     * Order matters: the old Appreciation folder is wiped before views are bound, and createFolder
     * must run before any video result, because those handlers and the receiver read
     * filePathForCompress.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appreciation)

        progressDialog = ProgressDialog(this)
        videoUniqueID = getRandomString(20)
        // Removes image captures left from an earlier visit, so each screen starts with an empty
        // folder to match the cleared imgPaths.
        checkAndDeleteAppreciationDir()
        setViews()
        createFolder()

        // Listens for the compression service's completion broadcast; it is unregistered in
        // onDestroy, so broadcasts arrive only while this activity lives.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mUploadVideoResponseReceiver,
            IntentFilter("UPLOADVIDEOPROGRESSINTENT")
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(mUploadVideoResponseReceiver)
    }

    /**
     * One listener serves all four tap targets. Only the photo and video branches assign listener;
     * every other branch returns early, so listener is non-null when the permission request at the
     * end runs.
     */
    val mClick = View.OnClickListener { view ->
        var listener: PermissionListener? = null
        when(view.id)
        {

            R.id.iv_google_play->{
                AppUtil.redirectToPlaystore(this)
                return@OnClickListener
            }

            R.id.iv_add_photo -> {

                listener = object : PermissionListener {
                    override fun onPermissionGranted() {

                        // Two images is the cap: with imgPaths.size of 0 or 1 the dialog opens,
                        // and at 2 a toast names the limit.
                        if (imgPaths.size < IMAGE_COUNT) {
                            flagCaptureVideo = false
                            showAddFromDialogue()
                        } else
                            Toast.makeText(applicationContext, "You cannot add more than " + IMAGE_COUNT + " images", Toast.LENGTH_SHORT).show()
                    }

                    override fun onPermissionDenied(deniedPermissions: List<String>) {
                        showToast(this@AppreciationActivity, "Permission Denied")
                    }
                }
            }


            R.id.iv_add_video -> {
                listener = object : PermissionListener {
                    override fun onPermissionGranted() {

                        // At one stored video the tap is ignored without feedback; otherwise a new
                        // UUID is taken so the next upload gets a fresh video_id.
                        if (vidPaths.size < VIDEO_COUNT) {
                            videoUniqueID =UUID.randomUUID().toString()
                            flagCaptureVideo = true
                            showAddFromDialogue()
                        }
                    }

                    override fun onPermissionDenied(deniedPermissions: List<String>) {
                        showToast(this@AppreciationActivity, "Permission Denied")
                    }
                }
            }

            // Submit needs no permission, so it returns before the permission request. An empty
            // comment stops here; with a video, the form post is deferred until the video upload
            // reply arrives.
            R.id.btn_submit_appriciation -> {

                inputSuggestio = findViewById<EditText>(R.id.suggesion_tv).text.toString()
                if(inputSuggestio.length == 0)
                {
                    showToast(this,"Please Enter Appreciation Comment")
                    return@OnClickListener

                }else{
                    if (vidPaths.size>0)
                    {
                        callVideoUpload()
                    }
                    else
                    {
                        callAppreciationApi()
                    }

                }
                return@OnClickListener
            }

            else -> return@OnClickListener
        }
        // Runs only for the photo and video branches; the chosen listener continues the flow once
        // TedPermission reports the outcome.
        requestRuntimePermission(listener!!)
    }


    /**
     * Reacts to the compression service finishing. The flag extra is read but not tested, so any
     * broadcast with a non-null intent closes the progress dialog and loads the compressed files
     * into vidPaths.
     */
    val mUploadVideoResponseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            //Extract our message from intent
            val msg_for_me = intent?.getBooleanExtra("flag", false)

            if (context != null) {

                // getBooleanExtra returns a plain Boolean, so msg_for_me is null only when the
                // intent itself is null.
                if (msg_for_me != null) {
                    progressDialog!!.dismiss()

                    filePathForCompress?.let { getFilePathFromFolder(it) }
                }
            }
        }
    }

    /**
     * Clears both path lists, binds every click target to mClick, sets up the toolbar, and
     * installs the input filter on the comment box.
     */
    private fun setViews() {
        imgPaths.clear()
        vidPaths.clear()
        flex_problem = findViewById(R.id.flex_problem)
        flex_Video = findViewById(R.id.flex_Video)
        findViewById<ImageView>(R.id.iv_google_play).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.iv_add_photo).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.iv_add_video).setOnClickListener(mClick)
        findViewById<Button>(R.id.btn_submit_appriciation).setOnClickListener(mClick)

        setToolbar()
        // Rejects surrogate characters such as emoji
        val filter =
            InputFilter { source, start, end, dest, dstart, dend ->
                var i = start
                while (i < end) {
                    if (Character.getType(source[i]) == Character.SURROGATE.toInt()) {
                        // Returning an empty string drops the whole inserted chunk, so pasting
                        // text that contains one emoji discards all of that paste, not just the
                        // emoji.
                        return@InputFilter ""
                    }
                    i++
                }
                // Null tells the framework to keep the source text unchanged.
                null
            }

        findViewById<EditText>(R.id.suggesion_tv).filters = arrayOf<InputFilter>(filter)


    }

    private fun setToolbar() {

        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.appreciation)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            onBackPressed()

        }


    }

    /**
     * Adds one image thumbnail and records its path. Camera results use captureImagePath; gallery
     * results resolve a file path from the Intent's data URI. Any failure, including a missing
     * URI, ends in a toast with the exception text.
     */
    private fun addDynamicView(
        data: Intent?,
        selectedImageUri: Uri?,
        fromCamera: Boolean,
        captureImagePath: String
    )
    {
        try {
            var path = ""
            // For camera shots the Intent is ignored and the path is overwritten below with
            // captureImagePath, so the toString here is only a placeholder.
            path = if (data != null && !fromCamera)
                getRealPath(data, "")
            else
                selectedImageUri.toString()


            view = layoutInflater.inflate(R.layout.doc_upload_layout, flex_problem, false)
            val iv_add_doc = view.findViewById<ImageView>(R.id.iv_add_doc)


            // The tag keeps the path on the view so its click handler can open the same file
            // later.
            if (fromCamera) {
                iv_add_doc!!.tag = captureImagePath
                path = captureImagePath
            } else
                iv_add_doc!!.tag = path

            // The path is recorded before the thumbnail loads, so an exception below still leaves
            // it in imgPaths.
            imgPaths.add(path)


            if (fromCamera) {
                Glide.with(this)
                        .load(captureImagePath)
                        .into(iv_add_doc)
            }
            else
            {
                if (selectedImageUri != null)
                    Glide.with(applicationContext)
                        .load(selectedImageUri)
                        .into(iv_add_doc)

                else {
                    // Without a URI, the image is taken from the Bitmap the picker placed in the
                    // "data" extra; a missing extra throws and reaches the catch.
                    val extras = data?.extras

                    val imageBitmap = extras!!["data"] as Bitmap
                    iv_add_doc.setImageBitmap(imageBitmap)
                }
            }

            iv_add_doc.setOnClickListener {
                val openPath = (it.tag as String).replace("file://", "")
                AppUtil.openView(this,openPath)
            }

            flex_problem.addView(iv_add_doc)
        } catch (e: Exception) {
            showToast(this, e.toString())
        }
    }

    /**
     * Builds the camera-or-gallery chooser; the document option is hidden. The same dialog serves
     * images and videos, and flagCaptureVideo picks which intent each choice fires.
     */
    private fun showAddFromDialogue() {
        val builder = AlertDialog.Builder(this@AppreciationActivity)
        val alertView = layoutInflater.inflate(R.layout.add_from_layout, null)

        builder.setView(alertView)
        builder.setCancelable(true)

        ll_camera = alertView.findViewById(R.id.ll_camera)
        ll_gallery = alertView.findViewById(R.id.ll_gallery)
        ll_document = alertView.findViewById(R.id.ll_document)

        ll_document.visibility = View.GONE

        ll_camera.setOnClickListener {

            if (!flagCaptureVideo) {
                // The Appreciation folder may have been removed in onCreate, so it is recreated
                // before createImageFile writes into it.
                checkAndCreateAppreciationDir()
                dispatchTakePictureIntent(REQUEST_CAMERA_IMAGE)
            } else
            {
                // From Android N on, the output file is passed as a FileProvider content URI.
                // Otherwise videoCaptureIntent passes a file Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    dispatchTakeVideoIntent(REQUEST_CAMERA_VIDEO)
                }
                else
                {
                    videoCaptureIntent()
                }

            }
        }

        // Gallery picks go through galleryIntent for both media types; it dismisses this dialog
        // itself.
        ll_gallery.setOnClickListener {
            galleryIntent()
        }

        alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Names the capture file from the stored user ID and the current millisecond time. It also
     * stores the absolute path in captureImagePath, which onActivityResult reads when the camera
     * returns.
     */
    private fun createImageFile(): File {

        val path = AppUtil.getRootDir(this).toString() + "/" + TAG_APPRECIATION

        val profileDir = File(path)
        val userID = SPUtil.getString(this, getString(R.string.spSimpleUserID))
        val file = File(profileDir, userID + System.currentTimeMillis() + "_TMSC.jpg")
        this.captureImagePath = file.absolutePath

        return file
    }

    var captureImagePath = ""
    private val TAG_APPRECIATION = "Appreciation"
    /**
     * Deletes only the direct children and then the folder; File.delete removes a child directory
     * only when it is empty.
     */
    private fun checkAndDeleteAppreciationDir() {

        val path = AppUtil.getRootDir(this).toString() + "/" + TAG_APPRECIATION
        val appreciationDir = File(path)
        if (appreciationDir.exists() && appreciationDir.isDirectory)
        {
            for (child in appreciationDir.list()!!) {
                File(appreciationDir, child).delete()
            }
            appreciationDir.delete()
        }

    }

    private fun checkAndCreateAppreciationDir() {

        val path = AppUtil.getRootDir(this).toString() + "/" + TAG_APPRECIATION
        val appreciationDir = File(path)
        if (!appreciationDir.exists()) {
            appreciationDir.mkdirs()
        }

    }

    /**
     * Opens the camera with a FileProvider URI for the new file. If no camera app resolves, or the
     * file cannot be created, nothing starts and nothing is reported. Any other exception is
     * swallowed.
     */
    private fun dispatchTakePictureIntent(actionCode: Int) {
        if (alertDialog.isShowing) alertDialog.dismiss()


        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            if (takePictureIntent.resolveActivity(this.packageManager) != null) {
                // Create the File where the photo should go
                var photoFile: File? = null
                try {
                    photoFile = createImageFile()
                } catch (ex: IOException) {
                    // Error occurred while creating the File

                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // FileProvider resolves this authority string against a provider declared in
                    // the app manifest; a mismatch throws and lands in the empty catch.
                    var photoURI = FileProvider.getUriForFile(this, "com.rendania.customersocialapp.provider", photoFile)
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, actionCode)


                }
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Opens a content picker limited to images or videos according to flagCaptureVideo.
     * EXTRA_LOCAL_ONLY asks for items already on the device.
     */
    private fun galleryIntent() {
        if (alertDialog.isShowing) alertDialog.dismiss()

        val intent: Intent? = if (!flagCaptureVideo) {
            Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.INTERNAL_CONTENT_URI).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            }
        } else {
            Intent(Intent.ACTION_GET_CONTENT, MediaStore.Video.Media.INTERNAL_CONTENT_URI).apply {
                type = "video/*"
                putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            }
        }
        startActivityForResult(intent, if (!flagCaptureVideo) REQUEST_GALLERY_IMAGE else REQUEST_GALLERY_VIDEO)
    }

    /**
     * A null Intent means nothing was returned, and the pick is ignored.
     */
    private fun onSelectFromGalleryResult(data: Intent?) {
        if (data != null) {
            addDynamicView(data, data.data, false, "")
        }
    }
    private var fileUri: Uri? = null
    /**
     * Video counterpart of dispatchTakePictureIntent for Android N and later. It keeps the
     * FileProvider URI in fileUri because onVideoCaptureResultWithoutData reads the recording from
     * there, not from the result Intent.
     */
    private fun dispatchTakeVideoIntent(actionCode: Int) {
        if (alertDialog.isShowing) alertDialog.dismiss()

        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)

        try {
            if (takeVideoIntent.resolveActivity(this.packageManager) != null) {
                // Create the File where the video should go
                var photoFile: File? = null
                try {
                    photoFile = getOutputMediaFile(MEDIA_TYPE_VIDEO)
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {

                    fileUri = FileProvider.getUriForFile(
                        this, "com.rendania.customersocialapp.provider",
                        photoFile
                    )
                    takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                    // Quality 1 requests high quality, and the duration extra caps the recording
                    // at videoDurationLimit seconds, which is 20 here.
                    takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
                    takeVideoIntent.putExtra(
                        MediaStore.EXTRA_DURATION_LIMIT,
                        videoDurationLimit
                    ) // set the video max duration
                    startActivityForResult(takeVideoIntent, actionCode)
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Returns a timestamped file in CaptureVideo/OriginalVideo under the app's external files
     * directory, or null when the folder cannot be made or type is not MEDIA_TYPE_VIDEO. Names use
     * second precision, so two recordings in the same second get the same name.
     */
    private fun getOutputMediaFile(type: Int): File? {

        val mediaStorageDir = File(
            getExternalFilesDir(null).toString() + "/CaptureVideo/" +
                    "OriginalVideo"
        )

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Toast.makeText(this, "Failed to create directory MyCameraVideo.", Toast.LENGTH_LONG)
                    .show()
                return null
            }
        }
        val date = Date()
        // Yields names of the form VID_yyyyMMdd_HHmmss.mp4.
        val curDate: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(date.time)
        return if (type == MEDIA_TYPE_VIDEO) {
            File(mediaStorageDir.path + File.separator + "VID_" + curDate + ".mp4")
        } else {
            null
        }

    }

    /**
     * Plain file URI used by the pre-N capture path in videoCaptureIntent.
     */
    private fun getOutputMediaFileUri(type: Int): Uri {
        return Uri.fromFile(getOutputMediaFile(type))
    }

    /**
     * Checks the picked video's length, then shows its thumbnail and hands it to
     * VideoCompressService. The progress dialog stays up, non-cancelable, until the service's
     * broadcast reaches mUploadVideoResponseReceiver.
     */
    private fun onSelectFromGalleryResultVideo(data: Intent) {
        if (data != null) {
        val selectedImageUri: Uri? = data.data
        if (selectedImageUri != null) {
            realCameraPath = RealPathUtil.getRealPath(this, selectedImageUri)!!
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(this, Uri.parse(realCameraPath.toString()))
            val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            retriever.release()
            // The duration metadata is in milliseconds, and toSeconds truncates: 20999 ms becomes
            // 20 and is accepted, while 21000 ms becomes 21 and is rejected.
            val duration = java.lang.Long.parseLong(time!!)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(duration)
            showToast(this, "video Duration is " + seconds + " seconds")
            if (seconds>20)
            {
                showToast(this, "Video Length should not be greater than 20 seconds")
            }else{
                Glide.with(applicationContext)
                    .asBitmap()
                    .load(realCameraPath)
                    .into(findViewById(R.id.iv_add_video))
                findViewById<TextView>(R.id.tv_click_to_add_video).visibility = View.GONE

                val bundle = Bundle()
                // The service receives the source path, both output folders and a "Gallery" source
                // tag; the receiver later reads the compress folder passed here.
                bundle.putString("filePath", File(this.realCameraPath).toString())
                bundle.putString("filePathCompress", filePathForCompress.toString())
                bundle.putString("filePathSplit", filePathForSplit.toString())
                bundle.putString("from", "Gallery")
                val intent = Intent(this, VideoCompressService::class.java)
                intent.putExtras(bundle)

                startService(intent)

                progressDialog!!.setTitle("Processing Video");
                progressDialog!!.setMessage("Processing Video ...Please wait");
                progressDialog!!.show();
                progressDialog!!.setCancelable(false);

            }
        } else {
            Toast.makeText(
                this, "Failed to select Video. Please try again.",
                Toast.LENGTH_SHORT
            ).show()

        }
    }
    }

    /**
     * Creates the hidden .Compress and .SplitFolder directories under CaptureVideo in the app's
     * external files directory if missing; their paths are passed to VideoCompressService.
     */
    fun createFolder() {
        filePathForCompress = File(
            getExternalFilesDir(null).toString() + "/" +
                    "CaptureVideo" + "/" + ".Compress"
        )
        filePathForSplit = File(
            getExternalFilesDir(null).toString() + "/" +
                    "CaptureVideo" + "/" + ".SplitFolder"
        )
        if (!filePathForCompress!!.exists()) {
            filePathForCompress!!.mkdirs()
        }
        if (!filePathForSplit!!.exists()) {
            filePathForSplit!!.mkdirs()
        }

    }

    /**
     * Callers pass an empty path, so the path is always resolved from the Intent's data URI; a
     * missing URI throws a NullPointerException that the caller's catch handles.
     */
    private fun getRealPath(intent: Intent?, path: String): String {
        var path = path
        if (TextUtils.isEmpty(path)) {
            val uri = intent!!.data!!
            path = RealPathUtil.getRealPath(this, uri)!!
        }
        return path
    }

    private fun onVideoCaptureResult(data: Intent) {
        if (data != null)
        {
            val selectedImageUri: Uri? = data.data
            if (selectedImageUri != null)
            {
                realCameraPath = RealPathUtil.getRealPath(this, selectedImageUri)!!
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(this, Uri.parse(realCameraPath.toString()))
                val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                retriever.release()
                val duration = java.lang.Long.parseLong(time!!)
                val seconds = TimeUnit.MILLISECONDS.toSeconds(duration)

                if (seconds>20) {
                    showToast(this, "Video Length should not be greater than 20 seconds")
                }
                else
                {
                    Glide.with(applicationContext)
                        .asBitmap()
                        .load(realCameraPath)
                        .into(findViewById(R.id.iv_add_video))
                    findViewById<TextView>(R.id.tv_click_to_add_video).visibility = View.GONE

                    val bundle = Bundle()
                    bundle.putString("filePath", File(this.realCameraPath).toString())
                    bundle.putString("filePathCompress", filePathForCompress.toString())
                    bundle.putString("filePathSplit", filePathForSplit.toString())
                    val intent = Intent(this, VideoCompressService::class.java)
                    intent.putExtras(bundle)

                    startService(intent)

                    progressDialog!!.setTitle("Processing Video");
                    progressDialog!!.setMessage("Processing Video ...Please wait");
                    progressDialog!!.show();
                    progressDialog!!.setCancelable(false);
                }
            }
            else
            {
                Toast.makeText(this, "Video capture failed. Please try again.", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Appends the absolute path of every entry in root to vidPaths, so all files left in the
     * compress folder become upload parts. A null or empty listing adds nothing.
     */
    fun getFilePathFromFolder(root: File) {

        val files: MutableList<File> = java.util.ArrayList()

        if (root.listFiles() != null && root.listFiles().size > 0) {


            for (file in root.listFiles()) {

                vidPaths.add(file.absolutePath)

                files.add(file.absoluteFile)

            }


        }
    }

    /**
     * Handles camera video results. Camera apps writing to EXTRA_OUTPUT may return no data, so the
     * recording is read from fileUri, set when capture began. No duration check runs here because
     * the camera was given the duration limit.
     */
    private fun onVideoCaptureResultWithoutData() {
        Glide.with(applicationContext)
            .asBitmap()
            .load(fileUri)
            .into(findViewById(R.id.iv_add_video))
        findViewById<TextView>(R.id.tv_click_to_add_video).visibility = View.GONE

        val bundle = Bundle()
        bundle.putString("filePath", RealPathUtil.getRealPath(this, fileUri!!))
        bundle.putString("filePathCompress", filePathForCompress.toString())
        bundle.putString("filePathSplit", filePathForSplit.toString())
        // Tags the source as "Camera" so the service can tell it apart from the gallery flow.
        bundle.putString("from", "Camera")
        val intent = Intent(this, VideoCompressService::class.java)
        intent.putExtras(bundle)

        startService(intent)

        progressDialog!!.setTitle("Processing Video");
        progressDialog!!.setMessage("Processing Video ...Please wait");
        progressDialog!!.show();
        progressDialog!!.setCancelable(false);
    }


    /**
     * Asks for storage and camera permissions together. TedPermission calls the listener's granted
     * method only when all are granted, and otherwise shows the denial message with a settings
     * button.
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
     * Cancelled or failed results are ignored. Each successful result is routed by request code,
     * and any exception thrown inside a handler ends in a toast rather than a crash.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (resultCode == RESULT_OK) {
                // REQUEST_CAMERA_IMAGE is 0, so this branch matches request code 0.
                if (requestCode == REQUEST_CAMERA_IMAGE) {
                    Toast.makeText(this, "Image captured", Toast.LENGTH_LONG).show()
                    addDynamicView(data, null, true, captureImagePath)

                } else if (requestCode == REQUEST_GALLERY_IMAGE) {
                    onSelectFromGalleryResult(data)
                } else if (requestCode == REQUEST_CAMERA_VIDEO) {
                    onVideoCaptureResultWithoutData()

                } else if (requestCode == REQUEST_GALLERY_VIDEO) {
                    // A gallery video result must carry an Intent; a null one throws here and
                    // reaches the catch below.
                    onSelectFromGalleryResultVideo(data!!)
                } else
                    print("Something went wrong")
            }
        } catch (e: Exception) {
            Toast.makeText(this, "onActivityResult: $e", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Capture path for devices before Android N, where a plain file URI is passed in EXTRA_OUTPUT.
     * It stores fileUri the same way dispatchTakeVideoIntent does, so the shared result handler
     * works for both.
     */
    private fun videoCaptureIntent() {
        if (alertDialog.isShowing) alertDialog.dismiss()

        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO)
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        takeVideoIntent.putExtra(
            MediaStore.EXTRA_DURATION_LIMIT,
            videoDurationLimit
        ) // set the video max duration
        startActivityForResult(takeVideoIntent, REQUEST_CAMERA_VIDEO)
    }

    /**
     * Shown after the appreciation post succeeds. It cannot be cancelled, so the Okay button is
     * the only way out.
     */
    private fun showThanksDialogue() {
        val builder = AlertDialog.Builder(this)
        val alertView = layoutInflater.inflate(R.layout.alert_reg_no_hint, null)

        builder.setView(alertView)
        builder.setCancelable(false)
        alertView.findViewById<ImageView>(R.id.iv_hint_image).visibility = View.GONE

        val tv_hint_heading = alertView.findViewById<TextView>(R.id.hint_tv_heading)
        val tv_hint_text = alertView.findViewById<TextView>(R.id.hint_tv_text)

        tv_hint_heading.text = ""
        tv_hint_text.text = "Thank you for your appreciation."

        val tv_got_it = alertView.findViewById<TextView>(R.id.tv_got_it)
        tv_got_it.text = "Okay"

        val alertdialog = builder.create()
        alertdialog.show()

        tv_got_it.setOnClickListener {
            if (alertdialog.isShowing) {
                alertdialog.dismiss()
                // Assigning intent replaces the activity's own Intent, so getIntent() returns this
                // Dashboard Intent. The flags then start it as a new task with the old one
                // cleared.
                intent = Intent(this, DashboardActivity::class.java)
                getIntent().flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(getIntent())
            }
        }
    }


    /**
     * Picks length characters uniformly from the 62 letters and digits; 20 gives the initial
     * videoUniqueID.
     */
    fun getRandomString(length: Int): String {
        val allowedChars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        return (1..length)
            .map { allowedChars.random() }
            .joinToString("")
    }


    /**
     * Builds and sends the final form with device data, the comment and the uploaded video path.
     * The server reply arrives through the AppreciationResponce handler below.
     */
    fun callAppreciationApi() {


        val multipartBody: MultipartBody.Builder = MultipartBody.Builder()
        multipartBody.setType(MultipartBody.FORM)

        multipartBody.addFormDataPart("device_id", App.deviceId)
        multipartBody.addFormDataPart("app_version", App.versionCode)
        multipartBody.addFormDataPart("app_name", App.packageName)

        multipartBody.addFormDataPart("user_comments", inputSuggestio)
        multipartBody.addFormDataPart("video_path", sucessVideoUrl)




        // Each image becomes an image_files part whose filename is the full local path. With no
        // images, a single empty image_files text field is sent in their place.
        if (imgPaths.size>0)
        {
            for (path in imgPaths)
            {
                multipartBody.addFormDataPart("image_files", path, File(path).asRequestBody("multipart/form-data".toMediaTypeOrNull()))
            }
        }
        else{
            multipartBody.addFormDataPart("image_files", "")
        }


        val requestBody = multipartBody.build()

        AppreciationService().callAppreciationApi(this, requestBody)

    }

    /**
     * Sends each entry in vidPaths as a separate upload call.
     */
    fun callVideoUpload() {

        var count = 0
        for (path in vidPaths)
        {
            // The part number is the loop index with "1" appended as text, so index 0 gives "01"
            // and index 1 gives "11".
            var part_number = count.toString() + "1"
            var total_part = vidPaths.size.toString()
            var videoPath = path.toString()
            // Every call reports total_parts as "1", whatever the size of vidPaths.
            var totalParts = "1"

            callUploadVideoChunksApi(totalParts, part_number, videoPath)

            count++
        }


    }

    /**
     * Posts one video file as multipart form data. count arrives as total_parts and vNumber as
     * part_number, and all parts share videoUniqueID as video_id. The reply comes back through the
     * AppreciationVideoUploadResponce handler.
     */
    fun callUploadVideoChunksApi(count: String, vNumber: String, vPath: String) {

        val multipartBody: MultipartBody.Builder = MultipartBody.Builder()
        multipartBody.setType(MultipartBody.FORM)

        multipartBody.addFormDataPart("device_id", App.deviceId)
        multipartBody.addFormDataPart("app_version", App.versionCode)
        multipartBody.addFormDataPart("app_name", App.packageName)

        multipartBody.addFormDataPart("video_id", videoUniqueID)
        multipartBody.addFormDataPart("format", "mp4")
        multipartBody.addFormDataPart("specification", "appr_video")
        multipartBody.addFormDataPart("app_module", "appreciation")
        multipartBody.addFormDataPart("total_parts",count)
        multipartBody.addFormDataPart("part_number",vNumber)




        multipartBody.addFormDataPart(
            "video_file", vPath,
            File(vPath).asRequestBody("multipart/form-data".toMediaTypeOrNull())
        )


        val requestBody = multipartBody.build()

        AppreciationService().callAppreciationUploadVideoChunks(this, requestBody )

    }

    /**
     * EventBus picks among these handlers by the posted event's type. This one runs after a video
     * upload reply and then sends the form.
     */
    @Subscribe
    fun getMessage(event: AppreciationVideoUploadResponce) {
        // This must be stored before callAppreciationApi runs, because that call reads
        // sucessVideoUrl as the video_path field.
        sucessVideoUrl = event.video_path
        sucessVideoPartUploaded = event.part_uploaded

        AppUtil.dismissDialog()

        callAppreciationApi()


    }

    /**
     * Runs when the form post succeeds: it shows the server message, then the thank-you dialog
     * that leads to the dashboard.
     */
    @Subscribe
    fun getMessage(msg: AppreciationResponce) {
        showToast(this, msg.msg)
        showThanksDialogue()
    }

    /**
     * Shows messages that arrive as MessageResponse events.
     */
    @Subscribe
    fun getMessage(msg: MessageResponse) {
        showToast(this, msg.msg)
    }


    /**
     * Shows any plain String posted on the bus as a toast.
     */
    @Subscribe
    fun getMessage(msg: String) {
        showToast(this, msg)
    }


}
