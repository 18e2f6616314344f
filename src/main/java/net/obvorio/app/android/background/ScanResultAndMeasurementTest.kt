/*
 * A WorkManager worker that, when two stored flags allow it, builds one MeasurementGroup from the
 * last known location, the current Wi-Fi connection and the latest scan results, then posts it
 * through App.businessRepository. doWork checks the flags and turns any exception into a failure
 * result. sendScanResults does all its work synchronously on the worker's thread, blocking on the
 * location task, and both methods read the same preferences file.
 */
package net.obvorio.app.android.background

import android.content.Context
import android.location.Geocoder
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.util.Locale
import net.obvorio.app.android.App
import net.obvorio.app.android.common.util.calculateCurrentFidelity
import net.obvorio.app.android.common.util.convertFrequencyToChannel
import net.obvorio.app.android.common.util.formatIpAddress
import net.obvorio.app.android.common.util.getConnectedRouterMac
import net.obvorio.app.android.common.util.getDeviceMac
import net.obvorio.app.android.common.util.getLocationAgeSeconds
import net.obvorio.app.android.vo.Measurement
import net.obvorio.app.android.vo.MeasurementGroup
import timber.log.Timber

/**
 * Posts the scan results and the connection's fidelity in the background, as the Optimize screen
 * posts them, marked as background.
 */
class ScanResultAndMeasurementTest(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    /**
     * Returns success both when the flags skip the scan and when the post is handed off; only an
     * exception from reading preferences or building the group yields failure.
     */
    override fun doWork(): Result {
        return try {
            // Mode 0 is Context.MODE_PRIVATE, the same file and mode SharedPref uses.
            val prefs = applicationContext.getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", 0)
            // As for the other workers: only with background location granted and the app not in
            // the foreground.
            if (prefs.getBoolean("background_permission", false) && !prefs.getBoolean("app_status_foreground", false)) {
                sendScanResults()
            }
            Result.success()
        } catch (e: Exception) {
            Log.d("MyWorker3", "exception in doWork " + e.message)
            Result.failure()
        }
    }

    private fun sendScanResults() {
        val prefs = applicationContext.getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", 0)
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Tasks.await blocks until the fused provider's last location is ready, which is allowed
        // here because Worker runs doWork off the main thread; the location may be null, and the
        // fields below fall back for that case.
        val location = Tasks.await(LocationServices.getFusedLocationProviderClient(applicationContext).lastLocation)
        // Seconds since the epoch, shared by every measurement in this batch.
        val timestamp = System.currentTimeMillis() / 1000
        // Uppercased so it can match the uppercased scan BSSIDs below; it stays null when there is
        // no connection.
        val connectedMacAddress = wifiManager.connectionInfo?.bssid?.uppercase(Locale.ROOT)

        val measurementGroup = MeasurementGroup(
            staMac = getDeviceMac(),
            modemMac = getConnectedRouterMac(wifiManager),
            // 404.0 is outside the valid ranges, as on the Optimize screen without a location.
            latitude = location?.latitude ?: 404.0,
            longitude = location?.longitude ?: 404.0,
            // As on the Optimize screen: the geocoder's country for the location, "00" without one.
            country = location?.let {
                // If the geocoder returns null or an empty list, the !! or [0] throws, doWork's
                // catch returns failure, and nothing is posted.
                Geocoder(applicationContext, Locale.getDefault()).getFromLocation(it.latitude, it.longitude, 1)!![0].countryCode
            } ?: "00",
            trueLocation = false,
            locationAge = location?.let { getLocationAgeSeconds(it) } ?: 0,
            fidelity = wifiManager.calculateCurrentFidelity("TR"),
            linkSpeed = wifiManager.connectionInfo?.linkSpeed,
            companyId = prefs.getString("company", "COMPANY_ID"),
            ip = wifiManager.connectionInfo.ipAddress.formatIpAddress(),
            customerId = prefs.getString("customer", "Acme"),
            background = true,
            ambDeviceId = prefs.getString("device_id", ""),
            firebaseToken = prefs.getString("firebase_token", "")
        )
        // Every result passing the filter becomes one Measurement, flagged as connected when its
        // BSSID equals the connected one.
        for (scanResult in wifiManager.scanResults) {
            // The same filter as the Optimize screen: -80 dBm or stronger, and not exactly 0.
            if (scanResult.level >= -80 && scanResult.level != 0) {
                val macAddress = scanResult.BSSID.uppercase(Locale.ROOT)
                // scanResult.channelWidth exists only from API level 23 (M), so older devices
                // report 0.
                measurementGroup.measurements.add(
                    Measurement(
                        macAddress, scanResult.SSID, scanResult.frequency.convertFrequencyToChannel(),
                        scanResult.level, timestamp, macAddress == connectedMacAddress,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) scanResult.channelWidth else 0
                    )
                )
            }
        }
        // The callback only logs the reported flag, so it never changes the Worker's result.
        App.businessRepository.postScanResult(measurementGroup) { success ->
            Timber.e("from background scan results posted: $success")
        }
    }
}
