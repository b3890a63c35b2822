/*
 * Wraps a list of NotificationLiteResponse items, empty when none is given.
 */
package com.rendania.customersocialapp.model.responses.notification

class NotificationLite(val list: List<NotificationLiteResponse> = emptyList())
