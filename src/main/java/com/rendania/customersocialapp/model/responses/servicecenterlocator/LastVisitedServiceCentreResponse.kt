/*
 * Holds service dealers in a reassignable property that starts as an empty list, so it is never
 * null.
 */
package com.rendania.customersocialapp.model.responses.servicecenterlocator

import com.rendania.customersocialapp.model.responses.servicebooking.ServiceDealer

class LastVisitedServiceCentreResponse(
    var serviceDealers: List<ServiceDealer> = listOf()
)
