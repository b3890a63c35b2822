package com.rendania.customersocialapp.controller.interfaces

import com.rendania.customersocialapp.model.responses.notification.Inbox

/** Hands a newly loaded inbox to InboxFragment. */
interface InboxFragmentRefreshListener {
    fun onRefresh(inboxLst: ArrayList<Inbox>)
}
