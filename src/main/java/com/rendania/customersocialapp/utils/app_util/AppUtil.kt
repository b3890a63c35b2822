/*
 * Gathers shared helpers for the app's screens as members of AppUtil's companion object. They
 * cover date and time conversion between server and display formats, booking-window and
 * token-expiry checks, form validation against regex constants, and per-user document storage
 * under the app's external files directory. copyFileOrDirectory names stored files with the user
 * id and, for vehicle categories, a REG...NO marker; getFilesFromDir and getFilesLastConcern
 * filter on those same name parts and hand results to a ReadCallback one category at a time. Login
 * state lives in SPUtil preferences: isValidToken reads the stored creation time and expiry,
 * getHeaderMap builds the auth header, and logout removes them before opening LoginActivity. One
 * progress dialog is kept in the shared dialog field, so showDialog must run before dismissDialog
 * can close it.
 */
package com.rendania.customersocialapp.utils.app_util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.Typeface
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.FileUtils
import android.provider.MediaStore
import android.provider.Settings
import android.text.SpannableString
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.login.LoginActivity
import com.rendania.customersocialapp.controller.interfaces.OnKeyboardVisibilityListener
import com.rendania.customersocialapp.interfaces.ReadCallback
import com.rendania.customersocialapp.model.DocumentStorageModel
import com.rendania.customersocialapp.utils.onChange
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.shared_preference.SPUtil

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * Holds no instance state: every helper and shared field sits in the companion object, so callers
 * reach them as AppUtil.member without creating an instance.
 */
class AppUtil {

