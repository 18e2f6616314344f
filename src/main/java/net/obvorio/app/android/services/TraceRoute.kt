/*
 * Picks a random host from a fixed list and traceroutes it only when location services are on and
 * location permission is granted; otherwise nothing runs and block is never called. On success the
 * hop list and the traced host go to block.
 */
package net.obvorio.app.android.services

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.wireless.tracerouteutil.TraceRouteUtil
import net.obvorio.app.android.common.data.model.Hop
import timber.log.Timber

class TraceRoute
    (val context: Context, private val isLocationServiceEnabled : Boolean, val block: (List<Hop>, String) -> Unit) {
    fun startTraceRoute() {
        val urlArray = listOf("youtube", "facebook", "netflix") // candidate hosts to trace
        val url = "www.${urlArray.random()}.com" // from that list we get one randomly. so that after each call we may get different url.
        checkPermission(url)
    }

    // Either fine or coarse permission is enough; the enabled flag is checked first, so the
    // permission lookups are skipped when it is false.
    private fun checkPermission(url: String) {
        if (isLocationServiceEnabled && (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
                    == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
                    == PackageManager.PERMISSION_GRANTED)
        ) {
            Timber.e("granted")
            traceRoute(url)
        }
    }

    private fun traceRoute(url: String?) {
        url?.let {
            // The host passed to block is the same one traced, so callers can tell which host the
            // hops belong to.
            TraceRouteUtil.getTraceRoute(it) { hops ->
                block(hops, it)
            }
        }
    }
}
