/*
 * Shaped like Inbox, but groups AllData entries, held in a read-only List rather than an
 * ArrayList.
 */
package com.rendania.customersocialapp.model.responses.notification

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Information(
    val `data`: List<AllData> = listOf(),
    val notification_category: String = ""
) : Parcelable
