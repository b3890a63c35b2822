/*
 * Holds AMC detail links and a name, all defaulting to empty strings; only name can be reassigned.
 */
package com.rendania.customersocialapp.model.responses.AMC

data class AMCDetailsResponse(
    var name: String = "",
    val amc_info_url: String = "",
    val url_amc_info: String = "",
    val url_EW_info: String = "",
    val url_24by7_info: String = "",

)
