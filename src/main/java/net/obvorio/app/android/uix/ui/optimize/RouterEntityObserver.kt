/*
 * Handles each router lookup result by building a RouterBrandModel from the uppercased current
 * BSSID, the brand, the model and the mode. It posts that model for insertion and passes brand and
 * model to the fragment keyed by the BSSID.
 */
package net.obvorio.app.android.uix.ui.optimize

import androidx.lifecycle.Observer
import net.obvorio.app.android.common.data.model.RouterBrandModel
import net.obvorio.app.android.vo.RouterEntity
import timber.log.Timber

internal class RouterEntityObserver(
        private val fragment: OptimizeFragment,
        private var routerBrandModel: RouterBrandModel?,
        private val mode: String
) : Observer<RouterEntity> {
    override fun onChanged(routerEntity: RouterEntity) {
        Timber.e("RouterEntity2: " + routerEntity.brand + ", " + routerEntity.model)
        // A result with a blank brand or model is ignored entirely, so nothing is posted or
        // stored.
        if (routerEntity.brand.isNotBlank() && routerEntity.model.isNotBlank()) {
            val routerMacAddress: String? = fragment.wifiManager.connectionInfo.bssid?.uppercase()
            val brand = routerEntity.brand.also {
                routerBrandModel = RouterBrandModel(routerMacAddress, it, routerEntity.model, mode)
            }
            // routerBrandModel was assigned just above, so !! does not throw here.
            fragment.insertRouterViewModel.postRouterInsert(routerBrandModel!!)
            // When the BSSID is null, the model is still posted with a null MAC, but
            // putBrandAndModelToShared is skipped.
            if (routerMacAddress != null) {
                fragment.putBrandAndModelToShared(routerMacAddress, brand, routerEntity.model)
            }
        }
    }
}
