/*
 * Immutable holder of a notification's two categories, numeric id and title, extending
 * AppInfoBody; every field defaults to empty or zero.
 */
package com.rendania.customersocialapp.api.api_body.notification

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class NotificationDetailBody(
    val notification_base_category: String = "",
    val notification_category: String = "",
    val notification_id: Int = 0,
    val notification_title: String = ""
) : AppInfoBody()
