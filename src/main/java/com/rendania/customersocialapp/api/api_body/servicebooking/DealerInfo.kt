/*
 * Holds a dealer's division ids, names and city; every field has a default, so it can be built
 * without arguments.
 */
package com.rendania.customersocialapp.api.api_body.servicebooking

data class DealerInfo(
        var div_common_name:String="",
        var div_id:String="",
        var div_name:String="",
        var city_name:String=""
)
