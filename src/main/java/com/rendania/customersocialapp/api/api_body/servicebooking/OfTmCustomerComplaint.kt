package com.rendania.customersocialapp.api.api_body.servicebooking

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Details of a customer complaint
 */
@Parcelize
data class OfTmCustomerComplaint(
        var customer_complaint_code:String="",
        var customer_complaint_desc:String="",
        var customer_voice:String=""
): Parcelable
