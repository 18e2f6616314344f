/*
 * The percent formatter multiplies by 100, so dividing first turns 85 into a locale-formatted 85%.
 */
package net.obvorio.app.android.util

import java.text.NumberFormat

object TextUtils {
    @JvmStatic
    fun getFormattedFidelity(fidelity: Int) =
        NumberFormat.getPercentInstance().format(fidelity.toDouble() / 100)
}
