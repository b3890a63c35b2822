/*
 * Read-only title, url and des that @Parcelize lets travel through a Parcel; instances compare by
 * reference.
 */
package com.rendania.customersocialapp.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class NotificationDetailModel(val title: String, val url: String, val des: String) : Parcelable {
}
