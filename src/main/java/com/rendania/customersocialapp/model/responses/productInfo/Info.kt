/*
 * Holds one item's category, model, format and link fields as Strings that all default to empty,
 * so Info can be built with no arguments.
 */
package com.rendania.customersocialapp.model.responses.productInfo

data class Info(
    val active_status: String = "",
    val category_name: String = "",
    val category_order: String = "",
    val format: String = "",
    val image_links: String = "",
    val model_name: String = "",
    val pdf_links: String = "",
    val video_links: String = "",
    val website_links: String = ""
)
