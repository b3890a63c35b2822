package com.rendania.customersocialapp.controller.activity.maintenance_tips

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.adapter.MaintenanceTipsAdapter
import com.rendania.customersocialapp.model.responses.maintenance_tips.MaintenanceTips
import com.rendania.customersocialapp.model.responses.maintenance_tips.MaintenanceTipsResponse
import com.rendania.customersocialapp.model.responses.maintenance_tips.TipDetail
import com.rendania.customersocialapp.services.MaintenanceTipsService
import com.rendania.customersocialapp.utils.showToast
import org.greenrobot.eventbus.Subscribe

class MaintenanceTipsActivity : BusBaseActivity() {
    private var mainList = ArrayList<MaintenanceTipsResponse>()   // To get response from API
    private var actualList = ArrayList<TipDetail>()                // Show in recycler view
    private var mCategory = ""                                    // Selected Category Name
    private lateinit var adapter: MaintenanceTipsAdapter        // Adapter for Recycler View

    // Generates List for Category
    private fun generateCategoryList(name: String) {
        actualList.clear()                                        // Clearing List for New Entry.

        // Loop through main list and search for category list and add them to actual list
        // which is to be shown in recycler view.
        for (response in mainList) {
            // Only the first response whose tip_name matches is used; later ones with the same
            // name are ignored. No match leaves actualList empty.
            if (response.tip_name == name) {
                actualList.addAll(response.tip_details)
                break
            }
        }

        // Sort actual list and notify adapter for list population
        if (actualList.size > 0) {
            actualList.run {
                if (actualList.size > 1)
                    actualList.sortWith(compareBy { it.tip_details_seq })
            }
            findViewById<View>(R.id.no_data_wrapper).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_maintenance).visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
        } else {
            // Setting No data Available
            findViewById<View>(R.id.no_data_wrapper).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_maintenance).visibility = View.GONE
        }

    }

    // Setting RecyclerView
    private fun setMaintenanceRecycler() {
        findViewById<RecyclerView>(R.id.recycler_maintenance).layoutManager =
            LinearLayoutManager(this)
        // The adapter holds actualList, which generateCategoryList clears and refills in place and
        // never reassigns, so notifyDataSetChanged is enough to refresh it.
        adapter = MaintenanceTipsAdapter(actualList, this)
        findViewById<RecyclerView>(R.id.recycler_maintenance).adapter = adapter
    }

    // Set Tabs from String List
    private fun setTabs(it: ArrayList<String>) {
        // Loop for Adding Tabs and their text
        for (s in it) {
            // All tabs are added before the listener below is registered, so any selection made
            // while adding them never reaches onTabSelected. getMessage loads the default category
            // itself.
            findViewById<TabLayout>(R.id.tablayout).addTab(
                findViewById<TabLayout>(R.id.tablayout).newTab().setText(s)
            )
        }

        // Change Listener for Tablayout
        findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                adapter.notifyDataSetChanged()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Selected tab's text is the category name
                mCategory = tab.text as String
                // The cast above holds because every tab text is set from a String in setTabs.
                generateCategoryList(mCategory)
                adapter.notifyDataSetChanged()
            }

        })
    }

    // Subscriber to get all list from API
    @Subscribe
    fun getMessage(event: MaintenanceTips) {
        val tabs = java.util.ArrayList<String>()            // Create Tabs ArrayList

        // Because of generic erasure, this cast fails here only if response is not an ArrayList;
        // wrong element types would surface later on use.
        mainList = event.response as ArrayList<MaintenanceTipsResponse>

        if (mainList.size > 0) {
            findViewById<CardView>(R.id.cvRoot).visibility = View.VISIBLE
            findViewById<View>(R.id.no_data_wrapper).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_maintenance).visibility = View.VISIBLE
            // Loop through Main List and Catch Category Names
            for (item in mainList.sortedWith(compareBy { it.tip_seq })) {
                // Tabs follow ascending tip_seq (e.g. tip_seq 3,1,2 gives tab order 1,2,3), so
                // tabs[0] is the category with the lowest tip_seq. mainList itself stays unsorted.
                tabs.add(item.tip_name)
            }

            setTabs(tabs)

            // Setting Default Tab Selected
            mCategory = tabs[0]

            // The adapter must exist before generateCategoryList, which calls notifyDataSetChanged
            // on the lateinit field.
            setMaintenanceRecycler()
            generateCategoryList(mCategory)
        } else {
            findViewById<CardView>(R.id.cvRoot).visibility = View.GONE
            findViewById<View>(R.id.no_data_wrapper).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_maintenance).visibility = View.GONE
        }
    }

    // Subscriber for messages, shown as a toast
    @Subscribe
    fun getMessage(msg: String) {
        // EventBus routes by event type: String posts come here, and MaintenanceTips posts go to
        // the other getMessage.
        showToast(this, msg)
    }

    // Setting Toolbar Title
    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.tt_post_maintenance_tips)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener { onBackPressed() }
    }


    // Calls API and sets toolbar
    private fun setViews() {
        // Calling API and get Result in method declared above
        MaintenanceTipsService().callMaintenanceTipsAPI(this)
        // The call only starts the request; its result arrives later through the @Subscribe
        // handlers, which is where the views are filled.
        setToolbar()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintenance_tips)
        setViews()
    }

}
