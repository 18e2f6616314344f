/*
 * Draws a circular dial gauge: a 280° track open at the bottom, a translucent target arc, and a
 * gradient progress arc on top. The centre shows either a tick scale with a needle and three text
 * lines, or one centred value. The text setters and the private progress fields call invalidate,
 * so any change leads to a redraw. progressTo and targetProgressTo animate the two fractions, and
 * each animator frame writes its field and so schedules another onDraw. Paints are set up once in
 * init, while onDraw rebuilds the rectangles and shaders every pass and picks one of two layouts
 * by screen density.
 */
package net.obvorio.app.android.uix.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.core.content.ContextCompat

import com.google.android.material.internal.ContextUtils

import net.obvorio.app.android.R
import net.obvorio.app.android.extensions.getColorFromAttr
import net.obvorio.app.android.uix.util.ext.px

class GaugeView : View {

    /**
     * Backing fields for the example* properties below, filled from XML attributes in init.
     */
    private var _exampleString: String? = null
    private var _exampleColor: Int = Color.RED
    private var _exampleDimension: Float = 0f

    var exampleDrawable: Drawable? = null

    /**
     * The three text paints are created in invalidateGaugePaintAndMeasurements; until then they
     * stay null and the ?.let blocks in invalidateTextPaintAndMeasurements skip them.
     */
    private var textPaint: TextPaint? = null
    private var titlePaint: TextPaint? = null
    private var subtitlePaint: TextPaint? = null
    /**
     * Overwritten by each paint in invalidateTextPaintAndMeasurements, so after a call they hold
     * the subtitlePaint measurement.
     */
    private var textWidth: Float = 0f
    private var textHeight: Float = 0f

    /**
     * Main value text; onDraw skips it when it is null or blank.
     */
    var infoText: String? = null
        set(infoText) {
            field = infoText
            invalidate()
        }

    var infoTitle: String? = null
        set(infoTitle) {
            field = infoTitle
            invalidate()
        }

    /**
     * Drawn under the main value in clock mode; set it to null to hide the line.
     */
    var infoSubtitle: String? = "Mbps"
        set(infoSubtitle) {
            field = infoSubtitle
            invalidate()
        }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    var exampleString: String?
        get() = _exampleString
        set(value) {
            _exampleString = value
            invalidateTextPaintAndMeasurements()
        }

    /**
     * The font color
     */
    var exampleColor: Int
        get() = _exampleColor
        set(value) {
            _exampleColor = value
            invalidateTextPaintAndMeasurements()
        }

    /**
     * Chooses the onDraw layout: true draws ticks, needle and three text lines; false draws only
     * infoText in the centre.
     */
    var drawClock: Boolean = false
    /**
     * Default animation lengths, in milliseconds, for progressTo and targetProgressTo.
     */
    private var progressAnimationDuration = 1800L
    private var targetProgressAnimationDuration = 2200L

    var exampleDimension: Float
        get() = _exampleDimension
        set(value) {
            _exampleDimension = value
            invalidateTextPaintAndMeasurements()
        }

    /**
     * Ring thickness used as is, without .px; the arc rectangles are inset by multiples of it.
     */
    private val strokeWidth = 90f
    /**
     * The paints are allocated once and their settings applied in
     * invalidateGaugePaintAndMeasurements, so onDraw only swaps shaders on them.
     */
    private val shadowPaint = Paint()
    private val strokePaint = Paint()
    private val fillPaint = Paint()
    private val progressPaint = Paint()
    private val targetProgressPaint = Paint()
    private val innerBGPaint = Paint()
    private val clockPaint = Paint()
    private val clockArmPaint = Paint()


    /**
     * Rectangle for the track and the progress arcs; innerBounds holds the filled centre disc and
     * anchors the text.
     */
    private val bounds = RectF()
    private val innerBounds = RectF()

