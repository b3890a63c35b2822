/*
 * Request body sending div_id strings on top of AppInfoBody; the reference is fixed, but the list
 * itself can be filled.
 */
package com.rendania.customersocialapp.api.api_body.service_history

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class CheckServiceCenterActiveBody(
    val div_id: ArrayList<String> = arrayListOf()
) : AppInfoBody()
