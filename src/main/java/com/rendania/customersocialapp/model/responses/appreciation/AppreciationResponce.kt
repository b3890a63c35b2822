/*
 * Carries a single message string, empty by default.
 */
package com.rendania.customersocialapp.model.responses.appreciation

data class AppreciationResponce(val msg:String="")
