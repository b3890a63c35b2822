/*
 * Pairs a problem area name with a mutable list of description models.
 */
package com.rendania.customersocialapp.model

class ProblemViewModel(
    var problemArea: String,
    var problemDescList: ArrayList<ProblemDescriptionModel>
){

}
