/*
 * Bundles an upcoming booking's string identifiers with nested DealerInfo and SrInfo objects into
 * one Parcelable record.
 */
package com.rendania.customersocialapp.model.responses.dashboard.jc

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Default arguments build a new DealerInfo and SrInfo for each instance, so the nested fields
 * start non-null.
 */
@Parcelize
data class UpcomingBooking(
    var bu: String = "",
    var chassis_number: String = "",
    var dealer_info: DealerInfo = DealerInfo(),
    var div_common_name: String = "",
    var record_type: String = "",
    var sr_id: String = "",
    var sr_info: SrInfo = SrInfo()
) : Parcelable
