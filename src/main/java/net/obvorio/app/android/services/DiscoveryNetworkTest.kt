/*
 * Runs one network discovery and hands the shared AllMeasurements to a callback, bounded by a
 * one-second ticker on the main looper. The first tick starts DiscoverUtil.discover, later ticks
 * only count up, and tick 50 gives up and reports the group with its measurements unchanged. Each
 * ending path clears the handler's pending runnables and resets pingCount.
 */
package net.obvorio.app.android.services

import android.content.Context
import android.os.Handler
import android.os.Looper

import net.obvorio.app.android.App
import net.obvorio.app.android.uix.ui.myrouter.DiscoverUtil
import net.obvorio.app.android.vo.AllMeasurements

import timber.log.Timber

class DiscoveryNetworkTest(
        val context: Context, val measurementGroup: AllMeasurements
) {
	/**
	 * Tick counter kept across calls: 0 starts discovery, 1 to 49 wait, 50 times out.
	 */
	var pingCount = 0
	fun startDiscoveryNetwork(block: ((AllMeasurements) -> Unit)?) {
		var isKilledDiscoveryNetwork = false
		val util = DiscoverUtil(context)
		App.appExecutors.networkIO().execute {
			val handler = Handler(Looper.getMainLooper())
			handler.post(object : Runnable {
				override fun run() {
					// Reposting first keeps the ticker running until a branch removes it.
					handler.postDelayed(this, 1000.toLong()) // set time here to refresh
					when (pingCount) {
						0 -> {
							pingCount++
							Timber.e("discovery network count log: $pingCount")
							util.discover({
								isKilledDiscoveryNetwork = true
								pingCount = 0
								handler.removeCallbacksAndMessages(null)
								block?.invoke(measurementGroup)
							}) {
								// Drops a result that arrives after the timeout or the first
								// callback has set the flag.
								if (!isKilledDiscoveryNetwork) {
									measurementGroup.pingMeasurements = it.pingMeasurements
									Timber.e("discovery network log")
									pingCount = 0
									handler.removeCallbacksAndMessages(null)
									block?.invoke(measurementGroup)
								}
							}
						}
						// gives up after 50 ticks without a result
						50 -> {
							Timber.e("discovery network count log35: $pingCount")
							isKilledDiscoveryNetwork = true
							pingCount = 0
							handler.removeCallbacksAndMessages(null)
							block?.invoke(measurementGroup)
						}
						else -> {
							Timber.e("discovery network count log else: $pingCount")
							pingCount++
						}
					}
				}
			})
		}
	}
}
