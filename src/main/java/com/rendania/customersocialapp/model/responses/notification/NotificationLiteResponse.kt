/*
 * Holds one notification's summary fields plus read_status; unlike the detail class, banner_images
 * is a List<Any>, and every property defaults to empty or zero.
 */
package com.rendania.customersocialapp.model.responses.notification

data class NotificationLiteResponse(
    val banner_images: List<Any> = emptyList(),
    val notification_base_category: String = "",
    val notification_category: String = "",
    val notification_desc: String = "",
    val notification_endDate: String = "",
    val notification_id: Int = 0,
    val notification_startDate: String = "",
    val notification_title: String = "",
    val read_status: String = ""
)
