/*
 * Runs a background network measurement as a WorkManager worker. When stored preferences show
 * background permission granted and the app not in the foreground, it starts a download speed test
 * and a ping, starts network discovery on a network executor, and posts the collected results 70
 * seconds later. The inner SpeedTest holds the measurements as LiveData, which
 * postSpeedTestResults reads at post time. The posting field is shared between the posting path
 * and the server-response observer. doWork returns as soon as this work is launched, not when it
 * finishes, because the work runs on other threads and on a main-looper timer.
 */
package net.obvorio.app.android.background

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import net.obvorio.app.android.App
import net.obvorio.app.android.common.data.model.Resource
import net.obvorio.app.android.common.util.getDeviceMac
import net.obvorio.app.android.data.api.LastSpeedTestResponse
import net.obvorio.app.android.data.api.PostSpeedTestRequest
import net.obvorio.app.android.data.repository.SpeedTestRepository
import net.obvorio.app.android.uix.ui.myrouter.DiscoverUtil
import net.obvorio.app.android.uix.ui.speedtest.DownloadService
import timber.log.Timber
import java.util.concurrent.ThreadLocalRandom

/**
 * WorkManager builds this with its context and parameters. Each instance creates its own
 * SpeedTest, so measurement values do not carry over between instances.
 */
