/*
 * Supplies the argument-free navigation action from the first fragment to the second; the private
 * constructor leaves only the companion factory.
 */
package net.obvorio.app.android.uix.ui.success

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import net.obvorio.app.android.R

class FirstFragmentDirections private constructor() {
    companion object {
        fun actionFirstFragmentToSecondFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_FirstFragment_to_SecondFragment)
    }
}
