/*
 * Holds one timeline entry as mutable strings, including its start and end dates and kilometre
 * readings, which are stored as text and not parsed. Every field defaults to empty.
 */
package com.rendania.customersocialapp.model.responses.dashboard.timeline

data class Timeline(
    var timeline_callcenter: String = "",
    var timeline_desc: String = "",
    var timeline_end_date: String = "",
    var timeline_end_km: String = "",
    var timeline_id: String = "",
    var timeline_start_date: String = "",
    var timeline_start_km: String = "",
    var timeline_status: String = "",
    var timeline_title: String = ""
)
