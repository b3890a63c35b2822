/*
 * Stand-in of MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a
 * view that keeps its data and settings and draws plain bars (left axis) and lines (right axis)
 * over the x range, with the x labels from the axis formatter.
 */
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.DataSet

class CombinedChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    enum class DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    val description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var drawOrder = DrawOrder.values()
    var isHighlightFullBarEnabled = false
    var isDoubleTapToZoomEnabled = true
    var data: CombinedData? = null
    private var scaleEnabled = true
    private val offsets = FloatArray(4)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Grid background and bar shadows are never drawn in this stub, so both setters do nothing,
     * unlike MPAndroidChart, which draws them when enabled.
     */
    fun setDrawGridBackground(enabled: Boolean) {}

    fun setDrawBarShadow(enabled: Boolean) {}

    fun setScaleEnabled(enabled: Boolean) {
        scaleEnabled = enabled
    }

    fun setExtraOffsets(left: Float, top: Float, right: Float, bottom: Float) {
        floatArrayOf(left, top, right, bottom).copyInto(offsets)
    }

    fun clear() {
        data = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val chartData = data ?: return
        val minX = if (xAxis.axisMinimum.isNaN()) -0.5f else xAxis.axisMinimum
        val maxX = if (xAxis.axisMaximum.isNaN()) chartData.xMax + 0.5f else xAxis.axisMaximum
        val label = xAxis.textSize * resources.displayMetrics.scaledDensity
        val left = offsets[0]
        val top = offsets[1]
        val w = width - left - offsets[2]
        val h = height - top - offsets[3] - label * 1.5f
        if (w <= 0 || h <= 0 || maxX <= minX) return
        fun px(x: Float) = left + (x - minX) / (maxX - minX) * w
        fun py(y: Float, max: Float) = top + h - (if (max > 0) y / max * h else 0f)
        fun max(sets: List<DataSet>?) = sets?.flatMap { it.entries }?.maxOfOrNull { it.y } ?: 0f
        // Bars always come before lines here whatever drawOrder says, and each kind is scaled to
        // its own highest y rather than to its axis, unlike MPAndroidChart.
        chartData.barData?.let { bars ->
            val top = max(bars.dataSets)
            val half = bars.barWidth / 2
            for (set in bars.dataSets) {
                paint.color = set.color
                for (e in set.entries) canvas.drawRect(px(e.x - half), py(e.y, top), px(e.x + half), py(0f, top), paint)
            }
        }
        chartData.lineData?.let { lines ->
            val top = max(lines.dataSets)
            for (set in lines.dataSets) {
                paint.color = set.color
                paint.strokeWidth = 2f
                set.entries.zipWithNext { a, b -> canvas.drawLine(px(a.x), py(a.y, top), px(b.x), py(b.y, top), paint) }
                for (e in set.entries) canvas.drawCircle(px(e.x), py(e.y, top), 6f, paint)
            }
        }
        paint.color = android.graphics.Color.DKGRAY
        paint.textSize = label
        paint.textAlign = Paint.Align.CENTER
        val formatter = xAxis.valueFormatter ?: return
        var x = Math.ceil(minX.toDouble()).toFloat()
        while (x <= maxX) {
            canvas.drawText(formatter.getFormattedValue(x), px(x), top + h + label * 1.2f, paint)
            x += xAxis.granularity
        }
    }
}