class SpeedAndDiscoveryNetworkTest(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    val speedTest = SpeedTest()

    private var mWifiManager: WifiManager? = null

    /**
     * Set to true just before a result is posted and cleared when the response observer fires.
     * While it is true, postSpeedTestResults does nothing.
     */
    var posting = false

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var connectivityManager: ConnectivityManager? = null

    /**
     * The system services and the location client are looked up once per worker from the
     * application context.
     */
    init {
        mWifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(applicationContext)
        connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    }

    /**
     * Both preference flags default to false, so with no stored values nothing is measured and the
     * worker still reports success.
     */
    override fun doWork(): Result {
        return try {
            Log.d("MyWorker2", "Run work manager")
            val prefs = applicationContext.getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", 0)

            val backgroundPermission = prefs.getBoolean("background_permission", false)
            val appStatus = prefs.getBoolean("app_status_foreground", false)

            if (backgroundPermission && !appStatus){
                sendMeasurements()
            }

            Result.success()
        } catch (e: Exception) {
            // Only exceptions thrown while launching the measurements reach this catch and become
            // Result.failure. Errors in the later asynchronous work are not seen here.
            try {
                Log.d("MyWorker2", "exception in doWork " + e.message)
                Result.failure()
            } catch (e: Exception) {
                Log.d("MyWorker2", "exception in doWork " + e.message)
                Result.failure()
            }
        }
    }


    private fun sendMeasurements() {
        startSpeedTest()

        startDiscoveryNetwork()

    }


    /**
     * getString is typed nullable, so the executor block checks all three values first and skips
     * discovery without logging if any is null.
     */
    private fun startDiscoveryNetwork() {
        val prefs = applicationContext.getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", 0)
        val company = prefs.getString("company", "00000000-0000-0000-0000-000000000000")
        val customer = prefs.getString("customer", "SampleCo")
        val ambDeviceId = prefs.getString("device_id", "")

        val util = DiscoverUtil(applicationContext)
        App.appExecutors.networkIO().execute {
            if (customer != null && company != null && ambDeviceId != null) {
                // The first callback is empty. The second receives a boolean outcome, which is
                // only logged.
                util.discover(customer, company, true, ambDeviceId, "", {}, { success ->
                    if (success) {
                        Timber.e("from background discovery network success")
                    } else {
                        Timber.e("discovery network background else durumu")
                    }
                })
            }

        }

    }

    /**
     * The download and ping run on their own threads. This main-looper callback waits a fixed
     * 70000 ms and then posts whatever values they have reached, so a slow test sends speeds that
     * are missing and become 0 in the request.
     */
    private fun startSpeedTest() {
        speedTest.startDownload()
        speedTest.ping()
        // posted is local to this call, so it guards only this one scheduled callback. Repeated
        // posting within the worker is governed by the posting field instead.
        var posted = false
        Handler(Looper.getMainLooper()).postDelayed({
            if (!posted) {
                posted = true
                postSpeedTestResults()
            }
        }, 70000)
    }

    private fun postSpeedTestResults() {
        if (!posting) {
            Timber.e("post speed test results to server..")
            // currentSsid holds the uppercased BSSID of the current Wi-Fi connection. It is null
            // when connection info is unavailable.
            val currentSsid: String? = mWifiManager?.connectionInfo?.bssid?.uppercase()
            val currentMac: String = getDeviceMac()
            val prefs = applicationContext.getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", 0)
            val token = prefs.getString("firebase_token", "")
            val networkName = mWifiManager?.connectionInfo?.ssid
            val company = prefs.getString("company", "00000000-0000-0000-0000-000000000000")
            val customer = prefs.getString("customer", "SampleCo")


            // The Double bit rates are truncated by toLong, for example 12345678.9 becomes
            // 12345678. A rate that was never posted stays null here.
            val downloadSpeed = speedTest.downloadBitRate.value?.toLong()
            val uploadSpeed = speedTest.uploadBitRate.value?.toLong()
            val ping = speedTest.ping.value
            val obvorioDeviceId = prefs.getString("device_id", "")

            Timber.e("from background service: bssid: ${currentSsid.toString()}, deviceMac: $currentMac, companyId: $company, customerId: $customer, downloadSpeed: $downloadSpeed, uploadSpeed: $uploadSpeed, ping: $ping")

            // The early return happens only when all three location permissions are missing. Any
            // single granted permission lets the lookup proceed.
            if (ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                Timber.e("locatian permission is denied")
                return
            }
            // lastLocation can complete with a null result. In that case latitude and longitude
            // stay null and no request is built.
            fusedLocationClient.lastLocation.addOnCompleteListener(
                object : OnCompleteListener<Location> {
                    var latitude: Double? = null
                    var longitude: Double? = null

                    override fun onComplete(task: Task<Location?>) {
                        latitude = task.result?.latitude
                        longitude = task.result?.longitude

                        // Missing speeds and ping default to 0. A null BSSID, SSID, preference
                        // value, token or coordinate leaves the request null, and nothing is sent
                        // through the launch below.
                        val postSpeedTestRequest: PostSpeedTestRequest? =
                            if (currentSsid != null && company != null && customer != null && obvorioDeviceId != null && networkName != null &&
                                latitude != null && longitude != null && token != null
                            )
                                PostSpeedTestRequest(
                                    currentMac,
                                    customer,
                                    currentSsid,
                                    downloadSpeed ?: 0,
                                    networkName,
                                    uploadSpeed ?: 0,
                                    ping ?: 0,
                                    company,
                                    true,
                                    obvorioDeviceId,
                                    latitude!!,
                                    longitude!!,
                                    "",
                                    token
                                ) else null


                        // posting is set here whether or not a request was built, and it is
                        // cleared only inside the observer below.
                        posting = true
                        // LiveData.observeForever must be called on the main thread, which is why
                        // this launch uses Dispatchers.Main. Every emitted Resource clears
                        // posting, whatever its status or data.
                        GlobalScope.launch(Dispatchers.Main) {
                            postSpeedTestRequest?.let {
                                speedTest.postSpeedTest(it)
                                    .observeForever(object : Observer<Resource<LastSpeedTestResponse>> {
                                        override fun onChanged(it: Resource<LastSpeedTestResponse>) {
                                            val response = it.data
                                            Timber.e("from background Post SpeedTest results successful..")
                                            posting = false
                                        }
                                    })
                            }

                        }
                        postSpeedTestRequest?.let {
                            speedTest.postSpeedTest(it)
                        }


                    }
                }
            )
        }
    }


    /**
     * An inner class, so it belongs to one worker instance. It takes the repository from App when
     * constructed and hands its LiveData fields to DownloadService and the ping task.
     */
    inner class SpeedTest {
        /**
         * Recorded once before the eight download tasks start and passed to each of them, so they
         * share one start time.
         */
        var downloadThreadStartTime: Long = 0L

        /**
         * Set on the first ping. Nothing in this class resets it, so later ping calls on the same
         * instance return without measuring.
         */
        var pingInProgress = false
        private var speedTestRepository: SpeedTestRepository

        val downloadBitRate: MutableLiveData<Double> = MutableLiveData()
        val uploadBitRate: MutableLiveData<Double> = MutableLiveData()
        val downloadProgress: MutableLiveData<Float> = MutableLiveData()
        val uploadProgress: MutableLiveData<Float> = MutableLiveData()
        val ping: MutableLiveData<Long> = MutableLiveData()


        init {
            speedTestRepository =
                App.speedTestRepository
        }

        /**
         * Picks one file name with a random index from 0 to 98, since nextInt excludes its upper
         * bound. It then starts eight DownloadService tasks against that same link on the IO
         * dispatcher.
         */
        fun startDownload() {
            val link = "https://speed-test.cdn.example/10MB-${
                ThreadLocalRandom.current()
                    .nextInt(0, 99)
            }.zip"
            downloadThreadStartTime = System.currentTimeMillis()
            CoroutineScope(Dispatchers.IO).launch {
                for (i in 0 until 8) {
                    val downloadService = DownloadService(
                        downloadBitRate,
                        downloadProgress,
                        uploadBitRate,
                        uploadProgress,
                        downloadThreadStartTime,
                        link,
                        CoroutineScope(Dispatchers.IO)
                    )
                    // Each async child runs download(25) with an empty completion callback.
                    // Nothing awaits the deferreds, so startDownload returns at once.
                    async {
                        downloadService.download(25) {
                        }
                    }
                }
            }
        }


        /**
         * Times one echo by reading the wall clock around running the system ping binary, so the
         * value includes process start-up as well as the round trip.
         */
        fun ping() {
            if (!pingInProgress) {
                pingInProgress = true
                val runtime = Runtime.getRuntime()
                var timeOfPing: Long? = null
                App.appExecutors.networkIO().execute {
                    val pingStartTime = System.currentTimeMillis()

                    // The target comes from the internet.address system property, with a literal
                    // fallback. waitFor blocks the executor thread until ping exits, whatever its
                    // exit status.
                    val proc = runtime.exec("/system/bin/ping -c 1 " + System.getProperty("internet.address", "8.8.8.8"))

                    proc.waitFor()

                    val pingEndTime = System.currentTimeMillis()

                    // Takes the absolute difference, so a clock that stepped backwards still gives
                    // a non-negative value. For example, start 1000 and end 950 gives 50.
                    timeOfPing = if (pingStartTime > pingEndTime)
                        pingStartTime - pingEndTime
                    else
                        pingEndTime - pingStartTime

                    // postValue is used because this runs off the main thread. Observers see the
                    // value only after the main looper dispatches it.
                    ping.postValue(timeOfPing)
                }

            }
        }

        /* POST speed test results to server */
        fun postSpeedTest(postSpeedTestRequest: PostSpeedTestRequest): LiveData<Resource<LastSpeedTestResponse>> {
            // Returns the repository's LiveData unchanged. Callers observe it to receive the
            // response.
            return speedTestRepository.postSpeedTest(postSpeedTestRequest)
        }


    }
}
