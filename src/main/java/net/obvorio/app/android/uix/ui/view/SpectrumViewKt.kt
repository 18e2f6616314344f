@file:JvmName("SpectrumViewKt")

package net.obvorio.app.android.uix.ui.view

import android.content.Context
import androidx.core.content.ContextCompat
import net.obvorio.app.android.R
import net.obvorio.app.android.uix.ui.neighbours.wifiColors as neighbourWifiColors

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
 * Reads the neighbours palette, not the list above; index wraps by modulo, so networks beyond the
 * palette size reuse colours.
 */
fun Context.color(index: Int): Int {
    return ContextCompat.getColor(
        this, neighbourWifiColors[index % (neighbourWifiColors.size)]
    )
}
