/*
 * Pairs email content with its recipient list; both are mutable vars that start empty.
 */
package com.rendania.customersocialapp.api.api_body.cost_calculator

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class  EmailCostEstimateBody(
    var email_data: EmailData = EmailData(),
    var receiver_list: ArrayList<String> = ArrayList()
): AppInfoBody()
