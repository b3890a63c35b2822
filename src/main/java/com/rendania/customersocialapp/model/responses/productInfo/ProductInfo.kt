/*
 * Top-level wrapper around the per-category groups, defaulting to an empty list.
 */
package com.rendania.customersocialapp.model.responses.productInfo

class ProductInfo(
    val response: List<ProductInfoResponse> = listOf()
)
