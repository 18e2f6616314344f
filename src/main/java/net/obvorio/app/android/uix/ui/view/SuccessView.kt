/*
 * Draws a radar-style indicator centered in the padded content area: concentric gradient rings, a
 * gradient dot at the center and a narrow filled wedge. Colors come from the LoadingView styleable
 * at construction. onDraw paints the rings first so the dot and wedge land on top of them.
 * animateRadar spins the whole view so the wedge sweeps around the center.
 */
package net.obvorio.app.android.uix.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import net.obvorio.app.android.R

class SuccessView : View {

    private var mCirclesColor: Int = Color.WHITE
    private lateinit var mRadarPaint: Paint
    private lateinit var mCirclesPaint: Paint
    var radarColor: Int = Color.RED


    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int ) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.LoadingView, defStyle, 0)

        // Attributes are read by index, and any attribute left unset keeps the default set on the
        // property.
        radarColor = typedArray.getColor(1, radarColor)
        mCirclesColor = typedArray.getColor(0, mCirclesColor)

        typedArray.recycle()

        // Both paints are made once and reused; their shaders are replaced on every draw.
        mRadarPaint = Paint()
        mCirclesPaint = Paint()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom

        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom

        val cx = paddingLeft + contentWidth / 2f
        val cy = paddingTop + contentHeight / 2f

        // 32f is the center dot radius; it also sets the spacing between rings.
        drawCircles(32f, contentWidth, cx, cy, canvas)
        drawRadar(cx, cy, 32f, canvas, contentWidth, contentHeight)

    }

    private fun drawCircles(radarPointRadius: Float, contentWidth: Int, cx: Float, cy: Float, canvas: Canvas) {

        val colors = intArrayOf(
                ContextCompat.getColor(context, R.color.bg_gray_aa),
                ContextCompat.getColor(context, R.color.bg_gray_aa),
                ContextCompat.getColor(context, R.color.bg_gray_aa),
                ContextCompat.getColor(context, R.color.bg_gray_aa),
                ContextCompat.getColor(context, R.color.white_aa))


        mCirclesPaint.flags = Paint.ANTI_ALIAS_FLAG
        for (i in 0..3) {
            // Each ring shrinks by three dot radii, and the half width uses integer division: a
            // content width of 400 gives radii 200, 104 and 8, then -88, which ends the loop.
            val radius = contentWidth / 2 - 3 * radarPointRadius * i
            // A view too narrow for this ring leaves no room for it or the smaller ones.
            if (radius <= 0) break
            // The paint still holds the previous ring's gradient, so the shader must be cleared
            // for the flat color to show.
            if (i == 3) {
                mCirclesPaint.shader = null
                mCirclesPaint.color = ContextCompat.getColor(context, R.color.white_aa)
            } else {
                // Each ring's gradient spans its own radius, so every ring fades from gray to
                // white at its own edge.
                mCirclesPaint.shader = RadialGradient(cx, cy, radius, colors, null, Shader.TileMode.CLAMP)
            }
            canvas.drawCircle(cx, cy, radius, mCirclesPaint)
        }
    }

    private fun drawRadar(cx: Float, cy: Float, radarPointRadius: Float, canvas: Canvas, contentWidth: Int, contentHeight: Int) {
        // The last stop is transparent so both gradients fade out away from the solid center
        // color.
        val radarColors = intArrayOf(
                radarColor,
                adjustAlpha(radarColor, 0.7f),
                adjustAlpha(radarColor, 0.3f),
                ContextCompat.getColor(context, R.color.transparent))

        mRadarPaint.shader = RadialGradient(cx, cy, radarPointRadius, radarColors, null, Shader.TileMode.MIRROR)   // 渐变
        mRadarPaint.flags = Paint.ANTI_ALIAS_FLAG
        canvas.drawCircle(cx, cy, radarPointRadius, mRadarPaint) // 画扫雷中心的点点

        val arcRectF = RectF(paddingLeft.toFloat(), paddingTop.toFloat(), width - paddingLeft.toFloat(),
                height - paddingBottom.toFloat())// 大圆的外切矩形
        mRadarPaint.shader = RadialGradient(cx, cy, contentHeight/2f, radarColors, null, Shader.TileMode.MIRROR)
        // Arc angles start at the right and run clockwise, so 82 to 98 degrees is a wedge centered
        // straight down; useCenter true closes it into a pie slice.
        canvas.drawArc(arcRectF, 82f, 16f, true, mRadarPaint)     // 画sao雷
    }

    fun animateRadar(context: Context) {
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate))
    }

}

/**
 * 调整透明度
 */
fun adjustAlpha(color: Int, factor: Float): Int {
    // Only alpha is scaled: an opaque color with factor 0.7 gives round(178.5) = 179, while red,
    // green and blue stay unchanged.
    val alpha = Math.round(Color.alpha(color) * factor)
    val r = Color.red(color)
    val g = Color.green(color)
    val b = Color.blue(color)
    return Color.argb(alpha, r, g, b)
}
