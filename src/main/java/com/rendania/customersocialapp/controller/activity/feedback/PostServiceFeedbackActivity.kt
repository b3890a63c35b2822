/*
 * Collects post-service feedback for one job passed in the launching intent: a one-to-five star
 * rating, answers to nine listed questions (one to three stars) or five compliment checkboxes
 * (four or five stars), a mandatory comment, up to two images and one short video. Submitting runs
 * a chain driven by EventBus. Images upload first, and their response starts the video upload or
 * the final feedback post. The video response starts the final post, and a MessageResponse shows
 * the server text and closes the screen. Handlers only receive events between onResume and
 * onPause, and videos are compressed off the main thread before their paths are kept.
 */
package com.rendania.customersocialapp.controller.activity.feedback

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.media.CamcorderProfile
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.iceteck.silicompressorr.SiliCompressor
import com.rendania.customersocialapp.App
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.feedback.FeedbackRating
import com.rendania.customersocialapp.api.api_body.feedback.PostFeedbackQuestionBody
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.adapter.FeedbackRatingAdapter
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.appreciation.AppreciationVideoUploadResponce
import com.rendania.customersocialapp.model.responses.feedback.PSFImageAddResponse
import com.rendania.customersocialapp.model.responses.feedback.PostServiceItem
import com.rendania.customersocialapp.model.responses.feedback.QuestionSet
import com.rendania.customersocialapp.model.responses.feedback.QuestionsViewResponse
import com.rendania.customersocialapp.model.vehicle.VehicleDetail
import com.rendania.customersocialapp.services.AppreciationService
import com.rendania.customersocialapp.services.FeedbackService
import com.rendania.customersocialapp.utils.RealPathUtil
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.views.CameraxImageCaptureActivity

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Form state lives in mutable fields shared by click handlers, activity results and bus handlers.
 * The class does not save them into the instance state bundle.
 */
class PostServiceFeedbackActivity : AppCompatActivity() {

    /**
     * Filled with nine questions in getQuestionViews, in the same order as feedback_ratings.
     * resetLowRating indexes both lists by the same position.
     */
    var question_set: MutableList<QuestionSet> = mutableListOf()
    /**
     * One entry per question, keyed by ques_id, with optionSelected "" meaning unanswered. The
     * same list is handed to FeedbackRatingAdapter, and validatePSF and callPSFApi read it.
     */
    var feedback_ratings: ArrayList<FeedbackRating> = arrayListOf()
    /**
     * Rebuilt inside callPSFApi from the five checkboxes as ids 10 to 14, and only sent for four
     * or five stars.
     */
    var feedback_high_ratings: ArrayList<FeedbackRating> = arrayListOf()

    /**
     * Cleared and refilled on every callPSFApi call with the server paths from the image upload
     * response.
     */
    var image_ratings: ArrayList<String> = arrayListOf()
    /**
     * Cleared and refilled on every callPSFApi call; it holds at most the single uploaded video
     * path.
     */
    var video_ratings: ArrayList<String> = arrayListOf()

    var realCameraPath: String = ""
    /**
     * Paths of images shown in flex_problem. A non-empty list makes submit upload images before
     * posting the feedback.
     */
    var imgPaths: ArrayList<String> = ArrayList()
    /**
     * Output URI given to the camera app, read back by onVideoCaptureResultWithoutData when the
     * camera returns no data URI.
     */
    private var fileUri: Uri? = null
    /**
     * Holds only compressed output paths, added in CompressVideo.onPostExecute after compression
     * succeeds.
     */
    var vidPaths: ArrayList<String> = ArrayList()
    /**
     * Camera image results are not routed through this code; onResume picks them up.
     */
    private var REQUEST_CAMERA_IMAGE = 0
    private val REQUEST_GALLERY_IMAGE = 1
    private val REQUEST_CAMERA_VIDEO = 3
    private val REQUEST_GALLERY_VIDEO = 4
    /**
     * Checked before the add-from dialog opens, so with two images already added a third tap only
     * shows a toast.
     */
    private val IMAGE_COUNT = 2
    private val VIDEO_COUNT = 1
    /**
     * Server path of the uploaded video. Submit treats a trimmed length under 2 as not uploaded,
     * and callPSFApi sends it only when it is longer than 2.
     */
    var sucessVideoUrl: String = ""
    var sucessVideoPartUploaded: String = ""
    /**
     * Sent as video_id with each upload. It starts as a random 20-character string and is replaced
     * by a UUID each time the add-video permission check passes.
     */
    var videoUniqueID: String = ""
    var inputSuggestio: String = ""
    /**
     * Passed to the camera app as EXTRA_DURATION_LIMIT in seconds; the gallery length check
     * compares against its own literal 20.
     */
    var videoDurationLimit: Int = 20
    lateinit var view: View
    private lateinit var alertDialog: AlertDialog
    private lateinit var ll_camera: LinearLayout
    private lateinit var ll_gallery: LinearLayout
    private lateinit var ll_document: LinearLayout
    lateinit var flex_problem: FlexboxLayout
    lateinit var flex_Video: FlexboxLayout
    private var TAG: String = "AppereciationActivity"
    lateinit var postServiceItem: PostServiceItem
    private lateinit var selectedVehicle: VehicleDetail
    /**
     * Created in onCreate, shown non-cancelable while a video compresses, and dismissed in
     * CompressVideo.onPostExecute.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Output folder for SiliCompressor, set by createFolder, which onCreate runs before any video
     * can be picked.
     */
    private var filePathForCompress: File? = null
    private var filePathForSplit: File? = null
    /**
     * The only type for which getOutputMediaFile returns a file.
     */
    val MEDIA_TYPE_VIDEO: Int = 2

