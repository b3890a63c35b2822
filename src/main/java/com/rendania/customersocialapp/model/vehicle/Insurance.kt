/*
 * Four mutable string fields, each empty by default, form a Parcelable value whose implementation
 * @Parcelize generates.
 */
package com.rendania.customersocialapp.model.vehicle

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Insurance(
    var insurance_company_name: String="",
    var policy_end_dt: String="",
    var policy_number: String="",
    var policy_st_dt: String=""
):Parcelable
