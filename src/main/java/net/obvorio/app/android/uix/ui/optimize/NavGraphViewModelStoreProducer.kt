/*
 * Returns the ViewModelStore of the lazily resolved back stack entry, so ViewModels created
 * through it share that entry's lifetime.
 */
package net.obvorio.app.android.uix.ui.optimize

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry
import kotlin.reflect.KProperty

class NavGraphViewModelStoreProducer(private val backStackEntry: Lazy<NavBackStackEntry>, private val backStackEntryMetadata: KProperty<*>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return backStackEntry.value.viewModelStore
    }
}
