/*
 * Draws a Wi-Fi channel chart: a grid, signal-strength and channel labels, and one translucent
 * half-oval per network, placed by channel and peaking at its strength, for either the 2.4 GHz or
 * 5 GHz band chosen by mode. onMeasure derives the chart rectangle from the measured size, and
 * onDraw runs a fixed sequence of draw helpers over it, each of which does nothing until that
 * rectangle exists. The rectangle's left edge doubles as the width of one channel column and its
 * top edge as the height of one strength row, so nearly every position is a multiple of those two
 * values. The helpers share a few Paint objects and change them in place, so colors, alphas and
 * stroke widths set in one helper or frame carry into the next.
 */
package net.obvorio.app.android.uix.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import net.obvorio.app.android.R
import net.obvorio.app.android.extensions.getColorFromAttr
import net.obvorio.app.android.uix.ui.neighbours.wifiColors as neighbourWifiColors
import net.obvorio.app.android.vo.Wifi

/**
 * Eleven color resource ids, w1 through w11 in order; Context.color below indexes the list
 * imported from the neighbours package, not this one.
 */
val wifiColors =
    listOf(
        R.color.w1,
        R.color.w2,
        R.color.w3,
        R.color.w4,
        R.color.w5,
        R.color.w6,
        R.color.w7,
        R.color.w8,
        R.color.w9,
        R.color.w10,
        R.color.w11
    )

/**
 * Wraps index by the palette size, so a long list of networks reuses colors in a cycle: with n
 * entries, index n + 1 gives entry 1. Index must not be negative, because Kotlin's % keeps the
 * dividend's sign and would give a negative position.
 */
fun Context.color(index: Int): Int {
    return ContextCompat.getColor(
        this, neighbourWifiColors[index % (neighbourWifiColors.size)]
    )
}

class SpectrumView : View {

    /**
     * Networks are drawn in list order, so later entries paint over earlier ones. Strength must be
     * set on every entry, and in 2.4 GHz mode channel too, since both are read with !!. Assigning
     * this does not redraw the view by itself.
     */
    var wifis: ArrayList<Wifi> = arrayListOf()
    /**
     * Compared with exact float equality: only 2.4f and 5f draw channel lines, channel labels and
     * networks, and any other value leaves just the axes and strength grid.
     */
    var mode: Float = 2.4f

    /**
     * axisStrokeWidth * 5, which is 20 px, is the horizontal shift applied to the y axis, the grid
     * lines and most 2.4 GHz elements.
     */
    private val axisStrokeWidth: Float = 4f

    private var viewBounds: RectF? = null
    private var chartArea: RectF? = null
    /**
     * Set only in onMeasure. chartLeft is width / 17 and also one channel column's width, and
     * chartTop is height / 11 and also one strength row's height.
     */
    private var chartLeft: Float? = null
    private var chartTop: Float? = null
    private var chartRight: Float? = null
    private var chartBottom: Float? = null

    /**
     * The grid helpers overwrite this paint's stroke width and alpha in place, so only the first
     * frame's axes use the values set in init.
     */
    private lateinit var axisPaint: Paint
    private lateinit var labelPaint: Paint

    private lateinit var wifiPaint: Paint
    private lateinit var wifiLabelPaint: Paint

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

