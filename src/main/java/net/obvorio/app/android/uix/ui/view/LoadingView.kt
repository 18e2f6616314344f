/*
 * Draws a loading graphic: concentric filled circles centred in the padded area, a small fading
 * dot at the centre, and a fading pie wedge pointing down from the centre. The two Paint objects
 * are created once in init and reused on every draw, with their shaders replaced each time. onDraw
 * works out the centre and calls drawCircles and then drawRadar, so the radar parts paint over the
 * circles. animateRadar applies an animation resource to the whole view.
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
import net.obvorio.app.android.extensions.getColorFromAttr

class LoadingView : View {

    /**
     * Radar colour, set from XML or through radarColor; it feeds every stop of both radar
     * gradients.
     */
    private var mRadarColor: Int = Color.RED
    private var mRadarPaint: Paint? = null
    private var mCirclesPaint: Paint? = null
    private var mCirclesColor: Int = Color.WHITE

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes (index 1: radar color, index 0: circles color)
        val attributes = getContext().obtainStyledAttributes(
            attrs, R.styleable.LoadingView, defStyle, 0
        )
        mRadarColor = attributes.getColor(1, mRadarColor)
        mCirclesColor = attributes.getColor(0, mCirclesColor)
        // Recycling hands the typed array back for reuse, so it must come after both colour reads.
        attributes.recycle()
        mRadarPaint = Paint()
        mCirclesPaint = Paint()
    }

    /**
     * A new colour takes effect on the next onDraw; the setter itself does not request a redraw.
     */
    var radarColor: Int
        get() = mRadarColor
        set(radarColor) {
            mRadarColor = radarColor
        }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val paddingLeft = paddingLeft
        val paddingTop: Int = paddingTop
        val paddingRight: Int = paddingRight
        val paddingBottom: Int = paddingBottom
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        // Centre of the padded area, e.g. width 500 with left and right padding 20 and 30 gives
        // contentWidth 450 and cx 20 + 225 = 245.
        val cx: Float = paddingLeft + contentWidth / 2f
        val cy: Float = paddingTop + contentHeight / 2f
        // The constant goes into the drawing calls unscaled, so both helpers treat it as a canvas
        // length of 32.
        val radarPointRadius = RADAR_POINT_RADIUS_IN_DP

        drawCircles(radarPointRadius, contentWidth, cx, cy, canvas)
        drawRadar(cx, cy, radarPointRadius, canvas, contentWidth, contentHeight)
    }

    private fun drawCircles(radarPointRadius: Float, contentWidth: Int, cx: Float, cy: Float, canvas: Canvas) {
        // With no positions given, the five colours are spread evenly along the radius, so the
        // fill stays loading_view out to 75% and blends into loading_view_circle at the edge.
        val colorsCircles = intArrayOf(
            context.getColorFromAttr(R.attr.loading_view),
            context.getColorFromAttr(R.attr.loading_view),
            context.getColorFromAttr(R.attr.loading_view),
            context.getColorFromAttr(R.attr.loading_view),
            context.getColorFromAttr(R.attr.loading_view_circle)
        )
        mCirclesPaint!!.flags = Paint.ANTI_ALIAS_FLAG
        var i = 0
        while (i < 4) {
            // Each circle is 3 × 32 = 96 smaller than the one before, so contentWidth 600 gives
            // radii 300, 204, 108 and 12. They are drawn largest first, so each smaller one covers
            // the middle of the one before.
            val r: Float = (contentWidth / 2 - 3 * radarPointRadius * i)

            // The smallest circle is a flat loading_view_circle fill, so the shader must be
            // cleared; otherwise the last gradient would stay on the paint.
            if (i == 3){
                mCirclesPaint!!.shader = null
                mCirclesPaint!!.color = context.getColorFromAttr(R.attr.loading_view_circle)
            }else{
                mCirclesPaint!!.shader = RadialGradient(
                    cx, cy, r, colorsCircles, null, Shader.TileMode.CLAMP
                )
            }

            canvas.drawCircle(cx, cy, r, mCirclesPaint!!)
            i++
        }
    }

    private fun drawRadar(
        cx: Float,
        cy: Float,
        radarPointRadius: Float,
        canvas: Canvas,
        contentWidth: Int,
        contentHeight: Int
    ) {
        // Evenly spaced stops run from the full radar colour through two adjustAlpha variants to
        // transparent.
        val colors = intArrayOf(
            mRadarColor,
            adjustAlpha(mRadarColor, 0.7F),
            adjustAlpha(mRadarColor, 0.3f),
            ContextCompat.getColor(context, R.color.transparent)
        )
        // The centre dot fades out to transparent at radius 32.
        mRadarPaint!!.shader = RadialGradient(
            cx,
            cy,
            radarPointRadius,
            colors,
            null,
            Shader.TileMode.MIRROR
        )
        mRadarPaint!!.flags = Paint.ANTI_ALIAS_FLAG
        canvas.drawCircle(cx, cy, radarPointRadius, mRadarPaint!!)

        val oval = RectF(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            width - paddingLeft.toFloat(),
            height - paddingBottom.toFloat()
        )

        // Draw radar arc
        mRadarPaint!!.shader = RadialGradient(
            cx,
            cy,
            contentHeight / 2.0f,
            colors,
            null,
            Shader.TileMode.MIRROR
        )
        // The wedge's gradient is scaled to half the content height so the fade runs along the
        // wedge. Angles run clockwise from the 3 o'clock direction, so start 82° with sweep 16°
        // covers 82° to 98°, a slice centred straight down; useCenter true closes it to the
        // centre.
        canvas.drawArc(oval, 82f, 16f, true, mRadarPaint!!)
    }

    /**
     * Uses the given context to load R.anim.rotate and runs it on the whole view, so circles, dot
     * and wedge move together.
     */
    fun animateRadar(context: Context) {
        this.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate))
    }

    companion object {
        const val RADAR_POINT_RADIUS_IN_DP = 32f
    }
}
