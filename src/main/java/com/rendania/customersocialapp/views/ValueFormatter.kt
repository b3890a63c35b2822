package com.rendania.customersocialapp.views

import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * Turns a chart axis value into its label; screens override getFormattedValue.
 */
abstract class ValueFormatter : IAxisValueFormatter
