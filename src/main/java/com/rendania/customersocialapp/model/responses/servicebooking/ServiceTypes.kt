/*
 * Pairs a service type title with a selection flag, unselected by default.
 */
package com.rendania.customersocialapp.model.responses.servicebooking

data class ServiceTypes(
    var title: String = "",
    var isSelected: Boolean = false
)
