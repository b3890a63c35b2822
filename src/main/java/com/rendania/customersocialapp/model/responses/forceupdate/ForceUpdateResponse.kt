/*
 * Wraps a list of Data update entries, empty by default.
 */
package com.rendania.customersocialapp.model.responses.forceupdate

data class ForceUpdateResponse(
    var data: List<Data> = listOf()
)
