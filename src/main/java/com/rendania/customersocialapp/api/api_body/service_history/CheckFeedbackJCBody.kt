/*
 * Request body carrying chassis_number, jc_num and jc_closed_dt on top of AppInfoBody; each is
 * mutable and defaults to empty.
 */
package com.rendania.customersocialapp.api.api_body.service_history

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class CheckFeedbackJCBody(
    var chassis_number: String = "",
    var jc_num: String = "",
    var jc_closed_dt: String = ""
) : AppInfoBody()
