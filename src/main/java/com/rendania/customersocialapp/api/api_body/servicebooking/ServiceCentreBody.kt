package com.rendania.customersocialapp.api.api_body.servicebooking

import com.rendania.customersocialapp.api.api_body.AppInfoBody

/**
 * Service centre lookup body
 */
data class ServiceCentreBody(
        var city_name: String="",
        var msv_flag: String="",
        var msv_flag_byk:String=""
) : AppInfoBody()
