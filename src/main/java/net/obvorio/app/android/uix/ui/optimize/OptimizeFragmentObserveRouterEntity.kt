package net.obvorio.app.android.uix.ui.optimize

import kotlin.jvm.internal.Ref
import net.obvorio.app.android.common.data.model.RouterBrandModel

/**
 * What observing the router entity works on: the fragment, the brand and model being reported
 * and the band they are reported for.
 */
internal class OptimizeFragmentObserveRouterEntity(
    val fragment: OptimizeFragment,
    val routerBrandModel: Ref.ObjectRef<RouterBrandModel?>,
    val mode: String
)