    var questionsViewResponse: QuestionsViewResponse = QuestionsViewResponse()
    /**
     * Replaced by the image upload response; callPSFApi reads its images_path when images were
     * added.
     */
    var psfImageAddiResponse: PSFImageAddResponse = PSFImageAddResponse()

    /**
     * Zero means no star chosen yet; the star handlers set 1 to 5, and validatePSF rejects 0.
     */
    var ratingIs = 0

    /**
     * Order matters. setViews assigns the lateinit views that getQuestionViews and the reset
     * helpers use, receiveIntent needs the inflated layout, and createFolder must run before any
     * compression.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_service_feedback)

        progressDialog = ProgressDialog(this)

        videoUniqueID = getRandomString(20)

        // Removes captures left in the Feedback folder from an earlier visit before new ones are
        // taken.
        checkAndDeleteFeedbackDir()
        receiveIntent()
        setViews()
        createFolder()
        getQuestionViews()
    }

    override fun onPause() {
        super.onPause()
        // Unregisters so bus events no longer reach this activity while it is in the background;
        // the upload chain continues only when it resumes.
        GlobalBusUtil.optBus().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        GlobalBusUtil.optBus().register(this)

        // CameraxImageCaptureActivity is started without a result code. It reports through these
        // AppUtil fields, so the flag is cleared before the captured path is added, to stop one
        // capture being added twice.
        if (AppUtil.capturedFeedbackSuccessfully) {
            AppUtil.capturedFeedbackSuccessfully = false
            addDynamicView(null, null, true, AppUtil.feedbackImagePath)
        }
    }

    private val TAG_FEEDBACK = "Feedback"

    /**
     * Makes the Feedback folder under AppUtil's root directory before the image camera screen
     * opens.
     */
    private fun checkAndCreateFeedbackDir() {

        var appLevelDir: File = AppUtil.getRootDir(this)
        var feedbackDir = File(appLevelDir.toString() + "/" + TAG_FEEDBACK)

        if (!feedbackDir.exists()) {
            feedbackDir.mkdirs()
        }
    }

    /**
     * Deletes each entry directly inside the Feedback folder, then the folder itself.
     */
    private fun checkAndDeleteFeedbackDir() {

        var appLevelDir: File = AppUtil.getRootDir(this)

        var caseDir: File = File(appLevelDir.toString() + "/" + TAG_FEEDBACK)

        if (caseDir.exists() && caseDir.isDirectory()) {
            val kids: Array<String> = caseDir.list()
            for (i in kids.indices) {
                File(caseDir, kids[i]).delete()
            }
            caseDir.delete()
        }
    }

    /**
     * Builds the fixed question list locally and gives each question a blank answer, so the rating
     * list and the question list have equal length before the adapter is bound.
     */
    private fun getQuestionViews() {
        feedback_ratings.clear()
        feedback_high_ratings.clear()

        question_set.add(QuestionSet(1, "Did you find the process to schedule a service easy?"))
        question_set.add(QuestionSet(2, "Are you happy with the overall service time?"))
        question_set.add(QuestionSet(3, "Are you happy with the progress updates provided to you?"))
        question_set.add(QuestionSet(4, "Are you happy with the quality of the service?"))
        question_set.add(QuestionSet(5, "Are you happy with the Interior & exterior cleanliness of your vehicle?"))
        question_set.add(QuestionSet(6, "Do you feel the service was value for money?"))
        question_set.add(QuestionSet(7, "Was the service advisor helpful?"))
        question_set.add(QuestionSet(8, "Was the work performed clearly explained to you?"))
        question_set.add(QuestionSet(9, "Are you satisfied with the vehicle Pick & Drop experience? (Optional)"))

        for (question in question_set) {
            feedback_ratings.add(FeedbackRating(question.ques_id, ""))
        }
        setRatingRecycler()
    }

    /**
     * Creates a fresh adapter on each call; resetLowRating calls this so that cleared answers are
     * redrawn. Nested scrolling is turned off on the list.
     */
    private fun setRatingRecycler() {
        rvQuestions.layoutManager = LinearLayoutManager(this)
        rvQuestions.adapter = FeedbackRatingAdapter(question_set, this, feedback_ratings)
        rvQuestions.isNestedScrollingEnabled = false
    }

