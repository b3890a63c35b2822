/*
 * Holds one booking entry with its dealer and SR details; every field except year has a default,
 * so year must always be given.
 */
package com.rendania.customersocialapp.model.responses.my_booking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code, so a record can travel in a Bundle or Intent.
 */
@Parcelize
data class BookingRecord(
    val bu: String = "",
    val chassis_number: String = "",
    val dealer_info: DealerInfo = DealerInfo(),
    val div_common_name: String = "",
    val record_type: String = "",
    val sr_id: String = "",
    val sr_info: SrInfo = SrInfo(),
    var year: Int
) : Parcelable
