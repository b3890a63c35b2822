/*
 * Wraps a list of ServiceCentreStatusModel entries. As a plain class, it gets no generated equals.
 */
package com.rendania.customersocialapp.model.responses.service_history

class ServiceCentreStatusResponse(
    val serviceCentreStatusResponse: List<ServiceCentreStatusModel> = listOf()
)
