/*
 * Holds a service booking request as mutable string fields plus a list of complaint entries, each
 * defaulting to empty so an instance can be created without arguments and filled in later.
 */
package com.rendania.customersocialapp.api.api_body.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel writing and reading code from the primary constructor properties,
 * so only these listed fields survive being passed through a Parcel.
 */
@Parcelize
data class ServiceRequest(
         var ListOfTmCustomerComplaint: ArrayList<OfTmCustomerComplaint> = arrayListOf(),
         var TMBookingDate: String = "",
         var TMMSVRequired: String = "",
         var TMPickupDrop: String = "",
         var TMPickupDateTime: String = "",
         var chassis_number: String = "",
         var common_name: String = "",
         var current_km: String = "",
         var div_phnum_sms: String = "",
         var division_id: String = "",
         var division_name: String = "",
         var division_type: String = "",
         var org_id: String = "",
         var org_name: String = "",
         var sr_type: String = "",
         var dealer_city: String = "",
         var registration_number: String = "",
         var TMCustomerSplRequest: String = ""

):Parcelable
