/*
 * For each scan-result list, logs its size, and once location permission passes, fetches the last
 * known location and starts watching scanResults. The first emission seen while sendStreaming is
 * false schedules a task on the main looper one second later, which posts the scan results with
 * the device MAC, location and token, then starts a YoutubeTest when every needed preference is
 * present.
 */
package net.obvorio.app.android.uix.ui.optimize

import android.net.wifi.ScanResult
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import net.obvorio.app.android.common.util.getDeviceMac
import net.obvorio.app.android.services.YoutubeTest
import timber.log.Timber

internal class ScanResultsObserver(private val owner: LifecycleOwner, val fragment: OptimizeFragment) : Observer<List<ScanResult>> {
    override fun onChanged(t: List<ScanResult>?) {
        Timber.e("Scanned ${t!!.size} networks")
        fragment.checkLocationPermission {
            fragment.fusedLocationClient.lastLocation
                .addOnCompleteListener { taskLocation ->
                    val location = taskLocation.result
                    fragment.wifiViewModel.scanResults.observe(owner, Observer<List<ScanResult>> { _ ->
                        if (!fragment.sendStreaming) {
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({
                                // The screen may have been closed during the delay.
                                if (fragment.context == null) return@postDelayed
                                val pref = fragment.requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", 0)

                                val fbToken = pref.getString("firebase_token", "")

                                // Results are read from the view model when the delay ends, not
                                // taken from the emitted list.
                                val scanResult = fragment.wifiViewModel.getScanResult()
                                //post to API
                                if (fbToken != null) {
                                    fragment.postScanResultsToServer(getDeviceMac(), location, scanResult, fbToken)
                                }


                                val customer = pref.getString("customer", "ExampleCustomer")
                                val company = pref.getString("company", "00000000-0000-0000-0000-000000000000")
                                val deviceId = pref.getString("device_id", "")
                                // If any of the four values is null, no test is created and
                                // nothing further runs.
                                val youtubeTest = if (customer !== null && company !== null && deviceId !== null && fbToken !== null) {
                                    YoutubeTest(fragment.requireContext(), fragment.wifiManager, customer, company, deviceId, fbToken)
                                } else null
                                youtubeTest?.youtubeTest {
                                }
                            }, 1000)


                            // The flag is set right after scheduling, so emissions during or after
                            // the delay schedule no second upload.
                            fragment.sendStreaming = true
                        }
                    }
                    )
                }
        }

    }
}
