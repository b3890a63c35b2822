/*
 * Carries the user's latitude and longitude as strings in a body that extends AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.rsa

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class RSAServiceCenterReq(
    var user_latitude: String = "",
    var user_longitude: String = ""
) : AppInfoBody()
