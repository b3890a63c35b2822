/*
 * Stand-in of MPAndroidChart (com.github.mikephil.charting), which no registry here serves: the
 * entries, data sets and chart data that CombinedChart draws.
 */
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.Typeface
import com.github.mikephil.charting.components.YAxis

open class Entry(val x: Float, val y: Float)

class BarEntry(x: Float, y: Float) : Entry(x, y)

open class DataSet(val entries: List<Entry>, val label: String) {
    var color = Color.BLUE
    var valueTextColor = Color.BLACK
    var valueTextSize = 10f
    var valueTypeface: Typeface? = null
    var axisDependency = YAxis.AxisDependency.LEFT
    var isHighlightEnabled = true
    var valuesShown = true

    fun setDrawValues(enabled: Boolean) {
        valuesShown = enabled
    }
}

class BarDataSet(entries: List<BarEntry>, label: String) : DataSet(entries, label)

class LineDataSet(entries: List<Entry>, label: String) : DataSet(entries, label) {
    enum class Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    var lineWidth = 1f
    var circleColor = Color.BLUE
        private set
    var circleRadius = 4f
    var mode = Mode.LINEAR
    var circleHoleRadius = 2f
    var circleHoleColor = Color.WHITE
    var circleHoleShown = true
    var dashLength = 0f

    fun setCircleColor(color: Int) {
        circleColor = color
    }

    /**
     * Only the dash length is kept; space length and phase are ignored here, unlike
     * MPAndroidChart, which builds a dash effect from all three.
     */
    fun enableDashedLine(lineLength: Float, spaceLength: Float, phase: Float) {
        dashLength = lineLength
    }

    fun setDrawCircleHole(enabled: Boolean) {
        circleHoleShown = enabled
    }
}

open class ChartData<T : DataSet>(vararg sets: T) {
    val dataSets = ArrayList<T>(sets.toList())

    fun addDataSet(set: T) {
        dataSets.add(set)
    }

    val xMax: Float get() = dataSets.flatMap { it.entries }.maxOfOrNull { it.x } ?: 0f
}

class BarData(vararg sets: BarDataSet) : ChartData<BarDataSet>(*sets) {
    var barWidth = 0.85f
}

class LineData(vararg sets: LineDataSet) : ChartData<LineDataSet>(*sets)

class CombinedData {
    var barData: BarData? = null
    var lineData: LineData? = null

    fun setData(data: BarData) {
        barData = data
    }

    fun setData(data: LineData) {
        lineData = data
    }

    val xMax: Float get() = maxOf(barData?.xMax ?: 0f, lineData?.xMax ?: 0f)
}
