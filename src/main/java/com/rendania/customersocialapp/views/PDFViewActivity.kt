/*
 * Shows a PDF whose address arrives as the "url" extra, keeping a local copy in a folder under the
 * app's external files dir. onCreate prepares that folder and reads the extra. checkFileExit then
 * derives a file name from the URL and either opens an existing copy or shows a progress dialog
 * and queues a DownloadManager download. A one-shot receiver opens the file when the completion
 * broadcast arrives. viewPDF renders the file, or finishes the screen when it is missing.
 * onDestroy unregisters the receiver and deletes the copy. fileNameFromURL and parentFolder are
 * shared state, and both must be set before any file check.
 */
package com.rendania.customersocialapp.views

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.PDFView
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.utils.app_util.AppUtil
import java.io.File

class PDFViewActivity : AppCompatActivity() {
    var url: String? = null
    /**
     * ID the DownloadManager gave the queued request.
     */
    var downLoadId: Long = 0
    /**
     * Set by getFileNameFromURL; if onCreate finishes before that runs, reading it in onDestroy
     * throws, and the surrounding catch absorbs that.
     */
    lateinit var fileNameFromURL: String
    lateinit var parentFolder: String
    /**
     * Created per download; lateinit, so onDestroy checks isInitialized before unregistering.
     */
    lateinit var downloadBroadcastReceiver: BroadcastReceiver

    /**
     * Rejects empty names and names containing "%20"; for example ".../my%20file.pdf" only shows
     * "File name not found." and stays open.
     */
    private fun checkFileExit(urlString: String) {
        try {
            getFileNameFromURL(urlString)
            if (this.fileNameFromURL.isNotEmpty() && !this.fileNameFromURL.contains("%20")) {
                val isFileExist = File(parentFolder + "/" + this.fileNameFromURL).exists()
                if (isFileExist) {
                    viewPDF(this.fileNameFromURL)
                } else {
                    // The dialog is dismissed by the receiver, or by the catch below if queuing
                    // throws.
                    AppUtil.showDialog(this@PDFViewActivity)
                    downloadFile(urlString, this.fileNameFromURL)
                }
            } else {
                Toast.makeText(
                    this@PDFViewActivity,
                    "File name not found.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            // Catches any exception raised above and closes any progress dialog already shown.
            Toast.makeText(
                this@PDFViewActivity,
                "Something went wrong, try again.",
                Toast.LENGTH_SHORT
            ).show()
            AppUtil.dismissDialog()
        }
    }

    private fun downloadFile(fileURL: String, fileName: String) {
        // On a completion broadcast it dismisses the dialog, unregisters itself so it runs once,
        // and opens fileName; viewPDF then finishes if the file is absent.
        downloadBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    val downloadID = intent?.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1
                    )
                    AppUtil.dismissDialog()
                    unregisterReceiver(downloadBroadcastReceiver)
                    viewPDF(fileName)
                } else {
                    AppUtil.dismissDialog()
                    unregisterReceiver(downloadBroadcastReceiver)
                    Toast.makeText(
                        this@PDFViewActivity,
                        "Invalid intent",
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            }
        }

        // Allows Wi-Fi or mobile data, metered and roaming, with no system notification, saving as
        // fileName under manualDirName in the app's external files dir.
        val request = DownloadManager.Request(Uri.parse(fileURL))
            .setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI
                        or DownloadManager.Request.NETWORK_MOBILE
            )
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)
            .setDestinationInExternalFilesDir(
                applicationContext,
                AppConstants.manualDirName, fileName
            )

        val downloadManager: DownloadManager =
            getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // enqueue returns at once; the transfer proceeds in the system service while the dialog
        // stays up.
        downLoadId = downloadManager.enqueue(request)
        registerReceiver(
            downloadBroadcastReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )

    }

    /**
     * Keeps the last path segment before the last '?', e.g. "a/b/manual.pdf?x=1" gives
     * "manual.pdf". With no '?', the whole URL is used.
     */
    private fun getFileNameFromURL(urlString: String) {
        // A URL ending in '/' gives an empty name: for "h/docs/" lastIndexOf('/')+1 equals the
        // length, so substring returns "" and checkFileExit rejects it.
        var subString = urlString.substringBeforeLast('?')
        subString = subString.substring(subString.lastIndexOf('/') + 1)
        fileNameFromURL = subString
    }

    private fun setToolbar() {
        // Placeholder title; viewPDF replaces it with the file name.
        findViewById<TextView>(R.id.toolbar_tv_title).text = "PDF View"
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Opens page 0 with no password; page errors only toast, while a missing file or any exception
     * closes the screen.
     */
    private fun viewPDF(filename: String) {
        try {
            findViewById<TextView>(R.id.toolbar_tv_title).text = filename
            val file = File(parentFolder + "/" + filename)
            if (file.exists()) {
                findViewById<PDFView>(R.id.pdfView).fromFile(file)
                    .password(null)
                    .defaultPage(0)
                    .onPageError { page, _ ->
                        Toast.makeText(this@PDFViewActivity, "Error at page: $page", Toast.LENGTH_LONG)
                            .show()
                    }
                    .load()
            } else {
                Toast.makeText(
                    this@PDFViewActivity,
                    "File does not exist",
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        } catch (e: Exception) {
            Toast.makeText(
                this@PDFViewActivity,
                "Something went wrong, try again.",
                Toast.LENGTH_SHORT
            ).show()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_view)
        setToolbar()
        // mkdir creates only this last level of the path.
        val dirPdf = File(this@PDFViewActivity.getExternalFilesDir(null).toString() + AppConstants.manualDirName)
        if (!dirPdf.exists()) {
            dirPdf.mkdir()
        }
        // Built the same way as dirPdf; every existence check and delete uses this folder.
        this.parentFolder = getExternalFilesDir(null).toString() + AppConstants.manualDirName

        val intent = intent
        // url is set only for a non-empty extra; otherwise it stays null and the screen toasts and
        // finishes.
        if (intent != null && intent.extras != null) {
            if (!intent.extras?.getString("url").isNullOrEmpty()) {
                this.url = intent.extras?.getString("url")
            }
        }
        if (!url.isNullOrEmpty()) {
            this.url?.let { checkFileExit(it) }
        } else {
            Toast.makeText(this@PDFViewActivity, "Invalid URL", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // onReceive may already have unregistered the receiver; the IllegalArgumentException
            // that a second unregister throws is swallowed.
            if (::downloadBroadcastReceiver.isInitialized) {
                unregisterReceiver(downloadBroadcastReceiver)
            }
        } catch (e: IllegalArgumentException) {
        }
        try {
            // Deleting the copy means a later opening finds no file and downloads again.
            if (fileNameFromURL.isNotEmpty()) {
                val file = File(parentFolder + "/" + fileNameFromURL)
                if (file.exists()) {
                    file.delete()
                }
            }
        } catch (e: Exception) {
        }

    }
}
