/*
 * Lists the notifications of every inbox group handed to the fragment and lets the user delete one
 * after confirming in a dialog. onCreateView reads the parcelable group list from the arguments,
 * and setViews binds the views, registers a refresh callback on the hosting NotificationsActivity
 * and renders the list. setAdapter rebuilds dataList, which both the adapter and the delete dialog
 * index into. Delete outcomes come back as event bus events: a status response is passed on to the
 * activity, and a plain string is shown as a toast.
 */
package com.rendania.customersocialapp.controller.fragments.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.BusBaseFragment
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.notification.NotificationInboxDeleteBody
import com.rendania.customersocialapp.controller.activity.notifications.NotificationsActivity
import com.rendania.customersocialapp.controller.adapter.InboxAdapter
import com.rendania.customersocialapp.controller.interfaces.InboxFragmentRefreshListener
import com.rendania.customersocialapp.controller.interfaces.OnNotificationClickListener
import com.rendania.customersocialapp.model.responses.notification.Data
import com.rendania.customersocialapp.model.responses.notification.Inbox
import com.rendania.customersocialapp.model.responses.notification.NotificationDeleteStatusResponse
import com.rendania.customersocialapp.services.NotificationService
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.showToast
import org.greenrobot.eventbus.Subscribe

class InboxFragment : BusBaseFragment(), OnNotificationClickListener {
    private lateinit var recycler_view_inbox : RecyclerView
    /**
     * Only ever replaced as a whole, from the arguments or from the activity's refresh callback,
     * never changed in place.
     */
    private var inboxList:ArrayList<Inbox> = ArrayList()
    /**
     * Gets one notification_category per group, read from the arguments in onCreateView.
     */
    private var category:ArrayList<String> = ArrayList()
    private var infoType:String = ""
    private lateinit var adapter:InboxAdapter
    private lateinit var no_data_wrapper : View
    private lateinit var cvInbox : CardView
    /**
     * Rebuilt on each setAdapter call, and click positions from the adapter index into it, so it
     * must hold the same rows the adapter shows.
     */
    private lateinit var dataList:ArrayList<Data>

    // Flattens the notifications of all inbox groups into one list and shows it, or the empty state
    private fun setAdapter() {
        dataList = ArrayList()
        for (i in inboxList.indices) {
            dataList.addAll(inboxList[i].data)
        }
        // Groups holding 2 and 3 notifications give 5 rows, but groups whose data lists are all
        // empty still show the empty state.
        if (dataList.size > 0) {
            no_data_wrapper.visibility = View.GONE
            cvInbox.visibility = View.VISIBLE
            val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            recycler_view_inbox.layoutManager = layoutManager
            // A new adapter is built on every refresh instead of updating the old one's data.
            adapter = InboxAdapter(requireActivity(),dataList,this)
            recycler_view_inbox.adapter = adapter

        } else {
            no_data_wrapper.visibility = View.VISIBLE
            cvInbox.visibility = View.GONE
        }
    }


    private fun setViews(view:View) {
        recycler_view_inbox = view.findViewById(R.id.recycler_view_inbox)
        no_data_wrapper = view.findViewById(R.id.no_data_wrapper)
        cvInbox = view.findViewById(R.id.cvInbox)
        (requireActivity() as NotificationsActivity).inboxFragmentRefreshListener = object:
            InboxFragmentRefreshListener {
            override fun onRefresh(inboxLst: ArrayList<Inbox>) {
                inboxList = ArrayList()
                inboxList = inboxLst
                setAdapter()
            }
        }
        // First render. With no usable arguments inboxList is still empty, so this shows the
        // no-data view.
        setAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_inbox, container, false)
        arguments?.let {
            val inMsgList = it.getParcelableArrayList<Inbox>("list")
            if (inMsgList != null) {
                // A missing or empty list leaves inboxList as its initial empty list.
                if(inMsgList.size>0) {
                    inboxList = inMsgList
                    for (i in inMsgList.indices) {
                        category.add(inMsgList[i].notification_category)
                    }
                }
            }
        }
        // Must run after the arguments are read, so that the first setAdapter call sees them.
        setViews(v)
        return v
    }

    override fun onNotificationClick(i: Int) {
        showDeleteDialogue(i)
    }

    private fun showDeleteDialogue(i: Int) {
        // Declared lateinit so the click handlers can refer to the dialog created further down.
        // They can only fire after show(), by which point it is set.
        lateinit var alertDialog: AlertDialog
        val activity = requireActivity()
        val builder = AlertDialog.Builder(activity)
        val view: View = layoutInflater.inflate(R.layout.alert_delete_document, null)
        builder.setView(view)
        builder.setCancelable(true)
        val tvDelete = view.findViewById<TextView>(R.id.tvDelete)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        val tvMsg = view.findViewById<TextView>(R.id.tvMsg)
        view.findViewById<TextView>(R.id.tvId).visibility = View.GONE
        tvMsg.text = "Delete selected notification?"
        tvDelete.setOnClickListener {
            alertDialog.dismiss()
            val service = NotificationService()
            // The id is looked up at click time, using the adapter position passed to
            // onNotificationClick.
            val notificationId = dataList[i].notification_id
            // The outcome is not returned here. It arrives later through the getMessage
            // subscribers below.
            service.callNotificationDelete(requireActivity(), NotificationInboxDeleteBody(notificationId))
        }
        tvCancel.setOnClickListener { alertDialog.dismiss() }
        alertDialog = builder.create()
        alertDialog.show()
    }

    @Subscribe
    @Suppress("Unused")
    fun getMessage(model: NotificationDeleteStatusResponse) {
        // Calls AppUtil.dismissDialog, then lets the activity react to the deletion.
        AppUtil.dismissDialog()
        (requireActivity() as NotificationsActivity).notificationDeleted()
    }

    @Subscribe
    @Suppress("Unused")
    fun getMessage(msg: String) {
        // Any String posted on the bus and received here becomes a toast.
        showToast(requireActivity(), msg)
    }


}
