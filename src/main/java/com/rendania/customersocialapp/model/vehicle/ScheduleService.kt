/*
 * Two strings default to empty and the dnp and kfs Ints to zero; @Parcelize supplies Parcelable.
 */
package com.rendania.customersocialapp.model.vehicle

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ScheduleService(
    var service_type: String="",
    var disclaimer_msg: String="",
    var dnp: Int=0,
    var kfs: Int=0
):Parcelable
