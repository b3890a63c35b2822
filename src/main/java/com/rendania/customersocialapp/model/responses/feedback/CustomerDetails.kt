/*
 * Holds a flat record of mutable string fields, each defaulting to an empty string so the object
 * can be built with no arguments and filled in later.
 */
package com.rendania.customersocialapp.model.responses.feedback

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel read and write code from the primary constructor properties only,
 * so a new field must be added there to be carried along.
 */
@Parcelize
data class CustomerDetails(
    var sr_last_name: String = "",
    var sa_id: String = "",
    var survey_cust_flg: String = "",
    var sa_mobile_number: String = "",
    var sr_first_name: String = "",
    var cust_name: String = "",
    var cust_fname: String = "",
    var ppl: String = "",
    var cust_lname: String = "",
    var kms: String = "",
    var job_close_dt: String = "",
    var cust_cnt: String = "",
    var pl: String = "",
    var sa_name: String = ""
) : Parcelable
