package net.obvorio.app.android.uix.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import net.obvorio.app.android.uix.ui.common.color
import kotlin.math.min

/**
 * A demo of bubbles: a row of circles in the palette's colours, each smaller than the last.
 */
class DemoBubblesView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { alpha = 200 }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = 6
        val slot = width / count.toFloat()
        for (i in 0 until count) {
            paint.color = context.color(i)
            val radius = min(slot, height.toFloat()) / 2 * (1f - i * 0.12f)
            canvas.drawCircle(slot * i + slot / 2, height / 2f, radius, paint)
        }
    }
}
