/*
 * Context helpers for toasts, theme colour lookup, screen size, text paints and the current theme
 * id, each read from the receiver context; the Fragment toast is shown only while the fragment has
 * a context.
 */
package net.obvorio.app.android.uix.util.ext

import android.content.Context
import android.graphics.Paint
import android.graphics.Point
import android.text.TextPaint
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/*
 * define/use toast functions
 */

fun Context?.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Fragment.toast(message: String) {
    context?.let {
        it.toast(message)
    }
}

@ColorInt
fun Context.resolveColor(@AttrRes attrId: Int): Int {
    val array = TypedValue()
    // The attribute must point to a colour resource, because only resourceId is passed on; a
    // literal colour value leaves resourceId at 0 and the getColor lookup fails.
    theme.resolveAttribute(attrId, array, true)
    return ContextCompat.getColor(this, array.resourceId)
}

fun Context.screenSize(): Point {
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    @Suppress("DEPRECATION")
    val display = wm.defaultDisplay
    val metrics = DisplayMetrics()
    @Suppress("DEPRECATION")
    display.getMetrics(metrics)
    // The sizes come in pixels from the default display's metrics.
    return Point(metrics.widthPixels, metrics.heightPixels)
}

fun Context.getTextPaint(
    align: Paint.Align = Paint.Align.LEFT,
    textSize: Float = 12f.px,
    @ColorInt textColor: Int? = null
): TextPaint =
    net.obvorio.app.android.uix.util.ext.getTextPaint(this, align, textSize, textColor)

fun Context.getThemeId(): Int {
    try {
        // Context#getThemeResId is hidden, so it is called via reflection
        val method = Context::class.java.getMethod("getThemeResId")
        method.isAccessible = true
        // The reflective call returns the theme resource id of this context.
        return method.invoke(this) as Int
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // 0 is returned whenever the reflective lookup or call throws, so callers must handle a
    // missing theme id.
    return 0
}
