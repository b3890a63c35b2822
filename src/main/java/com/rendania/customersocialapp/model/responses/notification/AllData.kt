/*
 * Holds the fields of one notification, including title, description, category, dates, read status
 * and banner image URLs, as a Parcelable value.
 */
package com.rendania.customersocialapp.model.responses.notification

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Defaults are empty strings, an empty list and 0 for notification_id, so an instance built with
 * no arguments holds no nulls. The dates stay as unparsed strings.
 */
@Parcelize
data class AllData(
    val banner_images: List<String> = listOf(),
    val notification_base_category: String = "",
    val notification_category: String = "",
    val notification_desc: String = "",
    val notification_endDate: String = "",
    val notification_id: Int = 0,
    val notification_startDate: String = "",
    val notification_title: String = "",
    val read_status: String = ""
) : Parcelable
