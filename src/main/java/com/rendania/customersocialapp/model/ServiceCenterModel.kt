/*
 * Describes a service center with a mutable favorite flag and a list of numbers, made Parcelable
 * by @Parcelize.
 */
package com.rendania.customersocialapp.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Plain class rather than data class, so equals compares identity.
 */
@Parcelize
class ServiceCenterModel(
    var centerName: String,
    var isFav: Boolean,
    var description: String,
    var address: String,
    var distance: String,
    var numbers: List<String>
    ): Parcelable{

}
