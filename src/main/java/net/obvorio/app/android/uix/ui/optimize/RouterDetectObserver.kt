/*
 * When router detection reports true, shows the optimize button, attaches its click handling and
 * asks the fragment to set the optimal channel. A false value does nothing, and a null makes the
 * !! throw.
 */
package net.obvorio.app.android.uix.ui.optimize

import android.view.View
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import net.obvorio.app.android.extensions.showSnackBar

internal class RouterDetectObserver(
        private val fragment: OptimizeFragment,
        private val optimizeButton: MaterialButton,
        private val view: View
) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        if (t!!) {
            fragment.optimizeButtonVisibility(true)
            optimizeButton.setOnClickListener {
                val text = optimizeButton.text
                // Text containing "info", in any letter case, skips the network check; any other
                // text proceeds only when hasNotRoamingNetwork holds, otherwise a snackbar
                // explains why.
                if (text.contains("info", true))
                    fragment.onOptimizeButtonClicked()
                else {
                    if (fragment.hasNotRoamingNetwork()) {
                        fragment.onOptimizeButtonClicked()
                    } else {
                        val msg = "You are not connected to a WiFi"
                        view.showSnackBar(msg)
                    }
                }
            }
            fragment.setOptimalChannel()
        }
    }

}
