/*
 * Shows a short list of recent notifications in a RecyclerView. onCreate wires the close and
 * see-all buttons and asks NotificationService for the list. The result arrives later as a
 * NotificationLite event in the EventBus handler, which switches between the list and an
 * empty-state view. Closing plays a slide-out animation, and see-all opens NotificationsActivity.
 */
package com.rendania.customersocialapp.controller.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.BusBaseActivity
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.controller.activity.notifications.NotificationsActivity
import com.rendania.customersocialapp.controller.adapter.NotificationDrawerAdapter
import com.rendania.customersocialapp.model.responses.notification.NotificationLite
import com.rendania.customersocialapp.model.responses.notification.NotificationLiteResponse
import com.rendania.customersocialapp.services.NotificationService
import org.greenrobot.eventbus.Subscribe

class NotificationDrawerActivity : BusBaseActivity() {


    /**
     * Builds a new vertical layout manager and adapter on each call, so a repeated event replaces
     * the whole list.
     */
    private fun setRecycler(notifications: List<NotificationLiteResponse>) {
        val linearLayoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        findViewById<RecyclerView>(R.id.rv_drawer).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_drawer).adapter =
            NotificationDrawerAdapter(
                this,
                notifications
            )
    }


    private fun setViews() {
        findViewById<TextView>(R.id.tv_see_all).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(mClick)
        NotificationService().callNotificationLite(this@NotificationDrawerActivity)
    }

    /**
     * overridePendingTransition runs after super so the slide animation applies to the finish that
     * super triggers; the close icon routes here to get the same animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer)
        setViews()
    }


    /**
     * Kotlin runs property initializers during construction, so this listener exists before
     * onCreate calls setViews even though it is declared below it.
     */
    val mClick = View.OnClickListener { view ->
        when (view.id) {
            R.id.iv_close -> {
                onBackPressed()
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Notification_Drawer_Screen",
                    "notification_drawer_close"
                )
            }
            R.id.tv_see_all -> {
                startActivity(Intent(this@NotificationDrawerActivity, NotificationsActivity::class.java))
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Notification_Drawer_Screen",
                    "see_all_notificaion"
                )
            }
        }
    }

    /**
     * An empty list hides the RecyclerView and shows no_data_wrapper; a non-empty list does the
     * reverse and rebinds the adapter.
     */
    @Subscribe
    fun getMessage(event: NotificationLite) {
        if (event.list.size > 0) {
            findViewById<RecyclerView>(R.id.rv_drawer).visibility = View.VISIBLE
            findViewById<View>(R.id.no_data_wrapper).visibility = View.GONE
            setRecycler(event.list)
        } else {
            findViewById<RecyclerView>(R.id.rv_drawer).visibility = View.GONE
            findViewById<View>(R.id.no_data_wrapper).visibility = View.VISIBLE
        }
    }


}
