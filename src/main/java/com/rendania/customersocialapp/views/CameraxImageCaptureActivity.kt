/*
 * Lets the user take one photo with the back camera, review it, and then either hand its path over
 * through AppUtil's shared fields or discard it. onCreate inflates the layout and wires the views
 * in initView. It then waits for the camera provider and binds the preview and capture use cases
 * in bindPreview. Tapping the capture button builds a target path in createImageFile, saves the
 * photo there, and switches the screen to a review state with OK and Cancel. captureImagePath is
 * the shared state: createImageFile writes it, and the OK handler, the Cancel handler and the
 * Glide load read it.
 */
package com.rendania.customersocialapp.views

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.common.util.concurrent.ListenableFuture
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil
import com.rendania.customersocialapp.utils.showToast
import java.io.File
import java.io.IOException

class CameraxImageCaptureActivity : AppCompatActivity() {

    /**
     * Name of the sub-folder under AppUtil's root dir where captured photos are written.
     */
    private val TAG_FEEDBACK = "Feedback"
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var pvCamera: PreviewView
    private lateinit var imageCapture: ImageCapture
    private lateinit var ivCaptureImage: ImageView
    private lateinit var ivViewImage: ImageView
    private lateinit var tvOk: TextView
    private lateinit var tvCancel: TextView
    /**
     * Absolute path of the latest capture target, empty until the first capture tap; it is set
     * before the save runs, so it names the file even when saving fails.
     */
    var captureImagePath: String = ""

    /**
     * Only builds the path and records it in captureImagePath; nothing is created on disk here.
     * For example, user id "u7" at millis 123 gives "<root>/Feedback/u7123_TMSC.jpg".
     */
    private fun createImageFile(): File {
        val dateTime = System.currentTimeMillis()
        val rootDir = AppUtil.getRootDir(this@CameraxImageCaptureActivity).toString()
        val feedbackDir = File("$rootDir/$TAG_FEEDBACK")
        val simpleUserName = SPUtil.getString(this@CameraxImageCaptureActivity, getString(R.string.spSimpleUserID))
        val file = File(feedbackDir, simpleUserName + dateTime + "_TMSC" + ".jpg")
        captureImagePath = file.absolutePath
        return file
    }

    /**
     * Assigns imageCapture, which the capture button needs, and ties both use cases to this
     * activity's lifecycle so the camera opens and closes with it.
     */
    fun bindPreview(cameraProvider: ProcessCameraProvider) {
        val preview: Preview = Preview.Builder().build()
        val cameraSelector: CameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()
        imageCapture = ImageCapture.Builder().build()

        // Without a surface provider the preview use case has nowhere to render frames.
        preview.setSurfaceProvider(pvCamera.surfaceProvider)
        cameraProvider.bindToLifecycle(
            this,
            cameraSelector,
            preview,
            imageCapture
        )
    }

    /**
     * The screen has two states: camera (preview plus capture button) and review (saved image plus
     * OK and Cancel); this starts in camera state.
     */
    fun initView () {
        pvCamera = findViewById(R.id.pv_camera)
        ivCaptureImage = findViewById(R.id.iv_capture_image)
        ivViewImage = findViewById(R.id.iv_view_image)
        tvOk = findViewById(R.id.tv_ok)
        tvCancel = findViewById(R.id.tv_cancel)

        pvCamera.visibility = View.VISIBLE
        ivCaptureImage.visibility = View.VISIBLE
        ivViewImage.visibility = View.GONE
        tvOk.visibility = View.GONE
        tvCancel.visibility = View.GONE

        // Does nothing until a path exists; otherwise it leaves the path and a success flag in
        // AppUtil and closes the activity.
        tvOk.setOnClickListener {
            if (captureImagePath.isNotEmpty()) {
                AppUtil.feedbackImagePath = captureImagePath
                AppUtil.capturedFeedbackSuccessfully = true
                finish()
            }
        }

        // Returns to camera state and removes the photo file so a rejected shot does not stay on
        // disk.
        tvCancel.setOnClickListener {
            pvCamera.visibility = View.VISIBLE
            ivCaptureImage.visibility = View.VISIBLE
            ivViewImage.visibility = View.GONE
            tvOk.visibility = View.GONE
            tvCancel.visibility = View.GONE
            // Delete the captured image
            val file = File(captureImagePath)
            if (file.exists()) {
                file.delete()
            }
        }

        ivCaptureImage.setOnClickListener {
            val file: File? = try {
                createImageFile()
            } catch (ex: IOException) {
                null
            }

            // If createImageFile threw, file is null and the !! throws; the same happens if
            // imageCapture is not yet bound. Both land in the catch below, which toasts and
            // finishes.
            try {
                val outputFileOptions = ImageCapture.OutputFileOptions.Builder(file!!).build()
                // Saving is asynchronous; callbacks run on the main executor so they may change
                // views directly.
                imageCapture.takePicture(
                    outputFileOptions,
                    ContextCompat.getMainExecutor(this),
                    object : ImageCapture.OnImageSavedCallback {
                        // Switches to review state and shows the file at captureImagePath, which
                        // is where this save wrote.
                        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                            "onImageSaved: $outputFileResults"
                            pvCamera.visibility = View.GONE
                            ivCaptureImage.visibility = View.GONE
                            ivViewImage.visibility = View.VISIBLE
                            tvOk.visibility = View.VISIBLE
                            tvCancel.visibility = View.VISIBLE

                            // Load image in ImageView
                            Glide.with(this@CameraxImageCaptureActivity)
                                .asBitmap()
                                .load(captureImagePath)
                                .into(ivViewImage)
                        }

                        // Stays in camera state, so another tap builds a fresh path and retries.
                        override fun onError(error: ImageCaptureException) {
                            "onError: ${error.message} $error"
                            showToast(this@CameraxImageCaptureActivity, "Something went wrong. Please try again later.")
                        }
                    }
                )
            } catch (e: java.lang.Exception) {
                showToast(this, "Something went wrong. Please try again later.")
                finish()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camerax_image_capture)
        initView()
        // The listener runs on the main thread once the future completes, so get() returns without
        // blocking.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(Runnable {
            val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()
            bindPreview(cameraProvider)
        }, ContextCompat.getMainExecutor(this))

    }
}
