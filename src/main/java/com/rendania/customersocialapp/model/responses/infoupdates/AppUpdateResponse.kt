/*
 * Carries an app version, its new points and release date as strings, each empty by default.
 */
package com.rendania.customersocialapp.model.responses.infoupdates

data class AppUpdateResponse(
	val app_version: String = "",
	val new_points: String = "",
	val release_date: String = ""
)
