/*
 * Holds one job card's identifiers, vehicle numbers, status, dealer and dates as strings that
 * start empty, so it can be passed as a Parcelable.
 */
package com.rendania.customersocialapp.model.responses.feedback

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Dates and status stay raw text here; any parsing or formatting happens elsewhere.
 */
@Parcelize
data class JobCardDetails(

    var jc_status_text: String = "",
    var chassis_num: String = "",
    var jc_status: String = "",
    var reg_num: String = "",
    var job_card_id: String = "",
    var jc_sub_status: String = "",
    var job_card_num: String = "",
    var dealer_comm_name: String = "",
    var service_type: String = "",
    var jc_created_dt: String = "",
    var jc_status_icon_url: String = "",
    var jc_closed_dt: String = ""

) : Parcelable
