/*
 * Lookup body giving a chassis number and registration number, both mutable, over AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.feedback

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class JCHistoryByChasisRegBody(
        var chassis_number: String = "",
        var registration_number: String = ""
) : AppInfoBody()
