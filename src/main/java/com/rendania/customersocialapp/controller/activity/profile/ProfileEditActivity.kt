/*
 * Shows an editable copy of the user's profile, checks the fields and sends them to be saved, and
 * also lets the user replace the profile photo from the camera or the gallery. The profile comes
 * in through the launch intent and fills the fields in setViews; each edit re-runs validate, and
 * the toolbar check icon sends an UpdateProfileBody once validate passes. Typing a six-character
 * pin code asks GetAddressService for matching addresses, and the answer returns as an event that
 * fills or offers state and city choices. A new photo is shown at once and uploaded as multipart;
 * the MessageResponse event then redraws it from the remembered path or URI. Results reach the
 * activity only through the @Subscribe handlers, which pick the handler by the posted object's
 * type.
 */
package com.rendania.customersocialapp.controller.activity.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rendania.customersocialapp.App
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AddressBody
import com.rendania.customersocialapp.api.api_body.UpdateProfileBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.address.AddressResponse
import com.rendania.customersocialapp.model.responses.profile.ProfileResponse
import com.rendania.customersocialapp.model.responses.profile.UserDetailsResponse
import com.rendania.customersocialapp.services.GetAddressService
import com.rendania.customersocialapp.services.ProfileService
import com.rendania.customersocialapp.utils.RealPathUtil
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.showShortTimeToast
import com.rendania.customersocialapp.utils.onChange

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.activity_profile_edit.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.greenrobot.eventbus.Subscribe

class ProfileEditActivity : BusBaseActivity() {

    /**
     * Request codes for startActivityForResult; onActivityResult checks the camera code (0) first,
     * then the gallery code (1).
     */
    private val REQUEST_GALLERY = 1
    private var REQUEST_CAMERA: Int = 0

    private val TAG_PROFILE = "Profile"

    /**
     * Set to true after a camera result and to false after a gallery pick, so the MessageResponse
     * handler knows whether to reload the photo from captureImagePath or from successProfileURI.
     */
    private var captureImageFromCamera = true
    /**
     * Set by createImageFile before the camera starts and read when the result arrives; it is kept
     * in the saved instance state because the activity may be recreated while the camera app is in
     * front.
     */
    var captureImagePath: String = ""//Global object, to be used in onActivityResult
    private var successProfileURI: Uri? = null

    var isMultiplePincodeData = false
    var isMultipleState = false
    private var alert_btn_submit: Button? = null

    private lateinit var ll_camera: LinearLayout
    private lateinit var ll_gallery: LinearLayout
    private lateinit var ll_document: LinearLayout

    private lateinit var alertDialog: AlertDialog

    /**
     * Filled only by the address-list event; the state click and item handlers check isInitialized
     * before using it.
     */
    lateinit var pinCodeStateCityData: ArrayList<AddressResponse>
    lateinit var profileResponse: ProfileResponse

