package com.rendania.customersocialapp.api.api_body.servicebooking

import android.os.Parcelable

import com.rendania.customersocialapp.api.api_body.AppInfoBody

import kotlinx.android.parcel.Parcelize

/**
 * Service booking request with the user's details
 */
@Parcelize
data class ServiceBookingBody(
        var service_request: ServiceRequest= ServiceRequest(),
        var user_details: UserDetails= UserDetails()
) : AppInfoBody(), Parcelable
