/*
 * Shows the signed-in user's profile and manages locally stored document files grouped under five
 * document tags, each shown as a row of thumbnails in its own flexbox. Once runtime permissions
 * are granted, initApp binds the toolbar and add buttons, asks AppUtil to read the stored files
 * back through onReadComplete, and requests the user details, whose ProfileResponse arrives
 * through the @Subscribe getMessage handler. Adding a document runs showAddFromDialogue, then
 * cameraIntent, galleryIntent or fileIntent, which turn the tag into one of fifteen request codes.
 * onActivityResult turns that code back into a tag and hands the result to addDynamicView, which
 * copies or records the file and appends a thumbnail. The alertDialog, captureImagePath and
 * capturePath fields carry state from launching a picker to handling its result.
 */
package com.rendania.customersocialapp.controller.activity.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textfield.TextInputLayout
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.interfaces.ReadCallback
import com.rendania.customersocialapp.model.DocumentStorageModel
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.profile.ProfileResponse
import com.rendania.customersocialapp.services.ProfileService
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.RealPathUtil
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil

import java.io.File
import java.io.IOException
import java.nio.charset.Charset

import org.greenrobot.eventbus.Subscribe

class ProfileActivity : BusBaseActivity(), ReadCallback {

    /**
     * Request codes 0 to 14 form three blocks of five: camera 0–4, gallery 5–9 and file picker
     * 10–14, each block in the same tag order (TAG_AADHAR, TAG_PAN, TAG_LICENCE, TAG_PASSPORT,
     * TAG_OTHER). Because every code is distinct, onActivityResult recovers both the source and
     * the tag from the code alone. createImageFile also compares against this value to choose the
     * directory.
     */
    private var REQUEST_CAMERA_ADHAR: Int = 0
    /**
     * The five flexbox rows, one per document tag, receive the thumbnails built by addDynamicView.
     * They are lateinit and are assigned in setViews, which initApp runs only after permissions
     * are granted, so no thumbnail may be added before that.
     */
    lateinit var parentFlexAdhar: FlexboxLayout
    lateinit var parentFlexPan: FlexboxLayout
    lateinit var parentFlexLicence: FlexboxLayout
    lateinit var parentFlexPassport: FlexboxLayout
    lateinit var parentFlexOther: FlexboxLayout

