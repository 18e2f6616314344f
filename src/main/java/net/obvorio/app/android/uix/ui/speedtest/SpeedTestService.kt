/*
 * Runs a network speed test and publishes its results through LiveData fields for bit rates,
 * progress and ping. startDownload launches `repeat` download workers on the IO scope; each worker
 * gets the same URL, the same start time, these LiveData fields and the upload scope. clear resets
 * the shared counters in the DownloadService companion and should run before a new download run.
 * cancel stops all three scopes, and after that any coroutine launched in them is cancelled at
 * once. Ping runs one system ping on a network executor and posts its duration, and stored results
 * go through the repositories.
 */
package net.obvorio.app.android.uix.ui.speedtest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ThreadLocalRandom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.obvorio.app.android.App
import net.obvorio.app.android.common.data.model.Resource
import net.obvorio.app.android.data.api.LastSpeedTestResponse
import net.obvorio.app.android.data.api.PostSpeedTestRequest
import net.obvorio.app.android.data.repository.LastSpeedTestRepository
import net.obvorio.app.android.data.repository.SpeedTestRepository

class SpeedTestService {
    val downloadBitRate = MutableLiveData<Double>()
    val uploadBitRate = MutableLiveData<Double>()
    val downloadProgress = MutableLiveData<Float>()
    val uploadProgress = MutableLiveData<Float>()

    val lastDownloadSpeed = MutableLiveData<Float>()
    val lastUploadSpeed = MutableLiveData<Float>()
    val lastPing = MutableLiveData<Long>()
    val ping = MutableLiveData<Long>()

    /**
     * ping only does its work while this is false, and it sets the flag to true before it starts.
     */
    var pingInProgress = false
    /**
     * Taken once per run and shared by every download worker, so elapsed times count from the
     * launch and not from each worker's own start.
     */
    var downloadThreadStartTime: Long = 0L
    private var downloadService: DownloadService? = null
    private var mainJob: Job? = null
    private val scopeMain = CoroutineScope(Dispatchers.Default)
    private val scope = CoroutineScope(Dispatchers.IO)
    private val scopeUpload = CoroutineScope(Dispatchers.IO)

    fun cancel() {
        mainJob?.cancel()
        scope.cancel()
        scopeMain.cancel()
        scopeUpload.cancel()
    }

    private var speedTestRepository: SpeedTestRepository = App.speedTestRepository
    private var lastSpeedTestRepository: LastSpeedTestRepository = App.lastSpeedTestRepository

    fun clear() {
        downloadProgress.postValue(0f)
        DownloadService.downloadProgressByte.set(0)
        DownloadService.downloadCount.set(0)
        // Eight matches the default `repeat` of startDownload, so the expected worker count agrees
        // with the number launched.
        DownloadService.downloadThreadCount.set(8)
    }

    fun startDownload(repeat: Int = 8, block: () -> Unit) {
        // nextInt has an exclusive upper bound, so the index is 0 to 98, and every parallel
        // download in one run fetches the same file.
        val url =
            "https://speedtest-cdn.example/10MB-${ThreadLocalRandom.current().nextInt(0, 99)}.zip"

        downloadThreadStartTime = System.currentTimeMillis()

        mainJob = scopeMain.launch {
            repeat(repeat) {
                // The Deferred values are never awaited, so startDownload returns at once and the
                // downloads run in the background.
                scope.async {
                    // Skips starting a worker once cancel has stopped the IO scope.
                    if (scope.isActive) {
                        downloadStart(url) { block() }
                    }
                }
            }
        }
    }

    private fun downloadStart(url: String, block: () -> Unit) {
        // The upload LiveData fields and scopeUpload are passed along too, so the upload phase
        // reports through this service.
        DownloadService(
            downloadBitRate, downloadProgress, uploadBitRate, uploadProgress,
            downloadThreadStartTime,
            url, scopeUpload
        ).apply { download(25) { block() } }
    }

    fun ping() {
        if (!pingInProgress) {
            pingInProgress = true
            val runtime = Runtime.getRuntime()
            var timeOfPing: Long? = null

            App.appExecutors.networkIO().execute {
                // The clock is read before and after the ping
                val firstTime = System.currentTimeMillis()
                // The address comes from this system property when it is set and from the given
                // default when it is not.
                val ipAddr = System.getProperty("internet.address", "8.8.8.8")
                val cmd = "/system/bin/ping -c 1 $ipAddr"
                // With -c 1 a single echo request is sent, and waitFor blocks the executor thread
                // until the process exits. The time includes starting the process as well as the
                // round trip.
                val mIpAddrProcess = runtime.exec(cmd)
                mIpAddrProcess.waitFor()
                val lastTime = System.currentTimeMillis()

                // Absolute difference of the two readings, e.g. 120 and 245 give 125.
                timeOfPing = if (firstTime > lastTime) firstTime - lastTime
                else lastTime - firstTime

                ping.postValue(timeOfPing)
            }
        }
    }

    fun getLastSpeedTest(macAddress: String, block: (LastSpeedTestResponse) -> Unit) {
        // The MAC address is upper-cased before the lookup.
        lastSpeedTestRepository.getLastSpeedTest(macAddress.toUpperCase()) { block(it) }
    }

    fun postSpeedTest(postSpeedTestRequest: PostSpeedTestRequest): LiveData<Resource<LastSpeedTestResponse>> {
        // The repository's LiveData is returned as is, so the caller observes it for loading,
        // success or error.
        return speedTestRepository.postSpeedTest(postSpeedTestRequest)
    }

}
