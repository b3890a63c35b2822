/*
 * Serializable data class of seven mutable String fields; total_parts is held as a String, not a
 * number.
 */
package com.rendania.customersocialapp.video_manipulation

import java.io.Serializable

data class JoinVideoRequest(
        var dev_id: String,
        var app_version: String,
        var app_name: String,
        var opty_id: String,
        var format: String,
        var specification: String,
        var total_parts: String
) : Serializable
