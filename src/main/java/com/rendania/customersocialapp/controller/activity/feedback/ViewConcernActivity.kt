/*
 * Shows the details of one previously raised concern, which is passed in through the launching
 * intent. onCreate sets the layout, then receiveIntent reads the concern and the vehicle name into
 * fields. setViews then copies the concern's fields into the text views, adds one image view per
 * image path to flex_problem and wires the toolbar.
 */
package com.rendania.customersocialapp.controller.activity.feedback

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.model.responses.feedback.LastConcern
import com.rendania.customersocialapp.utils.app_util.AppUtil

import kotlinx.android.synthetic.main.activity_view_concern.*

class ViewConcernActivity : AppCompatActivity() {
    // Null when the intent carries no concern extra; setViews then fills in nothing but the
    // toolbar.
    private var model: LastConcern? = null
    // Reassigned on every dynamicAddViews call, so it holds only the layout inflated last.
    lateinit var view: View
    lateinit var selectedVehicle: String

    private fun dynamicAddViews(img: String) {
        // Inflated against flex_problem for its layout params but not attached to it; the
        // ImageView is added to flex_problem explicitly below.
        view = layoutInflater.inflate(R.layout.doc_upload_layout, flex_problem, false)
        val addDoc = view.findViewById<ImageView>(R.id.iv_add_doc)
        Glide.with(applicationContext).load(img).into(addDoc)
        addDoc.setOnClickListener {

        }

        flex_problem.addView(addDoc)
    }

    private fun receiveIntent() {
        model = intent?.getParcelableExtra(AppConstants.INTENT_LAST_CONCERN)
        // The non-null assertion throws if the vehicle extra is missing, so the launching intent
        // must always supply it, even as an empty string.
        selectedVehicle = intent.getStringExtra(AppConstants.INTENT_LAST_CONCERN_VEHICLE)!!
    }

    private fun setToolbar() {
        toolbar_tv_title.text = getString(R.string.tt_concern_details)
        toolbar_iv_back.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setViews() {
        model?.let {
            tvRelatedto.text = "${getString(R.string.concern_is_related_to)} ${it.concern_related_to.toLowerCase()}"
            tvConcernNo.text = it.concern_number
            tv_date.text = AppUtil.convertServerDate(it.created_dt)
            tv_address.text = it.div_common_name
            tv_about_problem.text = it.concern_desc
            tvProblemArea.text = it.problem_area
            tvConcernSubArea.text = it.concern_sub_area
            tvConcernArea.text = it.concern_area
            // An empty vehicle name hides the car model row instead of showing blank text.
            if (selectedVehicle == "") {
                tv_car_model.visibility = View.GONE
            } else {
                tv_car_model.text = selectedVehicle
            }

            if (it.img_path.size>0) {
                flex_problem.visibility = View.VISIBLE
                for (img in it.img_path) {
                    dynamicAddViews(img)
                }
            } else {
                flex_problem.visibility = View.GONE
            }
        }
        setToolbar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_concern)
        // Must run before setViews, which reads the lateinit selectedVehicle.
        receiveIntent()
        setViews()
    }

}
