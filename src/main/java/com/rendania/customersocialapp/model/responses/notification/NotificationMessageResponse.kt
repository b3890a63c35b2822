/*
 * Carries one mutable notif_screen string, which defaults to empty.
 */
package com.rendania.customersocialapp.model.responses.notification

data class NotificationMessageResponse(
    var notif_screen : String = ""
)