    /**
     * No values are read from the styled attributes before they are recycled. All four paints are
     * built here, so onDraw never meets an uninitialized lateinit.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.SpectrumView, defStyle, 0
        )

        a.recycle()

        // Runs from the constructor, before any layout pass, so these report the pre-layout sizes.
        Log.e("init", "w:" + width + ", h:" + height)
        Log.e("init", "mw:" + measuredWidth + ", mh:" + measuredHeight)

        axisPaint = Paint().apply {
            color = context.getColorFromAttr(R.attr.text_Color)
            strokeWidth = axisStrokeWidth
            // Alpha is assigned after color because setting a color replaces the whole ARGB value,
            // including alpha.
            alpha = 120
            style = Paint.Style.FILL_AND_STROKE
            flags = Paint.ANTI_ALIAS_FLAG
        }

        labelPaint = TextPaint().apply {
            color = context.getColorFromAttr(R.attr.text_Color)
            alpha = 180
            textSize = 32f
            textAlign = Paint.Align.CENTER
        }

        wifiPaint = Paint().apply {
            color = Color.MAGENTA
            alpha = 100
            flags = Paint.ANTI_ALIAS_FLAG
            style = Paint.Style.STROKE
            strokeWidth = 4f
        }

        // Its color is set per network during drawing and keeps the last network's color
        // afterward.
        wifiLabelPaint = TextPaint().apply {
            textSize = 24f
            textAlign = Paint.Align.CENTER
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Example at 1700 x 1100: left 100, top 100, right 1700 and bottom 1000, so there are ten
        // rows of 100 above the x axis and column positions are multiples of 100.
        chartLeft = measuredWidth / 17f
        chartTop = measuredHeight / 11f
        chartRight = measuredWidth.toFloat()
        chartBottom = measuredHeight * 10f / 11f

        // Both rects are built again on each measure pass, so they follow the latest size.
        viewBounds = RectF(
            0f, 0f, (measuredWidth.toFloat()), measuredHeight.toFloat() * 2
        )

        // The assertions hold because all four values are assigned just above in this same call.
        chartArea = RectF(
            chartLeft!!, chartTop!!, chartRight!!, chartBottom!!
        )
    }

    /**
     * This order sets the layering: grid first, labels next, and networks last, so the half-ovals
     * sit over everything else.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawAxises(canvas)
        drawStrengthLines(canvas)
        drawChannelLines(canvas)
        drawStrengthLabels(canvas)
        drawChannelLabels(canvas)
        drawWifis(canvas)

    }

    /**
     * The x axis runs from left + 20 to right + 20, so it extends 20 px past the measured width.
     */
    private fun drawAxises(canvas: Canvas) {
        chartArea?.let {
            // y axis
            canvas.drawLine(
                it.left + axisStrokeWidth * 5,
                0f,
                it.left + axisStrokeWidth * 5,
                it.bottom,
                axisPaint
            )

            // x axis
            canvas.drawLine(
                it.left + axisStrokeWidth * 5,
                it.bottom,
                it.right + axisStrokeWidth * 5,
                it.bottom,
                axisPaint
            )
        }
    }

    private fun drawStrengthLines(canvas: Canvas) {
        chartArea?.let {
            // Because bottom = 10 * top, line i sits at bottom - i * top: at 1100 px height, i = 1
            // is at 900 and i = 9 is at 100.
            for (i in 1..9) {
                canvas.drawLine(
                    it.left + axisStrokeWidth * 5,
                    it.bottom - (i * it.top),
                    it.right + axisStrokeWidth * 5,
                    it.bottom - (i * it.top),
                    axisPaint.apply {
                        // These writes stay on axisPaint after the loop, including for the next
                        // frame's axes.
                        strokeWidth = axisStrokeWidth / 2
                        alpha = 60
                    }
                )
            }
        }
    }

    private fun drawChannelLines(canvas: Canvas) {

        // Line i sits at 20 + left * (i + 2), the center of channel i's column: with left 100,
        // channel 1 is at 320 and channel 13 at 1520.
        if (mode == 2.4f) {
            chartArea?.let {
                for (i in 1..13) {
                    canvas.drawLine(
                        axisStrokeWidth * 5 + (it.left * (i + 2)),
                        0f,
                        axisStrokeWidth * 5 + (it.left * (i + 2)),
                        it.bottom,
                        axisPaint.apply {
                            strokeWidth = axisStrokeWidth * 3 / 8
                            alpha = 40
                        }
                    )
                }
            }
        } else if (mode == 5f) {
            chartArea?.let {
                // Fourteen columns, matching the fourteen 5 GHz labels drawn in drawChannelLabels.
                for (i in 1..14) {
                    canvas.drawLine(
                        axisStrokeWidth * 5 + (it.left * (i + 2)),
                        0f,
                        axisStrokeWidth * 5 + (it.left * (i + 2)),
                        it.bottom,
                        axisPaint.apply {
                            strokeWidth = axisStrokeWidth * 3 / 8
                            alpha = 40
                        }
                    )
                }
            }
        }
    }

