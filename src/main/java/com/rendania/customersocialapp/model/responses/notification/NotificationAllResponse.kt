/*
 * Holds the top-level inbox and information group lists, both empty by default, and unlike its
 * parts it is not Parcelable.
 */
package com.rendania.customersocialapp.model.responses.notification

data class NotificationAllResponse(
    val inbox: List<Inbox> = listOf(),
    val information: List<Information> = listOf()
)
