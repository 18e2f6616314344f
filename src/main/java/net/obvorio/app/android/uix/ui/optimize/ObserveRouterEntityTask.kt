package net.obvorio.app.android.uix.ui.optimize

import kotlin.jvm.internal.Ref
import net.obvorio.app.android.common.data.model.RouterBrandModel
import net.obvorio.app.android.vo.RouterEntity

/**
 * Runnable that, when run, attaches a router entity observer to the fragment's view lifecycle, so it
 * stops with the view.
 */
internal class ObserveRouterEntityTask(
        private val fragment: OptimizeFragment,
        private val routerBrandModel: Ref.ObjectRef<RouterBrandModel?>,
        private val mode: String
) : Runnable {
    override fun run() {
        fragment.routerViewModel.routerEntity.observe(fragment.viewLifecycleOwner,
                OptimizeFragmentObserveRouterEntityObserver<RouterEntity>(OptimizeFragmentObserveRouterEntity(mode = mode,
                        routerBrandModel = routerBrandModel,
                        fragment = fragment)))
    }
}