    /**
     * Shared by the submit and two add buttons. Submit returns before the permission request, and
     * the add buttons build a listener whose granted callback opens the add-from dialog.
     */
    val mClick = View.OnClickListener {
        var listener: PermissionListener? = null
        when (it.id) {
            R.id.iv_add_photo -> {
                listener = object : PermissionListener {
                    override fun onPermissionGranted() {
                        // The limit is checked again on each grant; flagCaptureVideo=false makes
                        // the dialog act on images.
                        if (imgPaths.size < IMAGE_COUNT) {
                            flagCaptureVideo = false
                            showAddFromDialogue()
                        } else {
                            Toast.makeText(
                                getApplicationContext(),
                                "You cannot add more than " + IMAGE_COUNT + " images",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // A denial shows a toast; the user can tap again to be asked once more.
                    override fun onPermissionDenied(deniedPermissions: MutableList<String>) {
                        showToast(this@PostServiceFeedbackActivity, "Permission Denied")
                    }

                }
            }

            R.id.iv_add_video -> {
                listener = object : PermissionListener {
                    override fun onPermissionGranted() {
                        // When a video is already stored, the granted callback does nothing and
                        // shows no message.
                        if (vidPaths.size < VIDEO_COUNT) {
                            videoUniqueID = UUID.randomUUID().toString()
                            flagCaptureVideo = true
                            showAddFromDialogue()
                        }
                    }

                    override fun onPermissionDenied(deniedPermissions: MutableList<String>) {
                        showToast(this@PostServiceFeedbackActivity, "Permission Denied")
                    }

                }
            }

            R.id.btn_submit -> {
                if (validatePSF()) {
                    // Each submit resumes the chain from the first step not yet done: images while
                    // imageUploaded is false, then video while no server path is held, then the
                    // final post. A second tap after a completed image upload goes straight to the
                    // video or the post.
                    if (imgPaths.size > 0 && imageUploaded == false) {
                        callImageUploadAPI()
                    } else if (sucessVideoUrl.trim().length < 2 && videoUploaded == false && vidPaths.size > 0) {
                        callVideoUpload()
                    } else {
                        callPSFApi()
                    }

                }
                return@OnClickListener
            }

            else -> return@OnClickListener
        }
        // Only the two add buttons reach here, so listener has been assigned.
        requestRuntimePermission(listener)
    }

    /**
     * Set before the add-from dialog opens; it picks the camera action and the gallery MIME type
     * and request code.
     */
    var flagCaptureVideo = false

    /**
     * Builds a camera/gallery chooser with the document option hidden. Both options dismiss
     * alertDialog, which is assigned below before any click can run.
     */
    private fun showAddFromDialogue() {

        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val layoutView = inflater.inflate(R.layout.add_from_layout, null)
        builder.setView(layoutView)
        builder.setCancelable(true)

        ll_camera = layoutView.findViewById(R.id.ll_camera)
        ll_gallery = layoutView.findViewById(R.id.ll_gallery)
        ll_document = layoutView.findViewById(R.id.ll_document)
        ll_document.visibility = View.GONE

        ll_camera.setOnClickListener {

            if (!flagCaptureVideo) {
                if (alertDialog.isShowing) {
                    alertDialog.dismiss()
                }
                // The Feedback folder must exist before the capture screen writes into it.
                checkAndCreateFeedbackDir()
                AppUtil.capturedFeedbackSuccessfully = false
                startActivity(Intent(this, CameraxImageCaptureActivity::class.java))
            } else {
                // From Android N this uses a FileProvider content URI. Otherwise it uses a plain
                // file URI from getOutputMediaFile.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    dispatchTakeVideoIntent(REQUEST_CAMERA_VIDEO)
                } else {
                    videoCaptureIntent()
                }
            }

        }

        ll_gallery.setOnClickListener {
            galleryIntent()
        }

        // create & show the AlertDialog
        alertDialog = builder.create()
        // The dialog is stored in a field because the camera, video and gallery handlers dismiss
        // it.
        alertDialog.show()

    }

    /**
     * Starts the camera app in video mode writing to a new file exposed through FileProvider. When
     * no camera app resolves, the file cannot be made, or anything throws, nothing starts and the
     * user sees no message.
     */
    private fun dispatchTakeVideoIntent(REQUEST_CAMERA_VIDEO: Int) {
        if (alertDialog.isShowing) {
            alertDialog.dismiss()
        }
        try {

            val videoCaptureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)

            if (videoCaptureIntent.resolveActivity(packageManager) != null) {
                var videoFile: File? = null

                try {
                    videoFile = getOutputMediaFile(MEDIA_TYPE_VIDEO)

                } catch (ex: IOException) {
                }
                // Continue only if the File was successfully created
                if (videoFile != null) {

                    // The authority string must match a FileProvider declared for the app, or
                    // getUriForFile throws and the empty catch below swallows it.
                    val videoURI = FileProvider.getUriForFile(
                        this,
                        "com.rendania.customersocialapp.provider",
                        videoFile
                    )
                    fileUri = videoURI
                    videoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI)
                    videoCaptureIntent.putExtra(
                        MediaStore.EXTRA_VIDEO_QUALITY,
                        CamcorderProfile.QUALITY_LOW
                    )

                    // Quality low and the duration limit keep the capture short and small before
                    // compression.
                    videoCaptureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, videoDurationLimit)


                    startActivityForResult(videoCaptureIntent, REQUEST_CAMERA_VIDEO)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Opens a content picker limited to local items. The MIME type and request code follow
     * flagCaptureVideo, so onActivityResult sends the result to the image or video handler.
     */
    private fun galleryIntent() {
        if (alertDialog.isShowing) {
            alertDialog.dismiss()
        }
        var intent: Intent
        var REQUEST_CODE: Int

        if (!flagCaptureVideo) {
            intent = Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.INTERNAL_CONTENT_URI)
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            REQUEST_CODE = REQUEST_GALLERY_IMAGE
        } else {
            intent = Intent(Intent.ACTION_GET_CONTENT, MediaStore.Video.Media.INTERNAL_CONTENT_URI)
            intent.type = "video/*"
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            REQUEST_CODE = REQUEST_GALLERY_VIDEO
        }
        startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * Wires the toolbar, the add and submit buttons, the five rating stars, the compliment
     * checkboxes and the comment box. It hides the answer and comment cards until a star is
     * chosen.
     */
    private fun setViews() {
        setToolbar()

        imgPaths.clear()
        vidPaths.clear()

        flex_problem = findViewById(R.id.flex_problem)
        flex_Video = findViewById(R.id.flex_Video)

        findViewById<Button>(R.id.btn_submit).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.iv_add_photo).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.iv_add_video).setOnClickListener(mClick)

        tvRatingQuestion = findViewById(R.id.tv_rating_question)
        ivRating1 = findViewById(R.id.iv_rating_1)
        ivRating2 = findViewById(R.id.iv_rating_2)
        ivRating3 = findViewById(R.id.iv_rating_3)
        ivRating4 = findViewById(R.id.iv_rating_4)
        ivRating5 = findViewById(R.id.iv_rating_5)

        // Every star handler fills stars up to itself, stores ratingIs, and clears both answer
        // sets and the comment, so switching ratings never carries answers across. One to three
        // stars show the question card, four or five the checkbox card.
        ivRating1.setOnClickListener {
            ivRating1.setImageResource(R.drawable.ic_rating_selected)
            ivRating2.setImageResource(R.drawable.ic_rating_unselected)
            ivRating3.setImageResource(R.drawable.ic_rating_unselected)
            ivRating4.setImageResource(R.drawable.ic_rating_unselected)
            ivRating5.setImageResource(R.drawable.ic_rating_unselected)
            ratingIs = 1
            resetHighRating()
            resetLowRating()
            cvHighRatingQuestions.visibility = View.GONE
            cvLowRatingQuestions.visibility = View.VISIBLE
            cvComments.visibility = View.VISIBLE
        }

        ivRating2.setOnClickListener {

            ivRating1.setImageResource(R.drawable.ic_rating_selected)
            ivRating2.setImageResource(R.drawable.ic_rating_selected)
            ivRating3.setImageResource(R.drawable.ic_rating_unselected)
            ivRating4.setImageResource(R.drawable.ic_rating_unselected)
            ivRating5.setImageResource(R.drawable.ic_rating_unselected)
            ratingIs = 2
            resetHighRating()
            resetLowRating()
            cvHighRatingQuestions.visibility = View.GONE
            cvLowRatingQuestions.visibility = View.VISIBLE
            cvComments.visibility = View.VISIBLE
        }

        ivRating3.setOnClickListener {

            ivRating1.setImageResource(R.drawable.ic_rating_selected)
            ivRating2.setImageResource(R.drawable.ic_rating_selected)
            ivRating3.setImageResource(R.drawable.ic_rating_selected)
            ivRating4.setImageResource(R.drawable.ic_rating_unselected)
            ivRating5.setImageResource(R.drawable.ic_rating_unselected)
            ratingIs = 3

            resetHighRating()
            resetLowRating()

            cvHighRatingQuestions.visibility = View.GONE
            cvLowRatingQuestions.visibility = View.VISIBLE
            cvComments.visibility = View.VISIBLE
        }

        ivRating4.setOnClickListener {

            ivRating1.setImageResource(R.drawable.ic_rating_selected)
            ivRating2.setImageResource(R.drawable.ic_rating_selected)
            ivRating3.setImageResource(R.drawable.ic_rating_selected)
            ivRating4.setImageResource(R.drawable.ic_rating_selected)
            ivRating5.setImageResource(R.drawable.ic_rating_unselected)
            ratingIs = 4
            resetHighRating()
            resetLowRating()

            cvHighRatingQuestions.visibility = View.VISIBLE
            cvLowRatingQuestions.visibility = View.GONE

            cvComments.visibility = View.VISIBLE
        }

        ivRating5.setOnClickListener {

            ivRating1.setImageResource(R.drawable.ic_rating_selected)
            ivRating2.setImageResource(R.drawable.ic_rating_selected)
            ivRating3.setImageResource(R.drawable.ic_rating_selected)
            ivRating4.setImageResource(R.drawable.ic_rating_selected)
            ivRating5.setImageResource(R.drawable.ic_rating_selected)
            ratingIs = 5
            resetHighRating()
            resetLowRating()

            cvHighRatingQuestions.visibility = View.VISIBLE
            cvLowRatingQuestions.visibility = View.GONE

            cvComments.visibility = View.VISIBLE
        }

        cbRightOnTime = findViewById(R.id.cb_right_on_time)
        cbEasyToBook = findViewById(R.id.cb_easy_to_book)
        cbGreatCommunication = findViewById(R.id.cb_great_communication)
        cbEnjoyableExperience = findViewById(R.id.cb_enjoyable_experience)
        cbGreatCourtesy = findViewById(R.id.cb_great_courtesy)

        tvComment = findViewById(R.id.tv_leave_a_comment)
        // The label gets a red asterisk through HTML to mark the comment as required.
        tvComment.text =
            HtmlCompat.fromHtml(
                getString(R.string.label_leave_a_Comment) + "<font color=red> *</font>",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        etComment = findViewById(R.id.et_comment)
        tvCommentCharCount = findViewById(R.id.tv_comment_char_count)

        // Updates the counter to "n/300" as text changes. Since the length filter below caps input
        // at 300, the other branch is not reached by typing.
        etComment.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.length <= 300) {
                        tvCommentCharCount.text = s.length.toString() + "/" + 300
                    } else {
                        showToast(
                            this@PostServiceFeedbackActivity,
                            "Comments with more then 300 characters are now allow."
                        )
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

        })

        // Rejects an inserted chunk whole if any character is a surrogate or an OTHER_SYMBOL.
        // Pasting "ok" followed by an emoji inserts nothing, not just "ok".
        val noEmojiFilter =
            InputFilter { source, start, end, dest, dstart, dend ->
                for (index in start until end) {
                    val type = Character.getType(source[index])
                    if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                        return@InputFilter ""
                    }
                }
                null
            }

