/*
 * Holds one job card record for the customer, vehicle, status, estimates and advisor as flat text
 * properties, with no behaviour of its own.
 */
package com.rendania.customersocialapp.model.responses.dashboard.jc

/**
 * All 37 properties are mutable Strings that default to an empty string, so the class can be built
 * with no arguments and filled in later. Numbers such as kms or the estimates stay as text, so
 * callers must parse them and handle an empty value. Equality, hashing and copy cover every
 * property.
 */
data class LastJobCard(
    var chassis_num: String = "",
    var cust_cnt: String = "",
    var cust_fname: String = "",
    var cust_lname: String = "",
    var cust_name: String = "",
    var dealer_comm_name: String = "",
    var freeze_initial_estimate: String = "",
    var freeze_revised_estimate: String = "",
    var initial_delivery_estimate: String = "",
    var initial_estimate_flg_freeze_date: String = "",
    var initial_labour_estimate: String = "",
    var initial_parts_estimate: String = "",
    var jc_closed_dt: String = "",
    var jc_created_dt: String = "",
    var jc_status: String = "",
    var jc_status_text: String = "",
    var jc_sub_status: String = "",
    var job_card_id: String = "",
    var job_card_num: String = "",
    var job_close_dt: String = "",
    var kms: String = "",
    var pl: String = "",
    var ppl: String = "",
    var reg_num: String = "",
    var revised_estimate_date: String = "",
    var revised_estimate_flg_freeze_date: String = "",
    var revised_labour_estimate: String = "",
    var revised_parts_estimate: String = "",
    var sa_id: String = "",
    var sa_mobile_number: String = "",
    var sa_name: String = "",
    var service_type: String = "",
    var sr_first_name: String = "",
    var sr_last_name: String = "",
    var survey_cust_flg: String = "",
    var total_initial_estimate: String = "",
    var total_revised_estimate: String = ""
)
