/*
 * Holds one entitlement record as a Parcelable value that other Android components can receive.
 */
package com.rendania.customersocialapp.model.vehicle

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only the two service counts are Ints, defaulting to 0; every other field is a string defaulting
 * to empty.
 */
@Parcelize
data class EntitlementDetails(
    var agg_id: String = "",
    var entitlement_last_upd: String = "",
    var entitlmnt_desc_text: String = "",
    var entitlmnt_init_qty: String = "",
    var entitlmnt_name: String = "",
    var entitlmnt_type: String = "",
    var service_available: Int = 0,
    var service_remaining: Int = 0
) : Parcelable
