/*
 * When run, subscribes a RouterEntityObserver, built with the stored mode and brand model, to the
 * router view model's routerEntity, tied to the fragment's view lifecycle; running it while the
 * fragment has no view throws.
 */
package net.obvorio.app.android.uix.ui.optimize

import net.obvorio.app.android.common.data.model.RouterBrandModel

internal class ObserveRouterEntityTask(
        private val fragment: OptimizeFragment,
        private val routerBrandModel: RouterBrandModel?,
        private val mode: String
) : Runnable {
    override fun run() {
        fragment.routerViewModel.routerEntity.observe(fragment.viewLifecycleOwner,
                RouterEntityObserver(mode = mode,
                        routerBrandModel = routerBrandModel,
                        fragment = fragment))
    }
}