    var isAPICalled: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_edit)
        setToolbar()
        // The launch intent must carry a ProfileResponse under INTENT_PROFILE, because the
        // non-null assertion and the cast both throw otherwise.
        intent.getParcelableExtra<Parcelable>(AppConstants.INTENT_PROFILE)!!.let {
            profileResponse = it as ProfileResponse
        }
        // A fresh start clears the photos left in the profile folder; a restore keeps them and
        // recovers the pending camera path instead.
        if (savedInstanceState == null) {
            checkAndDeleteProfileDir()
        } else {
            captureImagePath = savedInstanceState.getString("captureImagePath", "") ?: ""
        }
        setViews()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("captureImagePath", captureImagePath)
    }

    val mClick: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.rel_profilepic -> {
                // The photo picker opens only when online, since every chosen photo is uploaded
                // right away.
                if (AppUtil.isOnline(this)) {
                    showAddFromDialogue()
                } else showToast(this, getString(R.string.internet_issue))
            }
            R.id.toolbar_iv_right -> {
                // validate stops at the first bad field and shows its message, so nothing is sent
                // until all fields pass.
                if (validate()) {
                    val sendObj = UpdateProfileBody(
                            address = et_location.myText(),
                            alt_contact_no = et_al_mobileNo.myText(),
                            pin_code = et_pinCode.myText(),
                            city = et_city.myText(),
                            state = et_state.myText(),
                            email_id = et_emailId.myText(),
                            first_name = et_firstName.myText(),
                            last_name = et_lastName.myText(),
                            contact_no = et_mobileNo.myText(),
                            user_id = et_user_id.myText()
                    )
                    ProfileService().callUpdateUserDetailsAPI(this, sendObj)
                }
            }
            R.id.tv_change_password -> {
                startActivity(Intent(this, ChangePasswordActivity::class.java))
            }
        }
    }

    private fun callUploadService(imagePath:String){
        // The app name, version and device id go with the photo as plain form parts next to the
        // file part.
        val APP_NAME = RequestBody.create(MultipartBody.FORM, App.packageName)
        val APP_VERSION = RequestBody.create(MultipartBody.FORM, App.versionCode)
        val DEVICE_ID = RequestBody.create(MultipartBody.FORM, App.deviceId)

        // Keeps the text after the last slash, so "/root/Profile/42123_TMSC.jpg" gives
        // "42123_TMSC.jpg"; a path without a slash gives lastIndexOf -1, which becomes index 0, so
        // the whole string is used.
        val actualFileName = imagePath.substring(imagePath.lastIndexOf("/") + 1)

        //Storing profile photo on the device
        val profileImage = File(imagePath)

        val requestFile = profileImage.asRequestBody("multipart/form-data".toMediaTypeOrNull())

        val fileToUpload = MultipartBody.Part.createFormData(
                "user_profile_picture",
                actualFileName,
                requestFile
        )


        ProfileService().callProfilePicUpload(this, APP_NAME, APP_VERSION, DEVICE_ID, fileToUpload)

    }

    /**
     * Runs before each camera capture so that the file created by createImageFile has a folder to
     * go into.
     */
    private fun checkAndCreateProfileDir() {
        //Create profile folder
        val rootDir = AppUtil.getRootDir(this)
        val file = File("$rootDir/$TAG_PROFILE")
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    private fun checkAndDeleteProfileDir() {
        val rootDir = AppUtil.getRootDir(this)
        val file = File("$rootDir/$TAG_PROFILE")
        // Deletes each entry directly inside the folder and then the folder itself.
        if (file.exists() && file.isDirectory) {
            val children = file.list()
            for (i in children.indices) {
                val files = File(file, children[i])
                files.delete()
            }
            file.delete()
        }
    }

    private fun createImageFile(): File {

        val rootDir = AppUtil.getRootDir(this)
        val file = File("$rootDir/$TAG_PROFILE")
        val getUserID = SPUtil.getString(this, getString(R.string.spSimpleUserID))
        // The name joins the stored user id, the current time in milliseconds and a fixed suffix,
        // so user "42" at millisecond 123 gives "42123_TMSC.jpg", and two captures a millisecond
        // apart get different names.
        val fileName = File(file, "$getUserID${System.currentTimeMillis()}_TMSC.jpg")

        val mCurrentPhotoPath = fileName.absolutePath
        // This side effect is what lets onCaptureImageResult find the photo later, since the
        // camera writes to the file and does not return its path.
        captureImagePath = mCurrentPhotoPath

        return fileName
    }

    private fun dispatchTakePictureIntent() {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The capture starts only when some app can handle the camera intent; otherwise the
            // method does nothing.
            if (intent.resolveActivity(packageManager) != null) {
                // Create the picture File where the photo should go
                var picFile: File? = null
                try {
                    picFile = createImageFile()
                } catch (ex: IOException) {
                    // Error occurred while creating the File...
                }

                try {
                    // Continue only if the File was successfully created
                    if (picFile != null) {
                        // The file is passed to the camera app as a content URI under this
                        // authority, which must match the FileProvider declared for the app.
                        val photoURI = FileProvider.getUriForFile(
                                this,
                                "com.rendania.customersocialapp.provider",
                                picFile
                        )
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        startActivityForResult(intent, REQUEST_CAMERA)
                    }
                } catch (exc: Exception) {
                }
            }
        } catch (nullPointExc: Exception) {
        }
    }

    private fun galleryIntent() {
        // The dialog is dismissed here rather than in the click handler; alertDialog has already
        // been set, because this runs from a button inside that dialog.
        if (alertDialog.isShowing) {
            alertDialog.dismiss()
        }

        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, REQUEST_GALLERY)
    }


    private fun onCaptureImageResult() {

        // Hides the initials placeholder so the new photo shows.
        tv_image.visibility = View.GONE

        captureImageFromCamera = true

        // The photo is drawn from the local file before the upload finishes, and the
        // MessageResponse handler draws it again afterwards.
        Glide.with(applicationContext)
                .load(captureImagePath)
                .apply(RequestOptions.circleCropTransform())
                .into(iv_profile_pic)


        callUploadService(captureImagePath)
    }

    private fun onSelectFromGalleryResult(data: Intent?) {
        if (data != null) {
            val uri = data.data
            if (uri != null) {
                // The URI is stored so that the MessageResponse handler can redraw this photo
                // after the upload.
                successProfileURI = uri
                captureImageFromCamera = false
                val path = RealPathUtil.getRealPath(this, uri)

                Glide.with(applicationContext)
                        .load(uri)
                        .apply(RequestOptions.circleCropTransform())
                        .into(iv_profile_pic)
                // A path that cannot be resolved throws here; onActivityResult catches it and
                // shows "Failed to get image".
                callUploadService(path!!)
            } else {
                Toast.makeText(this, "Failed to select image. Please try again.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored, so the old photo and the previous
        // captureImagePath stay as they are.
        if (resultCode == Activity.RESULT_OK) {

            try {
                if (requestCode == REQUEST_CAMERA) {
                    onCaptureImageResult()

                } else if (requestCode == REQUEST_GALLERY) {
                    if (data != null)
                        onSelectFromGalleryResult(data)
                    else
                        showToast(this, "Failed to get image")
                }
            } catch (e: Exception) {
                showToast(this, "Failed to get image")
            }
        }
    }

    private fun setViews() {
        il_password.typeface = ResourcesCompat.getFont(this, R.font.uni_book)
        tv_change_password.setOnClickListener(mClick)
        toolbar_iv_right.setOnClickListener(mClick)
        rel_profilepic.setOnClickListener(mClick)

        et_firstName.setText(profileResponse.first_name)
        // Moves the cursor to the end of the first name that was just filled in.
        et_firstName.setSelection(et_firstName.myText().length)
        // Each of these watchers re-runs the full validate on every keystroke, so the first field
        // that fails shows its error as the user types.
        et_firstName.onChange {
            validate()
        }

        et_lastName.setText(profileResponse.last_name)
        et_lastName.onChange {
            validate()
        }
        et_mobileNo.setText(profileResponse.contact_no)
        et_mobileNo.onChange {
            validate()
        }
        et_al_mobileNo.setText(profileResponse.alt_contact_no)
        et_al_mobileNo.onChange {
            validate()
        }
        et_emailId.setText(profileResponse.email_id)
        et_emailId.onChange {
            validate()
        }
        // The pin code is filled before its TextWatcher is attached below, so this setText does
        // not trigger a lookup; the explicit check that follows makes up for that.
        et_pinCode.setText(profileResponse.pin_code)
        et_state.setText(profileResponse.state)
        et_city.setText(profileResponse.city)
        et_location.setText(profileResponse.address)
        et_location.onChange {
            validate()
        }
        setOnFocusChangeListener(et_pinCode)
        setOnFocusChangeListener(et_state)
        setOnFocusChangeListener(et_city)

        // A stored six-character pin code fetches its state and city choices straight away, so the
        // dropdowns are ready without any typing.
        if (!et_pinCode.myText().isNullOrEmpty() && et_pinCode.myText().length == 6) {
            GetAddressService().callAddressAPI(this, AddressBody(et_pinCode.myText()))
            AppUtil.hideKeyboard(this)
        }

        et_user_id.setText(profileResponse.user_id)
        et_password.setText(SPUtil.getString(this, getString(R.string.spPassword)))

        if (profileResponse.profile_pic.isEmpty()) {
            tv_image.text = AppUtil.getProfileCharacters(profileResponse.first_name, profileResponse.last_name)
        } else {
            Glide.with(applicationContext)
                    .load(profileResponse.profile_pic)
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv_profile_pic)
            tv_image.visibility = View.GONE
        }


        // The state dropdown opens on a click only when the pin code matched several states and
        // the address list has arrived.
        et_state.setOnClickListener { //included when multiselection enabled
            if(isMultipleState && this::pinCodeStateCityData.isInitialized){
                et_state.showDropDown()
            }
        }

        et_city.setOnClickListener {
            et_city.showDropDown()
        }

        // Picking a state narrows the city list to the cities recorded for that state in the
        // stored address list.
        et_state.setOnItemClickListener { adapterView, view, position, l ->
            val selected_state = et_state.adapter.getItem(position).toString()
            if (isMultipleState && this::pinCodeStateCityData.isInitialized) {
                setCityData(pinCodeStateCityData, selected_state)
            }
        }

        et_city.setOnItemClickListener { adapterView, view, i, l ->
            et_location.requestFocus()
        }


        et_pinCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, startIndex: Int, beforeLength: Int, afterCount: Int) {
                // Every change that leaves exactly six characters sends a new address request,
                // clears any earlier state error and hides the keyboard.
                if ((et_pinCode.myText().length == 6)) {
                    li_state.isErrorEnabled = false
                    li_state.error = ""
                    GetAddressService().callAddressAPI(this@ProfileEditActivity, AddressBody(et_pinCode.myText().trim()))
                    AppUtil.hideKeyboard(this@ProfileEditActivity)
                }
                // A single character deleted (one removed, none added), such as "560001" becoming
                // "56000", clears state and city, locks both fields and empties both dropdowns
                // until a new lookup fills them.
                if (afterCount == 0) {
                    if (beforeLength == 1) {
                        et_state.setText("")
                        et_city.setText("")
                        setEnablityForStateCity(false)
                        var newCityArr = ArrayList<String>()
                        setCityAdapter(newCityArr)
                        var newStateArr = ArrayList<String>()
                        setAdapter(newStateArr)
                    }
                }
            }

        })
    }

    private fun setOnFocusChangeListener(v: EditText) {
        v.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                when (view) {
                    et_state -> {
                    }
                    et_city -> {
                    }
                    et_pinCode -> {

                    }

                }
            }
        }
    }

    /**
     * Runs before setViews, which attaches the save click to the check icon made visible here.
     */
    private fun setToolbar() {
        toolbar_tv_title.text = getString(R.string.edit_profile)
        toolbar_iv_back.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        toolbar_iv_right.visibility = View.VISIBLE
        toolbar_iv_right.setImageDrawable(getDrawable(R.drawable.ic_check))
    }

    /**
     * Checks the fields in screen order and returns false at the first failure, so only one error
     * message and toast appear at a time; each passed field has its error cleared.
     */
    private fun validate(): Boolean {
        when {

            et_firstName.myText().isEmpty() -> {
                til_first_name.error = getString(R.string.error_empty_firstName)
                showToast(this, getString(R.string.error_empty_firstName))
                return false
            }
            else -> {
                til_first_name.isErrorEnabled = false
            }
        }

        when {
            et_lastName.myText().isEmpty() -> {
                til_last_name.error = getString(R.string.error_empty_lastName)
                showToast(this, getString(R.string.error_empty_lastName))
                return false
            }
            else -> til_last_name.isErrorEnabled = false
        }

        when {
            // AppUtil.isValidMobileNumber is given the layout and the message, so it is expected
            // to set the field's error itself; this branch only adds the toast.
            !AppUtil.isValidMobileNumber(til_mobileNo, et_mobileNo.myText(), getString(R.string.error_invalid_mobile)) -> {
                showToast(this, getString(R.string.error_invalid_mobile))
                return false
            }
            else -> til_mobileNo.isErrorEnabled = false
        }

        // The alternate number is optional: it is checked only when something has been entered.
        if (et_al_mobileNo.myText().isNotEmpty()) {
            when {
                !AppUtil.isValidMobileNumber(til_al_mobileNo, et_al_mobileNo.myText(), getString(R.string.error_invalid_alternate_mobile)) -> {
                    showToast(this, getString(R.string.error_invalid_alternate_mobile))
                    return false
                }
                else -> til_al_mobileNo.isErrorEnabled = false
            }
        }

        when {
            !AppUtil.isEmailAddress(til_emailId, et_emailId.myText(), getString(R.string.error_email)) -> {
                showToast(this, getString(R.string.error_email))
                return false
            }
            else -> {
                til_emailId.isErrorEnabled = false
            }
        }

        when {
            // State and city cannot be typed while locked, so when they are empty this error
            // points the user back to the pin code lookup.
            et_state.myText().isNullOrEmpty() -> {
                li_state.isErrorEnabled = true
                li_state.error = getString(R.string.error_state_selection)
                showShortTimeToast(this, getString(R.string.error_state_selection))
                et_state.setText("")

                return false
            }

        }

        when {
            et_city.myText().isNullOrEmpty() -> {
                li_city.isErrorEnabled = true
                li_city.error = getString(R.string.error_city_multi_selection)
                showShortTimeToast(this, getString(R.string.error_city_multi_selection))
                et_city.setText("")
                return false
            }
        }

        if (et_location.myText().isEmpty()) {
            til_location.error = getString(R.string.error_empty_locality)
            showToast(this, getString(R.string.error_empty_locality))
            // Scrolls the form so the user can see the missing locality field.
            AppUtil.focusOnView(svParent)
            return false
        } else {
            til_location.isErrorEnabled = false
        }

        return true
    }

    /**
     * A new dialog is built on every open and replaces alertDialog, so the camera and gallery
     * handlers always dismiss the one currently shown.
     */
    private fun showAddFromDialogue() {//For gallery and camera option

        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.add_from_layout, null)
        builder.setView(dialogView)
        builder.setCancelable(true)


        ll_camera = dialogView.findViewById<View>(R.id.ll_camera) as LinearLayout
        ll_gallery = dialogView.findViewById<View>(R.id.ll_gallery) as LinearLayout
        ll_document = dialogView.findViewById<View>(R.id.ll_document) as LinearLayout
        // Only the camera and gallery options are offered; the document row in the layout is
        // hidden.
        ll_document.visibility = View.GONE


        ll_camera.setOnClickListener {
            alertDialog.dismiss()
            // The folder must exist before dispatchTakePictureIntent creates the image file inside
            // it.
            checkAndCreateProfileDir()
            dispatchTakePictureIntent()
        }
        ll_gallery.setOnClickListener { galleryIntent() }
        alertDialog = builder.create()
        alertDialog.show()
    }



    private fun setAdapter(arr: ArrayList<String>?) {
        val adapter: ArrayAdapter<*> = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, arr!!)
        et_state.setAdapter(adapter)
        // A threshold of 1 lets the suggestions appear after one typed character.
        et_state.threshold = 1
    }

    private fun setAddressData(response: AddressResponse) {
        et_state.setText(response.state.name)
        et_city.setText(response.city)
    }

    private fun setAddressArrayData(addrList: ArrayList<AddressResponse>) {

        // When the profile has neither state nor city, both fields are emptied so the dropdown
        // shows suggestions rather than stale text.
        if (profileResponse.state.isNullOrEmpty() && profileResponse.city.isNullOrEmpty()) {
            et_state.setText("") // For state dropdown suggession show
            et_city.setText("")
        }

        //Check if response has more than one records
        if (addrList.size > 1) {
            // Enable state and city selection while multiple records
            setEnablityForStateCity(true)

            //Unique count
            val dataFound = ArrayList<String>()
            // Builds the list of distinct state names in the order they appear; for records (KA,
            // A), (KA, B) this gives ["KA"], and for (KA, A), (TN, B) it gives ["KA", "TN"].
            dataFound.add(addrList[0].state.name)
            for (item in addrList) {
                if (!dataFound.contains(item.state.name))
                    dataFound.add(item.state.name)
            }

            // This flag opens up the state dropdown and its item handler in setViews.
            isMultipleState = dataFound.size > 1

            // With a single state, a profile that has no state takes that state and lists every
            // city. Otherwise the cities are filtered by that single state.
            if (dataFound.size == 1) {
                if (profileResponse.state.isNullOrEmpty()) {
                    et_state.setText(dataFound[0])
                    setCityData(addrList, "")
                } else {
                    setCityData(addrList, dataFound[0])
                }
            } else if (dataFound.size > 1) {
                //more than one state found
                et_state.requestFocus()
                // With several states, only the state list is offered; the city list is filled
                // once the user picks a state.
                setAdapter(dataFound)
            }
        } else if (addrList.size == 1) {

            // A single record fills state and city directly, leaving the fields locked as they
            // were.
            setAddressData(addrList[0])//Setting data on fields

        } else {
            showToast(this, getString(R.string.error_city_selection))
        }

    }

    /**
     * Locking removes the cursor, focus and clicks, so these fields can only be filled from the
     * lookup results or the dropdowns.
     */
    private fun setEnablityForStateCity(enablity: Boolean) {
        et_state.isCursorVisible = enablity
        et_state.isFocusable = enablity
        et_state.isClickable = enablity

        et_city.isCursorVisible = enablity
        et_city.isFocusable = enablity
        et_city.isClickable = enablity
    }

    private fun setCityAdapter(dataFound: List<String>) {
        val adapter: ArrayAdapter<*> = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, dataFound)
        et_city.setAdapter(adapter)
        et_city.threshold = 1
        // validate runs after each city list change, so an empty state or city shows its error at
        // that point.
        validate()
    }

    /**
     * An empty or null state lists every city in the records, so records (KA, A), (TN, B) with ""
     * give [A, B]; with "ka" they give [A], because the state names are compared ignoring case.
     */
    private fun setCityData(addrList: ArrayList<AddressResponse>, selected_state: String?) {
        et_city.requestFocus()
        if (selected_state.isNullOrEmpty().not()) {
            et_state.setText(selected_state)
        }
        var dataFound = ArrayList<String>()


        for (item in addrList) {
            if (selected_state != null && selected_state.isNotEmpty()) {
                if (item.state.name.equals(selected_state, true)) {
                    dataFound.add(item.city)
                }
            } else {
                dataFound.add(item.city)
            }
        }

        setCityAdapter(dataFound)


    }

    @Subscribe
    fun getMessage(o: String) {
        showToast(this, o)

    }

    @Subscribe
    fun getMessage(o: MessageResponse) {
        // When isAPICalled is false the message is treated as the photo upload result; when it is
        // true, the address fields are cleared and the flag is reset.
        val apiCalled = isAPICalled
        showToast(this, o.msg)
        if (apiCalled == false) {
            AppUtil.dismissDialog()
            // Marks the current operation as finished in the shared AppUtil state.
            AppUtil.isFinished = true
            // The photo is redrawn from the same source it was picked from: the camera file path,
            // or the gallery URI if one was stored.
            if (captureImageFromCamera) {
                Glide.with(applicationContext)
                        .load(captureImagePath)
                        .apply(RequestOptions.circleCropTransform())
                        .into(iv_profile_pic)
            } else {
                successProfileURI?.let {
                    Glide.with(applicationContext)
                            .load(it)
                            .apply(RequestOptions.circleCropTransform())
                            .into(iv_profile_pic)
                }
            }
        } else {
            et_state.setText("")
            et_city.setText("")
            et_location.setText("")

            isAPICalled = false
        }

    }


    @Subscribe
    fun getMessage(o: ArrayList<AddressResponse>) {
        // An empty list does nothing here, so the progress dialog stays until another event
        // dismisses it.
        if (o.isNotEmpty()) {
            if (o[0] is AddressResponse) {
                isMultiplePincodeData = true
                pinCodeStateCityData = ArrayList()
                // The list is kept for the state dropdown handlers in setViews, which check
                // isInitialized before using it.
                pinCodeStateCityData = o
                setAddressArrayData(o)
                AppUtil.dismissDialog()
            }
        }
    }

    @Subscribe
    fun getMessage(o: UserDetailsResponse) {
        showToast(this, o.msg)
        AppUtil.dismissDialog()
        // A successful save closes the editor, so the user returns to the screen that opened it.
        this.finish()
        AppUtil.isFinished = true
    }

    @Subscribe
    fun getMessage(o: AddressResponse) {

            // A single address for the pin code locks state and city and fills them directly, so
            // no dropdown choice is offered.
            isMultiplePincodeData = false
            setEnablityForStateCity(false)
            setAddressData(o)
            AppUtil.dismissDialog()

    }

}
