/*
 * Holds a single LOB string, empty by default, as an immutable value.
 */
package com.rendania.customersocialapp.api.api_body.feedback

data class PPLBody(val LOB: String = "")
