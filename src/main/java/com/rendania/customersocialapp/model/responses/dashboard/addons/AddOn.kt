/*
 * Holds one add-on's fields as mutable strings that default to empty; dates and km readings stay
 * unparsed strings, so callers must convert them.
 */
package com.rendania.customersocialapp.model.responses.dashboard.addons

data class AddOn(
    var addon_callcenter: String = "",
    var addon_desc: String = "",
    var addon_end_date: String = "",
    var addon_end_km: String = "",
    var addon_id: String = "",
    var addon_start_date: String = "",
    var addon_start_km: String = "",
    var addon_status: String = "",
    var addon_title: String = ""
)
