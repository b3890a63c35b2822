/*
 * Bundles the estimate, job card and customer lists into one Parcelable value.
 */
package com.rendania.customersocialapp.model.responses.feedback

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class JCSubStatusResponse(

    var initial_estimate: List<InitialEstimate> = listOf(),
    var revised_estimate: List<RevisedEstimate> = listOf(),
    var job_card_details: List<JobCardDetails> = listOf(),
    var customer_details: List<CustomerDetails> = listOf()
) : Parcelable
