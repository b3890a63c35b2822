/*
 * City record with empty-string defaults; unlike its neighbours, it is not Parcelable.
 */
package com.rendania.customersocialapp.model.responses.servicebooking

data class City(
    val msv_flag_byk: String = "",
    val msv_flag: String = "",
    val name: String = "",
) {
    /**
     * Returns only name, so any string display of a City shows just the name.
     */
    override fun toString(): String {
        return name
    }
}
