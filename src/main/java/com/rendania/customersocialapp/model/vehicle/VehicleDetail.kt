/*
 * Holds one vehicle's details as strings that default to empty, and @Parcelize generates its
 * Parcelable code so an instance can travel in a Bundle or Intent.
 */
package com.rendania.customersocialapp.model.vehicle

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class VehicleDetail(
        val chassis_num: String="",
        val jpd_flg: String="",
        val pl: String="",
        val ppl: String="",
        val registration_num: String="",
        val vehicle_image: String="",
        val first_sale_dt: String="",
        val contact_id: String="",
        val last_service_km: String=""
) : Parcelable
