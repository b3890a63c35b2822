/*
 * Wraps one search_text string, empty by default, on top of AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body

data class SearchServiceCenterBody(
    val search_text: String = ""
) : AppInfoBody()
