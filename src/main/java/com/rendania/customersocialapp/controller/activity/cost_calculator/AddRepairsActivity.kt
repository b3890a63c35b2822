/*
 * Lets the user pick labour and spare-part repair items for a vehicle across two tabs and returns
 * the picks to the calling screen. receiveIntent reads the vehicle identifiers and any earlier
 * selections, then requests the labour list from CostCalculatorService. Responses arrive in the
 * @Subscribe handlers. They drop blank rows, title-case descriptions, re-check items already
 * selected and build a fresh adapter. Adapter callbacks edit tempLabourList and tempPartsList,
 * which persist across tab switches. The add button sends both lists back with RESULT_OK.
 */
package com.rendania.customersocialapp.controller.activity.cost_calculator

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.cost_calculator.RunningBody
import com.rendania.customersocialapp.controller.adapter.AddRepairLabourAdapter
import com.rendania.customersocialapp.controller.adapter.AddRepairPartsAdapter
import com.rendania.customersocialapp.controller.interfaces.EmptyListener
import com.rendania.customersocialapp.controller.interfaces.OnRepairAdded
import com.rendania.customersocialapp.controller.interfaces.OnUpdateQtyLabourListener
import com.rendania.customersocialapp.controller.interfaces.OnUpdateQtySparesListener
import com.rendania.customersocialapp.model.responses.cost_calculator.RunningLabourResponse
import com.rendania.customersocialapp.model.responses.cost_calculator.RunningLabourResult
import com.rendania.customersocialapp.model.responses.cost_calculator.RunningPartsResponse
import com.rendania.customersocialapp.model.responses.cost_calculator.RunningPartsResult
import com.rendania.customersocialapp.services.CostCalculatorService
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil

import kotlinx.android.synthetic.main.activity_add_repairs.*

import org.greenrobot.eventbus.Subscribe

/**
 * The activity passes itself to both adapters as the quantity listener and the EmptyListener, so
 * adapter rows report quantity changes and filtered counts back here.
 */
class AddRepairsActivity : BusBaseActivity(), OnUpdateQtyLabourListener, OnUpdateQtySparesListener, EmptyListener {

    /**
     * 0 means the Labour tab and 1 means the Spares tab. It decides which EventBus response is
     * accepted and which adapter the search box filters. It starts at 0 because the labour list is
     * loaded first.
     */
    private var selectedTab = 0
    /**
     * These values come from the launching intent and go into every RunningBody; they are
     * force-unwrapped there, so a missing extra throws.
     */
    private var mChassisNum: String? = ""
    private var mRegNum: String? = ""
    private var selectedPPL: String? = ""

    /**
     * These are the lists the adapters display; each response clears and refills the same instance
     * before a new adapter is built on it.
     */
    private var runningLabourResult = ArrayList<RunningLabourResult>()
    private var runningPartsResult = ArrayList<RunningPartsResult>()

    /**
     * These hold the current selection. They are seeded from the intent, edited by adapter
     * callbacks and quantity clicks, and returned when the user confirms.
     */
    internal var tempLabourList = ArrayList<RunningLabourResult>()
    internal var tempPartsList = ArrayList<RunningPartsResult>()

    private lateinit var labourAdapter: AddRepairLabourAdapter
    private lateinit var partsAdapter: AddRepairPartsAdapter


    private fun receiveIntent() {

        mChassisNum = intent.getStringExtra("mChassisNum")
        mRegNum = intent.getStringExtra("mRegNum")
        selectedPPL = intent.getStringExtra("selectedPPL")


        // The extras are force-unwrapped, so the caller must always send both lists, even when
        // they are empty.
        @Suppress("UNCHECKED_CAST") tempLabourList = intent.getParcelableArrayListExtra(
            "tempLabourList"
        )!!

        @Suppress("UNCHECKED_CAST") tempPartsList = intent.getParcelableArrayListExtra(
            "tempPartsList"
        )!!

        // The first tab is added before the tab listener is attached, so its selection fires no
        // callback; the initial labour request has to be made here instead.
        CostCalculatorService().callRunningLabour(
            this, RunningBody(mChassisNum!!, mRegNum!!, selectedPPL!!, 500, 0)
        )
    }

