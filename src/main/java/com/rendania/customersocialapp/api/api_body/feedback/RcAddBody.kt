/*
 * Holds one feedback record as immutable fields, mostly strings plus a numeric mobile_no, and
 * extends AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.feedback

import com.rendania.customersocialapp.api.api_body.AppInfoBody

/**
 * Omitted fields default to "" or 0L, and the generated equals, hashCode and copy cover only these
 * constructor properties, not anything inherited from AppInfoBody.
 */
data class RcAddBody(
    val chassis_number: String = "",
    val concern_area: String = "",
    val concern_area_id: String = "",
    val concern_parameter: String = "",
    val concern_related_to: String = "",
    val concern_sub_area: String = "",
    val concern_sub_area_id: String = "",
    val customer_voice: String = "",
    val dealer_city: String = "",
    val dealer_name: String = "",
    val div_id: String = "",
    val email_id: String = "",
    val mobile_no: Long = 0L,
    val problem_area: String = "",
    val resolution_required: String = ""

) : AppInfoBody()