    private fun drawStrengthLabels(canvas: Canvas) {
        chartArea?.let {
            // Label -(i * 10) lands at y = top * i + 12, just below the grid line at that height.
            // labelPaint's negative ascent pulls the centered text left of the y axis.
            for (i in 1..9) {
                canvas.drawText(
                    "-${i * 10}",
                    axisStrokeWidth * 5 + it.left + labelPaint.ascent(),
                    it.top * i + 12,
                    labelPaint
                )
            }
        }
    }

    private fun drawChannelLabels(canvas: Canvas) {

        if (mode == 2.4f) {
            chartArea?.let {
                for (i in 1..13) {
                    canvas.drawText(
                        "$i",
                        (it.left * 2) + (it.left * i) + axisStrokeWidth * 5,
                        it.bottom + 32,
                        labelPaint
                    )
                }
            }
        } else if (mode == 5f) {
            chartArea?.let {
                for (i in 1..14) {

                    val text =
                        when {
                            // Columns 1 to 8 read 36 to 64 in steps of 4, column 9 is blank,
                            // columns 10 to 12 read 100, 116 and 132, and columns 13 and 14 are
                            // overridden below with 149 and 165.
                            i <= 8 -> (32 + i * 4).toString()
                            i == 9 -> "   "
                            else -> (100 + (i - 10) * 16).toString()
                        }

                    // These labels omit the 20 px shift used by the channel lines, so each is
                    // centered at left * (i + 2), the same x at which drawWifis centers a network
                    // in this band.
                    canvas.drawText(
                        if (i == 13) "149" else if (i == 14) "165" else "" + text,
                        (it.left * 2) + (it.left * i),
                        it.bottom + 32,
                        labelPaint
                    )
                }
            }
        }

    }