    private val REQUEST_CAMERA_PAN: Int = 1
    private val REQUEST_CAMERA_LICENCE: Int = 2
    private val REQUEST_CAMERA_PASSPORT: Int = 3
    private val REQUEST_CAMERA_OTHER: Int = 4
    /**
     * Gallery codes start at 5, so a gallery result can never be mistaken for a camera result for
     * the same tag.
     */
    private val REQUEST_GALLERY_ADHAR: Int = 5
    private val REQUEST_GALLERY_PAN: Int = 6
    private val REQUEST_GALLERY_LICENCE: Int = 7
    private val REQUEST_GALLERY_PASSPORT: Int = 8
    private val REQUEST_GALLERY_OTHER: Int = 9
    /**
     * File picker codes 10–14 are the only ones routed to createDocumentFile and onFileResult.
     */
    private val REQUEST_FILE_ADHAR: Int = 10
    private val REQUEST_FILE_PAN: Int = 11
    private val REQUEST_FILE_LICENCE: Int = 12
    private val REQUEST_FILE_PASSPORT: Int = 13
    private val REQUEST_FILE_OTHER: Int = 14
    /**
     * Views of the password dialog are reassigned each time showEditDialogue builds it, so they
     * always refer to the dialog being shown.
     */
    private lateinit var tvCancel: TextView
    private lateinit var alert_il_password: TextInputLayout
    private lateinit var alert_et_password: EditText
    private lateinit var tvSubmit: TextView
    /**
     * The three source entries of the add-from dialog are rebound on every opening, so their
     * listeners carry the tag of that opening.
     */
    private lateinit var ll_camera: LinearLayout
    private lateinit var ll_gallery: LinearLayout
    private lateinit var ll_document: LinearLayout
    var realCameraPath: String = ""
    /**
     * checkAndRequestPermission checks these permissions one by one and requests only the ones not
     * yet granted.
     */
    var appPermission = arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA)

    /**
     * Matched in onRequestPermissionsResult, so only the request made by checkAndRequestPermission
     * is handled there.
     */
    private val PERMISSION_REQUEST_CODE = 123

    /**
     * Absolute path of the file the camera is told to write to. createImageFile sets it just
     * before the camera intent starts, and onActivityResult reads it back for any camera request
     * code.
     */
    var captureImagePath: String = ""
    /**
     * Path of the .txt file created by createDocumentFile. On SDK above 29 it is filled just
     * before onFileResult reads it, within the same onActivityResult call.
     */
    var capturePath: String = ""
    /**
     * Set to this activity in initApp before it is handed to AppUtil.getFilesFromDir.
     */
    lateinit var readCallback: ReadCallback
    /**
     * Filled only by getMessage(ProfileResponse). showEditDialogue puts it into the edit intent,
     * so reading it before that event arrives throws UninitializedPropertyAccessException.
     */
    lateinit var model: ProfileResponse
    /**
     * The add-from chooser, assigned in showAddFromDialogue. That method is the only path into
     * cameraIntent, galleryIntent and fileIntent, which dismiss the chooser first, so it is always
     * set when they read it.
     */
    private lateinit var alertDialog: AlertDialog

    lateinit var view: View


    /**
     * Shared listener for the five add-more buttons and the email verify text, bound in setViews.
     * Each add button opens the chooser with its own tag; any id not listed does nothing.
     */
    val mClick = View.OnClickListener { p0 ->
        when (p0?.id) {
            R.id.add_more_adhar -> {
                showAddFromDialogue(AppConstants.TAG_AADHAR)
            }
            R.id.add_more_pan -> {
                showAddFromDialogue(AppConstants.TAG_PAN)
            }
            R.id.add_more_licence -> {
                showAddFromDialogue(AppConstants.TAG_LICENCE)
            }
            R.id.add_more_passport -> {
                showAddFromDialogue(AppConstants.TAG_PASSPORT)
            }
            R.id.add_more_other -> {
                showAddFromDialogue(AppConstants.TAG_OTHER)
            }
            R.id.tv_email_verify -> {
                callVerifyEmailAPI()
            }
        }
    }

    private fun callVerifyEmailAPI() {
        ProfileService().callVerifyEmailAPI(this, AppInfoBody())
    }

    /**
     * Builds the list of permissions in appPermission that are not yet granted. If any remain, it
     * requests only those under PERMISSION_REQUEST_CODE and returns false, leaving
     * onRequestPermissionsResult to run initApp. It returns true only when all three are already
     * granted. For example, with CAMERA granted and both storage permissions missing, two
     * permissions are requested and the caller gets false.
     */
    fun checkAndRequestPermission(): Boolean {
        var permissionList: ArrayList<String> = java.util.ArrayList()
        for (p in appPermission.iterator()) {
            if (ContextCompat.checkSelfPermission(
                            this,
                            p
                    ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(p)
            }
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this,
                    permissionList.toTypedArray(),
                    PERMISSION_REQUEST_CODE
            )
            return false
        }
        return true
    }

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
     * Guards profile editing with a password check: the typed text must equal, character for
     * character, the password stored in SPUtil under spPassword. On a match the dialog closes, the
     * error is cleared and ProfileEditActivity starts with model as an extra. Otherwise the field
     * shows the correct_password error and the dialog stays open.
     */
    private fun showEditDialogue() {
        // Declared lateinit so the button listeners below can close the dialog. It is assigned
        // before show(), so no click can reach it while it is unset.
        lateinit var dialog: AlertDialog
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.alert_edit_profile, null)
        builder.setView(view)
        builder.setCancelable(true)
        alert_il_password = view.findViewById<TextInputLayout>(R.id.alert_il_password)
        alert_et_password = view.findViewById<EditText>(R.id.alert_et_password)
        alert_il_password.typeface = ResourcesCompat.getFont(this, R.font.uni_book)
        tvSubmit = view.findViewById<TextView>(R.id.tvSubmit)
        tvSubmit.setOnClickListener {
            var prevPassword = SPUtil.getString(this, getString(R.string.spPassword))
            if (prevPassword == myText(alert_et_password)) {
                dialog.dismiss()
                alert_il_password.isErrorEnabled = false
                var intent = Intent(this, ProfileEditActivity::class.java)
                intent.putExtra(AppConstants.INTENT_PROFILE, model)
                startActivity(intent)
            } else {
                alert_il_password.isErrorEnabled = true
                alert_il_password.error = getString(R.string.correct_password)
            }
        }
        tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog = builder.setCancelable(true).create()
        dialog.show()
    }

    /**
     * Opens a content picker for images; the result returns to onActivityResult under the given
     * gallery request code.
     */
    fun startGallery(REQUEST_CODE: Int) {
        var intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * Same as startGallery, but limits the picker to PDF files; it is used with the file request
     * codes.
     */
    private fun startFileIntent(REQUEST_CODE: Int) {
        var intent = Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf")
        startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * Starts the camera with a FileProvider URI for a new file passed as EXTRA_OUTPUT, so the full
     * image is written to captureImagePath instead of being returned in the intent. It returns
     * silently when no camera activity resolves or no file could be prepared, and the outer catch
     * drops any other exception, so the user sees nothing in those cases.
     */
    private fun dispatchTakePictureIntent(REQUEST_CODE: Int) {
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(packageManager) == null) return
            // Create the File where the photo should go
            var photoFile: File? = null
            // Besides returning the File, createImageFile records captureImagePath, which
            // onActivityResult later reads.
            try {
                photoFile = createImageFile(REQUEST_CODE)
            } catch (ex: IOException) {
                // Error occurred while creating the File
            }

            if (photoFile == null) return

            // The authority must match a provider declared for this app, and the file's directory
            // must be one that provider shares; otherwise getUriForFile throws and the outer catch
            // swallows the exception.
            val photoURI = FileProvider.getUriForFile(
                    this,
                    "com.rendania.customersocialapp.provider",
                    photoFile
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(takePictureIntent, REQUEST_CODE)
        } catch (ednf: Exception) {
        }
    }

    /**
     * Picks the directory by passing the request code through five chained choices, each replacing
     * the previous result only when the code matches its own constant. Example:
     * REQUEST_CAMERA_PASSPORT (3) starts at getOtherDir, keeps it through the PAN and licence
     * steps, switches to getPassportDir and keeps that at the last step; a code that matches none
     * ends at getOtherDir. The name joins the stored user id, the current time in milliseconds and
     * _TMSC.jpg, so user id U7 at 1234 ms gives U71234_TMSC.jpg. Only the File object is built
     * here; nothing is written to disk.
     */
    private fun createImageFile(REQUEST_CODE: Int): File {
        val storageDir =
                if (REQUEST_CODE == REQUEST_CAMERA_ADHAR)
                    AppUtil.getAadharDir(this)
                else {
                    AppUtil.getOtherDir(this)
                }
        val storageFileDir =
                if (REQUEST_CODE == REQUEST_CAMERA_PAN)
                    AppUtil.getPanDir(this)
                else {
                    storageDir
                }
        val storageFileDirLicence =
                if (REQUEST_CODE == REQUEST_CAMERA_LICENCE)
                    AppUtil.getLicenceDir(this)
                else {
                    storageFileDir
                }
        val storageFileDirPassport =
                if (REQUEST_CODE == REQUEST_CAMERA_PASSPORT)
                    AppUtil.getPassportDir(this)
                else {
                    storageFileDirLicence
                }
        val storageFileDirOther =
                if (REQUEST_CODE == REQUEST_CAMERA_OTHER)
                    AppUtil.getOtherDir(this)
                else {
                    storageFileDirPassport
                }

        val image = File(
                storageFileDirOther,
                SPUtil.getString(
                        this,
                        getString(R.string.spSimpleUserID)
                ) + System.currentTimeMillis() +
                        "_TMSC.jpg"
        )
        // The path is kept in a field because onActivityResult has no other record of where the
        // camera was told to write.
        captureImagePath = image.absolutePath

        return image
    }

    /**
     * Mirrors createImageFile for the file request codes 10–14, choosing the same per-tag
     * directories, but names the file with a .txt suffix and records it in capturePath.
     * onActivityResult calls it only on SDK above 29 and then writes the picked document's URI
     * into the file.
     */
    private fun createDocumentFile(REQUEST_CODE: Int): File {
        val storageDir =
                if (REQUEST_CODE == REQUEST_FILE_ADHAR)
                    AppUtil.getAadharDir(this)
                else {
                    AppUtil.getOtherDir(this)
                }
        val storageFileDir =
                if (REQUEST_CODE == REQUEST_FILE_PAN)
                    AppUtil.getPanDir(this)
                else {
                    storageDir
                }
        val storageFileDirLicence =
                if (REQUEST_CODE == REQUEST_FILE_LICENCE)
                    AppUtil.getLicenceDir(this)
                else {
                    storageFileDir
                }
        val storageFileDirPassport =
                if (REQUEST_CODE == REQUEST_FILE_PASSPORT)
                    AppUtil.getPassportDir(this)
                else {
                    storageFileDirLicence
                }
        val storageFileDirOther =
                if (REQUEST_CODE == REQUEST_FILE_OTHER)
                    AppUtil.getOtherDir(this)
                else {
                    storageFileDirPassport
                }

        val document = File(
                storageFileDirOther,
                SPUtil.getString(
                        this,
                        getString(R.string.spSimpleUserID)
                ) + System.currentTimeMillis() +
                        "_TMSC.txt"
        )
        capturePath = document.absolutePath

        return document
    }

    /**
     * Closes the chooser, maps the tag to its camera request code and starts the capture; an
     * unknown tag returns before any intent is launched. galleryIntent and fileIntent below follow
     * the same pattern with their own code blocks.
     */
    private fun cameraIntent(signup_docTag: String) {
        if (alertDialog.isShowing) alertDialog.dismiss()

        val REQUEST_CODE =
                when {
                    signup_docTag == AppConstants.TAG_AADHAR ->
                        REQUEST_CAMERA_ADHAR
                    signup_docTag == AppConstants.TAG_PAN ->
                        REQUEST_CAMERA_PAN
                    signup_docTag == AppConstants.TAG_LICENCE ->
                        REQUEST_CAMERA_LICENCE
                    signup_docTag == AppConstants.TAG_PASSPORT ->
                        REQUEST_CAMERA_PASSPORT
                    signup_docTag == AppConstants.TAG_OTHER ->
                        REQUEST_CAMERA_OTHER
                    else ->
                        return
                }
        dispatchTakePictureIntent(REQUEST_CODE)
    }

    /**
     * Gallery variant: the tags map to codes 5–9.
     */
    private fun galleryIntent(signup_docTag: String) {
        if (alertDialog.isShowing) alertDialog.dismiss()

        val REQUEST_CODE =
                when {
                    signup_docTag == AppConstants.TAG_AADHAR ->
                        REQUEST_GALLERY_ADHAR
                    signup_docTag == AppConstants.TAG_PAN ->
                        REQUEST_GALLERY_PAN
                    signup_docTag == AppConstants.TAG_LICENCE ->
                        REQUEST_GALLERY_LICENCE
                    signup_docTag == AppConstants.TAG_PASSPORT ->
                        REQUEST_GALLERY_PASSPORT
                    signup_docTag == AppConstants.TAG_OTHER ->
                        REQUEST_GALLERY_OTHER
                    else ->
                        return
                }
        startGallery(REQUEST_CODE)
    }

    /**
     * File variant: the tags map to codes 10–14, which alone lead to the PDF picker.
     */
    private fun fileIntent(signup_docTag: String) {
        if (alertDialog.isShowing) alertDialog.dismiss()

        val REQUEST_CODE =
                when {
                    signup_docTag == AppConstants.TAG_AADHAR ->
                        REQUEST_FILE_ADHAR
                    signup_docTag == AppConstants.TAG_PAN ->
                        REQUEST_FILE_PAN
                    signup_docTag == AppConstants.TAG_LICENCE ->
                        REQUEST_FILE_LICENCE
                    signup_docTag == AppConstants.TAG_PASSPORT ->
                        REQUEST_FILE_PASSPORT
                    signup_docTag == AppConstants.TAG_OTHER ->
                        REQUEST_FILE_OTHER
                    else ->
                        return
                }
        startFileIntent(REQUEST_CODE)
    }

    /**
     * Copies a picked file into the directory for its tag and returns the string
     * AppUtil.copyFileOrDirectory gives back, which addDynamicView stores as the thumbnail's tag.
     * The only caller passes an empty capturePath, so the source path is always resolved from
     * data.data through RealPathUtil. A missing URI or an unresolved path throws at the !! and
     * ends in addDynamicView's catch. An unknown tag returns an empty string without copying.
     */
    private fun moveToDirectory(signup_docTag: String, data: Intent?, capturePath: String): String {
        var userid: String = SPUtil.getString(this, getString(R.string.spSimpleUserID))
        var selectedImage: Uri? = null
        var path: String = capturePath
        if (TextUtils.isEmpty(path)) {
            selectedImage = data?.data!!
            // SDK above 28 uses a separate resolver from RealPathUtil; older releases use
            // getRealPath.
            if (Build.VERSION.SDK_INT > 28)
                path = RealPathUtil.getRealPathForGreaterApi28(this, selectedImage)!!
            else
                path = RealPathUtil.getRealPath(this, selectedImage)!!
        }

        val TAG: String
        val destinationDirectory: String

        // Each known tag fixes both the destination directory and the tag passed to the copy, and
        // both vals are assigned exactly once on every branch that continues.
        when {
            signup_docTag == AppConstants.TAG_AADHAR ->
            {
                destinationDirectory = AppUtil.getAadharDir(this).toString()
                TAG = AppConstants.TAG_AADHAR
            }

            signup_docTag == AppConstants.TAG_PAN ->
            {
                destinationDirectory = AppUtil.getPanDir(this).toString()
                TAG = AppConstants.TAG_PAN
            }
            signup_docTag == AppConstants.TAG_LICENCE ->
            {
                destinationDirectory = AppUtil.getLicenceDir(this).toString()
                TAG = AppConstants.TAG_LICENCE
            }
            signup_docTag == AppConstants.TAG_PASSPORT ->
            {
                destinationDirectory = AppUtil.getPassportDir(this).toString()
                TAG = AppConstants.TAG_PASSPORT
            }
            signup_docTag == AppConstants.TAG_OTHER ->
            {
                destinationDirectory = AppUtil.getOtherDir(this).toString()
                TAG = AppConstants.TAG_OTHER
            }
            else ->
                return ""
        }
        return AppUtil.copyFileOrDirectory(userid, path, destinationDirectory, "", TAG)
    }

    /**
     * Handles a PDF pick and returns at once when there is no result URI. Both SDK branches map a
     * known tag to itself and end the call on any other tag. Above SDK 29 the thumbnail is
     * read-only and keeps the given path of the .txt file holding the URI. Otherwise it is a
     * default placeholder, and addDynamicView copies the PDF through moveToDirectory.
     */
    private fun onFileResult(
            data: Intent?,
            TAG: String, path: String
    ) {
        if (data == null || data.data == null) return
        val signupTAG =
                if (Build.VERSION.SDK_INT > 29) {
                    when {
                        TAG == AppConstants.TAG_AADHAR ->
                            AppConstants.TAG_AADHAR
                        TAG == AppConstants.TAG_PAN ->
                            AppConstants.TAG_PAN
                        TAG == AppConstants.TAG_LICENCE ->
                            AppConstants.TAG_LICENCE
                        TAG == AppConstants.TAG_PASSPORT ->
                            AppConstants.TAG_PASSPORT
                        TAG == AppConstants.TAG_OTHER ->
                            AppConstants.TAG_OTHER
                        else ->
                            return
                    }
                } else {
                    when {
                        TAG == AppConstants.TAG_AADHAR ->
                            AppConstants.TAG_AADHAR
                        TAG == AppConstants.TAG_PAN ->
                            AppConstants.TAG_PAN
                        TAG == AppConstants.TAG_LICENCE ->
                            AppConstants.TAG_LICENCE
                        TAG == AppConstants.TAG_PASSPORT ->
                            AppConstants.TAG_PASSPORT
                        TAG == AppConstants.TAG_OTHER ->
                            AppConstants.TAG_OTHER
                        else ->
                            return
                    }
                }
        // Worked case: on SDK 30 the flags are isDefault false and isReadOnly true, with the path
        // kept. On SDK 29 they are isDefault true and isReadOnly false, with the path emptied.
        val isDefault = if (Build.VERSION.SDK_INT > 29) false else true
        val isReadOnly = if (Build.VERSION.SDK_INT > 29) true else false
        val path = if (Build.VERSION.SDK_INT > 29) path else ""
        addDynamicView(signupTAG, data, null, isDefault, false, path, isReadOnly, null)
    }

    /**
     * Handles an image pick: it returns on a null intent, filters the tag, and passes the picked
     * URI on. addDynamicView then copies the file into the tag's directory while Glide draws the
     * thumbnail from that same URI.
     */
    private fun onSelectFromGalleryResult(
            data: Intent?,
            TAG: String
    ) {
        if (data == null) return

        var selectedImage: Uri? = data.data

        val signupTAG =
                when {
                    TAG == AppConstants.TAG_AADHAR ->
                        AppConstants.TAG_AADHAR
                    TAG == AppConstants.TAG_PAN ->
                        AppConstants.TAG_PAN
                    TAG == AppConstants.TAG_LICENCE ->
                        AppConstants.TAG_LICENCE
                    TAG == AppConstants.TAG_PASSPORT ->
                        AppConstants.TAG_PASSPORT
                    TAG == AppConstants.TAG_OTHER ->
                        AppConstants.TAG_OTHER
                    else ->
                        return
                }
        addDynamicView(signupTAG, data, selectedImage, false, false, "", isReadOnly = false, null)
    }

    private fun addDynamicView(
            TAG: String, imageData: Intent?,
            uri: Uri?,
            isDefault: Boolean,
            isPath: Boolean,
            path: String,
            isReadOnly: Boolean,
            file: Uri?
    ) {
        var data: Intent? = null
        var capturePath: String = path
        try {
            data = imageData
            // A non-null intent that is not read-only always goes through moveToDirectory,
            // whatever path was passed in.
            if (data != null && !isReadOnly)
                capturePath = moveToDirectory(TAG, data, "")
            else if (!isPath) {
                // A read-only result that still carries its intent keeps the given path
                if ((data != null && isReadOnly))
                else {
                    capturePath =
                            if (isReadOnly) file.toString()
                            else uri.toString()
                }
            }
            // The picture choice is the same in all five branches. isPath loads path with Glide. A
            // null uri or isDefault gives the placeholder when isDefault or isReadOnly is set, and
            // otherwise the Bitmap in the intent's data extra. In every other case Glide loads
            // uri.
            if (TAG == AppConstants.TAG_AADHAR) {
                var v = layoutInflater.inflate(R.layout.doc_upload_layout, parentFlexAdhar, false)
                var iv = v.findViewById<ImageView>(R.id.iv_add_doc)
                // The view's tag is the only link from the thumbnail to its file; the click and
                // long-click handlers read it back.
                iv.tag = capturePath
                if (isPath)
                    Glide.with(this).load(path).into(iv)
                else if (uri == null || isDefault) {
                    if (isDefault || isReadOnly) {
                        iv.setBackgroundResource(R.drawable.ic_doc_placeholder)
                    } else {
                        var bmp: Bitmap = data!!.extras!!.get("data") as Bitmap
                        iv.setImageBitmap(bmp)
                    }
                } else
                    Glide.with(this).load(uri).into(iv)
                iv.setOnClickListener(View.OnClickListener { p0 ->
                    if (isReadOnly){
                        val TAG = (p0?.tag as String).replace("file://", "")
                        AppUtil.readAndOpenFile(this, TAG)
                    }
                    else{
                        val TAG = (p0?.tag as String).replace("file://", "")
                        AppUtil.openView(this, TAG)
                    }
                })
                // A long press offers to delete the file named by the tag; returning true consumes
                // the event, so no tap follows.
                iv.setOnLongClickListener(
                        object : View.OnLongClickListener {
                            override fun onLongClick(p0: View?): Boolean {
                                showDeleteDialogue(p0?.tag as String)
                                return true
                            }
                        }
                )
                parentFlexAdhar.addView(iv)
            } else if (TAG == AppConstants.TAG_PAN) {
                // Same steps as the TAG_AADHAR branch, placed in parentFlexPan.
                var v = layoutInflater.inflate(R.layout.doc_upload_layout, parentFlexPan, false)
                var iv = v.findViewById<ImageView>(R.id.iv_add_doc)
                iv.tag = capturePath
                if (isPath)
                    Glide.with(this).load(path).into(iv)
                else if (uri == null || isDefault) {
                    if (isDefault || isReadOnly) {
                        iv.setBackgroundResource(R.drawable.ic_doc_placeholder)
                    } else {
                        var bmp: Bitmap = data!!.extras!!.get("data") as Bitmap
                        iv.setImageBitmap(bmp)
                    }
                } else
                    Glide.with(this).load(uri).into(iv)
                iv.setOnClickListener(View.OnClickListener { p0 ->
                    if (isReadOnly){
                        val TAG = (p0?.tag as String).replace("file://", "")
                        AppUtil.readAndOpenFile(this, TAG)
                    }
                    else{
                        val TAG = (p0?.tag as String).replace("file://", "")
                        AppUtil.openView(this, TAG)
                    }
                })
                iv.setOnLongClickListener(
                        object : View.OnLongClickListener {
                            override fun onLongClick(p0: View?): Boolean {
                                showDeleteDialogue(p0?.tag as String)
                                return true
                            }
                        }
                )
                parentFlexPan.addView(iv)
            } else if (TAG == AppConstants.TAG_LICENCE) {
                // Same steps as the TAG_AADHAR branch, placed in parentFlexLicence.
                var v = layoutInflater.inflate(R.layout.doc_upload_layout, parentFlexLicence, false)
                var iv = v.findViewById<ImageView>(R.id.iv_add_doc)
                iv.tag = capturePath
                if (isPath)
                    Glide.with(this).load(path).into(iv)
                else if (uri == null || isDefault) {
                    if (isDefault || isReadOnly) {
                        iv.setBackgroundResource(R.drawable.ic_doc_placeholder)
                    } else {
                        var bmp: Bitmap = data!!.extras!!.get("data") as Bitmap
                        iv.setImageBitmap(bmp)
                    }
                } else
                    Glide.with(this).load(uri).into(iv)
                iv.setOnClickListener(View.OnClickListener { p0 ->
                    if (isReadOnly){
                        val TAG = (p0?.tag as String).replace("file://", "")
                        AppUtil.readAndOpenFile(this, TAG)
                    }
                    else{
                        val TAG = (p0?.tag as String).replace("file://", "")
                        AppUtil.openView(this, TAG)
                    }
                })
                iv.setOnLongClickListener(
                        object : View.OnLongClickListener {
                            override fun onLongClick(p0: View?): Boolean {
                                showDeleteDialogue(p0?.tag as String)
                                return true
                            }
                        }
                )
                parentFlexLicence.addView(iv)
            } else if (TAG == AppConstants.TAG_PASSPORT) {
                // Passport row, built with the same steps as the TAG_AADHAR branch.
                var v = layoutInflater.inflate(R.layout.doc_upload_layout, parentFlexPassport, false)
                var iv = v.findViewById<ImageView>(R.id.iv_add_doc)
                iv.tag = capturePath
                if (isPath)
                    Glide.with(this).load(path).into(iv)
                else if (uri == null || isDefault) {
                    if (isDefault || isReadOnly) {
                        iv.setBackgroundResource(R.drawable.ic_doc_placeholder)
                    } else {
                        var bmp: Bitmap = data!!.extras!!.get("data") as Bitmap
                        iv.tag = AppConstants.TAG_PASSPORT + " " + capturePath
                        iv.setImageBitmap(bmp)
                    }
                } else
                    Glide.with(this).load(uri).into(iv)
                iv.setOnClickListener(View.OnClickListener { p0 ->
                    if (isReadOnly){
                        val TAG = (p0?.tag as String).replace("file://", "")
                        AppUtil.readAndOpenFile(this, TAG)
                    }
                    else{
                        val TAG = (p0?.tag as String).replace("file://", "")
                        AppUtil.openView(this, TAG)
                    }
                })
                iv.setOnLongClickListener(
                        object : View.OnLongClickListener {
                            override fun onLongClick(p0: View?): Boolean {
                                showDeleteDialogue(p0?.tag as String)
                                return true
                            }
                        }
                )
                parentFlexPassport.addView(iv)
            } else if (TAG == AppConstants.TAG_OTHER) {
                // Same steps as the TAG_AADHAR branch, placed in parentFlexOther.
                var v = layoutInflater.inflate(R.layout.doc_upload_layout, parentFlexOther, false)
                var iv = v.findViewById<ImageView>(R.id.iv_add_doc)
                iv.tag = capturePath
                if (isPath)
                    Glide.with(this).load(path).into(iv)
                else if (uri == null || isDefault) {
                    if (isDefault || isReadOnly) {
                        iv.setBackgroundResource(R.drawable.ic_doc_placeholder)
                    } else {
                        var bmp: Bitmap = data!!.extras!!.get("data") as Bitmap
                        iv.setImageBitmap(bmp)
                    }
                } else
                    Glide.with(this).load(uri).into(iv)
                iv.setOnClickListener(View.OnClickListener { p0 ->
                    if (isReadOnly){
                        val TAG = (p0?.tag as String).replace("file://", "")
                        AppUtil.readAndOpenFile(this, TAG)
                    }
                    else{
                        val TAG = (p0?.tag as String).replace("file://", "")
                        AppUtil.openView(this, TAG)
                    }
                })
                iv.setOnLongClickListener(
                        object : View.OnLongClickListener {
                            override fun onLongClick(p0: View?): Boolean {
                                showDeleteDialogue(p0?.tag as String)
                                return true
                            }
                        }
                )
                parentFlexOther.addView(iv)
            }
        } catch (e: Exception) {
            // Any exception while copying, resolving or drawing ends here: the user gets this
            // toast and no thumbnail is added.
            Toast.makeText(this, "Something went wrong. Please try again.", Toast.LENGTH_LONG)
                    .show()
        }
    }

    /**
     * The right toolbar icon opens the password dialog only when AppUtil.isOnline reports a
     * connection; offline, it shows the internet_issue toast instead.
     */
    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text =
                getString(R.string.tt_my_profile)
        findViewById<ImageView>(R.id.toolbar_iv_right).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.toolbar_iv_right).setOnClickListener {
            if (AppUtil.isOnline(this)) {
                showEditDialogue()
            } else {
                showToast(
                        this,
                        getString(
                                R.string.internet_issue
                        )
                )
            }
        }
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Binds the five flexbox rows and routes the add buttons and the email verify text to mClick.
     */
    private fun setViews() {
        parentFlexAdhar = findViewById<FlexboxLayout>(R.id.flex_adhar)
        parentFlexPan = findViewById<FlexboxLayout>(R.id.flex_pan)
        parentFlexLicence = findViewById<FlexboxLayout>(R.id.flex_licence)
        parentFlexPassport = findViewById<FlexboxLayout>(R.id.flex_passport)
        parentFlexOther = findViewById<FlexboxLayout>(R.id.flex_other)

        findViewById<ImageView>(R.id.add_more_adhar).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.add_more_pan).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.add_more_licence).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.add_more_passport).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.add_more_other).setOnClickListener(mClick)

        findViewById<TextView>(R.id.tv_email_verify).setOnClickListener(mClick)
    }

    /**
     * Runs once permissions are granted. The root directory is prepared and the views are bound
     * before AppUtil.getFilesFromDir is asked to read this user's stored files, so onReadComplete
     * adds thumbnails to rows that already exist. The progress dialog shown next is closed by the
     * getMessage handlers for ProfileResponse and MessageResponse.
     */
    fun initApp() {
        readCallback = this
        AppUtil.setAndCreateRootDirectory(this)
        setToolbar()
        setViews()
        AppUtil.getFilesFromDir(
                SPUtil.getString(
                        this,
                        getString(R.string.spSimpleUserID)
                ),
                readCallback, "", this
        )
        AppUtil.showDialog(this)
        ProfileService().callUserDetailsAPI(this)
    }

    /**
     * Setup waits on permissions: if any are missing, initApp is left to
     * onRequestPermissionsResult.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        if (checkAndRequestPermission())
            initApp()
    }

    /**
     * Counts the denied results for the request from checkAndRequestPermission and runs initApp
     * when none are denied. Otherwise it shows one dialog per denied permission. When a rationale
     * is due, Yes asks again through checkAndRequestPermission and No closes the activity. When it
     * is not, Go to settings opens this app's details screen and closes the activity. Example:
     * CAMERA denied with storage granted gives deniedCount 1 and one dialog.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            var map: HashMap<String, Int> = HashMap<String, Int>()
            var deniedCount = 0
            var index = 0

            // grantResults and permissions are parallel arrays, so index pairs each result with
            // its name; keying the map by name collapses any repeated permission.
            for (p in grantResults) {
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    deniedCount++
                    map.put(permissions[index], grantResults[index])
                }
                index++
            }
            if (deniedCount == 0)
                initApp()
            else {
                for ((key, value) in map) {

                    // Android returns false here after a denial when the user chose not to be
                    // asked again, so that case goes to the settings branch.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, key)) {
                        //show notice message permission required
                        //request for permission again
                        val builder = AlertDialog.Builder(this)
                        builder.setMessage("This app needs permissions to work without any problem")
                                .setTitle("Allow Permission")
                        builder.setPositiveButton(
                                "Yes,Grant Permission",
                                { dialog, which ->
                                    dialog.dismiss()
                                    checkAndRequestPermission()
                                })
                        builder.setNegativeButton("No", { dialog, which ->
                            dialog.dismiss()
                            finish()
                        })

                        val dialog = builder.create()
                        dialog.show()
                    } else {
                        //go to settings manually
                        val builder = AlertDialog.Builder(this)
                        builder.setMessage(
                                "You have denied some permissions. Allow all permissions at [Settings] > [Permissions]"
                        )
                                .setTitle("Allow Permission")
                        builder.setPositiveButton(
                                "Go to settings",
                                { dialog, which ->
                                    dialog.dismiss()
                                    // Opens the app details settings for this package in a new
                                    // task, then finishes this activity.
                                    var intent =
                                            Intent(
                                                    Settings
                                                            .ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.fromParts(
                                                            "package",
                                                            packageName,
                                                            null
                                                    )
                                            )
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                    finish()
                                })
                        builder.setNegativeButton("No", { dialog, which ->
                            dialog.dismiss()
                            finish()
                        })

                        val dialog = builder.create()
                        dialog.show()
                    }
                }
            }
        }
    }

    /**
     * When AppUtil.isFinished is set, the user details are requested again behind the progress
     * dialog. The flag is cleared on every resume, so one true value causes exactly one reload.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtil.isFinished) {
            AppUtil.showDialog(this)
            ProfileService().callUserDetailsAPI(this)
        }
        AppUtil.isFinished = false
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker or camera adds nothing. The
     * request code selects the source block and then the tag. Anything thrown in this handler is
     * dropped without a message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            try {
                when (requestCode) {
                    REQUEST_FILE_ADHAR, REQUEST_FILE_PAN,
                    REQUEST_FILE_LICENCE, REQUEST_FILE_PASSPORT,
                    REQUEST_FILE_OTHER -> {
                        // On SDK above 29 the PDF is not copied. Instead, a .txt file is created
                        // in the tag's directory and the picked URI is written into it as text.
                        // That file's path, now in capturePath, is handed to onFileResult as a
                        // read-only entry.
                        if (Build.VERSION.SDK_INT > 29) {
                            var txt: File? = null
                            try {
                                txt = createDocumentFile(requestCode)
                            } catch (e: IOException) {
                                // Error occurred while creating the File
                            }
                            if (txt != null) {
                                // writeText creates or overwrites the file with the URI string in
                                // the platform default charset.
                                txt.writeText(data?.data.toString(), Charset.defaultCharset())
                            }
                            val tag =
                                    when (requestCode) {
                                        REQUEST_FILE_ADHAR -> {
                                            AppConstants.TAG_AADHAR
                                        }
                                        REQUEST_FILE_PAN -> {
                                            AppConstants.TAG_PAN
                                        }
                                        REQUEST_FILE_LICENCE -> {
                                            AppConstants.TAG_LICENCE
                                        }
                                        REQUEST_FILE_PASSPORT -> {
                                            AppConstants.TAG_PASSPORT
                                        }
                                        REQUEST_FILE_OTHER -> {
                                            AppConstants.TAG_OTHER
                                        }
                                        else -> {
                                            return
                                        }

                                    }
                            onFileResult(
                                    data,
                                    tag,
                                    capturePath
                            )

                        } else {
                            // On SDK 29 and below, no path is passed: onFileResult marks the entry
                            // as default, and addDynamicView copies the PDF.
                            val TAG =
                                    when (requestCode) {
                                        REQUEST_FILE_ADHAR -> {
                                            AppConstants.TAG_AADHAR
                                        }
                                        REQUEST_FILE_PAN -> {
                                            AppConstants.TAG_PAN
                                        }
                                        REQUEST_FILE_LICENCE -> {
                                            AppConstants.TAG_LICENCE
                                        }
                                        REQUEST_FILE_PASSPORT -> {
                                            AppConstants.TAG_PASSPORT
                                        }
                                        REQUEST_FILE_OTHER -> {
                                            AppConstants.TAG_OTHER
                                        }
                                        else -> {
                                            return
                                        }

                                    }
                            onFileResult(
                                    data,
                                    TAG,
                                    ""
                            )
                        }
                    }
                    // Camera results use the path recorded by createImageFile; passing isPath true
                    // makes addDynamicView load the thumbnail from that file.
                    REQUEST_CAMERA_ADHAR, REQUEST_CAMERA_PAN,
                    REQUEST_CAMERA_LICENCE, REQUEST_CAMERA_PASSPORT,
                    REQUEST_CAMERA_OTHER -> {
                        val TAG =
                                when (requestCode) {
                                    REQUEST_CAMERA_ADHAR -> {
                                        AppConstants.TAG_AADHAR
                                    }
                                    REQUEST_CAMERA_PAN -> {
                                        AppConstants.TAG_PAN
                                    }
                                    REQUEST_CAMERA_LICENCE -> {
                                        AppConstants.TAG_LICENCE
                                    }
                                    REQUEST_CAMERA_PASSPORT -> {
                                        AppConstants.TAG_PASSPORT
                                    }
                                    REQUEST_CAMERA_OTHER -> {
                                        AppConstants.TAG_OTHER
                                    }
                                    else -> {
                                        return
                                    }

                                }
                        addDynamicView(TAG, data, null, false, true, captureImagePath, isReadOnly = false, null)
                    }
                    // Gallery results go through onSelectFromGalleryResult with the picked URI.
                    REQUEST_GALLERY_ADHAR, REQUEST_GALLERY_PAN,
                    REQUEST_GALLERY_LICENCE, REQUEST_GALLERY_PASSPORT,
                    REQUEST_GALLERY_OTHER -> {
                        val TAG =
                                when (requestCode) {
                                    REQUEST_GALLERY_ADHAR -> {
                                        AppConstants.TAG_AADHAR
                                    }
                                    REQUEST_GALLERY_PAN -> {
                                        AppConstants.TAG_PAN
                                    }
                                    REQUEST_GALLERY_LICENCE -> {
                                        AppConstants.TAG_LICENCE
                                    }
                                    REQUEST_GALLERY_PASSPORT -> {
                                        AppConstants.TAG_PASSPORT
                                    }
                                    REQUEST_GALLERY_OTHER -> {
                                        AppConstants.TAG_OTHER
                                    }
                                    else -> {
                                        return
                                    }

                                }
                        onSelectFromGalleryResult(data, TAG)
                    }
                    else ->
                        print("Something went wrong")
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onReadComplete(documentStorageModel: DocumentStorageModel) {
        for (file in documentStorageModel.files) {
            if (AppUtil.isImage(file.absolutePath))
                addDynamicView(
                        documentStorageModel.tag, null,
                        Uri.fromFile(File(file.absolutePath)), false, false, "", false, null
                )
            else
                addDynamicView(
                        documentStorageModel.tag, null,
                        Uri.fromFile(File(file.absolutePath)), true, false, "", false, null
                )
        }
    }


    /**
     * Confirms and deletes the file behind a thumbnail. filePath is the view's tag: it is parsed
     * as a URI and resolved with RealPathUtil.getRealPath. AppUtil.delete is tried first, and
     * File.delete on the canonical file runs only if that returns false. recreate() then rebuilds
     * the activity, which reads the directories again so the rows match what is on disk.
     */
    private fun showDeleteDialogue(filePath: String) {
        lateinit var dialog: AlertDialog
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.alert_delete_document, null)
        builder.setView(view)
        builder.setCancelable(true)
        view.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            val uri = Uri.parse(filePath)
            val file = File(RealPathUtil.getRealPath(this, uri)!!)
            if (!AppUtil.delete(this, file)) {
                file.canonicalFile.delete()
            }
            dialog.dismiss()
            recreate()
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog = builder.setCancelable(true).create()
        dialog.show()
    }


    /**
     * Receives the user details. Storing model here is what lets the edit dialog pass the profile
     * on. The fields are filled directly, and an empty alternate number hides its row. The address
     * spans three lines: address "5 Lane", city "Town", state "Region" and pin code "100" give "5
     * Lane, ", then "Town,Region, ", then "100".
     */
    @Subscribe
    public fun getMessage(success: ProfileResponse) {
        model = success
        findViewById<LinearLayout>(R.id.ll_root).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_fullname).text = model.first_name + " " + model.last_name
        findViewById<TextView>(R.id.tv_mobileno).text = model.contact_no
        if(model.alt_contact_no.isEmpty()){
            findViewById<TextView>(R.id.tv_almobileno).visibility = View.GONE
        }else {
            findViewById<TextView>(R.id.tv_almobileno).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_almobileno).text = model.alt_contact_no
        }
        findViewById<TextView>(R.id.tv_email).text = model.email_id
        findViewById<TextView>(R.id.tv_fulladdress).text =
                model.address + ", \n" + model.city + "," + model.state + ", \n" + model.pin_code
        findViewById<TextView>(R.id.tv_userid).text = getString(R.string.user_id) + " " + model.user_id
        // Without a picture URL, the avatar text shows the initials from
        // AppUtil.getProfileCharacters; with one, Glide draws the picture circle-cropped and the
        // text view is hidden.
        if (model.profile_pic.isEmpty()) {
            findViewById<TextView>(R.id.tv_image).text = AppUtil.getProfileCharacters(model.first_name, model.last_name)
        } else {
            Glide.with(applicationContext)
                    .load(model.profile_pic)
                    .apply(RequestOptions.circleCropTransform())
                    .into(findViewById<ImageView>(R.id.iv_profile_pic))
            findViewById<TextView>(R.id.tv_image).visibility = View.GONE
        }
        // The stored password itself is never displayed: one asterisk is shown per character, so a
        // 6-character password appears as ******.
        val password = SPUtil.getString(this, getString(R.string.spPassword))
        var dummyPassword = ""
        for (c in 0 until password.length) {
            dummyPassword += "*"
        }
        findViewById<TextView>(R.id.tv_password).text = getString(R.string.dummy_password) + " " + dummyPassword

        // The verify link stays visible only while is_email_verified is false.
        if (model.is_email_verified) {
            findViewById<TextView>(R.id.tv_email_verify).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_email_verify).visibility = View.VISIBLE
        }
        //Store for further use
        SPUtil.setStringSb(this, "myProfileState", model.state)
        SPUtil.setStringSb(this, "myProfileCity", model.city)
        // The full response is saved under spProfileData alongside the state and city, and then
        // the progress dialog from initApp or onResume is closed.
        SPUtil.setProfileSb(this, getString(R.string.spProfileData), model)
        AppUtil.dismissDialog()
    }

    /**
     * Shows the message text as a toast and closes the progress dialog.
     */
    @Subscribe
    fun getMessage(out: MessageResponse) {
        showToast(this, out.msg)
        AppUtil.dismissDialog()
    }

    /**
     * Plain string events are shown as a toast.
     */
    @Subscribe
    fun getMessage(error: String) {
        showToast(this, error)
    }

    /**
     * Ensures the root directory exists, then opens the chooser whose three entries send the same
     * tag to the camera, the gallery or the PDF picker. The dialog is kept in alertDialog because
     * each of those routes closes it before launching.
     */
    private fun showAddFromDialogue(signup_docTag: String) {
        AppUtil.setAndCreateRootDirectory(this)
        val builder = AlertDialog.Builder(this)
        val v = layoutInflater.inflate(R.layout.add_from_layout, null)
        builder.setView(v)
        builder.setCancelable(true)

        ll_camera = v.findViewById(R.id.ll_camera)
        ll_gallery = v.findViewById(R.id.ll_gallery)
        ll_document = v.findViewById(R.id.ll_document)

        ll_camera.setOnClickListener {
            cameraIntent(signup_docTag)
        }
        ll_gallery.setOnClickListener {
            galleryIntent(signup_docTag)
        }
        ll_document.setOnClickListener {
            fileIntent(signup_docTag)
        }
        alertDialog = builder.create()
        alertDialog.show()
    }
}
