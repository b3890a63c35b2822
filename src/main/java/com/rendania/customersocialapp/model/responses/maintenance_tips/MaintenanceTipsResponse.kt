/*
 * One maintenance tip, with text and image-path fields, a tip_seq number and its TipDetail
 * sections; every field has a default.
 */
package com.rendania.customersocialapp.model.responses.maintenance_tips

data class MaintenanceTipsResponse(
	val tip_details: List<TipDetail> = emptyList(),
	val tip_icon_path: String = "",
	val tip_id: String = "",
	val tip_image_path: String = "",
	val tip_name: String = "",
	val tip_seq: Int = 0,
)
