/*
 * Carries a single notification id, typed as String unlike the Int in NotificationDetailBody.
 */
package com.rendania.customersocialapp.api.api_body.notification

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class NotificationInboxDeleteBody(
    val notification_id: String = ""
) : AppInfoBody()