    /**
     * A new layout manager and adapter replace whatever the recycler showed before, so each
     * response rebuilds the view from scratch.
     */
    private fun setLabourRecycler(list: ArrayList<RunningLabourResult>) {
        val verticalLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        add_repair_recycler_view.layoutManager = verticalLayoutManager
        labourAdapter = AddRepairLabourAdapter(this, list, object : OnRepairAdded {
            // The callback looks up the row by id in the displayed list and appends it to the
            // selection only if no entry with that id exists yet, so repeated selections never
            // duplicate.
            override fun onSelected(id: String) {
                var temp = RunningLabourResult()
                for (item in list) {
                    if (item.id == id) {
                        temp = item
                        break
                    }
                }
                var isInList = false
                for (item in tempLabourList) {
                    if (item.id == temp.id) {
                        isInList = true
                        break
                    }
                }
                if (!isInList) {
                    tempLabourList.add(temp)
                }
            }

            // The loop removes the first selected entry with a matching id and breaks straight
            // after removeAt, so the loop never continues over the changed list.
            override fun onUnselected(id: String) {
                var temp = RunningLabourResult()
                for (item in list) {
                    if (item.id == id) {
                        temp = item
                        break
                    }
                }
                var pos = 0
                for (item in tempLabourList) {
                    if (item.id == temp.id) {
                        tempLabourList.removeAt(pos)
                        break
                    }
                    pos += 1
                }
            }
        }, this, this)
        add_repair_recycler_view.adapter = labourAdapter
    }

    /**
     * This mirrors setLabourRecycler for spares, working on tempPartsList and partsAdapter.
     */
    private fun setPartsRecycler(list: ArrayList<RunningPartsResult>) {
        val verticalLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        add_repair_recycler_view.layoutManager = verticalLayoutManager
        partsAdapter = AddRepairPartsAdapter(this, list, object : OnRepairAdded {
            override fun onSelected(id: String) {
                var temp = RunningPartsResult()
                for (item in list) {
                    if (item.id == id) {
                        temp = item
                        break
                    }
                }
                var isInList = false
                for (item in tempPartsList) {
                    if (item.id == temp.id) {
                        isInList = true
                        break
                    }
                }
                if (!isInList) {
                    tempPartsList.add(temp)
                }
            }

            override fun onUnselected(id: String) {
                var temp = RunningPartsResult()
                for (item in list) {
                    if (item.id == id) {
                        temp = item
                        break
                    }
                }
                var pos = 0
                for (item in tempPartsList) {
                    if (item.id == temp.id) {
                        tempPartsList.removeAt(pos)
                        break
                    }
                    pos += 1
                }
            }
        }, this, this)
        add_repair_recycler_view.adapter = partsAdapter
    }

