/*
 * Describes one notification entry with title, description, categories, screen and id strings,
 * start and end dates kept as raw strings, and a list of banner image strings.
 */
package com.rendania.customersocialapp.model.responses.notification

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Data(
    val banner_images: List<String> = listOf(),
    val notification_base_category: String = "",
    val notification_category: String = "",
    val notification_desc: String = "",
    val notification_endDate: String = "",
    val notification_startDate: String = "",
    val notification_title: String = "",
    val notification_screen: String = "",
    val notification_id: String = ""
) : Parcelable
