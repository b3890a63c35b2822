/*
 * Stand-in of MPAndroidChart (com.github.mikephil.charting), which no registry here serves: the
 * axes, legend and description settings that CombinedChart keeps and draws with.
 */
package com.github.mikephil.charting.components

import android.graphics.Typeface
import com.github.mikephil.charting.formatter.IAxisValueFormatter

open class ComponentBase {
    var isEnabled = true
    var textSize = 10f
    var typeface: Typeface? = null
}

class Description : ComponentBase()

open class AxisBase : ComponentBase() {
    var granularity = 1f
    var axisMinimum = Float.NaN
    var axisMaximum = Float.NaN
    var valueFormatter: IAxisValueFormatter? = null
    var gridLinesShown = true

    fun setDrawGridLines(enabled: Boolean) {
        gridLinesShown = enabled
    }
}

class XAxis : AxisBase() {
    /**
     * Only two positions exist in this stub, unlike MPAndroidChart, which also has BOTH_SIDED,
     * TOP_INSIDE and BOTTOM_INSIDE.
     */
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
}

class YAxis : AxisBase() {
    enum class YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }
    enum class AxisDependency { LEFT, RIGHT }

    var position = YAxisLabelPosition.OUTSIDE_CHART
}

class Legend : ComponentBase() {
    enum class LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    enum class LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    enum class LegendOrientation { HORIZONTAL, VERTICAL }

    var verticalAlignment = LegendVerticalAlignment.BOTTOM
    var horizontalAlignment = LegendHorizontalAlignment.LEFT
    var orientation = LegendOrientation.HORIZONTAL
    var isWordWrapEnabled = false
    var insideShown = false

    fun setDrawInside(inside: Boolean) {
        insideShown = inside
    }
}
