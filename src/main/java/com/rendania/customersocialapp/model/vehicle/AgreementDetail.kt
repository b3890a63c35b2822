/*
 * Mutable Parcelable agreement record; its amount, dates and status stay raw strings with empty
 * defaults, and nothing here parses or checks them.
 */
package com.rendania.customersocialapp.model.vehicle

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize also writes the entitlement list, so the entitlements travel with the agreement.
 */
@Parcelize
data class AgreementDetail(
    var agg_amount: String = "",
    var agg_end_date: String = "",
    var agg_id: String = "",
    var agg_name: String = "",
    var agg_num: String = "",
    var agg_start_date: String = "",
    var agg_status: String = "",
    var agg_entitlmnt_response: List<EntitlementDetails> = listOf()
) : Parcelable