    /**
     * Tab positions 0 and 1 map directly to selectedTab. Every selection fetches the list again,
     * even when it was loaded before.
     */
    private fun setTabs() {
        tablayout.addTab(tablayout.newTab().setText("Labour"))
        tablayout.addTab(tablayout.newTab().setText("Spares"))
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // Do nothing
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Clearing the text fires the watcher while selectedTab still holds the previous
                // tab, so the old adapter is reset to an empty filter first.
                et_search.setText("")
                AppUtil.hideKeyboard(this@AddRepairsActivity)
                // The no-record view is hidden until the new adapter reports its count through
                // onListEmpty.
                no_record_wrapper.visibility = View.GONE
                when (tablayout.selectedTabPosition) {
                    0 -> {
                        selectedTab = 0
                        et_search.hint = "Search labour"
                        CostCalculatorService().callRunningLabour(
                            this@AddRepairsActivity,
                            RunningBody(mChassisNum!!, mRegNum!!, selectedPPL!!, 500, 0)
                        )
                    }
                    1 -> {
                        selectedTab = 1
                        et_search.hint = "Search spares"
                        CostCalculatorService().callRunningParts(
                            this@AddRepairsActivity,
                            RunningBody(mChassisNum!!, mRegNum!!, selectedPPL!!, 500, 0)
                        )
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Do nothing
            }

        })
    }

    private fun setToolbar() {
        toolbar_tv_title.text = getString(R.string.tt_add_repairs)
        toolbar_iv_back.setOnClickListener { onBackPressed() }
    }

    /**
     * The click listener, tabs, toolbar and search watcher are wired here; all of them need the
     * layout that onCreate has already set.
     */
    private fun setViews() {
        tv_add_to_repairs.setOnClickListener(mClick)
        setTabs()
        setToolbar()
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text is passed to the filter too. An adapter is only filtered once its
                // list has arrived.
                when (selectedTab) {
                    0 -> if (::labourAdapter.isInitialized) labourAdapter.filter.filter(s?.toString() ?: "")
                    1 -> if (::partsAdapter.isInitialized) partsAdapter.filter.filter(s?.toString() ?: "")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //do nothing
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_repairs)
        // The fetch starts before the views are wired. Its result is delivered later through the
        // subscriber, which uses the recycler and tab state.
        receiveIntent()
        setViews()
    }

    @Subscribe
    fun getMessage(event: RunningLabourResponse) {
        // A labour response that arrives after the user switched to Spares is ignored, so it
        // cannot replace the spares list.
        if (selectedTab != 0) return
        runningLabourResult.clear()
        for (item in event.result) {
            // Rows with an empty description are skipped and never shown.
            if (item.labour_description != "") {
                item.labour_description = AppUtil.toTitleCase(item.labour_description)
                runningLabourResult.add(item)
            }
        }
        // This restores each saved selection onto the fresh rows. For example, a saved entry with
        // the same id and quantity 3 makes that row checked with quantity 3.
        for (item in runningLabourResult) {
            for (savedItems in tempLabourList) {
                if (item.id == savedItems.id) {
                    item.isChecked = true
                    item.quantity = savedItems.quantity
                }
            }
        }
        setLabourRecycler(runningLabourResult)
    }

    @Subscribe
    fun getMessage(event: RunningPartsResponse) {
        // A parts response that arrives while Labour is selected is ignored, for the same reason
        // as the labour handler.
        if (selectedTab != 1) return
        runningPartsResult.clear()
        for (item in event.result) {
            if (item.part_description != "") {
                item.part_description = AppUtil.toTitleCase(item.part_description)
                runningPartsResult.add(item)
            }
        }
        // Saved spares are matched by id in the same way as labour, restoring the checked state
        // and quantity.
        for (item in runningPartsResult) {
            for (savedItems in tempPartsList) {
                if (item.id == savedItems.id) {
                    item.isChecked = true
                    item.quantity = savedItems.quantity
                }
            }
        }
        setPartsRecycler(runningPartsResult)
    }

    /**
     * Any String posted on the bus is shown as a toast.
     */
    @Subscribe
    fun getMessage(msg: String) {
        showToast(this, msg)
    }

    /**
     * The adapter reports how many rows it shows; zero reveals the no-record view and any other
     * count hides it.
     */
    override fun onListEmpty(count: Int) {
        if (count == 0) {
            no_record_wrapper.visibility = View.VISIBLE
        } else {
            no_record_wrapper.visibility = View.GONE
        }
    }

    override fun onUpdateQtyLabourClick(quantity: Int, position: Int) {
        // The cast assumes the labour adapter is attached; this callback is only handed to
        // AddRepairLabourAdapter, which is set only while labour rows are shown.
        val result: RunningLabourResult = (add_repair_recycler_view.adapter as AddRepairLabourAdapter).getItemPosition(position)
        var isStored = false
        var pos = 0
        for ((i, item) in tempLabourList.withIndex()) {
            if (item.id == result.id) {
                isStored = true
                pos = i
                break
            }
        }
        // Only items already in the selection change. A quantity of zero or less removes the
        // entry, and a positive quantity overwrites it. For example, stored 2 set to 0 removes the
        // item; an unselected item is ignored.
        if (isStored) {
            if (quantity > 0) {
                tempLabourList[pos].quantity = quantity
            } else {
                tempLabourList.removeAt(pos)
            }
        }
    }

    override fun onUpdateQtySparesClick(quantity: Int, position: Int) {
        // The cast assumes the parts adapter is attached, the counterpart of the labour case.
        val result: RunningPartsResult = (add_repair_recycler_view.adapter as AddRepairPartsAdapter).getItemPosition(position)
        var isStored = false
        var pos = 0
        for ((i, item) in tempPartsList.withIndex()) {
            if (item.id == result.id) {
                isStored = true
                pos = i
                break
            }
        }
        // Same rule as labour: a quantity of zero or less removes the selected spare, a positive
        // quantity updates it, and unselected spares are untouched.
        if (isStored) {
            if (quantity > 0) {
                tempPartsList[pos].quantity = quantity
            } else {
                tempPartsList.removeAt(pos)
            }
        }
    }

    val mClick = View.OnClickListener {
        when (it.id) {
            R.id.tv_add_to_repairs -> {
                // At least one labour or spare item must be selected before the result can be
                // returned.
                if (tempLabourList.isEmpty() && tempPartsList.isEmpty()) {
                    showToast(this, "Please select at least one item")
                } else {
                    val intent = Intent();
                    // The result uses the same keys that receiveIntent reads, so the caller can
                    // pass these lists straight back on the next launch.
                    intent.putParcelableArrayListExtra("tempLabourList", tempLabourList)
                    intent.putParcelableArrayListExtra("tempPartsList", tempPartsList)
                    setResult(RESULT_OK, intent);
                    finish()
                }
            }
        }
    }
}
