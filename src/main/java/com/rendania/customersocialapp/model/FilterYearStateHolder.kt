/*
 * Holds a mutable year option and selection flag; as a plain class, its instances compare by
 * reference.
 */
package com.rendania.customersocialapp.model

class FilterYearStateHolder(
    var year: String,
    var isSelected: Boolean = false
)
