/*
 * Shows the feedback screen as three tabs whose content is a child fragment swapped into one
 * container through AppUtil.replaceFragment. onCreateView reads the optional notif_screen argument
 * and then binds the views, which builds the tabs. With no argument, the Generic child is shown,
 * and a listener maps each tab position to its child and logs an analytics event. With a known
 * notification value, the matching child is shown and its tab is selected. onResume switches to
 * Last concerns once each time AppUtil.isFinished has been set.
 */
package com.rendania.customersocialapp.controller.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.rendania.customersocialapp.BusBaseFragment
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.fragments.feedback.GenericFragment
import com.rendania.customersocialapp.controller.fragments.feedback.LastConcernsFragment
import com.rendania.customersocialapp.controller.fragments.feedback.PostServiceFragment
import com.rendania.customersocialapp.utils.app_util.AppUtil

import org.greenrobot.eventbus.Subscribe

class FeedbackFragment : BusBaseFragment() {

    /**
     * Variable for views
     * */
    lateinit var rv_more: RecyclerView
    lateinit var tablayout: TabLayout
    lateinit var fragmentContainer: FrameLayout
    lateinit var toolbarIvBack: ImageView
    lateinit var toolbarTvTitle: TextView

    /**
     * Variable for global use
     * */
    var list = ArrayList<String>()
    /**
     * Set from the "notif_screen" argument. Null means the screen was opened normally, while
     * AppConstants.N_PSF_FEEDBACK or N_LAST_CONCERN open it straight on the Post service or Last
     * concerns tab.
     */
    var notif_screen : String? = null

    /**
     * Binds all the views from xml
     * */
    private fun bindViews(view: View) {
        toolbarIvBack = view.findViewById(R.id.toolbar_iv_back)
        toolbarTvTitle = view.findViewById(R.id.toolbar_tv_title)
        toolbarTvTitle.text = getString(R.string.tt_feedback)

        tablayout = view.findViewById(R.id.tablayout)
        fragmentContainer = view.findViewById(R.id.fragment_container)
        toolbarIvBack.visibility = View.GONE

        // Tabs are built only while the fragment is attached, since setTabs uses
        // childFragmentManager.
        if (activity != null && isAdded) {
            setTabs()
        }
    }

    private fun setTabs() {
        // The positions 0, 1 and 2 given here are the ones the listener, the notification branch
        // and onResume rely on, so reordering these calls changes which child each tab shows.
        tablayout.addTab(tablayout.newTab().setText("Generic"))
        tablayout.addTab(tablayout.newTab().setText("Post service"))
        tablayout.addTab(tablayout.newTab().setText("Last concerns"))

        if (notif_screen ==null){
            AppUtil.replaceFragment(childFragmentManager, GenericFragment())
            // Only this branch attaches the listener, so tab switching and analytics exist only
            // when no notification value was given.
            tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    val analyticsScreenName: String?
                    when {
                        tablayout.selectedTabPosition == 0 -> {
                            AppUtil.replaceFragment(childFragmentManager, GenericFragment())
                            analyticsScreenName = "generic_feedback"
                        }
                        tablayout.selectedTabPosition == 1 -> {
                            AppUtil.replaceFragment(childFragmentManager, PostServiceFragment())
                            analyticsScreenName = "post_service"
                        }
                        tablayout.selectedTabPosition == 2 -> {
                            AppUtil.replaceFragment(childFragmentManager, LastConcernsFragment())
                            analyticsScreenName = "last_concern"
                        }
                        else -> {
                            // Any other position neither swaps the child nor logs analytics.
                            return
                        }
                    }
                    AnalyticsConstants.trackAnalyticsClickEvent("Feedback_Screen", analyticsScreenName)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }
            })
        }else if(notif_screen!=null){

            var pos :TabLayout.Tab?=null
           // Example: N_LAST_CONCERN shows LastConcernsFragment and selects tab 2. Any other
           // non-null value returns early, leaving no child in the container.
           if (notif_screen==AppConstants.N_PSF_FEEDBACK){
               AppUtil.replaceFragment(childFragmentManager, PostServiceFragment())
               pos  =  tablayout.getTabAt(1)!!
           }else if(notif_screen==AppConstants.N_LAST_CONCERN){
               AppUtil.replaceFragment(childFragmentManager, LastConcernsFragment())
               pos  =  tablayout.getTabAt(2)!!
           }else{
               return
           }
           pos!!.select()


        }


    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        val view = inflater.inflate(R.layout.fragment_feedback, container, false)
        val bundle = this.arguments
        // The bundle must exist, because !! throws on null arguments. A missing key only yields
        // null, which takes the normal tab path.
        notif_screen = bundle!!.getString("notif_screen")

        setViews(view)

        return view
    }

    private fun setViews(view: View) {
        bindViews(view)
    }
    override fun onResume() {
        super.onResume()
        // The flag is cleared after every resume, so this switch happens once per time it is set.
        // When the listener is attached and tab 2 was not already selected, select() also fires
        // onTabSelected, which replaces the child again and logs last_concern.
        if (AppUtil.isFinished) {
            AppUtil.dismissDialog()
            AppUtil.replaceFragment(childFragmentManager, LastConcernsFragment())
            tablayout.getTabAt(2)!!.select()
        }
        AppUtil.isFinished = false

    }


    @Subscribe
    fun getMessage(item: String) {
    }

}
