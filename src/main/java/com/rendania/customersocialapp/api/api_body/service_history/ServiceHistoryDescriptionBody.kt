/*
 * Repeats ServiceHistoryBody's two fields as vals and adds sr_history_num and sr_row_id, every one
 * defaulting to an empty string.
 */
package com.rendania.customersocialapp.api.api_body.service_history

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class ServiceHistoryDescriptionBody(
    val chassis_number: String = "",
    val registration_number: String = "",
    val sr_history_num: String = "",
    val sr_row_id: String = ""
) : AppInfoBody()
