/*
 * Mutable data class for one calendar day; equality compares all eight fields, including
 * isChecked.
 */
package com.rendania.customersocialapp.model

data class DateModel(var date:String, var day:String, var month:String, var serverDate:String, var isPublicHoliday:Boolean, var holidayFor:String, var isWeeklyOff:Boolean, var isChecked:Boolean)
