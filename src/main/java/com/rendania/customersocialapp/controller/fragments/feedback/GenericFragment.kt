/*
 * Shows the user's earlier generic feedback in a list and lets them pick a feedback area from a
 * spinner and submit a comment. setViews binds the views and sends two FeedbackService requests
 * whose results come back through the EventBus handlers: area names fill the spinner, and detail
 * entries fill the recycler. The spinner listener toggles between the history list and the entry
 * form and stores the chosen area in mFbArea, which the submit click then sends. Picking "Other
 * area" opens a confirmation dialog, then a terms dialog, and finally RaiseConcernActivity.
 */
package com.rendania.customersocialapp.controller.fragments.feedback

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.BusBaseFragment
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.feedback.GenericAddBody
import com.rendania.customersocialapp.api.api_body.feedback.GenericDetailBody
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.controller.activity.TermsConditionActivity
import com.rendania.customersocialapp.controller.activity.feedback.RaiseConcernActivity
import com.rendania.customersocialapp.controller.adapter.GenericDetailsAdapter
import com.rendania.customersocialapp.controller.adapter.SimpleSpinnerAdapter
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.feedback.GenericDetailResponse
import com.rendania.customersocialapp.services.FeedbackService
import com.rendania.customersocialapp.utils.myText
import com.rendania.customersocialapp.utils.onChange
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.shared_preference.SPUtil

import org.greenrobot.eventbus.Subscribe

class GenericFragment : BusBaseFragment() {

    private lateinit var genericRecycler: RecyclerView
    private lateinit var etFeedback : EditText
    private lateinit var etComments : EditText
    private lateinit var btnSubmit: Button
    private lateinit var spinnerFeedback: Spinner
    /**
     * Holds the last area chosen at a spinner position above 0; choosing the blank placeholder
     * leaves it unchanged.
     */
    private var mFbArea: String = ""
    /**
     * Area names from the server with an empty string put at index 0, so position 0 of the spinner
     * is a blank placeholder.
     */
    private var feedbackAreaList = ArrayList<String>()
    /**
     * These four views are reassigned each time showDialogue inflates its layout; reading them
     * before the first call throws UninitializedPropertyAccessException.
     */
    private lateinit var tv_terms : TextView
    private lateinit var tv_raise : TextView
    private lateinit var tv_cancel : TextView
    private lateinit var ch_terms: CheckBox

