/*
 * Wraps a list of Timeline entries, which defaults to empty when none is supplied.
 */
package com.rendania.customersocialapp.model.responses.dashboard.timeline

data class TimelineResponse(
    var timeline: List<Timeline> = emptyList()
)
