@file:JvmName("WifiViewModelKt")

package net.obvorio.app.android.uix.ui.common

import android.content.Context
import androidx.core.content.ContextCompat
import net.obvorio.app.android.R

private val wifiColors =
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
        R.color.w11)

/**
 * The index wraps over the 11 colours, so index 13 picks w3. It must not be negative.
 */
fun Context.color(index: Int) = ContextCompat.getColor(this, wifiColors[index % wifiColors.size])

fun getWifiColors() = wifiColors
