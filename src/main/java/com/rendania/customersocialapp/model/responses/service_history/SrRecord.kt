/*
 * Holds one service-history record as twenty string fields in a Parcelable data class, so a record
 * can travel between Android components inside a Bundle or Intent.
 */
package com.rendania.customersocialapp.model.responses.service_history

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes and reads only primary-constructor properties, so any new field must go in this
 * constructor to survive parcelling; every default is an empty string, so omitted fields are never
 * null.
 */
@Parcelize
data class SrRecord(
    val CHASSIS_NO: String = "",
    val CITY: String = "",
    val CLOSE_DATE: String = "",
    val CLOSE_YEAR: String = "",
    val DEALER_CONTACT_NUMBER: String = "",
    val INVC_AMT: String = "",
    val INVC_ID: String = "",
    val INVOICE_STATUS: String = "",
    val ODOMTR_RDNG: String = "",
    val ORDER_ID: String = "",
    val REG_NUM: String = "",
    val SERVICE_AT_DEALER: String = "",
    val SPECIAL_OBSERVATION: String = "",
    val SR_HISTORY_NUM: String = "",
    val SR_TYPE: String = "",
    val X_HOURS: String = "",
    val DIV_ID: String = "",
    val JOB_NUM: String = "",
    val SR_ROW_ID: String = "",
    val COMMON_NAME: String = ""
): Parcelable
