/*
 * Wraps a list of PostServiceItem; as a plain class, it gets no generated equals or copy.
 */
package com.rendania.customersocialapp.model.responses.feedback

class PostServiceListResponse(
    val postServiceItems: List<PostServiceItem> = listOf()
)
