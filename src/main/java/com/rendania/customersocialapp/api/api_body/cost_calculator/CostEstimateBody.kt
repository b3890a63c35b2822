/*
 * Bundles the inputs for a service cost estimate: vehicle identity, city class, service type,
 * kilometre period and labour rate, all as strings that default to empty.
 */
package com.rendania.customersocialapp.api.api_body.cost_calculator

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class CostEstimateBody(
        val PL:String = "",
        val PPL:String = "",
        val chassis_number:String = "",
        val registration_num:String = "",
        val city_class:String = "",
        val service_type: String = "",
        val kms_period:String = "",
        val labour_rate: String = "",
        val offset: String = "",
        val size: String = "",
    ): AppInfoBody()
