/*
 * Adds View helpers: one shows a Snackbar tinted from the theme's snackBarBackground attribute,
 * the other sets selected margins and keeps the rest unchanged.
 */
package net.obvorio.app.android.extensions

import android.view.View
import android.view.ViewGroup

import com.google.android.material.snackbar.Snackbar

import net.obvorio.app.android.R

fun View.showSnackBar(text: CharSequence, duration:Int = Snackbar.LENGTH_LONG) {
    val snackbar = Snackbar.make(this, text, duration).setAction("Action", null)
    context?.let { snackbar.view.setBackgroundColor(it.getColorFromAttr(R.attr.snackBarBackground)) }
    snackbar.show()
}

/**
 * Each default reads the current margin, so setMargins(top = 8) changes only the top; a view whose
 * params are not MarginLayoutParams gets 0 as each default.
 */
fun View.setMargins(
        left: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
        top: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
        right: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
        bottom: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
) {
        // Requires MarginLayoutParams; this cast, unlike the defaults, throws ClassCastException
        // otherwise.
        val lp = layoutParams as ViewGroup.MarginLayoutParams
        lp.setMargins(left, top, right, bottom)
        // Assigning layoutParams again makes the view request a layout pass, so the new margins
        // take effect.
        layoutParams = lp
}
