/*
 * Request body for a state lookup, holding a state code and name plus paging values.
 */
package com.rendania.customersocialapp.api.api_body.cost_calculator

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class CostCalStateBody (
    val state_code: String ="",
    val state_name: String ="",
    val offset: Int,
    val size: Int,

): AppInfoBody()
