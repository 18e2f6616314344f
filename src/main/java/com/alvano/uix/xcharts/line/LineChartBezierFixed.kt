/*
 * Draws one series of floats as a smoothed line chart inside a custom View, with an optional
 * blurred shadow, gradient area fill and point markers. setData copies the values and records
 * their maximum. Each draw maps the values to pixel positions across the measured size, builds one
 * cubic Bezier path in mPath, then strokes or fills that path in a fixed order. The animation
 * methods swap in new ValueAnimators that write straight into mValues and invalidate, so every
 * frame redraws from the current values; detaching cancels them.
 */
package com.alvano.uix.xcharts.line

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.alvano.uix.xcharts.R

class LineChartBezierFixed @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    private var primaryColor: Int = -0xff6634,
    var strokeWidth: Float = 4f,
    private var drawPath: Boolean = true,
    private var drawShadow: Boolean = true,
    private var drawArea: Boolean = true,
    private var drawPoints: Boolean = false
) : View(context, attrs, defStyle) {

    /**
     * Assigned only inside drawArea, so reading it before the first area draw throws
     * UninitializedPropertyAccessException.
     */
    lateinit var areaPaint: Paint
    private var contentHeight = 0
    private var contentWidth = 0
    /**
     * Set only by setData; mMinY is never assigned, so values are always scaled from zero up to
     * this maximum.
     */
    private var mMaxY = 0f
    private var mMinY = 0f
    private val series = ArrayList<Array<Float>>()
    private val paths = ArrayList<Path>()
    private val localExtrema = ArrayList<PointF>()
    val shadowPaint = Paint()
    private var mValues = floatArrayOf()
    private var mTargetValues = floatArrayOf()

    /**
     * Both take the constructor values once; changing strokeWidth later does not update
     * shadowWidth or the line width held in mStrokeSize.
     */
    var chartColor = primaryColor
    var shadowWidth = strokeWidth
    var flipCanvasVertically = true

    private val bounds = RectF()

    private val mCircleSize: Float
    private val mBorder = 0f
    private val mStrokeSize: Float

    private val mPaint = Paint()
    private val mPath = Path()
    private val mAnimators = ArrayList<ValueAnimator>()

    fun setData(values: FloatArray) {
        // The chart keeps its own copy, so the animators never write into the caller's array.
        mValues = values.copyOf()
        if (values.isNotEmpty()) {
            // maxOrNull cannot be null on a non-empty array; an empty array leaves the previous
            // maximum in place.
            mMaxY = values.maxOrNull() ?: values[0]
        }
        invalidate()
    }

    fun setTargetData(values: FloatArray) {
        mTargetValues = values
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        contentWidth = width - paddingLeft - paddingRight
        contentHeight = height - paddingTop - paddingBottom

        val pointCount: Int = mValues.size
        if (pointCount == 0) {
            return
        }
        // With mBorder at 0, the baseline is the full measured height and the width is the full
        // measured width.
        var baseLine = measuredHeight - mBorder * 2
        var maxWidth = measuredWidth - mBorder * 2
        // Mirrors around the view's centre, so larger values are drawn nearer the bottom edge and
        // the area fill reaches the top edge.
        if (flipCanvasVertically) canvas.scale(1f, -1f, maxWidth / 2, baseLine / 2)

        // Spreads the points across the width; for 5 points on a 400 px width, x is 0, 100, 200,
        // 300, 400. A single point uses 2 and sits at x = 0.
        val plotMax = if (mValues.size > 1) mValues.size.toFloat() - 1 else 2f
        // Falls back to 2 when the maximum is zero or negative, so the division below never
        // divides by zero.
        val plotHeight = if (mMaxY - mMinY > 0) mMaxY - mMinY else 2f
        mPath.reset()
        val positions = ArrayList<PointF>(pointCount)
        // Example: height 200, maximum 50, value 25 gives y = 200 - 25 * 200 / 50 = 100.
        for (i in 0 until pointCount) {
            positions.add(
                PointF(
                    i * maxWidth / plotMax + mBorder,
                    mBorder + baseLine - (mValues[i] - mMinY) * baseLine / plotHeight
                )
            )
        }
        calculateSmoothPath(positions, pointCount)


        // The shadow and line must be drawn before drawArea, because drawArea appends closing
        // edges to mPath; reversed, the stroke would also trace the bottom edge.
        if (drawShadow) drawShadow(canvas)
        if (drawPath) drawPath(canvas)
        if (drawArea) drawArea(
            pointCount,
            baseLine,
            positions,
            canvas
        )
        if (drawPoints) drawPoints(positions, canvas)
    }

    private fun drawArea(
        pointCount: Int,
        baseLine: Float,
        positions: ArrayList<PointF>,
        canvas: Canvas?
    ) {
        if (pointCount > 0) {
            Paint().apply {
                    isAntiAlias = true
                    strokeWidth = 8f
                    style = Paint.Style.FILL
                    // Runs from y 0 to the baseline, going from chartColor at alpha 0x77 to
                    // chartColor itself, keeping only the RGB bits of chartColor for the lighter
                    // end.
                    shader = LinearGradient(
                        0f,
                        0f,
                        0f,
                        baseLine,
                        0x77000000 or (chartColor and 0xffffff),
                        chartColor,
                        Shader.TileMode.MIRROR
                    )
                }.also {
                    areaPaint = it
                }



            // Extends the curve down to the baseline under the last point, back under the first
            // point and closed, turning it into a fillable region.
            mPath.apply {
                lineTo(positions[pointCount - 1].x, baseLine + mBorder)
                lineTo(positions[0].x, baseLine + mBorder)
                close()
            }

            canvas?.drawPath(mPath, areaPaint)


        }
    }

    private fun drawPath(canvas: Canvas?) {
        mPaint.color = chartColor
        mPaint.style = Paint.Style.STROKE
        canvas?.drawPath(mPath, mPaint)
    }

    private fun drawShadow(canvas: Canvas?) {
        shadowPaint.apply {
            color = ContextCompat.getColor(context, R.color.black)
            strokeWidth = shadowWidth
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            // The qualified this selects the view's strokeWidth, since inside apply the bare name
            // means the Paint's width that was just set to shadowWidth.
            maskFilter = BlurMaskFilter(
                this@LineChartBezierFixed.strokeWidth * 4,
                BlurMaskFilter.Blur.NORMAL,
            )
        }

        canvas?.drawPath(mPath, shadowPaint)
    }

    // Cubic Bezier through the points; control points follow the slope between the neighbours.
    private fun calculateSmoothPath(positions: ArrayList<PointF>, pointCount: Int) {
        // Holds the previous point's tangent; it starts at zero, so the first segment leaves its
        // start point with no tangent.
        var invertedControlVector = PointF()
        mPath.moveTo(positions[0].x, positions[0].y)
        for (i in 1 until pointCount) {
            val thisPoint = positions[i]
            val prevPoint = positions[i - 1]
            // For the last point the neighbour is the point itself, so its tangent uses only the
            // previous point.
            var nextPoint = i
            if (i + 1 < pointCount) {
                nextPoint = i + 1
            }
            val nextPointData = positions[nextPoint]

            // Example with (0,0), (100,100), (200,0): the first segment gets vector (50,0) and
            // controls (0,0) and (50,100); the second gets vector (25,-25) and controls (150,100)
            // and (175,25).
            val vector = PointF(
                (nextPointData.x - prevPoint.x) / 2 * SMOOTHNESS,
                (nextPointData.y - prevPoint.y) / 2 * SMOOTHNESS
            )
            val controlVector = PointF(prevPoint.x + invertedControlVector.x, prevPoint.y + invertedControlVector.y)
            invertedControlVector = PointF(vector.x, vector.y)

            mPath.cubicTo(
                controlVector.x, controlVector.y,
                thisPoint.x - vector.x, thisPoint.y - vector.y,
                thisPoint.x, thisPoint.y
            )
        }
    }

    private fun drawPoints(positions: ArrayList<PointF>, canvas: Canvas?) {
        mPaint.color = chartColor
        mPaint.style = Paint.Style.FILL_AND_STROKE
        // A filled circle in chartColor, then a smaller white one on top, leaves a colored ring.
        // With density 2 and strokeWidth 4, the radii are 8 and 4.
        for (pos in positions) {
            canvas?.drawCircle(pos.x, pos.y, mCircleSize / 2, mPaint)
        }
        mPaint.style = Paint.Style.FILL
        mPaint.color = Color.WHITE
        for (pos in positions) {
            canvas?.drawCircle(
                pos.x,
                pos.y,
                (mCircleSize - mStrokeSize) / 2,
                mPaint
            )
        }
    }

    fun animatePoints() {
        // Each value loops through value, +strength, -strength and back every 9 s, until the
        // points are animated or normalized again or the view is detached. For example, 100 at
        // strength 0.2 goes 100, 120, 80, 100.
        cancelAnimators()
        mValues.forEachIndexed { index, element ->

            val jitterStrength =
                if (index % 2 == 0) {
                    0.2f
                } else {
                    0.1f
                }
            getFloatAnimator(element, jitterStrength, onUpdate = { newValue ->
                mValues[index] = newValue
                invalidate()
            }).apply {
                mAnimators.add(this)
                start()
            }
        }
    }

    private fun cancelAnimators() {
        // Running animators are cancelled before new ones start; otherwise two animators would
        // keep writing the same index.
        mAnimators.forEach { it.cancel() }
        mAnimators.clear()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The infinite animators would otherwise keep invalidating a view that is no longer shown.
        cancelAnimators()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        bounds.apply {
            left = 0f
            top = 0f
            right = measuredWidth.toFloat()
            bottom = measuredHeight.toFloat()
        }
    }

    fun normalizePoints(duration: Long = 2000L) {
        cancelAnimators()
        mValues.forEachIndexed { index, element ->
            ValueAnimator.ofFloat(element, mMaxY * 0.8f).apply {
                mAnimators.add(this)
                this.duration = duration
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { animation ->
                    mValues[index] = animation.animatedValue as Float
                    invalidate()
                }
                start()
            }
        }
    }

    private fun getFloatAnimator(
        data: Float,
        strength: Float,
        duration: Long = 9000,
        onUpdate: (newValue: Float) -> Unit,
    ): ValueAnimator {
        // ValueAnimator spaces the four keyframes evenly, so each leg takes a third of the cycle.
        // The interpolator eases the whole cycle, not each leg.
        return ValueAnimator.ofFloat(
            data,
            data + (data * strength),
            data - (data * strength),
            data
        ).apply {
            this.duration = duration
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { valueAnimator ->
                onUpdate(valueAnimator.animatedValue as Float)
            }
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
        }
    }

    companion object {
        private const val CIRCLE_SIZE = 8f
        private const val SMOOTHNESS = 0.5f
    }

    /**
     * Runs after the property initializers above, so the constructor's strokeWidth is already set;
     * CIRCLE_SIZE and strokeWidth are both scaled by density into pixels.
     */
    init {
        val resources = context.resources
        val densityMultiplier = resources.displayMetrics.density
        mCircleSize = CIRCLE_SIZE * densityMultiplier
        mStrokeSize = strokeWidth * densityMultiplier

        mPaint.apply {
            isAntiAlias = true
            strokeWidth = mStrokeSize
        }
    }
}
