/*
 * Lets the user pick service-booking problems by area and description, and returns the picks to
 * the calling screen. The caller passes in the areas and descriptions picked earlier. The
 * problem-area list is requested from AddProblemService, and the response arrives through one of
 * the @Subscribe getMessage overloads, chosen by event type. The area list is rebuilt with the
 * earlier counts restored, and then the descriptions of the first area are requested. Checkbox and
 * comment callbacks from the adapters keep three things in step: the visible descriptions, the
 * per-area counts and the running selection. Confirm sends back every area whose count is above
 * zero, together with the selected descriptions.
 */
package com.rendania.customersocialapp.controller.activity.servicebooking

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.servicebooking.ProblemDescriptionBody
import com.rendania.customersocialapp.common.AppConstants.Companion.INTENT_PROBLEM_AREA
import com.rendania.customersocialapp.common.AppConstants.Companion.INTENT_PROBLEM_DESC
import com.rendania.customersocialapp.controller.adapter.ProblemAreaAdapter
import com.rendania.customersocialapp.controller.adapter.ProblemDescriptionAdapter
import com.rendania.customersocialapp.controller.interfaces.OnCheckBoxListener
import com.rendania.customersocialapp.controller.interfaces.OnCommentTextListener
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.ProblemDescriptionModel
import com.rendania.customersocialapp.model.ProblemModel
import com.rendania.customersocialapp.model.responses.servicebooking.ProblemDescriptionResponseModel
import com.rendania.customersocialapp.services.AddProblemService
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil

import kotlinx.android.synthetic.main.activity_add_problems.*

import org.greenrobot.eventbus.Subscribe

class AddProblemsActivity : BusBaseActivity(), RecyclerViewItemClickListener, OnCheckBoxListener, OnCommentTextListener {

