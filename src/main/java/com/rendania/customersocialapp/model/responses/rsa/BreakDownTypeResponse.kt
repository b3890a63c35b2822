/*
 * Holds a list of breakdown type strings, which is empty when none are supplied.
 */
package com.rendania.customersocialapp.model.responses.rsa

class BreakDownTypeResponse(
    val breakdownTypes: List<String> = emptyList()
)
