package com.rendania.customersocialapp.services

import android.os.AsyncTask
import com.rendania.customersocialapp.model.ImageDownloadModel
import java.io.File
import java.net.URL

/**
 * Downloads a document image from its url into the folder and file name its caller names, off the
 * main thread, and hands back the written file's path ("" when the download failed).
 */
class DownloadImageAsnyc : AsyncTask<ImageDownloadModel, Void, String>() {

    override fun doInBackground(vararg models: ImageDownloadModel): String {
        val model = models[0]
        return try {
            model.destinationPath.mkdirs()
            val file = File(model.destinationPath, model.fileName)
            URL(model.url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            file.path
        } catch (e: Exception) {
            ""
        }
    }
}
