/*
 * Wraps a plain list of state name strings; callers must supply it, since there is no default.
 */
package com.rendania.customersocialapp.model.responses.servicecenterlocator

class DealerStateResponse(
    val states: List<String>
)