    companion object {

        var feedbackImagePath=""
        var capturedFeedbackSuccessfully :Boolean = false

        /**
         * Accepts exactly ten digits whose first digit is 6 to 9, so "9876543210" matches and
         * "5876543210" or a nine-digit string does not; checkTextMobile and isValidMobileNumber
         * trim the input before matching.
         */
        val MOBLIE_REGEX: String = "^[6-9][0-9]{9}\$"
        val EMAIL_REGEX: String =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
        /**
         * Six digits with a non-zero first digit: "110001" matches, while "010001" and five-digit
         * input fail.
         */
        val PINCODE_REGEX: String = "^[1-9][0-9]{5}\$"


        /**
         * Returns true when targetDate, in DISPLAY_DATE_FORMAT, is today or later, and false when
         * it is earlier or cannot be parsed.
         */
        fun checkDateGraterThanCurrent(targetDate: String): Boolean {
            try {
                val inputDateFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
                    AppConstants.DISPLAY_DATE_FORMAT, java.util.Locale.getDefault()
                )
                val paramsCalender: java.util.Calendar = java.util.Calendar.getInstance()
                // A parse failure jumps to the empty catch, so unparsable input falls through to
                // the final false.
                paramsCalender.time = inputDateFormat.parse(targetDate)
                val currentDate: java.util.Date = java.util.Date()
                val outputFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
                    AppConstants.DISPLAY_DATE_FORMAT, java.util.Locale.getDefault()
                )
                val goal: java.util.Calendar = java.util.Calendar.getInstance()
                val currentDateString: String = outputFormat.format(currentDate)
                // Formatting now and parsing it back drops whatever DISPLAY_DATE_FORMAT does not
                // hold, so today and the target are compared at the same precision and the same
                // day compares equal.
                goal.time = outputFormat.parse(currentDateString)
                // Covers both "target in the future" and "target equals today"; only a strictly
                // earlier target reaches the false return.
                if (goal.time.before(paramsCalender.time) || goal.time.compareTo(paramsCalender.time) == 0) {
                    return true
                }
            } catch (e: ParseException) {
            }
            return false
        }

        /**
         * Like checkDateGraterThanCurrent but with DISPLAY_DATETIME_FORMAT and a strict
         * comparison: true only when the target is after the current time at that format's
         * precision, false when equal, earlier or unparsable.
         */
        fun checkTime(targetDate: String): Boolean {
            try {
                val inputDateFormat =
                    java.text.SimpleDateFormat(
                        AppConstants.DISPLAY_DATETIME_FORMAT,
                        java.util.Locale.getDefault()
                    )
                val paramsCalender: Calendar = java.util.Calendar.getInstance()
                paramsCalender.time = inputDateFormat.parse(targetDate)
                val currentDate = java.util.Date()
                val outputFormat =
                    java.text.SimpleDateFormat(AppConstants.DISPLAY_DATETIME_FORMAT, Locale.getDefault())
                val goal: Calendar = java.util.Calendar.getInstance()
                // Round-trips the current time through the same format so fields it does not show,
                // such as seconds if it omits them, do not tip the comparison.
                goal.time = outputFormat.parse(outputFormat.format(currentDate))
                if (goal.time.before(paramsCalender.time)) {
                    return true
                }
            } catch (e: ParseException) {
            }
            return false
        }


        /**
         * Swaps whatever fragment sits in R.id.fragment_container without adding to the back
         * stack, so Back does not return to the previous fragment. commit() is asynchronous and
         * throws IllegalStateException if called after the host has saved its state.
         */
        fun replaceFragment(manager: FragmentManager, fragment: Fragment) {
            val fragmentTransaction = manager.beginTransaction()
            fragmentTransaction.replace(R.id.fragment_container, fragment)
            fragmentTransaction.commit()
        }


        /**
         * Turns a SERVER_DATETIME_FORMAT string into DISPLAY_DATE_FORMAT; null, blank or
         * unparsable input yields an empty string rather than an exception.
         */
        fun convertServerDate(serverDate: String): String {
            var newDate = ""
            if (notEmpty(serverDate)) {
                try {
                    val inputDateFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
                        AppConstants.SERVER_DATETIME_FORMAT,
                        java.util.Locale.getDefault()
                    )
                    val outputFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
                        AppConstants.DISPLAY_DATE_FORMAT,
                        java.util.Locale.getDefault()
                    )
                    newDate = outputFormat.format(inputDateFormat.parse(serverDate)).toString()
                } catch (e: ParseException) {
                }
            }
            return newDate
        }

        /**
         * Same input format as convertServerDate, but keeps only the SERVER_TIME_FORMAT part;
         * blank or unparsable input gives an empty string.
         */
        fun convertServerTime(serverDate: String): String {
            var newTime = ""
            if (notEmpty(serverDate)) {
                try {
                    val inputDateFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
                        AppConstants.SERVER_DATETIME_FORMAT,
                        java.util.Locale.getDefault()
                    )
                    val outputFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
                        AppConstants.SERVER_TIME_FORMAT,
                        java.util.Locale.getDefault()
                    )
                    newTime = outputFormat.format(inputDateFormat.parse(serverDate)).toString()
                } catch (e: ParseException) {
                }
            }
            return newTime
        }


        /**
         * Reduces a server date-time to SERVER_DATE_FORMAT, the date-only server form; blank or
         * unparsable input gives an empty string.
         */
        fun convertBookingDate(serverDate: String): String {
            var newDate = ""
            if (notEmpty(serverDate)) {
                try {
                    val inputDateFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
                        AppConstants.SERVER_DATETIME_FORMAT,
                        java.util.Locale.getDefault()
                    )
                    val outputFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
                        AppConstants.SERVER_DATE_FORMAT,
                        java.util.Locale.getDefault()
                    )
                    newDate = outputFormat.format(inputDateFormat.parse(serverDate)).toString()
                } catch (e: ParseException) {
                }
            }
            return newDate
        }

        /**
         * Input here is already date-only SERVER_DATE_FORMAT, not the date-time form. Only an
         * exact empty string skips parsing; whitespace goes to parse, fails and still yields an
         * empty string.
         */
        fun convertVehicleServerDate(serverDate: String): String {
            var newDate = ""
            if (serverDate != "") {
                try {
                    val inputDateFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
                        AppConstants.SERVER_DATE_FORMAT,
                        java.util.Locale.getDefault()
                    )
                    val outputFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
                        AppConstants.DISPLAY_DATE_FORMAT,
                        java.util.Locale.getDefault()
                    )
                    newDate = outputFormat.format(inputDateFormat.parse(serverDate)).toString()
                } catch (e: ParseException) {
                }
            }
            return newDate
        }

        /**
         * Extracts the time from a server date-time in DISPLAY_TIME_FORMAT; blank or unparsable
         * input gives an empty string.
         */
        fun convertBookingTime(serverDate: String): String {
            var newDate = ""
            if (notEmpty(serverDate)) {
                try {
                    val inputDateFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
                        AppConstants.SERVER_DATETIME_FORMAT,
                        java.util.Locale.getDefault()
                    )
                    val outputFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
                        AppConstants.DISPLAY_TIME_FORMAT,
                        java.util.Locale.getDefault()
                    )
                    newDate = outputFormat.format(inputDateFormat.parse(serverDate)).toString()
                } catch (e: ParseException) {
                }
            }
            return newDate
        }


        /**
         * Reverse of convertVehicleServerDate: a DISPLAY_DATE_FORMAT string from the UI becomes
         * SERVER_DATE_FORMAT for sending. There is no blank check; a parse failure returns an
         * empty string.
         */
        fun convertSendServerDate(serverDate: String): String {
            var newDate = ""
            try {
                val inputDateFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
                    AppConstants.DISPLAY_DATE_FORMAT,
                    java.util.Locale.getDefault()
                )
                val outputFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
                    AppConstants.SERVER_DATE_FORMAT,
                    java.util.Locale.getDefault()
                )
                newDate = outputFormat.format(inputDateFormat.parse(serverDate)).toString()
            } catch (e: ParseException) {
            }

            return newDate
        }

        /**
         * Converts a DISPLAY_TIME_FORMAT time picked in the UI into SERVER_TIME_FORMAT; unparsable
         * input returns an empty string.
         */
        fun convertSendServerTime(serverDate: String): String {
            var newTime = ""
            try {
                val inputTimeFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
                    AppConstants.DISPLAY_TIME_FORMAT,
                    java.util.Locale.getDefault()
                )
                val outputTimeFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
                    AppConstants.SERVER_TIME_FORMAT,
                    java.util.Locale.getDefault()
                )
                newTime = outputTimeFormat.format(inputTimeFormat.parse(serverDate)).toString()
            } catch (e: ParseException) {
            }

            return newTime
        }


        /**
         * Reads the system-wide display metrics rather than a Context's, so no Context is needed.
         */
        fun getScreenWidth(): Int {
            return Resources.getSystem().displayMetrics.widthPixels
        }

        /**
         * applyDimension with COMPLEX_UNIT_PX returns the value it is given, so the result equals
         * px for any display.
         */
        fun convertPixelsToSp(px: Float, context: Context): Float {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, px, context.resources.displayMetrics)
        }

        /**
         * Creates the document root and its category subfolders, leaving existing ones untouched;
         * call it before copying files so the category folders exist.
         */
        fun setAndCreateRootDirectory(context: Context) {
            val rootDirectory: File = getRootDir(context)
            val aadharDirectory: File = getAadharDir(context)
            val panDirectory: File = getPanDir(context)
            val licenceDirectory: File = getLicenceDir(context)
            val passportDirectory: File = getPassportDir(context)
            val otherDirectory: File = getOtherDir(context)
            val mPUCDirectory: File = getPUCDir(context)
            val mRCCDirectory: File = getRCDir(context)
            val mVOTHERDirectory: File = getVOtherDir(context)
            val mShowroomDirectory: File = getShowroomDir(context)
            val mWorkshopDirectory: File = getWorkshopDir(context)

            // The root must exist first: the showroom and workshop folders below are made with
            // mkdir, which creates only the last path level.
            if (!rootDirectory.exists()) {
                rootDirectory.mkdirs()
            }

            if (!aadharDirectory.exists()) {
                aadharDirectory.mkdirs()
            }

            if (!panDirectory.exists()) {
                panDirectory.mkdirs()
            }

            if (!licenceDirectory.exists()) {
                licenceDirectory.mkdirs()
            }

            if (!passportDirectory.exists()) {
                passportDirectory.mkdirs()
            }

            if (!otherDirectory.exists()) {
                otherDirectory.mkdirs()
            }

            if (!mPUCDirectory.exists()) {
                mPUCDirectory.mkdirs()
            }

            if (!mRCCDirectory.exists()) {
                mRCCDirectory.mkdirs()
            }

            if (!mVOTHERDirectory.exists()) {
                mVOTHERDirectory.mkdirs()
            }

            // mkdir here, unlike mkdirs above, fails if the root is missing; the earlier root
            // creation ensures it is present.
            if (!mShowroomDirectory.exists()) {
                mShowroomDirectory.mkdir()
            }

            if (!mWorkshopDirectory.exists()) {
                mWorkshopDirectory.mkdir()
            }
        }

        /**
         * The app-specific external files directory plus AppConstants.rootDirName, appended
         * without a separator, so the constant supplies its own leading slash if one is needed.
         */
        fun getRootDir(context: Context): File {
            return File(context.getExternalFilesDir(null).toString() + AppConstants.rootDirName)
        }

        /**
         * Each category folder is a direct child of getRootDir named by its TAG_ constant; the
         * same tag values are used as the category labels in DocumentStorageModel.
         */
        fun getAadharDir(context: Context): File {
            return File(getRootDir(context).toString() + "/" + AppConstants.TAG_AADHAR)
        }

        fun getPanDir(context: Context): File {
            return File(getRootDir(context).toString() + "/" + AppConstants.TAG_PAN)
        }

        fun getPassportDir(context: Context): File {
            return File(getRootDir(context).toString() + "/" + AppConstants.TAG_PASSPORT)
        }

        fun getLicenceDir(context: Context): File {
            return File(getRootDir(context).toString() + "/" + AppConstants.TAG_LICENCE)
        }

        fun getOtherDir(context: Context): File {
            return File(getRootDir(context).toString() + "/" + AppConstants.TAG_OTHER)
        }

        fun getPUCDir(context: Context): File {
            return File(getRootDir(context).toString() + "/" + AppConstants.TAG_PUC)
        }

        fun getRCDir(context: Context): File {
            return File(getRootDir(context).toString() + "/" + AppConstants.TAG_RC)
        }

        fun getVOtherDir(context: Context): File {
            return File(getRootDir(context).toString() + "/" + AppConstants.TAG_VOTHER)
        }

        fun getShowroomDir(context: Context): File {
            return File(getRootDir(context).toString() + "/" + AppConstants.TAG_SHOWROOM)
        }

        fun getWorkshopDir(context: Context): File {
            return File(getRootDir(context).toString() + "/" + AppConstants.TAG_WORKSHOP)
        }


        /**
         * Copies the bytes of sourceFile into destFile, creating the parent folders and the file
         * first. An existing destination is truncated by FileOutputStream and overwritten.
         * IOException from any step propagates to the caller.
         */
        @Throws(IOException::class)
        fun copyFile(sourceFile: File, destFile: File) {
            if (!destFile.parentFile.exists()) {
                destFile.parentFile.mkdirs()
            }
            if (!destFile.exists()) {
                destFile.createNewFile()
            }
            // On Android Q and later it uses android.os.FileUtils.copy on streams; older versions
            // fall back to a FileChannel transfer. Both paths close their streams through use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                FileInputStream(sourceFile).use { input -> FileOutputStream(destFile).use { output -> FileUtils.copy(input, output) } }
            } else {
                val `in`: FileChannel = FileInputStream(sourceFile).getChannel()
                `in`.use { input ->
                    val out: FileChannel = FileOutputStream(destFile).getChannel()
                    out.use {
                        // transferFrom starts at position 0 and asks for the whole source size, so
                        // the destination ends up as an exact copy.
                        out.transferFrom(input,0,input.size())
                    }
                }
            }
        }

        /**
         * Copies srcDir into dstDir under a generated name and returns the new path. The name
         * carries the user id and current millis so the readers can filter by user. Errors are
         * swallowed, so the returned path is produced even when the copy fails.
         */
        fun copyFileOrDirectory(
            userID: String,
            srcDir: String,
            dstDir: String,
            mRegNumber: String = "",
            fileType: String
        ): String {
            val src = File(srcDir)
            val ext = src.extension
            // Personal documents get "<reg><user><millis>_TMSC.<ext>", e.g. reg "" and user "u7"
            // give "u7<millis>_TMSC.jpg".
            var dst = File(
                dstDir,
                "$mRegNumber$userID${System.currentTimeMillis()}_TMSC.$ext"
            )
            // Vehicle, showroom and workshop types switch to
            // "<user>REG<reg>NO<millis>_TMSC.<ext>", e.g. "u7REGMH12NO<millis>_TMSC.jpg", whose
            // REG...NO marker getFileForUserVehicle searches for.
            if (fileType == AppConstants.TAG_PUC || fileType == AppConstants.TAG_RC || fileType == AppConstants.TAG_VOTHER ||
                fileType == AppConstants.TAG_SHOWROOM || fileType == AppConstants.TAG_WORKSHOP
            ) {
                dst = File(
                    dstDir,
                    "${userID}REG$mRegNumber" + "NO${System.currentTimeMillis()}_TMSC.$ext"
                )
            }
            try {
                if (src.isDirectory()) {
                    // A directory whose listing fails makes list() null; the !! then throws and
                    // the outer catch ends the copy silently.
                    val files: Array<String> = src.list()!!
                    val filesLength = files.size
                    for (i in 0 until filesLength) {
                        val src1 = File(src, files[i]).path
                        // Each child is copied with dst as its destination folder, so children
                        // land in a new folder named like the generated file; copyFile creates
                        // that folder as a missing parent.
                        val dst1 = dst.path
                        copyFileOrDirectory(userID, src1, dst1, mRegNumber, fileType)
                    }
                } else {
                    copyFile(src, dst)
                }
            } catch (e: Exception) {

            }
            return dst.toString()
        }

        /**
         * Removes '@', '_' and '.' so an id can be used in file names and matching; "a.b_c@d"
         * becomes "abcd".
         */
        fun getSimpleUserId(userId: String): String {
            return userId.replace("@", "").replace("_", "").replace(".", "")
        }

        /**
         * Keeps files whose name contains userID anywhere. This is a substring test, so an id that
         * appears inside another id's file name also matches.
         */
        fun getFileForUser(
            userID: String,
            list: Array<out File>
        ): ArrayList<File> {
            val listOfFiles: ArrayList<File> = ArrayList<File>()
            for (file in list) {
                if (file.name.contains(userID)) {
                    listOfFiles.add(file)
                }
            }
            return listOfFiles
        }

        /**
         * Narrows to files carrying both the user id and the "REG<reg>NO" marker written by
         * copyFileOrDirectory for vehicle types; with an empty mRegNumber the marker is just
         * "REGNO".
         */
        fun getFileForUserVehicle(
            userID: String,
            mRegNumber: String,
            list: Array<out File>
        ): ArrayList<File> {
            val listOfFiles: ArrayList<File> = ArrayList<File>()
            val match = "REG" + mRegNumber + "NO"
            for (file in list) {
                if (file.name.contains(userID)) {
                    if (file.name.contains(match)) {
                        listOfFiles.add(file)
                    }
                }
            }
            return listOfFiles
        }

        /**
         * Reports stored documents through readCallback, one onReadComplete call per category
         * folder that exists and is not empty, in the order shown below. Showroom and workshop
         * folders are not read here; getFilesLastConcern handles them.
         */
        fun getFilesFromDir(
            userID: String,
            readCallback: ReadCallback,
            mRegNumber: String = "",
            context: Context
        ) {
            val aadharDir = File(getAadharDir(context).toString())
            if (aadharDir.exists()) {
                val allFiles = aadharDir.listFiles()
                // A folder with files but none for this user still triggers the callback, with an
                // empty file list for that category.
                if (allFiles != null && allFiles.isNotEmpty()) {
                    readCallback.onReadComplete(DocumentStorageModel(getFileForUser(userID,allFiles), AppConstants.TAG_AADHAR))
                }
            }
            val panDir = File(getPanDir(context).toString())
            if (panDir.exists()) {
                val allFiles = panDir.listFiles()
                if (allFiles != null && allFiles.isNotEmpty()) {
                    readCallback.onReadComplete(DocumentStorageModel(getFileForUser(userID,allFiles), AppConstants.TAG_PAN))
                }
            }
            val licenceDir = File(getLicenceDir(context).toString())
            if (licenceDir.exists()) {
                val allFiles = licenceDir.listFiles()
                if (allFiles != null && allFiles.isNotEmpty()) {
                    readCallback.onReadComplete(DocumentStorageModel(getFileForUser(userID,allFiles), AppConstants.TAG_LICENCE))
                }
            }
            val passportDir = File(getPassportDir(context).toString())
            if (passportDir.exists()) {
                val allFiles = passportDir.listFiles()
                if (allFiles != null && allFiles.isNotEmpty()) {
                    readCallback.onReadComplete(DocumentStorageModel(getFileForUser(userID,allFiles), AppConstants.TAG_PASSPORT))
                }
            }
            val otherDir = File(getOtherDir(context).toString())
            if (otherDir.exists()) {
                val allFiles = otherDir.listFiles()
                if (allFiles != null && allFiles.isNotEmpty()) {
                    readCallback.onReadComplete(DocumentStorageModel(getFileForUser(userID,allFiles), AppConstants.TAG_OTHER))
                }
            }
            // From here on, vehicle categories also filter by registration number, so files of
            // other vehicles of the same user are excluded.
            val pucDir = File(getPUCDir(context).toString())
            if (pucDir.exists()) {
                val allFiles = pucDir.listFiles()
                if (allFiles != null && allFiles.isNotEmpty()) {
                    readCallback.onReadComplete(DocumentStorageModel(getFileForUserVehicle(userID,mRegNumber,allFiles), AppConstants.TAG_PUC))
                }
            }
            val rcDir = File(getRCDir(context).toString())
            if (rcDir.exists()) {
                val allFiles = rcDir.listFiles()
                if (allFiles != null && allFiles.isNotEmpty()) {
                    readCallback.onReadComplete(DocumentStorageModel(getFileForUserVehicle(userID,mRegNumber,allFiles), AppConstants.TAG_RC))
                }
            }
            val mVOtherDir = File(getVOtherDir(context).toString())
            if (mVOtherDir.exists()) {
                val allFiles = mVOtherDir.listFiles()
                if (allFiles != null && allFiles.isNotEmpty()) {
                    readCallback.onReadComplete(DocumentStorageModel(getFileForUserVehicle(userID,mRegNumber,allFiles), AppConstants.TAG_VOTHER))
                }
            }
        }

        /**
         * Reads only the showroom or workshop folder, chosen by tag, and makes at most one
         * callback call. A missing or empty folder returns without calling readCallback at all.
         */
        fun getFilesLastConcern(
            tag: String,
            userID: String,
            readCallback: ReadCallback,
            context: Context
        ) {
            when (tag) {
                AppConstants.TAG_SHOWROOM -> {
                    val sMShowroomDir = File(getShowroomDir(context).toString())
                    // listFiles() returns null when the folder does not exist or cannot be read,
                    // which ends the method before any callback.
                    if(sMShowroomDir.listFiles()==null){
                        return
                    }
                    if(sMShowroomDir.listFiles().isEmpty()){
                        return
                    }
                    // The folder is listed again for the filter, so files added or removed between
                    // the checks are reflected in what is passed on.
                    readCallback.onReadComplete(DocumentStorageModel(
                        getFileForUser(
                            userID,
                            sMShowroomDir.listFiles()
                        ), AppConstants.TAG_SHOWROOM
                    )
                    )
                }
                AppConstants.TAG_WORKSHOP -> {
                    val sMWorkshopDir = File(getWorkshopDir(context).toString())
                    if(sMWorkshopDir.listFiles()==null){
                        return
                    }
                    if(sMWorkshopDir.listFiles().isEmpty()){
                        return
                    }
                    readCallback.onReadComplete(DocumentStorageModel(
                            getFileForUser(
                                userID,
                                sMWorkshopDir.listFiles()
                            ), AppConstants.TAG_WORKSHOP
                        )
                    )
                }
                else -> {
                    // nothing to read for other tags
                }
            }


        }

        /**
         * Splits a registration number after its fourth character onto two lines: "MH12AB1234"
         * becomes "MH12\nAB1234". Input of four characters or fewer is returned unchanged.
         */
        fun getVehicleRegistrationNumber(registration_num: String): String {
            var registrationNumber = ""
            if (registration_num.length > 4) {
                val registrationNumberStart = registration_num.substring(0, 4)
                val registrationNumberEnd = registration_num.substring(4, registration_num.length)
                registrationNumber = "$registrationNumberStart\n$registrationNumberEnd"
            } else {
                registrationNumber = registration_num
            }
            return registrationNumber
        }


        //Month wise next days
        fun getNextMonthDays(date: String, diffMonth: Int): Int {
            // Parses MM/dd/yyyy. If parsing fails, the calendar keeps the current date and the
            // month shift is applied to today instead.
            val format = java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.getDefault())
            val calendar = java.util.Calendar.getInstance()
            try {
                calendar.time = format.parse(date)
            } catch (e: java.text.ParseException) {
            }
            // Calendar.add clamps the day when the target month is shorter, so a 31st moved by one
            // month lands in a valid day of the next month.
            calendar.add(java.util.Calendar.MONTH, diffMonth)
            // The result is the length of the shifted month: a January date with diffMonth 1 gives
            // 28 or 29, and with diffMonth 2 gives 31.
            val days = calendar.getActualMaximum(Calendar.DATE)
            return days
        }

        /**
         * Lower-cases the whole path and requires the full string to match REGEX_TEXT_FILE, since
         * Pattern.matches anchors at both ends.
         */
        fun isTextFile(path: String): Boolean {
            return Pattern.matches(
                AppConstants.REGEX_TEXT_FILE,
                path.toLowerCase()
            )

        }

        /**
         * Trims characters up to and including space before matching, so surrounding blanks or
         * control characters don't cause rejection.
         */
        fun checkTextEmail(str: String): Boolean {

            if (!Pattern.matches(EMAIL_REGEX, str.trim { it <= ' ' })) {
                return false
            }
            return true
        }

        /**
         * Same trimming as checkTextEmail; unlike isValidForMobile, this does not reject a number
         * made of one repeated digit.
         */
        fun checkTextMobile(str: String): Boolean {

            if (!Pattern.matches(MOBLIE_REGEX, str.trim { it <= ' ' })) {
                return false
            }
            return true
        }

        /**
         * Lower-cases the path before the full-string match against REGEX_IMAGE, so ".JPG" and
         * ".jpg" are treated alike.
         */
        fun isImage(path: String): Boolean {
            return Pattern.matches(
                AppConstants.REGEX_IMAGE,
                path.toLowerCase()
            )
        }

        /**
         * Hides the soft keyboard using the focused view's window token. When nothing has focus, a
         * new View is used so the token lookup does not dereference null.
         */
        fun hideKeyboard(activity: Activity) {
            val inputMethodManager: InputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                (activity.currentFocus ?: View(activity)).windowToken, 0
            )
        }

        /**
         * method is used for hiding the keyboard from view
         * @param context
         * @param view
         */
        fun hideKeyboard(context: Context, view: View) {
            // Uses the token of the given view's window, so the view must be attached for the
            // keyboard to be dismissed.
            val inputMethodManager: InputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /**
         * ACTION_SENDTO with a mailto: URI limits the chooser to apps that send email; the
         * recipient goes in EXTRA_EMAIL as a one-element array.
         */
        fun emailIntent(activity: Activity, mailTo: String) {
            val intent: Intent = Intent(Intent.ACTION_SENDTO)
            intent.setData(Uri.parse("mailto:")) // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo))
            activity.startActivity(Intent.createChooser(intent, "Send Email Using..."));
        }

        /**
         * ACTION_DIAL opens the dialer with the number filled in and places no call, so it needs
         * no call permission.
         */
        fun callingIntent(activity: Activity, number: String) {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + number)
            activity.startActivity(intent)
        }

        /**
         * method is used for focusing a view inside Scroll View
         * @param scrollView
         */
        fun focusOnView(scrollView: ScrollView) {
            // post defers the scroll until after the pending layout pass, so the scroll view knows
            // its full content height and reaches the bottom.
            scrollView.post {
                scrollView.fullScroll(View.FOCUS_DOWN)
            }
        }

        /**
         * Returns true for an empty or one-character string; otherwise every character must equal
         * the first, e.g. "9999999999" is true.
         */
        fun allCharactersSame(s: String): Boolean {
            val n = s.length
            for (i in 1 until n) if (s[i] != s[0]) return false
            return true
        }


        /**
         * Returns the first line of the first geocoder result for the coordinates, or "lat,lng" as
         * text when the geocoder returns null or throws.
         */
        fun getCompleteAddressString(context: Context, LATITUDE: Double, LONGITUDE: Double): String {
            var strAdd = ""
            val geocoder = Geocoder(context, Locale.getDefault())


            try {
                // An empty result list makes addresses[0] throw, which the catch below also turns
                // into the coordinate fallback.
                val addresses: List<Address>? = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1)
                if (null != addresses) {
                    strAdd = addresses[0].getAddressLine(0)
                } else {
                    strAdd = "$LATITUDE,$LONGITUDE"
                }
            } catch (e: Exception) {
                strAdd = "$LATITUDE,$LONGITUDE"
            }

            return strAdd
        }


        /**
         * Sends text as text/plain through a chooser, so the user picks the target app each time.
         */
        fun shareDetailsIntent(activity: Activity, text: String) {
            val sharingIntent: Intent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, text)
            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"))

        }

        /**
         * Builds and shows a confirmation dialog from the dialog_confirmation layout and returns
         * it so the caller can dismiss it. onYes is attached to the submit button and does not
         * close the dialog by itself. A null activity throws at the !!.
         */
        fun showConfirmationDialog(
            activity: Activity?,
            message: SpannableString,
            onYes: View.OnClickListener,
            fromWhere: String
        ): Dialog {
            val confirmationDialog = Dialog(activity!!, R.style.animatedDialogforMoreOption)
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.dialog_confirmation, null)
            val regularFont: Typeface = ResourcesCompat.getFont(activity, R.font.uni_regular)!!
            val boldFont: Typeface = ResourcesCompat.getFont(activity, R.font.uni_bold)!!
            // The title is set only for the vehicle_finder and registration origins, matched
            // case-insensitively; the registration origin shows the help title, and any other
            // value keeps the layout's default title.
            if (fromWhere.equals(activity.resources.getString(R.string.vehicle_finder), ignoreCase = true)) {
                view.findViewById<TextView>(R.id.tvTitle).text = activity.resources.getText(R.string.vehicle_finder)
                view.findViewById<ImageView>(R.id.ivClose).visibility
            } else if (fromWhere.equals(activity.resources.getString(R.string.registration), ignoreCase = true)) {
                view.findViewById<TextView>(R.id.tvTitle).text = activity.resources.getText(R.string.help)
                view.findViewById<ImageView>(R.id.ivClose).visibility
            }
            confirmationDialog.setCanceledOnTouchOutside(true)
            confirmationDialog.setCancelable(true)
            view.findViewById<TextView>(R.id.btnSubmit).setOnClickListener(onYes)
            view.findViewById<TextView>(R.id.tvConfirmationMessage).text = message
            view.findViewById<TextView>(R.id.tvConfirmationMessage).typeface = regularFont
            view.findViewById<TextView>(R.id.btnSubmit).typeface = boldFont
            view.findViewById<TextView>(R.id.tvTitle).typeface = boldFont
            // Tapping the root layout or the close icon cancels the dialog, on top of the
            // outside-touch and back-button cancelling enabled above.
            view.findViewById<RelativeLayout>(R.id.rlRoot).setOnClickListener { confirmationDialog.cancel() }
            view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { confirmationDialog.cancel() }
            // FEATURE_NO_TITLE has to be requested before setContentView, otherwise the window
            // rejects the request.
            confirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            confirmationDialog.setContentView(view)
            confirmationDialog.show()
            return confirmationDialog
        }


        /**
         * Removes every space from the field as the user types or pastes, keeping the cursor at
         * the end of the text.
         */
        fun removeSpace(et: EditText) {
            et.onChange { text ->
                // strips every space typed or pasted into the field
                if (text.contains(" ")) {
                    // setText fires the change listener again, but the new text has no spaces, so
                    // the contains check stops the second pass and the edit does not loop.
                    et.setText(text.replace(" ", ""))
                    et.setSelection(et.text.length)
                }
            }
        }


        /**
         * Parses an MM/dd/yyyy string and re-formats it with the Android DateFormat pattern in
         * type; returns null when parsing fails.
         */
        fun getFromDate(dtstr: String, type: String): String? {
            val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
            try {
                val date: Date? = simpleDateFormat.parse(dtstr)
                return DateFormat.format(type, date) as String
            } catch (e: ParseException) {
            }
            return null
        }

        /**
         * Walks the whole view tree below group depth-first, clearing focus on every EditText at
         * any nesting level.
         */
        fun clearFocus( group: ViewGroup) {
            val childCount = group.childCount
            for (i in 0 until childCount) {
                val view: View = group.getChildAt(i)
                if (view is EditText) {
                    view.clearFocus()
                }
                // A ViewGroup is descended into only when it has children, so empty containers end
                // the recursion.
                if (view is ViewGroup && view.childCount > 0) {
                    clearFocus(view)
                }
            }
        }

        /**
         * @param currentDateFormat
         * @param expectedDateFormat
         * @param currentDate
         * @return
         */
        fun convertDateFormat(currentDateFormat: String, expectedDateFormat: String, currentDate: String?): String?{
            // Parses currentDate with the first pattern and formats it with the second, both in
            // the default locale; a ParseException yields null.
            try {
                val inputDateFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(currentDateFormat, java.util.Locale.getDefault())
                val outputFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(expectedDateFormat, java.util.Locale.getDefault())
                return outputFormat.format(inputDateFormat.parse(currentDate))
            }catch (e:ParseException){
                return null
            }

        }


        /**
         * Delegates to isValidForMobile, which also rejects numbers made of a single repeated
         * digit and shows message on the layout.
         */
        fun isValidMobileNumber(textInputLayout: TextInputLayout, str: String, message: String): Boolean{
            return  isValidForMobile(str,textInputLayout, MOBLIE_REGEX,message)

        }


        /**
         * Runs the shared regex check with EMAIL_REGEX and shows errorMsg on the field when it
         * fails.
         */
        fun isEmailAddress(textInputLayout: TextInputLayout, str: String, errorMsg: String): Boolean{
            return  isValid(str,textInputLayout, EMAIL_REGEX,errorMsg)
        }

        /**
         * Same flow as isEmailAddress, using PINCODE_REGEX.
         */
        fun isPincode(textInputLayout: TextInputLayout, str: String, errorMsg: String): Boolean{
            return  isValid(str,textInputLayout, PINCODE_REGEX,errorMsg)
        }


        /**
         * @param str
         * @param textInputLayout
         * @param regex
         * @param errMsg
         * @return
         */
         fun isValid(
            str: String,
            textInputLayout: TextInputLayout,
            regex: String,
            errMsg: String
        ): Boolean{
            // Trims characters up to and including space, so leading or trailing blanks do not
            // fail an otherwise valid value.
            val value:String=str.trim { it <= ' ' }
            // Clears any earlier error first, so a field that now passes shows no stale message.
            textInputLayout.isErrorEnabled=false
            textInputLayout.error=null
            if (!Pattern.matches(regex,value)) {
                textInputLayout.isErrorEnabled=true
                textInputLayout.error=errMsg
                return false
            }
            return true
        }

        fun isValidForMobile(
            str: String,
            textInputLayout: TextInputLayout,
            regex: String,
            errMsg: String
        ): Boolean{
            // Same trim and reset as isValid, used for phone numbers.
            val value:String=str.trim { it <= ' ' }
            textInputLayout.isErrorEnabled=false
            textInputLayout.error=null
            // A number can match MOBLIE_REGEX and still be rejected when all its digits are the
            // same, e.g. "7777777777".
            if (!Pattern.matches(regex,value) || allCharactersSame(value)){
                textInputLayout.isErrorEnabled=true
                textInputLayout.error=errMsg
                return false
            }
            return true
        }



        /**
         * Parses a SERVER_DATETIME_FORMAT string; blank or null input returns null, while an
         * unparsable non-blank value throws ParseException to the caller.
         */
        @Throws(ParseException::class)
        fun parseToDate(date: String): Date?{
            if(notEmpty(date)) {
                val inputDateFormat: java.text.SimpleDateFormat =
                    java.text.SimpleDateFormat(AppConstants.SERVER_DATETIME_FORMAT, java.util.Locale.getDefault())
                return inputDateFormat.parse(date)
            }
            return null
        }

        /**
         * Decides whether the stored access token is still usable from the creation time and
         * expiry seconds saved in SPUtil. A missing or unparsable creation time returns false.
         */
        fun isValidToken(context:Context): Boolean{
            val prevTime:String=SPUtil.getString(context, context.getString(R.string.spTokenCreationTime))
            val expirySeconds:String=SPUtil.getString(context, context.getString(R.string.spExpireIn))
            var previousDate: Date? =null
            try {
                previousDate=parseToDate(prevTime)
            }catch(e: ParseException){

            }
            if(previousDate==null){
                return false
            }else{
                val calendar = Calendar.getInstance(Locale.getDefault()) // creates calendar
                calendar.timeInMillis = Date().time // sets calendar time/date

                val calendarPrevious = Calendar.getInstance(Locale.getDefault()) // creates calendar
                calendarPrevious.timeInMillis = previousDate.time // sets calendar time/date
                // Treats the token as expiring one minute early; a non-numeric expiry value makes
                // toInt throw NumberFormatException, which this method does not catch.
                calendarPrevious.add(Calendar.SECOND, expirySeconds.toInt()-60) // adds the expiry time less one minute

                // Example: created 10:00:00 with expiry 3600 gives a deadline of 10:59:00; at
                // 10:58 the difference is positive and the token counts as valid, while at
                // 10:59:30 it does not.
                val difference = calendarPrevious.timeInMillis - calendar.timeInMillis
               /*
                * CHECK IF CURRENT TIME IS LESS THAN PREVIOUS ADDES TIME THEN
                * RETURN TRUE MEANS PREVIOUS TOKEN IS VALIDE TOKEN OTHERWISE
                * RETURN FALSE MEANS TOKEN IS EXPIRED
                 */
                return difference>0
            }

        }


        /**
         * Parses current with SERVER_DATE_FORMAT and hoilday with HOLIDAY_DATE_FORMAT, then
         * compares the resulting instants. A parse failure here is not caught and reaches the
         * caller.
         */
        fun isHoliday(current:String, hoilday: String): Boolean {
            val sdformat = SimpleDateFormat(AppConstants.SERVER_DATE_FORMAT, Locale.getDefault())
            val d1 = sdformat.parse(current)
            val dFormat = SimpleDateFormat(AppConstants.HOLIDAY_DATE_FORMAT, Locale.getDefault())
            val d2 = dFormat.parse(hoilday)
            // Equality of the parsed instants is required, so the two formats must resolve to the
            // same precision for a matching day to compare equal.
            if (d1.compareTo(d2) == 0)
                return true;
            else
                return false;
        }

        /**
         * Returns true when the time current, in SERVER_TIME_FORMAT, falls within
         * [BOOKING_START_TIME, BOOKING_START_END): start inclusive, end exclusive. Any unparsable
         * value returns false.
         */
        fun canBookThisTime(current:String):Boolean {
            return try {
                //Create Dates
                val sdformat = SimpleDateFormat(AppConstants.SERVER_TIME_FORMAT, Locale.getDefault())
                // Time-only patterns parse onto the same base day, so all three values share one
                // date before the overnight adjustment below.
                val d1 = sdformat.parse(AppConstants.BOOKING_START_TIME)
                val date1 = Calendar.getInstance()
                date1.time = d1
                val d3 = sdformat.parse(AppConstants.BOOKING_START_END)
                val date3 = Calendar.getInstance()
                date3.time = d3
                val d2 = sdformat.parse(current)
                val date2 = Calendar.getInstance()
                date2.time = d2
                // When the end time is earlier than the start, the window is taken to run past
                // midnight. The end is moved one day later, and current too when it is before the start.
                if (d3.compareTo(d1) < 0) {
                    date3.add(Calendar.DATE, 1)
                    if (d2.compareTo(d1) < 0) date2.add(Calendar.DATE, 1)
                }
                // Worked overnight case with start 20:00 and end 02:00: a current time of 01:00 is
                // before the start, so both it and the end move a day ahead. 01:00 next day is
                // then after 20:00 and before 02:00 next day, giving true.
                if ((date2.time.after(date1.time) || date2.time.compareTo(date1.time) == 0) && date2.time.before(
                        date3.time
                    )
                ) true else {
                    false
                }
            } catch (e: ParseException) {
                false
            }

        }

    /**
     * Same window check as canBookThisTime, using the BOOKING_START_PICKTIME and
     * BOOKING_START_PICKEND bounds, including the overnight handling when the end time is earlier
     * than the start.
     */
    fun canBookThisPickTime(current:String): Boolean {
        return try {
            //Create Dates
            val sdformat =
                SimpleDateFormat(AppConstants.SERVER_TIME_FORMAT, Locale.getDefault())
            val d1 = sdformat.parse(AppConstants.BOOKING_START_PICKTIME)
            val date1 = Calendar.getInstance()
            date1.time = d1
            val d3 = sdformat.parse(AppConstants.BOOKING_START_PICKEND)
            val date3 = Calendar.getInstance()
            date3.time = d3
            val d2 = sdformat.parse(current)
            val date2 = Calendar.getInstance()
            date2.time = d2
            // When the end precedes the start, the end moves a day later, and so does current if
            // it is earlier than the start.
            if (d3.compareTo(d1) < 0) {
                date3.add(Calendar.DATE, 1)
                if (d2.compareTo(d1) < 0) date2.add(Calendar.DATE, 1)
            }
            if ((date2.time.after(date1.time) || date2.time.compareTo(date1.time) == 0) && date2.time.before(
                    date3.time
                )
            ) true else {
                false
            }
        } catch (e: ParseException) {
            false
        }
    }


    /**
     * method is used for checking the weekly off
     * @param current
     * @param weeklyOff
     * @return
     */
    fun isWeeklyOff(current:String,weeklyOff: String): Boolean {
        try {
            // The Date(String) constructor parses loosely and throws IllegalArgumentException on
            // text it cannot read, which the catch below maps to false.
            val inputDateFormat: Date = Date(current)
            val dayCalic:Calendar= Calendar.getInstance()
            dayCalic.time=inputDateFormat
            // weeklyOff must be an exact, capitalised English day name; any other value matches no
            // branch and the method returns false.
            when(weeklyOff){
                "Sunday"->{
                    if(dayCalic.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
                        return true
                    }
                }
                "Monday"->{
                    if(dayCalic.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY){
                        return true
                    }
                }
                "Tuesday"->{
                    if(dayCalic.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY){
                        return true
                    }
                }
                "Wednesday"->{
                    if(dayCalic.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY){
                        return true
                    }
                }
                "Thursday"->{
                    if(dayCalic.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY){
                        return true
                    }
                }
                "Friday"->{
                    if(dayCalic.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY){
                        return true
                    }
                }
                "Saturday"->{
                    if(dayCalic.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY){
                        return true
                    }
                }
            }
        }catch (e:ParseException){return  false}catch (e:IllegalArgumentException){return false}
        return false
    }



        /**
         * Reports soft-keyboard show and hide changes by watching every global layout of the
         * activity's root content view. The listener stays registered for as long as that view
         * tree lives.
         */
        fun setKeyboardVisibilityListener(onKeyboardVisibilityListener: OnKeyboardVisibilityListener, context: Activity) {
            // The first child of android.R.id.content is the activity's own layout, whose visible
            // frame shrinks when the keyboard appears.
            val parentView=(context.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
            parentView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    private var alreadyOpen = false
                    private val rect = Rect()

                    override fun onGlobalLayout() {
                        parentView.getWindowVisibleDisplayFrame(rect)
                        val screenHeight = parentView.rootView.height
                        // The height hidden below the visible frame is taken as the keyboard
                        // height. With a 2000 px root and a visible bottom at 1200, the keyboard
                        // is 800 px, above the 300 px threshold, so it counts as shown.
                        val keypadHeight = screenHeight - rect.bottom
                        // the keyboard counts as shown once it covers a noticeable part of the screen
                        val isShown = keypadHeight > screenHeight * 0.15
                        // Layout passes fire often, so the callback runs only when the shown state
                        // actually changes.
                        if (isShown == alreadyOpen) {
                            return
                        }
                        alreadyOpen = isShown
                        onKeyboardVisibilityListener.onVisibilityChanged(isShown)
                    }
                }
            )
        }

    /**
     * Today minus five years in SERVER_DATE_FORMAT, paired with getEndDateTimeline to give a
     * window ten years wide centred on today.
     */
    fun getStartDateTimeline(): String {
        val cal = Calendar.getInstance(Locale.getDefault())
        cal.add(Calendar.YEAR, -5)
        return SimpleDateFormat(
            AppConstants.SERVER_DATE_FORMAT,
            Locale.getDefault()
        ).format(cal.time)
    }

    /**
     * Today plus five years in SERVER_DATE_FORMAT, the upper end of that window.
     */
    fun getEndDateTimeline(): String {
        val cal = Calendar.getInstance(Locale.getDefault())
        cal.add(Calendar.YEAR, 5)
        return SimpleDateFormat(
            AppConstants.SERVER_DATE_FORMAT,
            Locale.getDefault()
        ).format(cal.time)
    }

    /**
     * Reads and writes the same spSelectedCar preference key; logout removes that key.
     */
    fun getCarSelection(mContext: Context): String {
        return  SPUtil.getString(mContext, mContext.getString(R.string.spSelectedCar))
    }

    fun setCarSelection(mContext: Context,value:String) {
        SPUtil.setString(mContext, mContext.getString(R.string.spSelectedCar),value)
    }

    /**
     * Finds the first spinner item whose toString equals myString ignoring case. Null, empty or
     * unmatched input returns 0, which looks the same as a match on the first item.
     */
    fun getIndex(spinner: Spinner, myString: String?): Int {
        if(myString==null || myString.isEmpty()){
            return 0
        }
        val count = spinner.count
        for (i in 0 until count) {
            if (spinner.getItemAtPosition(i).toString()
                    .equals(myString, ignoreCase = true)
            ) {
                return i
            }
        }

        return 0
    }


    /**
     * Opens an existing local file in another app through a FileProvider content URI, showing a
     * toast when the file is missing or no app can handle it.
     */
    fun openView(context: Activity, url: String) {

        val f = File(url)
        if (f.exists()) {
            // The authority string must match a FileProvider declared for the app, otherwise
            // getUriForFile throws IllegalArgumentException.
            val contentUri: Uri = FileProvider.getUriForFile(
                context,
                "com.rendania.customersocialapp.provider",
                f
            )

            // ACTION_VIEW with the read-grant flag lets the receiving app read the content URI
            // without storage permission; the type starts as text/html.
            val shareUri = ShareCompat.IntentBuilder.from(context)
                .setStream(contentUri)
                .setType("text/html")
                .intent
                .setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // The type is chosen by a substring test on the path, so ".pdf" or an image extension
            // anywhere in it counts; other files keep text/html.
            if (url.contains(".jpg") || url.contains(".jpeg") || url.contains(".png")) {
                shareUri.setDataAndType(contentUri, "image/*")
            } else if (url.contains(".pdf")) {
                shareUri.setDataAndType(contentUri, "application/pdf")
            }
            // startActivity throws when no app can handle the intent; the catch turns that into a
            // toast.
            try {
                context.startActivity(shareUri)
            } catch (e: java.lang.Exception) {
                context.showToast("No app installed to open this file")
            }
        } else {
            Toast.makeText(context, "File does not exist", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Reads the whole file as text and treats that text as a URI to open as a PDF. A missing file
     * makes FileInputStream throw, and that exception is not caught here.
     */
    fun readAndOpenFile(context: Activity, url: String) {
        val file1 = File(url)
        val inputStream: FileInputStream = FileInputStream(file1)
        // use closes the reader, and with it the input stream, once the text has been read.
        val string: String = inputStream.bufferedReader().use {
            it.readText()
        }
        println(string)


        // An empty file shows a toast instead of starting an activity.
        if (string.isNotEmpty()) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(string), "application/pdf");
            context.startActivity(intent);
        } else {
            context.showToast("File not found.")
        }
    }


    /**
     * Shows a non-cancelable progress dialog built from R.layout.progress and stores it in the
     * shared dialog field so dismissDialog can close it.
     */
    fun showDialog(mContext: Context) {
        try {
            builder = AlertDialog.Builder(mContext);

            // Cancelable false keeps Back from closing the dialog; only dismissDialog removes it.
            builder!!.setCancelable(false);
            builder!!.setView(R.layout.progress);
            dialog = builder!!.create();
            dialog!!.show();
        } catch (ex: IOException) {

        }
    }


    /**
     * Dismisses whichever dialog showDialog stored last. A second showDialog call replaces the
     * reference, so an earlier dialog is no longer reachable from here. Does nothing if no dialog
     * was shown.
     */
    fun dismissDialog() {
        /*
    *Hide the showDialog
    */
        if (null != dialog) {
            dialog!!.dismiss();
        }

    }

    // straight-line distance between two coordinates, in kilometres
    fun distance(startLatitude: Double, startLongitude: Double, endLatitude: Double, endLongitude: Double): Double {
        val startLocation = Location("")
        val endLocation = Location("")
        endLocation.latitude = endLatitude
        endLocation.longitude = endLongitude
        startLocation.latitude = startLatitude
        startLocation.longitude = startLongitude
        // distanceTo returns metres as a Float; dividing by 1000 happens in Float before widening
        // to Double. For example, 1500 m gives 1.5.
        return (startLocation.distanceTo(endLocation) / 1000).toDouble()
    }

    /**
     * Shared by showDialog and dismissDialog; holds the most recently shown progress dialog.
     */
    var dialog: AlertDialog? = null
    var builder: AlertDialog.Builder? = null
    /**
     * Shifts an MM/dd/yyyy date by i days and returns it in the same format; i of 1 gives the next
     * day and a negative i moves back. An unparsable date shifts today instead.
     */
    fun getTomorrowDate(date: String, i: Int): String {
        val format = java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.getDefault())
        val calendar = java.util.Calendar.getInstance()
        try {
            calendar.time = format.parse(date)
        } catch (e: java.text.ParseException) {
        }
        calendar.add(java.util.Calendar.DATE, i)
        return SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(calendar.time)
    }


    /**
     * Lists years from 2016 up to the current year, newest first, with ALL_YEARS at the top. If
     * the current year were 2018, the result would be ALL_YEARS, 2018, 2017, 2016.
     */
    fun getYearFrom2016(): ArrayList<String> {
        val categories = ArrayList<String>()
        for (i in 2016..getCurrentYear()) {
            categories.add(i.toString())

        }
        // The years are added oldest first, so sorting descending puts the newest right after the
        // ALL_YEARS entry inserted at index 0.
        categories.sortDescending()
        categories.add(0, AppConstants.ALL_YEARS)
        return categories
    }

    fun getCurrentYear(): Int {
        return Calendar.getInstance().get(Calendar.YEAR)
    }

     /**
      * Clears the stored session and profile keys, then starts LoginActivity as the only activity
      * in a fresh task.
      */
     fun logout(context: Context) {
        SPUtil.removeFromSharedPreferences(context, context.getString(R.string.spUserID))
        SPUtil.removeFromSharedPreferences(context, context.getString(R.string.spTokenType))
        SPUtil.removeFromSharedPreferences(context, context.getString(R.string.spToken))
        SPUtil.removeFromSharedPreferences(context, context.getString(R.string.spTokenCreationTime))
        SPUtil.removeFromSharedPreferences(context, context.getString(R.string.spExpireIn))
        SPUtil.removeFromSharedPreferences(context, context.getString(R.string.spisLogin))
        SPUtil.removeFromSharedPreferences(context, context.getString(R.string.spPassword))
        SPUtil.removeFromSharedPreferences(context, context.getString(R.string.spSimpleUserID))
        SPUtil.removeFromSharedPreferences(context, context.getString(R.string.spRefreshToken))
        SPUtil.removeFromSharedPreferences(context, context.getString(R.string.spSelectedCar))
        // Further keys are removed through SPUtil's removeFromSharedPreferencesSB; spSelectedCar
        // is removed through both removal helpers.
        SPUtil.removeFromSharedPreferencesSB(context, context.getString(R.string.spProfileCity))
        SPUtil.removeFromSharedPreferencesSB(context, context.getString(R.string.spProfileState))
        SPUtil.removeFromSharedPreferencesSB(context, context.getString(R.string.spServiceType))
        SPUtil.removeFromSharedPreferencesSB(context, context.getString(R.string.spFreeDropdown))
        SPUtil.removeFromSharedPreferencesSB(context, context.getString(R.string.spPaidDropdown))
        SPUtil.removeFromSharedPreferencesSB(context, context.getString(R.string.spSelectedTab))
        SPUtil.removeFromSharedPreferencesSB(context, context.getString(R.string.spSelectedDealer))
        SPUtil.removeFromSharedPreferencesSB(context, context.getString(R.string.spSelectedCar))
        SPUtil.removeFromSharedPreferencesSB(context, context.getString(R.string.spPincode))

        val intent = Intent(context, LoginActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes every existing activity of the task; NEW_TASK
        // also lets a non-Activity Context start the intent.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Returns the last three characters, so "987654" gives "654"; strings of three characters or
     * fewer are returned unchanged.
     */
    fun getLastChars(number: String): String {
        var lastCharacters = ""
        if (number.length > 3) {
            lastCharacters = "" + number.substring(number.length - 3)
        } else {
            lastCharacters = number
        }
        return lastCharacters
    }

    /**
     * Builds upper-case initials from the first characters of both names, so "ab" and "cd" give
     * "AC"; if either name is empty the result is empty.
     */
    fun getProfileCharacters(fname: String, lname: String): String {
        var lastCharacters = ""
        if (fname.isNotEmpty() && lname.isNotEmpty()) {
            lastCharacters =
                ("" + fname[0] + lname[0]).toUpperCase()
        }
        return lastCharacters
    }


    /**
     * Opens the store listing through a market: URI and shows the couldnot_launch_market toast
     * when no app handles it.
     */
    fun redirectToPlaystore(mContext: Context) {
        val uri: Uri =
            Uri.parse("market://details?id=com.rendania.customersocialapp")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            mContext.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(mContext, R.string.couldnot_launch_market, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Geocodes free text to its first matching coordinate. Returns null when the geocoder gives
     * null, finds nothing or throws IOException.
     */
    fun getLocationFromAddress(context: Context, strAddress: String): LatLng? {
        val coder = Geocoder(context)
        var p1: LatLng? = null
        try {
            val address: List<Address> = coder.getFromLocationName(strAddress, 1) ?: return null
            if (address.isNotEmpty()) {
                val location: Address = address.get(0)
                p1 = LatLng(location.latitude, location.longitude)
            }
        } catch (ex: IOException) {
        }
        return p1
    }

    /**
     * Upper-cases the first letter after whitespace and lower-cases the rest, so "hELLO wORLD"
     * becomes "Hello World"; the whitespace itself is kept unchanged.
     */
    fun toTitleCase(str: String): String {
        val titleCase = StringBuilder(str)
        var nextTitleCase: Boolean = true
        for (i in 0 until titleCase.length) {
            if (Character.isWhitespace(titleCase[i])) {
                nextTitleCase = true
            } else if (nextTitleCase) {
                titleCase.setCharAt(i, Character.toTitleCase(titleCase[i]))
                nextTitleCase = false
            } else {
                titleCase.setCharAt(i, Character.toLowerCase(titleCase[i]))
            }
        }
        return titleCase.toString()
    }

    var isFinished: Boolean = false
    var isLogout: Boolean = false

    /**
     * True when current is at least 30 minutes before bookingTime, both in SERVER_TIME_FORMAT; a
     * parse failure gives false.
     */
    fun canBookThisPickTimeBefore(current:String,bookingTime:String) :Boolean{
        try {
            //Create Dates
            val sdformat =
                SimpleDateFormat(AppConstants.SERVER_TIME_FORMAT, Locale.getDefault())
            val d1 = sdformat.parse(bookingTime)
            val date1 = Calendar.getInstance()
            date1.time = d1

            val d2 = sdformat.parse(current)
            val date2 = Calendar.getInstance()
            date2.time = d2

            val minuteDiff=getMinuteDiff(date1,date2)
            // getMinuteDiff returns current minus bookingTime, so with bookingTime 10:00 and
            // current 09:15 the result is -45, which is at most -30 and passes.
            return minuteDiff <= -30L
        } catch (e: ParseException) {
            return false
        }
    }

    /**
     * Returns c2 minus c1 in whole minutes, within one day. Division and remainder keep the sign,
     * so an earlier c2 gives a negative result.
     */
    fun getMinuteDiff(
        c1: Calendar,
        c2: Calendar
    ): Long {
        val date1 = c1.time
        val date2 = c2.time
        val diff = date2.time - date1.time
        val seconds = diff / 1000
        // The remainder by 86400 drops whole days, so a difference of 25 hours gives 60 minutes.
        // For -2700 s, minutes are -45 and hours 0.
        val minutes = (seconds % 86400 % 3600 / 60).toLong()
        val hours = (seconds % 86400 / 3600).toLong()

        return minutes + hours * 60
    }

    /**
     * Formats the current moment with the caller's pattern in the default locale.
     */
    fun getDate(expectedFormat: String): String {
        val timeStamp: Long = System.currentTimeMillis()
        val time = Date(timeStamp)
        val formatter = SimpleDateFormat(expectedFormat, Locale.getDefault())
        return formatter.format(time)
    }

    /**
     * Inserts the bitmap into the shared image store under the title "Title" and returns the
     * resulting content URI parsed from the returned string.
     */
    fun getImageUri(inContext: Context, inImage: Bitmap): Uri {


        val path: String = MediaStore.Images.Media.insertImage(inContext.contentResolver,
            inImage,"Title",null)
        return Uri.parse(path)
    }

    /**
     * Null, empty, or only characters up to space such as blanks and control characters count as
     * empty.
     */
    fun notEmpty(content: String?): Boolean {
        return  if (content == null) {
            false
        } else !content.trim { it <= ' ' }.isEmpty()
    }

    /**
     * Anything Double parsing accepts counts as a number, including "1e3", "NaN", "Infinity" and
     * text with surrounding whitespace.
     */
    fun isStringNumber(text:String) :Boolean{
        return try{
            text.toDouble()

            true
        }catch(e: java.lang.NumberFormatException){
            false
        }
    }

    /**
     * Uses the active network's state; no active network gives false, and a connecting network
     * already counts as online.
     */
    fun isOnline(context: Activity): Boolean {
        val connectivityManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        return netInfo != null && netInfo.isConnectedOrConnecting
    }



    /**
     * Returns the Settings.Secure ANDROID_ID value for this device.
     */
    fun getDeviceID(context: Activity): String {
        return  Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Removes the MediaStore entries whose DATA column equals the file's absolute path, then
     * reports whether the file is gone from disk.
     */
    fun delete(context: Activity, file: File) :Boolean {
        val arrayPaths: Array<String> = arrayOf(file.getAbsolutePath())
        val resolver=context.contentResolver
        val filesUri: Uri = MediaStore.Files.getContentUri("external")

        /*
         * Based on the path. delete the file
         */
            resolver.delete(
                filesUri,
                MediaStore.Files.FileColumns.DATA + "=?", arrayPaths
            )
            // If the file is still on disk after the first delete, the same MediaStore delete is
            // issued once more.
            if (file.exists()) {
                resolver.delete(
                    filesUri,
                    MediaStore.Files.FileColumns.DATA + "=?", arrayPaths
                )
            }

        // The result reflects the file on disk, not the number of MediaStore rows deleted.
        return !file.exists()
    }


    /**
     * Formats date with the given pattern in the default locale; getCurrentTimeString uses this
     * with the server date-time pattern.
     */
    fun getDateString(date: Date, dateFormat: String) : String{
        val outputFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat(
            dateFormat,
            java.util.Locale.getDefault()
        )

        return outputFormat.format(date)

    }

    /**
     * The current moment in SERVER_DATETIME_FORMAT, the form parseToDate reads back.
     */
    fun getCurrentTimeString(): String {
        return getDateString(Date(), AppConstants.SERVER_DATETIME_FORMAT)
    }

    /**
     * Builds the request headers with one entry under the headerAuth key, whose value is the
     * stored token type, a space and the token. For example, "Bearer" and "xyz" give "Bearer xyz".
     */
    fun getHeaderMap(mContext: Context) : HashMap<String,String>{
        val params = HashMap<String, String>()

        params[mContext.getString(R.string.headerAuth)] =
            SPUtil.getString(mContext,mContext.getString(R.string.spTokenType))
                .toString() + " " + SPUtil.getString(mContext,mContext.getString(R.string.spToken))

        return  params
    }

}
}
