/*
 * Address response whose SerializedName keys match the property names, with defaults for every
 * field so it can be built without arguments.
 */
package com.rendania.customersocialapp.model.responses.address

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AddressResponse(
    @SerializedName("city")
    val city: String = "",
    @SerializedName("country")
    val country: String = "",
    @SerializedName("district")
    val district: String = "",
    @SerializedName("pincode")
    val pincode: String = "",
    @SerializedName("state")
    val state: State = State()
): Serializable
