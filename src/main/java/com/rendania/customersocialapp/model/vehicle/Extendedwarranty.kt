/*
 * Five mutable string fields, each empty by default; @Parcelize generates the Parcelable code so
 * instances can travel in an Intent or Bundle.
 */
package com.rendania.customersocialapp.model.vehicle

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Extendedwarranty(
    var ew_end_km: String="",
    var ew_policy_num: String="",
    var ew_st_km: String="",
    var extnd_wrnty_end_dt: String="",
    var extnd_wrnty_st_dt: String=""
): Parcelable