    /**
     * Fraction of the 280° arc, drawn only when above 0 and at most 1; the setter redraws on every
     * animator frame.
     */
    private var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    private var targetProgress = 0f
        set(value) {
            field = value
            invalidate()
        }
    /**
     * The first and last colours match, so the sweep gradient has no seam at 0°, which lies inside
     * the 130°–410° arc.
     */
    private val progressColors = intArrayOf(
        0xffa900ff.toInt(),
        0xff4ba3f1.toInt(),
        0xff56ccf2.toInt(),
        0xffa900ff.toInt()

    )

    private val targetProgressColors = intArrayOf(
        0x22a900ff,
        0x334ba3f1,
        0x44a900ff,
        0x66a900ff,
        0xffa900ff.toInt()
    )

    /**
     * Reads the styleable attributes, then configures the paints; the styled array must be
     * recycled once read.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.GaugeView, defStyle, 0
        )

        _exampleString = a.getString(
            R.styleable.GaugeView_example_string
        )
        // The current property values (Color.RED and 0 from the field initialisers) act as
        // fallbacks when the attribute is absent.
        _exampleColor = a.getColor(
            R.styleable.GaugeView_example_color,
            exampleColor
        )
        // Use getDimensionPixelSize or getDimensionPixelOffset when dealing with
        // values that should fall on pixel boundaries.
        _exampleDimension = a.getDimension(
            R.styleable.GaugeView_example_dimension,
            exampleDimension
        )

        if (a.hasValue(R.styleable.GaugeView_example_drawable)) {
            exampleDrawable = a.getDrawable(
                R.styleable.GaugeView_example_drawable
            )

            // Registering the view as callback lets the drawable ask this view to redraw.
            exampleDrawable?.callback = this
        }

        a.recycle()

        // Runs before invalidateGaugePaintAndMeasurements creates the text paints, so on this call
        // every ?.let block is skipped.
        invalidateTextPaintAndMeasurements()

        invalidateGaugePaintAndMeasurements()
    }

    /**
     * Sets colour, width, cap and blur on each paint; the ring paints share strokeWidth so the
     * layers line up on the same arc.
     */
    private fun invalidateGaugePaintAndMeasurements() {
        shadowPaint.apply {

            color = ContextCompat.getColor(context, R.color.gaugeShadow)
            strokeWidth = this@GaugeView.strokeWidth

            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            // A 48 blur radius spreads the shadow beyond the 90-wide ring; only the density 3 and
            // up layout draws it.
            maskFilter= BlurMaskFilter(48f, BlurMaskFilter.Blur.NORMAL)
        }

        strokePaint.apply {

            color = context.getColorFromAttr(R.attr.backgroundColorClockGauge)
            strokeWidth = this@GaugeView.strokeWidth
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }

        // Drawn over strokePaint with width 66 instead of 90, leaving a 12-wide rim of the track
        // colour on each side.
        fillPaint.apply {
            color = context.getColorFromAttr(R.attr.backgroundColorClockInner)
            strokeWidth = this@GaugeView.strokeWidth - 24f
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }

        // Filled disc behind the dial face; the 16 blur softens its edge.
        innerBGPaint.apply {
            flags = Paint.ANTI_ALIAS_FLAG

            style = Paint.Style.FILL

            color = context.getColorFromAttr(R.attr.backgroundColor)


            maskFilter = BlurMaskFilter(16f, BlurMaskFilter.Blur.NORMAL)
        }

        // Same 66 width as fillPaint, so the progress arcs sit inside the rim; the shader is set
        // in onDraw because it depends on the centre point.
        progressPaint.apply {
            strokeWidth = this@GaugeView.strokeWidth - 24f
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND

        }

        targetProgressPaint.apply {
            strokeWidth = this@GaugeView.strokeWidth - 24f
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }

        // Tick marks on the dial face; clockArmPaint draws both the hub circle and the needle.
        clockPaint.apply {
            color = context.getColorFromAttr(R.attr.backgroundColorGauge)
            flags = Paint.ANTI_ALIAS_FLAG
            strokeWidth = 2f.px
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }

        clockArmPaint.apply {
            color = ContextCompat.getColor(context, R.color.gaugeClockArm)
            flags = Paint.ANTI_ALIAS_FLAG
            strokeWidth = 1.8f.px
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            strokeCap = Paint.Cap.ROUND
        }


        textPaint = TextPaint().apply {

            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.CENTER
        }

        titlePaint = TextPaint().apply {

            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.CENTER
        }

        subtitlePaint = TextPaint().apply {

            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.CENTER
        }

    }

