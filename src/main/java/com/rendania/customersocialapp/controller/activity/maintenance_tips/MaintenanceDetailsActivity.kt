package com.rendania.customersocialapp.controller.activity.maintenance_tips

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.adapter.TipsImagesAdapter
import com.rendania.customersocialapp.controller.adapter.TipsPointsAdapter
import com.rendania.customersocialapp.model.responses.maintenance_tips.TipDetail
import com.rendania.customersocialapp.model.responses.maintenance_tips.TipDetailsPoint

class MaintenanceDetailsActivity : AppCompatActivity() {
    private lateinit var model: TipDetail                                // Model to get TipDetails
    lateinit var imageAdapter: TipsImagesAdapter                        // Images Adapter for RecyclerView
    lateinit var adapter: TipsPointsAdapter                                // Tip Points Adapter for RecyclerView
    private var pos = 0                                                    // Position
    private var totalCount = 0                                            // Size of arrayList
    private var mImageList = ArrayList<String>()                        // Image List
    private val mPointList = ArrayList<TipDetailsPoint>()                // Tip Points List
    private var textList = ArrayList<String>()                            // Only Text List
    private var typeList = ArrayList<String>()                            // Formatting Types List
    private var items = ArrayList<TipDetail>()                            // TipDetails list
    private val tipsMap = HashMap<String, String>()                        // HashMap for Text and Formatting

    /**
     * Steps pos by one and undoes the step if it would leave 0..totalCount-1. This keeps pos a
     * valid index into items, and setData runs only on a real move.
     */
    val mClick = View.OnClickListener { view ->
        when (view.id) {
            R.id.tv_previous -> {
                pos -= 1
                if (pos >= 0) {
                    setData()
                } else {
                    pos += 1
                }
            }
            R.id.tv_next -> {
                pos += 1
                if (pos < totalCount) {
                    setData()
                } else {
                    pos -= 1
                }
            }
        }
    }

    // Next / Previous TextColor Gray On Invalid Index
    private fun manageBottomTextColor() {
        // With a single item, pos is both 0 and totalCount - 1, so both labels turn gray.
        findViewById<TextView>(R.id.tv_previous).setTextColor(
            if (pos == 0) ContextCompat.getColor(
                this,
                R.color.gray_cc
            ) else ContextCompat.getColor(this, R.color.colorAccent)
        )

        findViewById<TextView>(R.id.tv_next).setTextColor(
            if (pos == totalCount - 1) ContextCompat.getColor(
                this,
                R.color.gray_cc
            ) else ContextCompat.getColor(this, R.color.colorAccent)
        )
    }


    // Receives tip list and position from intent
    private fun receiveIntent() {
        // The !! throws when the "list" extra is absent. totalCount is set before setData so the
        // navigation bounds and label colors use this list's size.
        items = intent.getParcelableArrayListExtra("list")!!
        totalCount = items.size
        pos = intent.getIntExtra("pos", 0)
        setData()
    }

    // Generates data after clearing
    private fun setData() {
        // Clear All Lists
        mImageList.clear()
        mPointList.clear()
        textList.clear()
        typeList.clear()
        tipsMap.clear()

        // setData runs again on every next/previous with the same list objects, which is why they
        // are emptied above; otherwise points from earlier tips would pile up.
        model = items[pos]

        // Add Images received for current item from list
        mImageList.addAll(model.tip_details_image)
        // Add Tip Points received for current item from list
        mPointList.addAll(model.tip_details_point)
            .run {
                // sortedWith returns a sorted copy, so mPointList keeps the received order while
                // textList and typeList follow tip_details_point_seq. The sort is stable, so
                // points with equal seq keep their received order.
                mPointList.sortedWith(compareBy { it.tip_details_point_seq }).forEach {
                    // Adding Text and their formatting to different arrays and HashMap
                    textList.add(it.tip_details_point_text)
                    typeList.add(it.formatting)
                    // Keyed by text: two points with the same text share one entry holding the
                    // later point's formatting.
                    tipsMap[it.tip_details_point_text] = it.formatting
                }
            }

        // Setting Tip Name to heading
        findViewById<TextView>(R.id.tv_heading).text = model.tip_details_name

        // Both adapters are rebuilt on each call rather than notified, so the lists must be filled
        // before this.
        setTipsAdapter()
        setTipsImageAdapter()
        manageBottomTextColor()
    }

    // Sets Tip and Text adapter
    private fun setTipsAdapter() {
        findViewById<RecyclerView>(R.id.rv_points).layoutManager = LinearLayoutManager(this)
        adapter = TipsPointsAdapter(this, tipsMap, textList, typeList)
        findViewById<RecyclerView>(R.id.rv_points).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_points).isNestedScrollingEnabled = false
    }

    // Sets Tip and Images adapter
    private fun setTipsImageAdapter() {
        findViewById<RecyclerView>(R.id.rv_images).layoutManager = LinearLayoutManager(this)
        // Uses the model's image list directly, not mImageList.
        imageAdapter = TipsImagesAdapter(this, model.tip_details_image)
        findViewById<RecyclerView>(R.id.rv_images).adapter = imageAdapter
        findViewById<RecyclerView>(R.id.rv_images).isNestedScrollingEnabled = false

    }

    // Setting Toolbar Title
    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.tt_post_maintenance_tips)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener { onBackPressed() }
    }

    // Sets toolbar and Next / Previous click listeners
    private fun setViews() {
        setToolbar()
        findViewById<TextView>(R.id.tv_next).setOnClickListener(mClick)
        findViewById<TextView>(R.id.tv_previous).setOnClickListener(mClick)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintenance_details)
        // setContentView must come first because setData calls findViewById. Click listeners are
        // attached only after the first tip is shown.
        receiveIntent()
        setViews()
    }

}
