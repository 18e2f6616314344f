/*
 * Builds an anti-aliased TextPaint with the given alignment, size and bundled font; the Context
 * extension in XContext forwards its arguments here.
 */
package net.obvorio.app.android.uix.util.ext

import android.content.Context
import android.graphics.Paint
import android.text.TextPaint
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import net.obvorio.app.android.R

/*
 * define/use paints
 */

fun getTextPaint(
    context: Context,
    align: Paint.Align = Paint.Align.LEFT,
    textSize: Float = 12f.px,
    @ColorInt textColor: Int? = null
): TextPaint {
    val textPaint = TextPaint()
    // Plain assignment replaces all flags, so anti-aliasing is the only one set.
    textPaint.flags = Paint.ANTI_ALIAS_FLAG
    textPaint.textAlign = align
    textPaint.typeface = ResourcesCompat.getFont(context, R.font.next_thin)
    textPaint.textSize = textSize
    // With no colour given, the paint keeps TextPaint's default colour.
    if (textColor != null)
        textPaint.color = textColor
    return textPaint
}