    /**
     * Sets size 200 and the example colour on each text paint and measures exampleString with it.
     */
    private fun invalidateTextPaintAndMeasurements() {
        textPaint?.let {
            it.textSize = 200f
            it.color = exampleColor
            textWidth = it.measureText(exampleString)
            textHeight = it.fontMetrics.bottom
        }

        titlePaint?.let {
            it.textSize = 200f
            it.color = exampleColor
            textWidth = it.measureText(exampleString)
            textHeight = it.fontMetrics.bottom
        }

        subtitlePaint?.let {
            it.textSize = 200f
            it.color = exampleColor
            textWidth = it.measureText(exampleString)
            textHeight = it.fontMetrics.bottom
        }
    }

    /**
     * Reads display metrics each pass to pick the layout; both branches draw in order: background
     * disc, track, rim fill, target arc, progress arc, then text and clock.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val displayMetrics = DisplayMetrics()
        // If the activity, window manager or display is null, getMetrics is not called and the
        // metrics keep their constructor values.
        ContextUtils.getActivity(context)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)


        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels
        val density = displayMetrics.density
        val densityDpi = displayMetrics.densityDpi

        // Density below 3 uses a thinner inset (0.5× and 1.4× strokeWidth); 3 and up uses 1.2× and
        // 2.4× and adds the shadow arc.
        if (density < 3) {
            val contentWidth = (measuredWidth - paddingLeft - paddingRight)
            // Both sizes come from measuredWidth, so the dial is laid out as a square of the
            // view's width.
            val contentHeight = (measuredWidth - paddingTop - paddingBottom)

            val diameter = contentWidth.toFloat()
            val cx = diameter / 2f
            val cy = contentHeight.toFloat() / 2f
            // Inset by half the stroke so the 90-wide ring stays inside the view; width 800, no
            // padding: 45 to 755 on both axes, centre (400, 400).
            bounds.set(
                0f + strokeWidth * .5f + paddingLeft,
                0f + strokeWidth * .5f,
                diameter + paddingLeft - strokeWidth * .5f,
                contentHeight.toFloat() + paddingTop + paddingBottom - strokeWidth * .5f,
            )

            // Same example: 126 to 674, the disc and text area inside the ring.
            innerBounds.set(
                0f + strokeWidth * 1.4f + paddingLeft,
                0f + strokeWidth * 1.4f,
                diameter + paddingLeft - strokeWidth * 1.4f,
                contentHeight.toFloat() + paddingTop + paddingBottom - strokeWidth * 1.4f,
            )


            // A new SweepGradient each pass, centred on (cx, cy), so the colours follow the angle
            // around the dial.
            progressPaint.shader = SweepGradient(cx, cy, progressColors, null)
            targetProgressPaint.shader = SweepGradient(cx, cy, targetProgressColors, null)

            //Inner BG
            canvas.drawArc(
                innerBounds, 0f, 360f, false, innerBGPaint
            )

            //Clock line stroke
            canvas.drawArc(
                bounds, 130f, 280f, false, strokePaint
            )

            //Clock line fill
            canvas.drawArc(
                bounds, 130f, 280f, false, fillPaint
            )

            // Only drawn above 0 and up to 1, so exactly 0 and anything outside that range show no
            // arc. Sweep example: 0.5 gives 140°, ending at the top.
            if (targetProgress > 0f && targetProgress <= 1f)
                canvas.drawArc(
                    bounds, 130f, 280f * targetProgress, false, targetProgressPaint
                )

            // Drawn after the target arc so the solid progress arc stays on top of the translucent
            // target.
            if (progress > 0f && progress <= 1f)
                canvas.drawArc(
                    bounds, 130f, 280f * progress, false, progressPaint
                )

            // Text sizes here are fixed values and do not scale with the view size.
            if (drawClock) {

                infoText?.let {
                    if (it.isNotBlank()) {
                        val infoTextPaint = TextPaint().apply {
                            textSize = 60f
                            style = Paint.Style.FILL_AND_STROKE
                            isAntiAlias = true
                            color = context.getColorFromAttr(R.attr.text_Color)
                            textAlign = Paint.Align.CENTER
                        }

                        // The offset is Int division: contentHeight 800 gives 800 / 11 = 72, so
                        // the baseline sits at 674 - 72 = 602.
                        canvas.drawText(
                            it,
                            innerBounds.centerX(),
                            innerBounds.bottom - contentHeight / 11,
                            infoTextPaint
                        )
                    }
                }

                // Unlike infoText, title and subtitle are drawn even when blank, and only skipped
                // when null.
                infoTitle?.let {
                    val infoTitlePaint = TextPaint().apply {
                        textSize = 28f
                        alpha = 250
                        style = Paint.Style.FILL_AND_STROKE
                        isAntiAlias = true
                        color = context.getColorFromAttr(R.attr.text_Color)
                        textAlign = Paint.Align.CENTER
                    }
                    canvas.drawText(
                        it,
                        innerBounds.centerX(),
                        innerBounds.bottom - contentHeight / 5,
                        infoTitlePaint
                    )
                }

                // contentHeight / 40 puts the subtitle lowest, just above the disc's bottom edge;
                // the title at / 5 is highest.
                infoSubtitle?.let {
                    val infoSubTitlePaint = TextPaint().apply {
                        textSize = 28f
                        alpha = 250
                        style = Paint.Style.FILL_AND_STROKE
                        isAntiAlias = true
                        color = context.getColorFromAttr(R.attr.text_Color)
                        textAlign = Paint.Align.CENTER
                    }
                    canvas.drawText(
                        it,
                        innerBounds.centerX(),
                        innerBounds.bottom - contentHeight / 40,
                        infoSubTitlePaint
                    )
                }

                // Called last because drawClock rotates the canvas without restoring it, which
                // would turn any later drawing.
                drawClock(canvas, cx, cy, contentWidth, contentHeight, density)


            } else {
                // Without the clock, only the main value is drawn, at 84 with its baseline on the
                // disc centre.
                infoText?.let {
                    if (it.isNotBlank()) {
                        val infoTextPaint = TextPaint().apply {

                            textSize = 84f
                            isAntiAlias = true
                            color = context.getColorFromAttr(R.attr.text_Color)
                            textAlign = Paint.Align.CENTER
                        }
                        canvas.drawText(
                            it,
                            innerBounds.centerX(),
                            innerBounds.centerY(),
                            infoTextPaint
                        )
                    }
                }


            }
        }
        else {

            val contentWidth = (measuredWidth - paddingLeft - paddingRight)
            val contentHeight = (measuredWidth - paddingTop - paddingBottom)

            val diameter = contentWidth.toFloat()
            val cx = diameter / 2f
            val cy = contentHeight.toFloat() / 2f
            // Example width 800, no padding: 108 to 692, leaving room for the 48-radius shadow
            // blur.
            bounds.set(
                    0f + strokeWidth * 1.2f + paddingLeft,
                    0f + strokeWidth * 1.2f,
                    diameter + paddingLeft - strokeWidth * 1.2f,
                    contentHeight.toFloat() + paddingTop + paddingBottom - strokeWidth * 1.2f
            )

            // Same example: 216 to 584.
            innerBounds.set(
                    0f + strokeWidth * 2.4f + paddingLeft,
                    0f + strokeWidth * 2.4f,
                    diameter + paddingLeft - strokeWidth * 2.4f,
                    contentHeight.toFloat() + paddingTop + paddingBottom - strokeWidth * 2.4f
            )



            progressPaint.shader = SweepGradient(cx, cy, progressColors, null)
            targetProgressPaint.shader = SweepGradient(cx, cy, targetProgressColors, null)

            //Inner BG
            canvas.drawArc(
                    innerBounds, 0f, 360f, false, innerBGPaint
            )

            //Grid Elevation/Shadow
            canvas.drawArc(
                    bounds, 130f, 280f, false, shadowPaint
            )

            //Clock line stroke
            canvas.drawArc(
                    bounds, 130f, 280f, false, strokePaint
            )

            //Clock line fill
            canvas.drawArc(
                    bounds, 130f, 280f, false, fillPaint
            )

            // The same (0, 1] range check as the other layout; 280 × 0.25 = 70° sweep for a
            // quarter.
            if (targetProgress > 0f && targetProgress <= 1f)
                canvas.drawArc(
                        bounds, 130f, 280f * targetProgress, false, targetProgressPaint
                )

            if (progress > 0f && progress <= 1f)
                canvas.drawArc(
                        bounds, 130f, 280f * progress, false, progressPaint
                )


            // Larger text (90 and 38) than the other layout, with offsets / 14 and / 6 from the
            // disc bottom.
            if (drawClock) {
                infoText?.let {
                    if (it.isNotBlank()) {
                        val infoTextPaint = TextPaint().apply {
                            textSize = 90f
                            style = Paint.Style.FILL_AND_STROKE
                            isAntiAlias = true
                            color = context.getColorFromAttr(R.attr.text_Color)
                            textAlign = Paint.Align.CENTER
                        }
                        canvas.drawText(
                                it,
                                innerBounds.centerX(),
                                innerBounds.bottom - contentHeight / 14,
                                infoTextPaint
                        )
                    }
                }

                infoTitle?.let {
                    val infoTitlePaint = TextPaint().apply {
                        textSize = 38f
                        alpha = 250
                        style = Paint.Style.FILL_AND_STROKE
                        isAntiAlias = true
                        color = context.getColorFromAttr(R.attr.text_Color)
                        textAlign = Paint.Align.CENTER
                    }
                    canvas.drawText(
                            it,
                            innerBounds.centerX(),
                            innerBounds.bottom - contentHeight / 6,
                            infoTitlePaint
                    )
                }

                infoSubtitle?.let {
                    val infoSubTitlePaint = TextPaint().apply {
                        textSize = 38f
                        alpha = 250
                        style = Paint.Style.FILL_AND_STROKE
                        isAntiAlias = true
                        color = context.getColorFromAttr(R.attr.text_Color)
                        textAlign = Paint.Align.CENTER
                    }
                    canvas.drawText(
                            it,
                            innerBounds.centerX(),
                            innerBounds.bottom - contentHeight / 40,
                            infoSubTitlePaint
                    )
                }

                drawClock(canvas, cx, cy, contentWidth, contentHeight, density)
            } else
                infoText?.let {
                    if (it.isNotBlank()) {
                        val infoTextPaint = TextPaint().apply {
                            textSize = 84f
                            isAntiAlias = true
                            color = context.getColorFromAttr(R.attr.text_Color)
                            textAlign = Paint.Align.CENTER
                        }
                        canvas.drawText(
                                it,
                                innerBounds.centerX(),
                                innerBounds.centerY(),
                                infoTextPaint
                        )
                    }
                }



        }


    }

    /**
     * Draws 41 ticks along the arc, a hub circle and a needle by rotating the canvas around the
     * centre and drawing horizontal lines toward the 3 o'clock side.
     */
    private fun drawClock(
        canvas: Canvas,
        cx: Float,
        cy: Float,
        contentWidth: Int,
        contentHeight: Int,
        densityGroup: Float,
    ) {
        // Same density split as onDraw, so the ticks sit just inside the matching innerBounds edge
        // (1.4× or 2.4× strokeWidth).
        if (densityGroup < 3) {

            // Turns the 3 o'clock direction to 130°, the start of the arc.
            canvas.rotate(130f, cx, cy)

            // i = 0..40 with 7° steps after the first gives 40 × 7 = 280°, so the last tick lands
            // at the arc's end.
            for (i in 0..40) {
                if (i > 0)
                    canvas.rotate(7f, cx, cy)

                // Every fifth tick (i = 0, 5, …, 40, nine in all) is longer: 4f.px against 2f.px
                // here, 8f.px against 4f.px in the other branch.
                if (i % 5 == 0)
                    canvas.drawLine(
                        contentWidth.toFloat() + paddingLeft - strokeWidth * 1.4f - 4f.px,
                        cy,
                        contentWidth.toFloat() + paddingLeft - strokeWidth * 1.4f,
                        contentHeight.toFloat() / 2f,
                        clockPaint
                    )
                else
                    canvas.drawLine(
                        contentWidth.toFloat() + paddingLeft - strokeWidth * 1.4f - 4f.px,
                        cy,
                        contentWidth.toFloat() + paddingLeft - strokeWidth * 1.4f - 2f.px,
                        contentHeight.toFloat() / 2f,
                        clockPaint
                    )


            }

            // Hub radius is 1/50 of the width: 16 for width 800.
            canvas.drawCircle(
                cx,
                cy,
                contentWidth.toFloat() / 50f,
                clockArmPaint
            )

            // After the loop the canvas is turned 130 + 280 = 410°; this brings it to 130 + 280 ×
            // progress, e.g. 0.5 gives 270°, straight up. progress is used here without the range
            // check onDraw applies.
            canvas.rotate(-280f + progress * 280f, cx, cy)

            // The needle runs from the centre along the rotated x axis, reaching slightly past the
            // inner end of the ticks.
            canvas.drawLine(
                cx, cy, contentWidth.toFloat() + paddingLeft - strokeWidth * 1.3f - 4f.px,
                contentHeight.toFloat() / 2f,
                clockArmPaint
            )

        } else {

            // Same steps as the branch above, with ticks placed against the larger 2.4× inset.
            canvas.rotate(130f, cx, cy)

            for (i in 0..40) {
                if (i > 0)
                    canvas.rotate(7f, cx, cy)

                if (i % 5 == 0)
                    canvas.drawLine(
                        contentWidth.toFloat() + paddingLeft - strokeWidth * 2.4f - 8f.px,
                        cy,
                        contentWidth.toFloat() + paddingLeft - strokeWidth * 2.4f,
                        contentHeight.toFloat() / 2f,
                        clockPaint
                    )
                else
                    canvas.drawLine(
                        contentWidth.toFloat() + paddingLeft - strokeWidth * 2.4f - 8f.px,
                        cy,
                        contentWidth.toFloat() + paddingLeft - strokeWidth * 2.4f - 4f.px,
                        contentHeight.toFloat() / 2f,
                        clockPaint
                    )


            }

            canvas.drawCircle(
                cx,
                cy,
                contentWidth.toFloat() / 50f,
                clockArmPaint
            )

            // Same net angle of 130 + 280 × progress as in the other branch.
            canvas.rotate(-280f + progress * 280f, cx, cy)

            canvas.drawLine(
                cx, cy, contentWidth.toFloat() + paddingLeft - strokeWidth * 2.4f - 4f.px,
                contentHeight.toFloat() / 2f,
                clockArmPaint
            )
        }
    }

    /**
     * Animates from the current progress to target with ease-in-out; each call starts a new
     * animator.
     */
    fun progressTo(target: Float, duration: Long = progressAnimationDuration) {
        ValueAnimator.ofFloat(progress, target).apply {
            this.duration = duration
            interpolator = AccelerateDecelerateInterpolator()
            // Writing through the setter invalidates the view, so each frame is redrawn.
            addUpdateListener {
                progress = it.animatedValue as Float
            }
        }.start()
    }

    /**
     * Same as progressTo but for the target arc, with its own default duration of 2200 ms.
     */
    fun targetProgressTo(target: Float, duration: Long = targetProgressAnimationDuration) {
        ValueAnimator.ofFloat(targetProgress, target).apply {
            this.duration = duration
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                targetProgress = it.animatedValue as Float
            }
        }.start()
    }
}
