/*
 * Groups Data entries under one notification_category string, and is Parcelable so a group can
 * travel in a Bundle.
 */
package com.rendania.customersocialapp.model.responses.notification

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Inbox(
    val data: ArrayList<Data> = arrayListOf(),
    val notification_category: String = ""
) : Parcelable
