/*
 * Stand-in of MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
 * turns an axis value into its label.
 */
package com.github.mikephil.charting.formatter

interface IAxisValueFormatter {
    fun getFormattedValue(value: Float): String
}
