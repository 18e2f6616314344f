/*
 * Draws a smooth stroked curve through a set of points: setData stores the array and requests a
 * redraw, and onDraw scales each axis on its own so the points' ranges fill the view inside an
 * inset, then joins neighbouring points with cubic segments.
 */
package com.alvano.uix.xcharts.line

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View

/**
 * A smooth line through points given by x and y, both scaled to fill the view; unlike
 * LineChartBezierFixed, the points keep their own x spacing.
 */
class LineChartBezier @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var points = arrayOf<PointF>()
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // Four density-independent pixels; onDraw also uses this width as the inset so the stroke
        // stays inside the view.
        strokeWidth = 4f * resources.displayMetrics.density
        color = -0xff6634
    }

    fun setData(points: Array<PointF>) {
        this.points = points
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A curve needs at least two points, so nothing is drawn for an empty or single-point
        // array.
        if (points.size < 2) return
        val inset = paint.strokeWidth
        val minX = points.minOf { it.x }
        val maxX = points.maxOf { it.x }
        val minY = points.minOf { it.y }
        val maxY = points.maxOf { it.y }
        // The span is floored at 1 so equal values never divide by zero; if every x is equal,
        // every point lands on the left inset.
        val scaleX = (width - 2 * inset) / (maxX - minX).coerceAtLeast(1f)
        val scaleY = (height - 2 * inset) / (maxY - minY).coerceAtLeast(1f)
        val positions = points.map {
            // The y axis is flipped, so the smallest y maps to the bottom edge minus the inset.
            PointF(inset + (it.x - minX) * scaleX, height - inset - (it.y - minY) * scaleY)
        }
        path.reset()
        path.moveTo(positions[0].x, positions[0].y)
        for (i in 1 until positions.size) {
            val previous = positions[i - 1]
            val point = positions[i]
            val middleX = (previous.x + point.x) / 2
            // Both control points share the midpoint x, giving a flat tangent at each point; from
            // (0,100) to (40,20) the controls are (20,100) and (20,20).
            path.cubicTo(middleX, previous.y, middleX, point.y, point.x, point.y)
        }
        canvas.drawPath(path, paint)
    }
}
