/*
 * Builds navigation actions without arguments for two destinations; the private constructor leaves
 * only the companion factories usable.
 */
package net.obvorio.app.android.uix.ui.optimize

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import net.obvorio.app.android.R

class OptimizeFragmentDirections private constructor() {
    companion object {
        fun openWebView(): NavDirections = ActionOnlyNavDirections(R.id.openWebView)

        fun openProfile(): NavDirections = ActionOnlyNavDirections(R.id.openProfile)
    }
}
