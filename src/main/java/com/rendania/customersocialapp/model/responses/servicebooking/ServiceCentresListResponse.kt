/*
 * Holds four separate lists of service dealers, each defaulting to an empty list so an absent
 * group gives no entries.
 */
package com.rendania.customersocialapp.model.responses.servicebooking

data class ServiceCentresListResponse(
    var  all_dealers: ArrayList<ServiceDealer> = arrayListOf(),
    var last_service_dealers: ArrayList<ServiceDealer> = arrayListOf(),
    var preferred_dealers: ArrayList<ServiceDealer> = arrayListOf(),
    var near_me_dealers: ArrayList<ServiceDealer> = arrayListOf(),
)
