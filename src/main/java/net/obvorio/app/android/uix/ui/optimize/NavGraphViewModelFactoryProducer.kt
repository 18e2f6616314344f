/*
 * Chooses the factory for ViewModels scoped to a navigation graph: the caller's producer wins when
 * it returns non-null.
 */
package net.obvorio.app.android.uix.ui.optimize

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import kotlin.reflect.KProperty

class NavGraphViewModelFactoryProducer(private val factoryProducer: (() -> ViewModelProvider.Factory?)?, private val backStackEntry: Lazy<NavBackStackEntry>, private val backStackEntryMetadata: KProperty<*>) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Otherwise the lazy entry is resolved here and its default factory is used.
        return factoryProducer?.invoke() ?: backStackEntry.value.defaultViewModelProviderFactory
    }
}
