/*
 * Shows the user's notifications in Inbox and Information tabs, fed by NotificationService
 * responses that arrive as EventBus events. onCreate asks the service for all notifications. The
 * first NotificationAllResponse builds the tabs and shows the inbox; every later one only replaces
 * the inbox list and hands it to inboxFragmentRefreshListener. isFirst decides which of these two
 * paths a response takes, and notificationDeleted requests again so that a deletion reaches the
 * inbox through the refresh path. Service messages arrive as String events and are shown as
 * toasts.
 */
package com.rendania.customersocialapp.controller.activity.notifications

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.controller.fragments.notifications.InboxFragment
import com.rendania.customersocialapp.controller.fragments.notifications.InformationFragment
import com.rendania.customersocialapp.controller.interfaces.InboxFragmentRefreshListener
import com.rendania.customersocialapp.model.responses.notification.Inbox
import com.rendania.customersocialapp.model.responses.notification.NotificationAllResponse
import com.rendania.customersocialapp.services.NotificationService
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.showToast
import org.greenrobot.eventbus.Subscribe

class NotificationsActivity : BusBaseActivity() {

    private fun setTabs(responseList: NotificationAllResponse) {

        // inboxList is a field so that the tab listener and later refreshes read the newest inbox,
        // while informationList is a local that is captured once and never refreshed.
        inboxList = ArrayList(responseList.inbox)
        val informationList = ArrayList(responseList.information)

        // One Bundle is reused for every fragment, and each putParcelableArrayList overwrites the
        // "list" key, so fragments created earlier see the list from the latest tab switch through
        // their shared arguments.
        val bundle = Bundle()

        val tabNotification = findViewById<TabLayout>(R.id.tabNotification)
        tabNotification.addTab(tabNotification.newTab().setText(getString(R.string.inbox)))
        tabNotification.addTab(tabNotification.newTab().setText(getString(R.string.information)))

        var trackEventString: String = "inbox"

        val inboxFragment = InboxFragment()
        bundle.putParcelableArrayList("list", inboxList)
        AppUtil.replaceFragment(supportFragmentManager, inboxFragment)
        inboxFragment.arguments = bundle

        // The listener is attached after the tabs are added, so the first inbox display sends no
        // analytics event; only later tab changes send one.
        tabNotification.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {

                if (tabNotification.selectedTabPosition == 0) {
                    val inboxFragment = InboxFragment()
                    bundle.putParcelableArrayList("list", inboxList)
                    AppUtil.replaceFragment(supportFragmentManager, inboxFragment)
                    inboxFragment.arguments = bundle
                    trackEventString = "inbox"
                } else if (tabNotification.selectedTabPosition == 1) {
                    val informationFragment = InformationFragment()
                    bundle.putParcelableArrayList("list", informationList)
                    AppUtil.replaceFragment(supportFragmentManager, informationFragment)
                    informationFragment.arguments = bundle
                    trackEventString = "information"
                } else {
                    return
                }
                //Track Analytics
                AnalyticsConstants.trackAnalyticsNotificatinType(
                        "Notification_Screen",
                        trackEventString
                )
            }
        })


    }

    private fun setToolbar() {
        findViewById<TextView>(R.id.toolbar_tv_title).text = getString(R.string.notifications)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener { onBackPressed() }
    }

    private fun setViews() {
        NotificationService().callNotificationAll(this@NotificationsActivity)
        setToolbar()
    }

    @Subscribe
    fun getMessage(notificationAllResponse: NotificationAllResponse) {

        AppUtil.dismissDialog()

        // For example, the first response calls setTabs and sets isFirst, while a response after
        // notificationDeleted skips setTabs and copies its inbox into a fresh list for the refresh
        // listener.
        if (!isFirst) {
            setTabs(notificationAllResponse)
            isFirst = true
        } else {
            val list = ArrayList<Inbox>()
            list.addAll(notificationAllResponse.inbox)
            inboxList = list
            inboxFragmentRefreshListener.onRefresh(list)
        }

    }

    var isFirst = false

    private var inboxList = ArrayList<Inbox>()

    /**
     * This must be assigned before a second NotificationAllResponse arrives, because reading an
     * unset lateinit property throws.
     */
    lateinit var inboxFragmentRefreshListener: InboxFragmentRefreshListener


    //Delete item hence refresh page.
    fun notificationDeleted() {
        NotificationService().callNotificationAll(this@NotificationsActivity)
    }

    @Subscribe
    fun getMessage(message: String) {
        showToast(this@NotificationsActivity, message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)

        setViews()

    }


}
