package net.obvorio.app.android.uix.ui.neighbours

import android.content.Context
import androidx.core.content.ContextCompat
import net.obvorio.app.android.R

val wifiColors = listOf(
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

// Picks a palette colour, wrapping around when the index exceeds the palette size.
fun Context.color(index: Int): Int {
    // Index 13 gives 13 % 11 = 2, so w3; a negative index stays negative and throws.
    return ContextCompat.getColor(this, wifiColors[index % wifiColors.size])
}
