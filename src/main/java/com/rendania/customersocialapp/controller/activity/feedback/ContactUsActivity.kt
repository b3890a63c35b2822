/*
 * Shows a contact screen with three tabs, swapping the fragment shown below them through
 * AppUtil.replaceFragment whenever the selected tab changes. onCreate sets up the toolbar and
 * tabs, and the Generic fragment is shown first. Each onResume reads the shared AppUtil.isFinished
 * flag, which RaiseConcernTabSelectedCallback sets when a concern dialog is declined. A true flag
 * switches both the fragment and the tab strip to the third tab, and the flag is then cleared.
 */
package com.rendania.customersocialapp.controller.activity.feedback

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import com.rendania.customersocialapp.BusBaseFragment
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.fragments.feedback.GenericFragment
import com.rendania.customersocialapp.controller.fragments.feedback.LastConcernsFragment
import com.rendania.customersocialapp.controller.fragments.feedback.PostServiceFragment
import com.rendania.customersocialapp.utils.app_util.AppUtil

class ContactUsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setToolbar()
        setTabs()
    }

    override fun onResume() {
        super.onResume()
        // Jump to the "Last concerns" tab after a concern flow has finished
        if (AppUtil.isFinished) {
            AppUtil.replaceFragment(supportFragmentManager, LastConcernsFragment())
            // getTabAt(2) relies on setTabs having added three tabs in onCreate, and the !! throws
            // if that tab is missing.
            findViewById<TabLayout>(R.id.tablayout).getTabAt(2)!!.select()
        }
        // The flag is cleared on every resume, so the jump happens only once per finished flow.
        AppUtil.isFinished = false
    }

    private fun setTabs() {
        // The order of these addTab calls sets the indexes 0, 1 and 2 that onTabSelected and
        // onResume map to fragments.
        findViewById<TabLayout>(R.id.tablayout).addTab(findViewById<TabLayout>(R.id.tablayout).newTab().setText("Generic"))
        findViewById<TabLayout>(R.id.tablayout).addTab(findViewById<TabLayout>(R.id.tablayout).newTab().setText("Post service"))
        findViewById<TabLayout>(R.id.tablayout).addTab(findViewById<TabLayout>(R.id.tablayout).newTab().setText("Last concerns"))

        // The first addTab selects its tab before the listener below is attached, so no selection
        // event fires and the first fragment must be shown by hand here.
        AppUtil.replaceFragment(supportFragmentManager, GenericFragment())

        findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = findViewById<TabLayout>(R.id.tablayout).selectedTabPosition
                val fragment: BusBaseFragment
                // Each selection builds a new fragment instance, and any position outside 0 to 2
                // leaves the current fragment in place.
                when (position) {
                    0 -> fragment = GenericFragment()
                    1 -> fragment = PostServiceFragment()
                    2 -> fragment = LastConcernsFragment()
                    else -> return
                }
                AppUtil.replaceFragment(supportFragmentManager, fragment)
            }
        })
    }

    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = "Contact Us"
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener { onBackPressed() }
    }
}
