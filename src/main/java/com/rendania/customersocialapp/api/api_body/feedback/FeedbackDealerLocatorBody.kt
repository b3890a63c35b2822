/*
 * Holds DealerCityBody's three strings plus dealer_city, again extending AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.feedback

import com.rendania.customersocialapp.api.api_body.AppInfoBody

/**
 * Every field defaults to an empty string, so callers may leave any of them out.
 */
data class FeedbackDealerLocatorBody(
    val chassis_number: String = "",
    val concern_parameter: String = "",
    val concern_related_to: String = "",
    val dealer_city: String = ""
) : AppInfoBody()
