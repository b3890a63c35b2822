/*
 * Groups Info entries under one category name, and both fields default to empty values.
 */
package com.rendania.customersocialapp.model.responses.productInfo

data class ProductInfoResponse(
    val category_name: String = "",
    val info_list: List<Info> = listOf()
)
