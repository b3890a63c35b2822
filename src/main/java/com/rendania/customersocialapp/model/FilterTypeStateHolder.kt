/*
 * Holds a mutable filter title and selection flag; as a plain class, its instances compare by
 * reference.
 */
package com.rendania.customersocialapp.model

class FilterTypeStateHolder(
    var title: String,
    var isSelected: Boolean = false
)