    private fun drawWifis(canvas: Canvas) {

        chartArea?.let {
            if (mode == 2.4f) {
                // i is the list position, used for the fallback palette color when a network has
                // none.
                for ((i, wifi) in wifis.withIndex()) {
                    val wifi = wifis[i]

                    // xLeft simplifies to left * channel and the arc is four columns wide, so with
                    // the 20 px shift it centers on that channel's line: channel 6 at left 100
                    // spans 620 to 1020, centered on 820.
                    val xLeft = it.left * 2 + (it.left * (wifi.channel!! - 2))
                    // yTop simplifies to top * strength, so the peak lands at the height of the
                    // -(strength * 10) label; at 1100 px height, strength 3 peaks at 300.
                    val yTop = it.top + (it.top * (wifi.strength!! - 1))
                    val xRight = xLeft + (it.left * 4)
                    // Mirroring yTop around bottom centers the oval on the x axis, so its upper
                    // half rises from the axis to the peak.
                    val yBottom = (it.bottom * 2) - yTop
                    val color: Int = wifi.color ?: context.color(i)

                    // Every channel except 13 takes this branch; the two branches differ only in
                    // the arcs' right edge.
                    if (wifi.channel == null || wifi.channel != 13) {
                        wifiPaint.color = color
                        wifiPaint.alpha = 160
                        wifiPaint.style = Paint.Style.STROKE
                        // A start of -180 with a sweep of 180 traces the oval's upper half from
                        // its left end over the top to its right end, and useCenter false leaves
                        // the ends open.
                        canvas.drawArc(
                            xLeft + axisStrokeWidth * 5,
                            yTop,
                            xRight + axisStrokeWidth * 5,
                            yBottom,
                            -180F,
                            180F,
                            false,
                            wifiPaint
                        )
                        wifiPaint.color = color
                        wifiPaint.alpha = 80
                        wifiPaint.style = Paint.Style.FILL
                        // Fills the same half-oval at lower alpha after drawing the outline,
                        // giving a lighter fill inside a stronger edge.
                        canvas.drawArc(
                            xLeft + axisStrokeWidth * 5,
                            yTop,
                            xRight + axisStrokeWidth * 5,
                            yBottom,
                            -180F,
                            180F,
                            false,
                            wifiPaint
                        )

                        // The SSID is centered on the arc, moved 20 px down from the peak, then
                        // raised by the label paint's negative ascent.
                        wifi.SSID?.let { ssid ->
                            canvas.drawText(
                                ssid,
                                axisStrokeWidth * 5 + (xLeft + it.left * 2),
                                yTop + axisStrokeWidth * 5 + wifiLabelPaint.ascent(),
                                wifiLabelPaint.apply {
                                    this.color = color
                                }
                            )
                        }

                    } else {
                        wifiPaint.color = color
                        wifiPaint.alpha = 160
                        wifiPaint.style = Paint.Style.STROKE
                        // Channel 13's right edge drops the 20 px shift: at left 100 it spans 1320
                        // to 1700, ending at the view's right edge rather than at 1720.
                        canvas.drawArc(
                            xLeft + axisStrokeWidth * 5,
                            yTop,
                            xRight,
                            yBottom,
                            -180F,
                            180F,
                            false,
                            wifiPaint
                        )
                        wifiPaint.color = color
                        wifiPaint.alpha = 80
                        wifiPaint.style = Paint.Style.FILL
                        canvas.drawArc(
                            xLeft + axisStrokeWidth * 5,
                            yTop,
                            xRight,
                            yBottom,
                            -180F,
                            180F,
                            false,
                            wifiPaint
                        )

                        wifi.SSID?.let { ssid ->
                            canvas.drawText(
                                ssid,
                                axisStrokeWidth * 5 + (xLeft + it.left * 2),
                                yTop + axisStrokeWidth * 5 + wifiLabelPaint.ascent(),
                                wifiLabelPaint.apply {
                                    this.color = color
                                }
                            )
                        }
                    }
                }
            } else if (mode == 5f) {
                for ((i, wifi) in wifis.withIndex()) {
                    val wifi = wifis[i]

                    // Map the 5 GHz channel number to its label column, -1 if unknown
                    val restoredChannel: Int =
                        wifi.channel?.let {
                            // Integer division maps each range onto a column: 36 goes to 1, 64 to
                            // 8, 100 to 10, 116 to 11 and 144 to 12. A channel outside the listed
                            // ranges, or a null channel, gives -1.
                            when (wifi.channel) {
                                in 36..64 -> (wifi.channel!! - 32) / 4
                                in 100..144 -> (wifi.channel!! - 100) / 16 + 10
                                in 149..161 -> 13
                                165 -> 14
                                else -> -1
                            }
                        } ?: -1

                    // Each network is one column wide, centered at left * (restoredChannel + 2),
                    // the same x as its label. An unknown channel (-1) centers at left, the
                    // chart's left edge.
                    val xLeft = it.left * 2 + (it.left * (restoredChannel - .5f))
                    val yTop = it.top + (it.top * (wifi.strength!! - 1))
                    val xRight = xLeft + (it.left * 1)
                    val yBottom = (it.bottom * 2) - yTop
                    val color: Int = wifi.color ?: context.color(i)

                    wifiPaint.color = color
                    wifiPaint.alpha = 160
                    wifiPaint.style = Paint.Style.STROKE
                    canvas.drawArc(
                        xLeft,
                        yTop,
                        xRight,
                        yBottom,
                        -180F,
                        180F,
                        false,
                        wifiPaint
                    )
                    wifiPaint.color = color
                    wifiPaint.alpha = 80
                    wifiPaint.style = Paint.Style.FILL
                    canvas.drawArc(
                        xLeft,
                        yTop,
                        xRight,
                        yBottom,
                        -180F,
                        180F,
                        false,
                        wifiPaint
                    )

                    // The SSID is centered at left * (restoredChannel + 3.5), 1.5 columns right of
                    // the arc's center, and sits above the peak with no 20 px drop.
                    wifi.SSID?.let { ssid ->
                        canvas.drawText(
                            ssid,
                            xLeft + it.left * 2,
                            yTop + wifiLabelPaint.ascent(),
                            wifiLabelPaint.apply {
                                this.color = color
                            }
                        )
                    }
                }
            }
        }

    }
}
