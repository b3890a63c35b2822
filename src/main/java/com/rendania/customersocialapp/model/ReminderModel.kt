/*
 * Holds one reminder's id, title, car, date, time and registration number; @Parcelize generates
 * Parcelable code so it can pass through Android Bundles.
 */
package com.rendania.customersocialapp.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReminderModel(
    var reminderId: Int,
    var title: String,
    var car: String,
    var date: String,
    var time : String,
    var registrationNumber : String

): Parcelable{

}