        val maxLength = 300

        // Both filters run on each edit; if either one rejects the chunk, nothing is inserted.
        etComment.filters = arrayOf(noEmojiFilter, InputFilter.LengthFilter(maxLength))

        rvQuestions = findViewById(R.id.rv_questions)
        cvRating = findViewById(R.id.cv_rating)
        cvHighRatingQuestions = findViewById(R.id.cv_high_rating_questions)
        cvLowRatingQuestions = findViewById(R.id.cv_low_rating_questions)
        cvComments = findViewById(R.id.cv_comments)

        // The cards stay hidden until a star handler shows them.
        cvHighRatingQuestions.visibility = View.GONE
        cvLowRatingQuestions.visibility = View.GONE
        cvComments.visibility = View.GONE

    }

    /**
     * Sets every answer back to "" by position, which relies on feedback_ratings having at least
     * as many entries as question_set. It then rebuilds the adapter so the rows redraw cleared.
     */
    private fun resetLowRating() {
        if (question_set != null && !question_set.isNullOrEmpty()) {

            for (pos in 0 until question_set.size) {
                feedback_ratings.get(pos).optionSelected = ""
            }
            setRatingRecycler()
        }
        // The comment is cleared here and again in resetHighRating, since each star handler calls
        // both.
        etComment.setText("")
    }

    /**
     * Unchecks all five compliment boxes; callPSFApi reads their state only for four or five
     * stars.
     */
    private fun resetHighRating() {

        cbRightOnTime.isChecked = false
        cbEasyToBook.isChecked = false
        cbGreatCommunication.isChecked = false
        cbEnjoyableExperience.isChecked = false
        cbGreatCourtesy.isChecked = false

        etComment.setText("")
    }

    private lateinit var rvQuestions: RecyclerView
    private lateinit var tvRatingQuestion: TextView
    private lateinit var ivRating1: ImageView
    private lateinit var ivRating2: ImageView
    private lateinit var ivRating3: ImageView
    private lateinit var ivRating4: ImageView
    private lateinit var ivRating5: ImageView
    private lateinit var cbRightOnTime: CheckBox
    private lateinit var cbEasyToBook: CheckBox
    private lateinit var cbGreatCommunication: CheckBox
    private lateinit var cbEnjoyableExperience: CheckBox
    private lateinit var cbGreatCourtesy: CheckBox
    private lateinit var tvComment: TextView
    private lateinit var etComment: EditText
    private lateinit var tvCommentCharCount: TextView
    private lateinit var cvRating: CardView
    private lateinit var cvHighRatingQuestions: CardView
    private lateinit var cvLowRatingQuestions: CardView
    private lateinit var cvComments: CardView

    private fun setToolbar() {
        val toolbarTitle: TextView = findViewById(R.id.toolbar_tv_title)
        toolbarTitle.text = getString(R.string.tt_post_service_feedback)

        val toolbarBack: ImageView = findViewById(R.id.toolbar_iv_back)

        toolbarBack.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Returns imgLoc unchanged when given. Otherwise it resolves the intent's data URI through
     * RealPathUtil, and the !! checks throw if the URI or the resolved path is null.
     */
    private fun getRealPath(data: Intent?, imgLoc: String = ""): String {
        var imgLoc = imgLoc
        if (TextUtils.isEmpty(imgLoc)) {
            val uri = data?.data
            imgLoc = RealPathUtil.getRealPath(this@PostServiceFeedbackActivity, uri!!)!!
        }
        return imgLoc
    }

    /**
     * Gallery picks go to addDynamicView with both the intent and its URI, so the stored path
     * comes from getRealPath.
     */
    private fun onSelectFromGalleryResult(data: Intent?) {

        if (data != null) {
            addDynamicView(data, data.data, false, "")
        }
    }

    /**
     * Path used before Android N: the camera gets a plain file URI from getOutputMediaFileUri,
     * which is also kept in fileUri for the no-data result case.
     */
    private fun videoCaptureIntent() {
        if (alertDialog.isShowing) {
            alertDialog.dismiss()
        }
        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO)
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        takeVideoIntent.putExtra(
            MediaStore.EXTRA_VIDEO_QUALITY,
            CamcorderProfile.QUALITY_LOW
        )
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, videoDurationLimit)
        startActivityForResult(takeVideoIntent, REQUEST_CAMERA_VIDEO)
    }

    /** Create a file Uri for saving a video  */
    private fun getOutputMediaFileUri(type: Int): Uri {
        // Wraps the file from getOutputMediaFile as a file-scheme URI.
        return Uri.fromFile(getOutputMediaFile(type))
    }

    /** Create a File for saving a video  */
    private fun getOutputMediaFile(type: Int): File? {
        // Files go to CaptureVideo/OriginalVideo under the app's external files folder. Null is
        // returned with a toast if that folder cannot be made.
        val mediaStorageDir = File(
            getExternalFilesDir(null).toString() + "/CaptureVideo" + "/OriginalVideo"
        )
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Toast.makeText(this, "Failed to create directory MyCameraVideo.", Toast.LENGTH_LONG)
                    .show()
                return null
            }
        }
        // The name is "VID_" plus a yyyyMMdd_HHmmss timestamp plus ".mp4", so two captures within
        // the same second would share a name.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())

        // Any type other than MEDIA_TYPE_VIDEO yields null.
        return if (type == MEDIA_TYPE_VIDEO) {
            File(
                mediaStorageDir.path + File.separator + "VID_" + timeStamp + ".mp4"
            )
        } else {
            null
        }
    }

    /**
     * Resolves the picked video to a file path, reads its duration from metadata, and only
     * compresses clips of at most 20 whole seconds. The upload path is added later by
     * CompressVideo.
     */
    private fun onSelectFromGalleryResultVideo(data: Intent?) {
        if (data != null) {
            val selectedVideoUri = data.data
            if (selectedVideoUri != null) {
                realCameraPath = RealPathUtil.getRealPath(this@PostServiceFeedbackActivity, selectedVideoUri)!!
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(this, Uri.parse(realCameraPath.toString()))
                val time =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                retriever.release()
                // The duration is in milliseconds; toSeconds truncates, so 20999 ms counts as 20
                // and passes while 21000 ms counts as 21 and is refused.
                var timeInMillisec = time!!.toLong()
                val duration = TimeUnit.MILLISECONDS.toSeconds(timeInMillisec)
                showToast(this, "video Duration is "+duration+" seconds")

                if (duration > 20) {
                    showToast(this, "Video length should not be greater than 20 seconds")
                } else {
                    Glide.with(applicationContext).asBitmap().load(realCameraPath)
                        .into(findViewById<ImageView>(R.id.iv_add_video))

                    findViewById<TextView>(R.id.tv_add_video).visibility = View.GONE
                    progressDialog!!.setTitle("Processing Video")
                    progressDialog!!.setMessage("Processing Video ...Please wait")

                    progressDialog!!.show()
                    progressDialog!!.setCancelable(false)
                    // Only params[1], the source URI, is read by CompressVideo; the first argument
                    // labels the caller and the third is empty.
                    CompressVideo().execute(
                        "onSelectFromGalleryResultVideo",
                        selectedVideoUri.toString(),
                        ""
                    )
                }
            } else {
                Toast.makeText(this, "Failed to select video. Please try again.", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Used when the camera returns a data URI. It shows a thumbnail on the add-video button, hides
     * its label and compresses the clip.
     */
    private fun onVideoCaptureResult(data: Intent) {
        val selectedVideoUri = data.data
        if (selectedVideoUri != null) {

            Glide.with(applicationContext).asBitmap().load(selectedVideoUri)
                .into(findViewById<ImageView>(R.id.iv_add_video))

            findViewById<TextView>(R.id.tv_add_video).visibility = View.GONE
            progressDialog!!.setTitle("Processing Video")
            progressDialog!!.setMessage("Processing Video ...Please wait")

            progressDialog!!.show()
            progressDialog!!.setCancelable(false)
            CompressVideo().execute(
                "onVideoCaptureResult",
                selectedVideoUri.toString(),
                ""
            )
        } else {
            Toast.makeText(this, "Failed to capture video. Please try again.", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Used when the camera wrote to EXTRA_OUTPUT and returned no data URI; the clip is read back
     * through fileUri.
     */
    private fun onVideoCaptureResultWithoutData() {
        val selectedVideoUri = fileUri
        Glide.with(applicationContext).asBitmap().load(selectedVideoUri)
            .into(findViewById<ImageView>(R.id.iv_add_video))


        findViewById<TextView>(R.id.tv_add_video).visibility = View.GONE
        progressDialog!!.setTitle("Processing Video")
        progressDialog!!.setMessage("Processing Video ...Please wait")

        progressDialog!!.show()
        progressDialog!!.setCancelable(false)
        CompressVideo().execute(
            "onVideoCaptureResultWithoutData",
            selectedVideoUri.toString(),
            ""
        )
    }

    /**
     * Builds one multipart form with device and app fields plus every image under the same
     * "image_files" name, using the full path as the file name. The reply arrives as a
     * PSFImageAddResponse on the bus.
     */
    fun callImageUploadAPI() {
        var imgFile: File? = null
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)

        builder.addFormDataPart("device_id", App.deviceId)
        builder.addFormDataPart("app_version", App.versionCode)
        builder.addFormDataPart("app_name", App.packageName)
        builder.addFormDataPart("app_module", "psf")

        for (imagePath in imgPaths) {
            imgFile = File(imagePath)

            builder.addFormDataPart(
                "image_files",
                imagePath,
                imgFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            )

        }
        val requestBody = builder.build()
        // The response is not returned here; getMessage(PSFImageAddResponse) continues the chain.
        FeedbackService().callPSFImageAddAPI(this, requestBody)
    }

    /**
     * These flags stop a completed upload step being repeated when submit is tapped again.
     */
    var imageUploaded = false
    var videoUploaded = false
    var videoTry = 0

    /**
     * Assembles the final body and posts it. When images were added it dereferences images_path
     * with !!, so the image upload response must have arrived first.
     */
    fun callPSFApi() {
        var jpd_flg = ""
        // An empty jpd_flg on the vehicle is sent as "N"; any other value is sent as is.
        if (selectedVehicle.jpd_flg == "") {
            jpd_flg = "N"
        } else {
            jpd_flg = selectedVehicle.jpd_flg
        }

        image_ratings.clear()
        if (imgPaths.size > 0) {
            for (path_ in psfImageAddiResponse.images_path!!) {
                image_ratings.add(path_)
            }
        }

        video_ratings.clear()
        if (sucessVideoUrl.trim().length > 2) {
            video_ratings.add(sucessVideoUrl)
        }

        // Every box yields one entry, so the list always has five items. For example, with only
        // easy-to-book checked it is 10 No, 11 Yes, 12 No, 13 No, 14 No.
        if (ratingIs == 4 || ratingIs == 5) {
            feedback_high_ratings.clear()

            if (cbRightOnTime.isChecked) {
                feedback_high_ratings.add(FeedbackRating(10, "Yes"))
            } else {
                feedback_high_ratings.add(FeedbackRating(10, "No"))
            }

            if (cbEasyToBook.isChecked) {
                feedback_high_ratings.add(FeedbackRating(11, "Yes"))
            } else {
                feedback_high_ratings.add(FeedbackRating(11, "No"))
            }

            if (cbGreatCommunication.isChecked) {
                feedback_high_ratings.add(FeedbackRating(12, "Yes"))
            } else {
                feedback_high_ratings.add(FeedbackRating(12, "No"))
            }

            if (cbEnjoyableExperience.isChecked) {
                feedback_high_ratings.add(FeedbackRating(13, "Yes"))
            } else {
                feedback_high_ratings.add(FeedbackRating(13, "No"))
            }

            if (cbGreatCourtesy.isChecked) {
                feedback_high_ratings.add(FeedbackRating(14, "Yes"))
            } else {
                feedback_high_ratings.add(FeedbackRating(14, "No"))
            }
        }

        // Only one answer set is sent: question answers for one to three stars, checkbox answers
        // for four or five, and an empty list for the other.
        val body = PostFeedbackQuestionBody(

            /*chassis_number*/ postServiceItem.chassis_number,
            ratingIs,
            /*feedback_ratings*/ if (ratingIs <= 3) feedback_ratings else arrayListOf(),
            /*feedback_high_ratings*/ if (ratingIs == 4 || ratingIs == 5) feedback_high_ratings else arrayListOf(),
            etComment.text.trim().toString(),
            /*image_ratings*/ image_ratings,
            /*video_ratings*/ video_ratings,
            /*jc_closed_date*/ postServiceItem.jc_closed_date,
            /*jc_id*/ postServiceItem.jc_id,
            /*jpd_flg*/ jpd_flg,
            /*jc_number*/ postServiceItem.jc_number,
            1,
            /*registration_number*/ postServiceItem.registration_number,
            /*sr_div_id*/ postServiceItem.sr_div_id,
            /*sr_id*/ postServiceItem.sr_id,
            /*sr_number*/ postServiceItem.sr_number,
            /*sr_type*/ postServiceItem.sr_type
        )

        // The server reply arrives as a MessageResponse on the bus and closes the screen.
        FeedbackService().callAddPostServiceFeedbackAPI(this, body)
    }

    /**
     * Sends one video file as a multipart form tagged with videoUniqueID, the "psf_video"
     * specification and the given total and part numbers. The reply arrives as an
     * AppreciationVideoUploadResponce on the bus.
     */
    fun callUploadVideoChunksApi(count: String, vNumber: String, vPath: String) {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)

        builder.addFormDataPart("device_id", App.deviceId)
        builder.addFormDataPart("app_version", App.versionCode)
        builder.addFormDataPart("app_name", App.packageName)
        builder.addFormDataPart("video_id", videoUniqueID)
        builder.addFormDataPart("format", "mp4")
        builder.addFormDataPart("specification", "psf_video")
        builder.addFormDataPart("app_module", "psf")

        builder.addFormDataPart("total_parts", count)
        builder.addFormDataPart("part_number", vNumber)


        builder.addFormDataPart(
            "video_file",
            vPath,
            File(vPath).asRequestBody("multipart/form-data".toMediaTypeOrNull())
        )

        val requestBody = builder.build()
        AppreciationService().callAppreciationUploadVideoChunks(this, requestBody)
    }

    /**
     * Sends each stored video path as its own request with total_parts "1"; with the one-video
     * limit this is a single call.
     */
    fun callVideoUpload() {
        var totalParts = ""
        var vNumber = 0
        for (vPath in vidPaths) {
            var partNumber = vNumber.toString() + "1"
            totalParts = vidPaths.size.toString()
            callUploadVideoChunksApi("1", partNumber, vPath.toString())
            vNumber++
        }
    }

    /**
     * Checks in order and stops at the first error, shown as a toast. The order is: a star is
     * chosen, then for one to three stars every question but 9 is answered, then the comment is
     * non-empty and not only spaces. For four or five stars the checkboxes are not required.
     */
    fun validatePSF(): Boolean {
        var error = ""

        if (ratingIs == 0) {
            error = "Select rating for your service."
        } else {
            if (ratingIs <= 3) {
                for (feedback in feedback_ratings) {
                    // question 9 is optional
                    if (feedback.ques_id != 9 && feedback.optionSelected == "") {
                        error = "Select option for mandatory questions."
                        break
                    }
                }
            }
            // The comment is checked only when the earlier checks passed, so one toast never hides
            // another error.
            if (error == "") {
                if (etComment.text.length == 0) {
                    error = "Comment field is mandatory"
                } else if (etComment.text.trim().length == 0) {
                    error = "Enter valid comment"
                }
            }
        }
        if (error != "") {
            showToast(this, error)
            return false
        }
        return true
    }

    /**
     * Stores the image response for callPSFApi, then continues with the video upload if one is
     * pending, otherwise the final post. If the server returns no paths, imageUploaded stays false
     * and the next submit uploads the images again; a null images_path throws at the !! check.
     */
    @Subscribe
    fun getMessage(model: PSFImageAddResponse) {
        psfImageAddiResponse = model

        if (model.images_path?.size!! > 0) {
            imageUploaded = true
        }
        videoTry++

        if (sucessVideoUrl.trim().length < 2 && videoUploaded == false && vidPaths.size > 0) {
            callVideoUpload()
        } else {
            callPSFApi()
        }
    }

    /**
     * Keeps the server path of the video and marks it uploaded, then posts the feedback.
     */
    @Subscribe
    fun getMessage(event: AppreciationVideoUploadResponce) {
        sucessVideoUrl = event.video_path
        sucessVideoPartUploaded = event.part_uploaded
        videoUploaded = true
        callPSFApi()
    }

    /**
     * The feedback post has finished: its message is shown and the activity closes.
     */
    @Subscribe
    fun getMessage(message: MessageResponse) {
        showToast(this, message.msg)
        finish()
    }

    /**
     * Draws each character at random from 62 letters and digits.
     */
    fun getRandomString(length: Int): String {
        val allowedChars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        return (1..length)
            .map { allowedChars.random() }
            .joinToString("")
    }

    var captureImagePath = ""

    /**
     * Any plain String posted on the bus while this activity is registered is shown as a toast.
     */
    @Subscribe
    fun getMessage(message: String) {
        showToast(this, message)
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker or camera leaves the form
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            // The camera-video case without a data URI must be tested before the general
            // camera-video branch, which reads data!!.
            if (data?.data == null && requestCode == REQUEST_CAMERA_VIDEO) {
                // data.getData will be null as we are reading from a file
                onVideoCaptureResultWithoutData()
            } else if (requestCode == REQUEST_CAMERA_IMAGE) {
                // captured images are picked up in onResume
            } else if (requestCode == REQUEST_GALLERY_IMAGE) {
                onSelectFromGalleryResult(data)
            } else if (requestCode == REQUEST_CAMERA_VIDEO) {
                onVideoCaptureResult(data!!)
            } else if (requestCode == REQUEST_GALLERY_VIDEO) {
                onSelectFromGalleryResultVideo(data!!)
            } else {
                System.out.print("Something went wrong")
            }

        }
    }

    /**
     * Adds one image tile to flex_problem and records its path in imgPaths. The path is either the
     * captured file path or, for gallery picks, the path resolved from the intent.
     */
    private fun addDynamicView(data: Intent?, uri: Uri?, isCaptured: Boolean, capturedPath: String) {

        var imgLoc = uri.toString()
        if (data != null) {
            imgLoc = getRealPath(data, "").toString()
        }


        view = layoutInflater.inflate(R.layout.doc_upload_layout, flex_problem, false)

        val imageView = view.findViewById<ImageView>(R.id.iv_add_doc)

        // The view tag holds the same path that goes into imgPaths, so a tap opens exactly the
        // file that will be uploaded.
        if (isCaptured) {
            imageView.tag = capturedPath
            imgLoc = capturedPath
        } else {
            imageView.tag = imgLoc
        }

        imgPaths.add(imgLoc.toString())

        // There are three sources: a captured file path, a bitmap thumbnail in the intent extras
        // when no URI is given, or the picked URI.
        if (isCaptured) {
            Glide.with(this).load(capturedPath).into(imageView)
        } else if (uri == null) {
            imageView.setImageBitmap(data?.extras!!["data"] as Bitmap)
        } else {
            Glide.with(applicationContext).load(uri).into(imageView)
        }

        // Strips the file scheme prefix so AppUtil.openView receives a plain file path.
        imageView.setOnClickListener { view ->
            var imagePath = (view.tag as String).replace("file://", "")
            AppUtil.openView(this, imagePath)
        }
        flex_problem.addView(imageView)
    }

    /**
     * Compresses the chosen video into filePathForCompress on a background thread, then stores the
     * result in vidPaths on the main thread.
     */
    private inner class CompressVideo : AsyncTask<String, String, String>() {
        /**
         * Any exception becomes an empty path, which onPostExecute treats as failure.
         */
        override fun doInBackground(vararg params: String): String? {
            var outputFilePath = ""
            try {
                val outputDir: String? = filePathForCompress?.absolutePath
                outputFilePath = SiliCompressor.with(this@PostServiceFeedbackActivity).compressVideo(
                    Uri.parse(params[1]),
                    outputDir
                )
            } catch (e: Exception) {
                outputFilePath = ""
            }

            return outputFilePath
        }

        /**
         * The progress dialog is dismissed before checking the result, so a failure also releases
         * the screen. Only a non-empty path is kept for upload.
         */
        override fun onPostExecute(compressedFilePath: String) {
            progressDialog!!.dismiss()
            if (compressedFilePath.isEmpty()) {
                showToast(this@PostServiceFeedbackActivity, "Failed to process video. Please try again.")
                return
            }
            vidPaths.add(compressedFilePath)
        }
    }

    /**
     * Creates the hidden .Compress and .SplitFolder folders under CaptureVideo in the app's
     * external files folder if missing.
     */
    fun createFolder() {
        filePathForCompress = File(
            getExternalFilesDir(null).toString() + "/CaptureVideo/.Compress"
        )
        filePathForSplit = File(
            getExternalFilesDir(null).toString() + "/CaptureVideo/.SplitFolder"
        )
        if (!filePathForCompress!!.exists()) {
            filePathForCompress!!.mkdirs()
        }
        if (!filePathForSplit!!.exists()) {
            filePathForSplit!!.mkdirs()
        }
    }

    /**
     * Both parcelable extras are required; the !! checks throw if either is absent. The job
     * details fill the header views and are later sent in callPSFApi.
     */
    private fun receiveIntent() {

        val bundlePostServiceItem: Intent = intent
        postServiceItem = bundlePostServiceItem.getParcelableExtra(
            AppConstants.INTENT_POST_SERVICE_DETAILS
        )!!

        val bundleVehicleDetail: Intent = intent
        selectedVehicle = bundleVehicleDetail.getParcelableExtra(
            AppConstants.INTENT_POST_SERVICE_VEHICLE
        )!!

        val tvBookingDate: TextView = findViewById(R.id.tv_booking_date)
        tvBookingDate.text = AppUtil.convertServerDate(postServiceItem.jc_closed_date)
        // Set Booking Time
        findViewById<TextView>(R.id.tv_booking_time).text =
            AppUtil.convertBookingTime(postServiceItem.jc_closed_date)
        findViewById<TextView>(R.id.tv_service_type).text = postServiceItem.sr_type
        findViewById<TextView>(R.id.tv_sr_number).text = postServiceItem.jc_number
        findViewById<TextView>(R.id.tv_org_name).text = postServiceItem.div_common_name
        findViewById<TextView>(R.id.tv_km_n_status).text = postServiceItem.sr_kms + " km"

    }

    /**
     * Asks for storage read/write and camera access together through TedPermission, with a
     * settings shortcut in the denial message. The chosen listener's callbacks then decide what
     * happens.
     */
    private fun requestRuntimePermission(listener: PermissionListener?) {
        TedPermission.with(this)
            .setPermissionListener(listener!!)
            .setDeniedMessage(getString(R.string.permission_statement))
            .setGotoSettingButtonText(getString(R.string.permission_go_to_settings))
            .setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .check()
    }

}
