/*
 * Describes one place by name, type, vicinity, reference and coordinates, all kept as strings that
 * default to empty.
 */
package com.rendania.customersocialapp.api.api_body.rsa

data class RSAServiceCenterData(
    var reference: String = "",
    var vicinity: String = "",
    var longitude: String = "",
    var latitude: String = "",
    var type: String = "",
    var place_name: String = ""
)
