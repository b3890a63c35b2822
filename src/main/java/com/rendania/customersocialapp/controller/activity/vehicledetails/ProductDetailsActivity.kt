/*
 * Shows AMC, EW and 24X7 information pages in tabs once the AMC details have loaded. onCreate
 * inflates the layout, and setViews requests the details through AMCService and sets up the
 * toolbar. Building the screen waits for getMessage, which receives an AMCDetailsResponse from the
 * EventBus, stores it and then builds the tabs. Each tab maps to a ProductFragment whose
 * "info_url" argument is picked from the stored response. replaceFragment swaps that fragment into
 * product_fragment_container, so only one page is shown at a time.
 */
package com.rendania.customersocialapp.controller.activity.vehicledetails

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.fragments.product_details.ProductFragment
import com.rendania.customersocialapp.controller.interfaces.FragmentRefreshListener
import com.rendania.customersocialapp.model.responses.AMC.AMCDetailsResponse
import com.rendania.customersocialapp.services.AMCService
import com.rendania.customersocialapp.utils.app_util.AppUtil
import kotlinx.android.synthetic.main.activity_product_details.*
import org.greenrobot.eventbus.Subscribe

class ProductDetailsActivity : BusBaseActivity(){

    /**
     * Assigned only in getMessage. setTabs and the tab listener read it, so they must not run
     * before the first AMCDetailsResponse arrives, or the lateinit access throws.
     */
    lateinit var productDetails:AMCDetailsResponse
    /**
     * Has no initial value, so getFragmentRefreshListener throws
     * UninitializedPropertyAccessException if it is called before setFragmentRefreshListener.
     */
    private lateinit var fragmentRefreshListener:FragmentRefreshListener
    lateinit var categories:ArrayList<String>

    lateinit var fragment: Fragment

    val mClick = View.OnClickListener { v ->
        when (v.id) {

        }
    }

    fun getFragmentRefreshListener(): FragmentRefreshListener {
        return fragmentRefreshListener
    }

    fun setFragmentRefreshListener(fragmentRefreshListener: FragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener
    }

    /**
     * Clears any existing tabs, adds the three tabs again, loads the AMC page at once, and then
     * attaches a listener that swaps the page when another tab is chosen.
     */
    private fun setTabs() {
        tabProduct.removeAllTabs()
        categories = ArrayList()
        categories.add("AMC")

        categories.add("EW")

        categories.add("24X7")

        // Tabs are added in list order (0 AMC, 1 EW, 2 24X7), and the position checks in
        // onTabSelected depend on that order.
        for (category in categories) {
            tabProduct.addTab(tabProduct.newTab().setText(category))
        }
        // The selection listener is attached only after the tabs are added, so the first page is
        // loaded here directly instead of through onTabSelected.
        var fragment: Fragment
        var bundle = Bundle()
        fragment = ProductFragment()

        bundle.putString("info_url",productDetails.url_amc_info)
        fragment.setArguments(bundle)
        replaceFragment(supportFragmentManager, fragment)

        tabProduct.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {

                // The position comes from the TabLayout, not from the tab argument. For example,
                // tapping "EW" gives pos 1, which loads url_EW_info.
                var pos = tabProduct.getSelectedTabPosition()
                var fragment: Fragment
                var bundle = Bundle()
                // A position outside 0 to 2 returns early, leaving the current page in place.
                when(pos)
                {
                    0-> {
                        fragment = ProductFragment()
                        bundle.putString("info_url",productDetails.url_amc_info)
                    }
                    1-> {
                        fragment = ProductFragment()
                        bundle.putString("info_url",productDetails.url_EW_info)
                    }
                    2-> {
                        fragment = ProductFragment()
                        bundle.putString("info_url",productDetails.url_24by7_info)
                    }

                    else -> return
                }

                fragment.setArguments(bundle)
                replaceFragment(supportFragmentManager, fragment)
                fragment.setArguments(bundle)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }
        })
    }


    private fun setToolbar() {
        toolbar_tv_title.text = getString(R.string.product_details)
        toolbar_iv_back.setOnClickListener { onBackPressed() }

    }

    private fun setViews() {

        // The call's result isn't read here. The tabs are built when getMessage receives the
        // AMCDetailsResponse.
        AMCService().callAMCDetails(this)

        setToolbar()
    }

    /**
     * replace removes whatever fragment is currently in product_fragment_container, and commit
     * schedules the transaction instead of running it immediately.
     */
    fun replaceFragment(manager: FragmentManager, fragment: Fragment) {
        val fragmentTransaction = manager.beginTransaction()
        fragmentTransaction.replace(R.id.product_fragment_container, fragment)
        fragmentTransaction.commit()
    }

    /**
     * EventBus delivers every posted AMCDetailsResponse here. Each delivery overwrites
     * productDetails and rebuilds the tabs from it.
     */
    @Subscribe
    fun getMessage(model: AMCDetailsResponse) {
        productDetails = model
        AppUtil.dismissDialog()
        setTabs()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)
        setViews()
    }

}