    lateinit var view: View
    /**
     * Areas picked earlier, read from the intent; confirm rebuilds this list from the counts in
     * listing.
     */
    private lateinit var listProblemsArea: ArrayList<ProblemModel>
    /**
     * Running selection of descriptions across all areas; the checkbox and comment callbacks add
     * to it, remove from it and edit it.
     */
    private lateinit var listProblemDesc: ArrayList<ProblemDescriptionModel>
    /**
     * All areas from the API, each with a count of its checked descriptions; it is assigned only
     * by the area subscriber, so code that reads it must run after that event.
     */
    private lateinit var listing: ArrayList<ProblemModel>
    /**
     * Descriptions of the area currently shown, rebuilt on each description response.
     */
    private lateinit var listingDesc: ArrayList<ProblemDescriptionModel>
    /**
     * Whether the area card is expanded to full height; it is also passed to ProblemAreaAdapter.
     */
    private var isShowMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_problems)

        initialization()

    }

    private fun initialization() {
        setToolbar()
        setListners()
        // receiveIntent must run before requestAPI, because the area subscriber merges the
        // response against listProblemsArea.
        receiveIntent()
        requestAPI()
    }

    private fun receiveIntent() {
        // The !! throws if either extra is absent, so the caller has to pass both lists, even when
        // they are empty.
        listProblemsArea = intent?.getParcelableArrayListExtra(INTENT_PROBLEM_AREA)!!
        listProblemDesc = intent?.getParcelableArrayListExtra(INTENT_PROBLEM_DESC)!!
    }

    private fun requestAPI() {
        AddProblemService().callProblemAreasAPI(this, AppInfoBody())
    }

    private fun setListners() {
        tv_show.setOnClickListener(mClick)
        ivArrow.setOnClickListener(mClick)
        tv_confirm.setOnClickListener(mClick)

    }

    private val mClick = View.OnClickListener { view ->
        when (view.id) {

            R.id.tv_show, R.id.ivArrow -> {
                showMoreLess()
                return@OnClickListener
            }

            R.id.tv_confirm -> {
                // Rebuilt from the counts rather than kept as it was. For example, with listing
                // A(count 2) and B(count 0), only A is returned, and it is marked not selected.
                listProblemsArea.clear()
                // Confirm needs at least one selected description; otherwise the screen stays open
                // and shows a toast.
                if (listProblemDesc.size > 0) {

                    for (i in this.listing) {
                        if (i.count > 0) {
                            listProblemsArea.add(ProblemModel(i.problem_area, i.img_path, false, i.count))
                        }
                    }

                    val returnIntent = Intent()
                    returnIntent.putParcelableArrayListExtra(INTENT_PROBLEM_AREA, listProblemsArea)
                    returnIntent.putParcelableArrayListExtra(INTENT_PROBLEM_DESC, this.listProblemDesc)
                    setResult(RESULT_OK, returnIntent)
                    finish()
                } else {
                    showToast(this, "Please select atleast one problem")
                }
            }
        }
    }

    private fun setProblemArea(flag: Boolean) {

        // Four columns, which is why the show-more control appears only when there are more than
        // four areas.
        rv_problem_area.layoutManager = GridLayoutManager(this, 4)
        rv_problem_area.adapter = ProblemAreaAdapter(this.listing, this@AddProblemsActivity, isShowMore, this)
        rv_problem_area.isNestedScrollingEnabled = false
        // Only the initial area load passes true; it fetches descriptions for index 0, the area
        // the subscriber flags as selected.
        if (flag) {
            if (this.listing.isNotEmpty()) {
                AddProblemService().callProblemDescriptionsAPI(this, ProblemDescriptionBody(this.listing[0].problem_area))
            }
        }


    }

    private fun setProblemDesc() {

        rv_problem_items.layoutManager = LinearLayoutManager(this)
        rv_problem_items.adapter = ProblemDescriptionAdapter(this.listingDesc, this@AddProblemsActivity, this@AddProblemsActivity, this)
        rv_problem_items.isNestedScrollingEnabled = false

    }

    private fun setToolbar() {
        toolbar_tv_title.text = getString(R.string.ttl_add_problems)
        toolbar_iv_back.setOnClickListener { onBackPressed() }
    }

    /**
     * Loads the tapped area's descriptions and collapses the card back to wrap-content, resetting
     * the show-more label and arrow to match.
     */
    override fun onItemClick(view: View, position: Int) {

        AddProblemService().callProblemDescriptionsAPI(this, ProblemDescriptionBody(this.listing[position].problem_area))
        isShowMore = false
        tv_show.text = getString(R.string.show_more)
        ivArrow.setImageResource(R.drawable.ic_arrowdown)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.BELOW, lin_header.id)
        cv_problems.layoutParams = params
        setProblemArea(false)
    }

    /**
     * Toggles the card between filling the space below lin_header (MATCH_PARENT) and wrapping its
     * content, and redraws the grid with the new isShowMore.
     */
    private fun showMoreLess() {
        if (!isShowMore) {
            isShowMore = true
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            params.addRule(RelativeLayout.BELOW, lin_header.id)
            cv_problems.layoutParams = params
            tv_show.text = getString(R.string.show_less)
            ivArrow.setImageResource(R.drawable.ic_arrowup)
            setProblemArea(false)

        } else {
            isShowMore = false
            tv_show.text = getString(R.string.show_more)


            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.BELOW, lin_header.id)
            cv_problems.layoutParams = params
            setProblemArea(false)
            ivArrow.setImageResource(R.drawable.ic_arrowdown)


        }
    }

    /**
     * Builds listingDesc for the shown area. A row starts checked when the running selection has
     * an entry with the same problem_code and problem_desc, and it carries over that entry's
     * comment. For example, if a saved entry has code C1, description "Noise" and comment "loud",
     * the matching row appears checked with "loud"; every other row starts unchecked with an empty
     * comment.
     */
    @Subscribe
    fun getMessage(event: ProblemDescriptionResponseModel) {

        val listDesc = event.problemDescriptionResponse

        this.listingDesc = ArrayList()

        if (listDesc.isNotEmpty()) {

            for (i in listDesc) {

                var sameDesc = false
                var pos: Int = -1

                for ((count, j) in this.listProblemDesc.withIndex()) {

                    if (j.problem_code == i.problem_code && j.problem_desc == i.problem_desc) {
                        sameDesc = true
                        pos = count
                        break
                    }
                }

                if (sameDesc) {
                    listingDesc.add(ProblemDescriptionModel(i.problem_area, i.problem_code, i.problem_desc, true, this.listProblemDesc[pos].commnet))
                } else {
                    listingDesc.add(ProblemDescriptionModel(i.problem_area, i.problem_code, i.problem_desc, false, ""))
                }
            }
            // The adapter is rebuilt even when the list is empty, so rows from the previous area
            // are cleared.
            setProblemDesc()

            tv_total.text = if (listProblemDesc.size > 0) getString(R.string.total_problems) + " (${listProblemDesc.size})" else getString(R.string.total_problems)

        } else {
            setProblemDesc()
            showToast(this, "No records")
        }
        // Dismisses the AppUtil dialog in both branches.
        AppUtil.dismissDialog()
    }

    /**
     * Any String posted on the bus is shown as a toast.
     */
    @Subscribe
    fun getMessage(event: String) {

        showToast(this, event)

    }

    /**
     * Rebuilds listing from the area response: the first area gets the selected flag, and each
     * area gets back the count saved for the same problem_area in listProblemsArea, or 0 if there
     * is none.
     */
    @Subscribe
    fun getMessage(event: MutableList<ProblemModel>) {


        this.listing = ArrayList()

        if (event.size > 0) {

            if (this.listProblemsArea.size > 0) {

                var count = 0
                for (i in event) {

                    var sameArea = false
                    var pos: Int = -1

                    // This index, also named count, shadows the outer counter only inside this
                    // loop, so the outer counter still tracks the position in event.
                    for ((count, j) in this.listProblemsArea.withIndex()) {

                        if (j.problem_area == i.problem_area) {
                            sameArea = true
                            pos = count
                            break
                        }
                    }
                    if (sameArea) {
                        // For example, if listProblemsArea holds B(count 3) and the response is
                        // [A, B], the result is A(selected, 0) and B(not selected, 3).
                        listing.add(if (count == 0) ProblemModel(i.problem_area, i.img_path, true, this.listProblemsArea[pos].count) else ProblemModel(i.problem_area, i.img_path, false, this.listProblemsArea[pos].count))
                    } else {
                        listing.add(if (count == 0) ProblemModel(i.problem_area, i.img_path, true, 0) else ProblemModel(i.problem_area, i.img_path, false, 0))
                    }
                    count++
                }
            } else {

                var count = 0
                for (i in event) {
                    listing.add(if (count == 0) ProblemModel(i.problem_area, i.img_path, true, 0) else ProblemModel(i.problem_area, i.img_path, false, 0))
                    count++
                }
            }
        }

        if (this.listing.size > 4) {
            tv_show.visibility = View.VISIBLE
        } else {
            tv_show.visibility = View.GONE
        }

        // When the response is empty, listing stays empty and setProblemArea skips the description
        // request.
        setProblemArea(true)


    }

    override fun onCheckBoxSelection(view: View, position: Int) {

        val isChecked = this.listingDesc[position].isChecked
        val box = view as CheckBox
        // The new checkbox state is written to the row model before the rebuilds below, so redrawn
        // rows keep it.
        this.listingDesc[position].isChecked = box.isChecked
        rv_problem_items.adapter!!.notifyItemChanged(position)

        if (listProblemDesc.size > 0) {
            var flag = true
            // Matches only on problem_code. A match that is now unchecked is removed, and a
            // checked match is left as it is. The loop breaks right after removeAt, so iteration
            // does not continue over the changed list.
            for ((count, i) in listProblemDesc.withIndex()) {
                if (i.problem_code == this.listingDesc[position].problem_code) {
                    if (!box.isChecked) {
                        listProblemDesc.removeAt(count)
                    }
                    flag = false
                    break
                }
            }
            // No entry had this code, so the row is appended to the running selection.
            if (flag) {
                listProblemDesc.add(this.listingDesc[position])
            }
        } else {
            if (box.isChecked) {
                listProblemDesc.add(this.listingDesc[position])
            }
        }

        // Finds the index of the area this description belongs to, so its count can be adjusted.
        // For example, checking a description whose area is at index 2 raises listing[2].count
        // from 1 to 2, and the grid is redrawn to show it.
        var pos = this.listing.size
        for ((count, i) in this.listing.withIndex()) {
            if (i.problem_area == this.listingDesc[position].problem_area) {
                pos = count
                break
            }
        }


        if (box.isChecked) {
            this.listing[pos].count += 1
        } else {
            this.listing[pos].count -= 1
        }

        setProblemArea(false)

        // The total appears in parentheses only when at least one description is selected.
        tv_total.text = if (listProblemDesc.size > 0) getString(R.string.total_problems) + " (${listProblemDesc.size})" else getString(R.string.total_problems)
    }

    /**
     * Stores the comment on the visible row and also on the selected entry with the same
     * description and code, so confirm returns it.
     */
    override fun onCommentTextChange(position: Int, comment: String) {
        this.listingDesc[position].commnet = comment
        for (i in this.listProblemDesc) {
            if (i.problem_desc == this.listingDesc[position].problem_desc && i.problem_code == this.listingDesc[position].problem_code) {
                i.commnet = comment
            }
        }
    }
}
