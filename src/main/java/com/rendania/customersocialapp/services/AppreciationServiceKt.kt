/*
 * Declares package-level lateinit error and error-body slots, exposed to Java as
 * AppreciationServiceKt.
 */
@file:JvmName("AppreciationServiceKt")

package com.rendania.customersocialapp.services

import com.rendania.customersocialapp.model.responses.ErrorResponse
import okhttp3.ResponseBody

lateinit var error: ErrorResponse

lateinit var errorBody: ResponseBody
