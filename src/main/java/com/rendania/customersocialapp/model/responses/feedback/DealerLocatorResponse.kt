/*
 * Groups a division name and id with a nested DivisionDetails, all defaulting to empty values.
 */
package com.rendania.customersocialapp.model.responses.feedback

data class DealerLocatorResponse(
    val div_common_name: String = "",
    val div_id: String = "",
    val division_details: DivisionDetails = DivisionDetails()
)
