/*
 * Converts between dp and px with the system display density; Int results truncate, so at density
 * 2.75, 10.px gives 27, not 27.5.
 */
package net.obvorio.app.android.uix.util.ext

import android.content.res.Resources

/*
 * define/use dimension functions
 */

/*
 * Dimens conversions
 * Int-friendly
 */

val Int.dp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

val Float.dp: Float
    get() = this / Resources.getSystem().displayMetrics.density

val Float.px: Float
    get() = this * Resources.getSystem().displayMetrics.density
