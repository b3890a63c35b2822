package com.rendania.customersocialapp.model.responses.notification

/**
 * The outcome of deleting inbox messages; only the message is kept.
 */
data class NotificationDeleteStatusResponse(
    val msg: String = ""
)
