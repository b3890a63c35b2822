/*
 * Holds one service-history description row as seven strings, each defaulting to empty when not
 * given.
 */
package com.rendania.customersocialapp.model.responses.service_history

data class SrDescription(
    val CHASSIS_NO: String = "",
    val CUSTOMER_VOICE: String = "",
    val C_J_P_DESCRTPTION: String = "",
    val C_J_P_STATUS: String = "",
    val JOB_PART_QTY: String = "",
    val RECORD_TYPE: String = "",
    val SR_HISTORY_NUM: String = ""
)
