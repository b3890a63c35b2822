/*
 * Carries msg, msg_ref_no and a success flag; @Parcelize lets it pass through Bundles.
 */
package com.rendania.customersocialapp.model.responses.registration

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OtpResponse(
    val msg: String = "",
    val msg_ref_no: Int = 0,
    val success: Boolean = false
) : Parcelable