    val mClick = View.OnClickListener {
        when(it.id) {
            R.id.btn_submit -> {
                // Sends the stored area and the comment text; the reply arrives later as a
                // MessageResponse in onMessage. The button is only enabled while the comment is
                // non-empty.
                FeedbackService().genericAddAPI(activity!!, GenericAddBody(mFbArea, etComments.myText()))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_generic, container, false)
        setViews(view)
        return view
    }

    /**
     * Each call builds a new layout manager and adapter, so a refreshed list replaces the old one
     * rather than adding to it.
     */
    private fun setGenericRecycler(list: ArrayList<GenericDetailResponse>) {
        val mLayoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        genericRecycler.layoutManager = mLayoutManager
        genericRecycler.adapter = GenericDetailsAdapter(list)
    }

    /**
     * enableSpinner_ only decides whether landing on the placeholder shows a toast: it is false
     * after areas load and true after history loads.
     */
    private fun setSpinner(enableSpinner_ : Boolean) {
        spinnerFeedback.adapter = SimpleSpinnerAdapter(activity!!, feedbackAreaList)
        spinnerFeedback.setSelection(0, false)

        spinnerFeedback.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override
            fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val mFeedBack = parent!!.getItemAtPosition(position).toString()
                // Position 0 is the blank placeholder, so the history list is shown and the form
                // hidden.
                if (position == 0) {
                    this@GenericFragment.view!!.findViewById<RecyclerView>(R.id.generic_recycler).visibility = View.VISIBLE
                    this@GenericFragment.view!!.findViewById<LinearLayout>(R.id.ll_feedback_container).visibility = View.GONE

                    if (!enableSpinner_) {
                        showToast(activity!!, "Please select valid option")
                    }
                } else {
                    this@GenericFragment.view!!.findViewById<RecyclerView>(R.id.generic_recycler).visibility = View.GONE
                    this@GenericFragment.view!!.findViewById<LinearLayout>(R.id.ll_feedback_container).visibility = View.VISIBLE

                    // For example, selecting "Other area" stores it here before the confirmation
                    // dialog opens, so it stays in mFbArea if the user cancels.
                    mFbArea = mFeedBack

                    // Case-insensitive, so "other AREA" also triggers the dialog.
                    if (mFeedBack.equals("Other area", true))
                        showRaiseConcernDialogue()
                }
                // Copies the selection into the read-only-looking field; at the placeholder this
                // sets it to the empty string.
                etFeedback.setText(mFeedBack)
                AnalyticsConstants.trackAnalyticsFeedbackEvent("Feedback_Screen", mFeedBack)
            }

            override
            fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun setViews(view : View) {
        genericRecycler = view.findViewById(R.id.generic_recycler)
        etFeedback = view.findViewById(R.id.et_feedback)
        etComments = view.findViewById(R.id.et_comments)
        btnSubmit = view.findViewById(R.id.btn_submit)
        btnSubmit.setOnClickListener(mClick)
        spinnerFeedback = view.findViewById(R.id.spinner_feedback)
        if(activity != null && isAdded) {
            // Tapping the feedback field opens the spinner's dropdown, so the field acts as the
            // spinner's visible face.
            etFeedback.setOnClickListener { spinnerFeedback.performClick() }

            etComments.onChange {
                // Keeps submit disabled until there is comment text.
                btnSubmit.isEnabled = it.isNotEmpty()
            }

            // Both requests run asynchronously and their results may arrive in either order; each
            // result path calls setSpinner again, rebinding the adapter.
            FeedbackService().callFeedbackAreaAPI(activity!!, AppInfoBody())
            FeedbackService().callGenericDetailAPI(activity!!, GenericDetailBody(SPUtil.getString(activity!!, getString(R.string.spUserID))))
        }
    }

    @Subscribe
    fun onMessage(event: MessageResponse) {
        // Called after a successful add: clears the comment, which also disables submit through
        // onChange, and reloads the history list.
        showToast(activity!!, event.msg)
        etComments.setText("")
        FeedbackService().callGenericDetailAPI(activity!!, GenericDetailBody(SPUtil.getString(activity!!, getString(R.string.spUserID))))
    }

    // The list holds either feedback areas (strings) or earlier feedback entries
    @Subscribe
    fun onMessage(list: ArrayList<Any>) {
        // Only the first element's type is checked, thanks to the break; an empty list or an
        // element of another type changes nothing. Example: ["A","B"] becomes ["", "A", "B"] in
        // the spinner.
        for (item in list) {
            when (item) {
                is String -> {
                    feedbackAreaList.clear()
                    // The cast assumes every element has the type of the first one.
                    feedbackAreaList.addAll(list as ArrayList<String>)
                    feedbackAreaList.add(0, "")
                    setSpinner(false)
                    break
                }

                is GenericDetailResponse -> {
                    setGenericRecycler(list as ArrayList<GenericDetailResponse>)
                    setSpinner(true)
                    break
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets to the placeholder on every resume, so the history list shows again after
        // returning from another screen.
        spinnerFeedback.setSelection(0, true)
    }

    private fun showDialogue() {
        val builder = AlertDialog.Builder(activity!!)
        val inflater: LayoutInflater = layoutInflater
        val dialog = inflater.inflate(R.layout.alert_raise_concern, null)

        builder.setView(dialog)
        builder.setCancelable(false)

        tv_terms = dialog.findViewById(R.id.raiseConcernTxt) as TextView
        tv_raise = dialog.findViewById(R.id.tv_raise) as TextView
        tv_cancel = dialog.findViewById(R.id.tv_cancel) as TextView
        ch_terms = dialog.findViewById(R.id.ch_terms) as CheckBox

        val clickableSpan_ = object : ClickableSpan() {

            override
            fun onClick(view: View) {
                view.invalidate()
                activity!!.startActivity(Intent(activity!!, TermsConditionActivity::class.java))
            }

            override
            fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(activity!!, R.color.colorAccent)
                ds.isUnderlineText = false
            }
        }

        var ss = SpannableStringBuilder(getString(R.string.terms_conditions))
        // Makes the characters from index 11 to the end of the string open the terms screen; a
        // string shorter than 11 characters would make setSpan throw.
        ss.setSpan(clickableSpan_, 11, ss.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod; the
        // transparent highlight hides the tap background.
        tv_terms.movementMethod = LinkMovementMethod.getInstance()
        tv_terms.text = ss
        tv_terms.highlightColor = Color.TRANSPARENT

        val aDialogue_ = builder.create()
        aDialogue_.show()

        tv_raise.setOnClickListener {
            // Raising a concern needs the checkbox ticked; otherwise the dialog stays open and a
            // toast is shown.
            if (ch_terms.isChecked && aDialogue_.isShowing) {
                aDialogue_.dismiss()
                startActivity(Intent(activity, RaiseConcernActivity::class.java))
            } else {
                showToast(activity!!, "Please accept terms and condition")
            }
        }

        tv_cancel.setOnClickListener {
            // Cancel returns the spinner to the placeholder and shows the history list again.
            spinnerFeedback.setSelection(0, true)
            view!!.findViewById<RecyclerView>(R.id.generic_recycler).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_feedback_container).visibility = View.GONE

            if (aDialogue_.isShowing)
                aDialogue_.dismiss()
        }
    }

    fun showRaiseConcernDialogue() {
        // Declared lateinit before the listeners so they can refer to the dialog that is only
        // created at the end; taps can only happen after show().
        lateinit var alertDialog : AlertDialog
        val builder = AlertDialog.Builder(activity!!)
        val inflater: LayoutInflater = layoutInflater
        val dialog = inflater.inflate(R.layout.alert_delete_document, null)

        builder.setView(dialog)
        builder.setCancelable(false)
        (dialog.findViewById(R.id.tvHeader) as TextView).visibility = View.GONE
        (dialog.findViewById(R.id.tvMsg) as TextView).text = "Are you sure you want to raise a concern and not share your feedback?"
        val tvDelete = dialog.findViewById(R.id.tvDelete) as TextView
        tvDelete.text = "Yes"
        tvDelete.setOnClickListener{
            // "Yes" opens the terms dialog, then closes this confirmation.
            showDialogue()
            alertDialog.dismiss()
        }
        val tvCancel = dialog.findViewById(R.id.tvCancel) as TextView
        tvCancel.text = "Cancel"
        tvCancel.setOnClickListener{
            // Resetting to the placeholder lets the spinner listener show the history list and
            // hide the form.
            spinnerFeedback.setSelection(0, true)
            alertDialog.dismiss()
        }

        alertDialog = builder.create()
        alertDialog.show()
    }
}
