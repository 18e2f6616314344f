/*
 * Resolves a theme attribute to the raw data word of its TypedValue, which for colour attributes
 * is the packed ARGB colour.
 */
package net.obvorio.app.android.extensions

import android.content.Context
import android.util.TypedValue

import androidx.annotation.AttrRes

fun Context.getColorFromAttr(
        @AttrRes attrColor: Int,
        typedValue: TypedValue = TypedValue(),
        resolveRefs: Boolean = true
): Int {
        this.theme.resolveAttribute(attrColor, typedValue, resolveRefs)
        return typedValue.data
}
