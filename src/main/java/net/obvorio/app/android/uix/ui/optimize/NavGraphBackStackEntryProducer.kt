/*
 * Returns the back stack entry for navGraphId from the fragment's NavController, looked up again
 * on every invoke.
 */
package net.obvorio.app.android.uix.ui.optimize

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController

class NavGraphBackStackEntryProducer(private val fragment: Fragment, private val navGraphId: Int) : () -> NavBackStackEntry {
    override fun invoke(): NavBackStackEntry {
        return fragment.findNavController().getBackStackEntry(navGraphId)
    }
}
