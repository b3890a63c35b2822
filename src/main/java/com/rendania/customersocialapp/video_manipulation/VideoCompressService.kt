package com.rendania.customersocialapp.video_manipulation

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.iceteck.silicompressorr.SiliCompressor
import java.io.File

/**
 * Compresses the picked or recorded video (extra "filePath") through SiliCompressor into the
 * folder "filePathCompress", off the main thread, then tells AppreciationActivity on the
 * UPLOADVIDEOPROGRESSINTENT broadcast, with "flag" true when a compressed file was written.
 */
class VideoCompressService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val source = intent?.getStringExtra("filePath")
        val target = intent?.getStringExtra("filePathCompress")
        Thread {
            val done = try {
                File(target!!).mkdirs()
                // The folder holds this video only: AppreciationActivity uploads all it finds.
                File(target).listFiles()?.forEach { it.delete() }
                SiliCompressor.with(this).compressVideo(Uri.fromFile(File(source!!)), target).isNotEmpty()
            } catch (e: Exception) {
                false
            }
            Handler(Looper.getMainLooper()).post {
                LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent("UPLOADVIDEOPROGRESSINTENT").putExtra("flag", done))
                stopSelf(startId)
            }
        }.start()
        return START_NOT_STICKY
    }
}
