/*
 * When router data arrives, resolves the gateway access point, waits for the fragment's mesh
 * detection, then computes a channel and fidelity pair and sends it to the app bar title, the wifi
 * and optimize view models and the gauge. It then watches optimalChannel so the fragment's field
 * follows the pair's first value.
 */
package net.obvorio.app.android.uix.ui.optimize

import androidx.lifecycle.Observer
import net.obvorio.app.android.R
import net.obvorio.app.android.common.util.calculateBestAvailableChannel
import net.obvorio.app.android.common.util.getGatewayAddress
import net.obvorio.app.android.uix.ui.view.GaugeView
import net.obvorio.app.android.uix.util.AccessPointFactory
import net.obvorio.app.android.vo.RouterEntity

internal class OptimalChannelObserver(private val fragment: OptimizeFragment) : Observer<RouterEntity> {
    override fun onChanged(t: RouterEntity?) {

        val gatewayAddress = getGatewayAddress(fragment.wifiManager)
        // The emitted entity and the gateway address must both be non-null, or the !! throws
        // before any work starts.
        val accessPoint = AccessPointFactory.getAccessPoint(t!!, gatewayAddress!!, 8081)
        fragment.checkMeshDetection(fragment.wifiManager) { meshList ->
            val pair = accessPoint?.let { ap ->
                fragment.wifiManager.calculateBestAvailableChannel("US", ap, OptimizeFragment.connectedWifiBandWith, meshList)
            }
            // A first value of 0 counts as success; a null pair or a missing first value gives
            // false.
            val available = pair?.first?.equals(0) ?: false
            fragment.setAppbarTitle(optimizeSuccess = available)
            fragment.wifiViewModel.optimalChannel.postValue(pair)
            pair?.first?.let {
                fragment.optimizeViewModel.setTargetChannel(it)
            }
            pair?.second?.let {
                fragment.optimizeViewModel.setTargetFidelity(it)
            }

            pair?.second?.let { targetFidelity ->
                // gauge progress is a 0..1 ratio
                val downRatio = targetFidelity / 100f
                // For example, a target fidelity of 80 moves the gauge to 0.8.
                fragment.view!!.findViewById<GaugeView>(R.id.gauge).targetProgressTo(downRatio)
            }

            fragment.wifiViewModel.optimalChannel.observe(fragment.viewLifecycleOwner, Observer {
                it?.let {
                    fragment.optimalChannel = it.first
                }
            })
        }
    }

}
