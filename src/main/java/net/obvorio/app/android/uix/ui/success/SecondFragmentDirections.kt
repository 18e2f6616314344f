/*
 * Supplies the argument-free navigation action from the second fragment back to the first; the
 * private constructor leaves only the companion factory.
 */
package net.obvorio.app.android.uix.ui.success

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import net.obvorio.app.android.R

class SecondFragmentDirections private constructor() {
    companion object {
        fun actionSecondFragmentToFirstFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_SecondFragment_to_FirstFragment)
    }
}
