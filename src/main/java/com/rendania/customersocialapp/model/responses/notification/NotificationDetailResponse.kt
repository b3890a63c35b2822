/*
 * Holds one notification's detail fields; every property has a default, so absent values become
 * empty strings, zero or an empty list.
 */
package com.rendania.customersocialapp.model.responses.notification

data class NotificationDetailResponse(
    val banner_images: List<String> = emptyList(),
    val notification_base_category: String = "",
    val notification_category: String = "",
    val notification_desc: String = "",
    val notification_endDate: String = "",
    val notification_id: Int = 0,
    val notification_startDate: String = "",
    val notification_title: String = ""
)
