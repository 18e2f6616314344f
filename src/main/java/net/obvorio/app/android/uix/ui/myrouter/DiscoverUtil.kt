/*
 * Finds hosts on the phone's Wi-Fi subnet and reports them with their ping times. discover records
 * the phone's address, then starts an AsyncTask that probes the 255 addresses sharing its first
 * three octets, all at once on a 256-thread pool. Each host that answers is added to
 * connectedDevicesList with its round-trip time. Matching neighbour-table lines are also parsed
 * into macIP. On the main thread, onPostExecute publishes the hosts to LiveData and then, on a
 * single background thread, either hands the measurements to a callback or uploads them through
 * Retrofit. Each scan clears the shared maps and lists first.
 */
package net.obvorio.app.android.uix.ui.myrouter

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Build
import android.util.Pair
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvorio.app.android.common.data.model.DeviceDescription
import net.obvorio.app.android.common.data.model.Ping
import net.obvorio.app.android.common.data.model.PingAllMeasurements
import net.obvorio.app.android.common.data.model.PingGroup
import net.obvorio.app.android.common.util.formatIpAddress
import net.obvorio.app.android.common.util.getConnectedRouterMac
import net.obvorio.app.android.common.util.getDeviceMac
import net.obvorio.app.android.data.api.PingService
import net.obvorio.app.android.vo.AllMeasurements
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

class DiscoverUtil(val context: Context) : ConnectivityManager.NetworkCallback() {
    /**
     * Dotted IPv4 address of the phone, written by discover. Both tasks dereference it with !!, so
     * a task must never run before discover.
     */
    private var usersIpAddress: String? = null
    var wifiManager =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    /**
     * Counts matching neighbour-table lines across all scans; it is only logged and never reset.
     */
    var counter: Int = 0
    // Probes may still write while a report reads it, so the map is a concurrent one.
    var macIP = ConcurrentHashMap<String, Pair<String, Long>>()
    /**
     * Keyed by IP; postPingResultsToServer reads entries 0, 1 and 2 of each list as manufacturer,
     * model name and model number, so every list needs at least three items.
     */
    var ipDeviceDescriptions = HashMap<String, MutableList<String>>()
    /**
     * One thread, so the result reports of successive scans run one after another, off the main
     * thread.
     */
    private val executor: Executor = Executors.newSingleThreadExecutor()
    /**
     * Read once at construction; while it is null, no scan reports its results.
     */
    private var deviceMac: String? = getDeviceMac()

    /**
     * Parallel to connectedDevicesPing: the host at index i has the ping time at index i.
     */
    val connectedDevices = MutableLiveData<ArrayList<String>>()
    /**
     * Guarded by its own monitor, because probe threads append while other code reads or clears
     * it.
     */
    private val connectedDevicesList = ArrayList<Pair<String, Long>>()
    val connectedDevicesPing = MutableLiveData<ArrayList<String>>()
    /**
     * Serialises ParseLine writes from the many probe threads.
     */
    val mutex = Mutex()

    fun discover(
        block: () -> Unit,
        isSuccess: (AllMeasurements) -> Unit
    ) {
        // The address comes from the current Wi-Fi connection as an int and is turned into dotted
        // form before the task needs it. As with any AsyncTask, execute must be called from the
        // main thread.
        val connectionInfo = wifiManager.connectionInfo
        usersIpAddress = connectionInfo.ipAddress.formatIpAddress()
       PingResultsScanOperation(
            block = block,
            isSuccess = isSuccess
        ).execute()
    }

    fun discover(
        customerId: String,
        companyId: String,
        background: Boolean,
        ambDeviceId: String,
        officePartId: String,
        block: () -> Unit,
        isSuccess: (Boolean) -> Unit
    ) {
        val connectionInfo = wifiManager.connectionInfo
        usersIpAddress = connectionInfo.ipAddress.formatIpAddress()
        ScanOperation(
            block = block,
            isSuccess = isSuccess,
            customerId = customerId,
            companyId = companyId,
            background = background,
            ambDeviceId = ambDeviceId,
            officePartId = officePartId
        ).execute()
    }

    /**
     * Scans the subnet and passes the results to a callback as AllMeasurements instead of
     * uploading them.
     */
    private inner class PingResultsScanOperation(
        private val block: () -> Unit,
        private val isSuccess: (AllMeasurements) -> Unit,
    ) : AsyncTask<Void?, Void?, Void?>() {
        /**
         * Runs on the main thread before the probes start, so each scan begins with empty results.
         */
        override fun onPreExecute() {
            macIP.clear()
            synchronized(connectedDevicesList) { connectedDevicesList.clear() }
        }

        override fun doInBackground(vararg params: Void?): Void? {
            Timber.e("discover.doInBackground")
            // One thread per address, so all probes wait out their timeouts in parallel instead of
            // in sequence.
            val pool = Executors.newFixedThreadPool(256)
            val usersBaseIpAddress = usersIpAddress!!.substring(
                0,
                usersIpAddress!!.lastIndexOf(".")
            )

            // Probe every address .0 to .254 of the user's subnet
            for (port in 0..254) {
                val hostName = "$usersBaseIpAddress.$port"
                Timber.e("host name: $hostName")
                pool.execute(pingRunnable(hostName, block))
            }
            // No more tasks are accepted; the wait below gives the probes up to 5 seconds in total
            // before the results are published, even if some probes are still running.
            pool.shutdown()
            try {
                pool.awaitTermination(5000, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                // Reached if the wait is interrupted; the scan still goes on to publish whatever
                // was gathered.
                block()
            }
            return null
        }

        /**
         * Runs on the main thread, which is what lets postConnectedDevices set LiveData values
         * directly.
         */
        override fun onPostExecute(aVoid: Void?) {
            val connectedRouterMac = getConnectedRouterMac(wifiManager)
            postConnectedDevices()

            // Reporting is moved off the main thread; it is skipped unless both the phone's and
            // the router's MAC are known.
            executor.execute{
                if(deviceMac != null && connectedRouterMac != null)
                    getPingResults(
                        pingResults = macIP,
                        isSuccess = isSuccess
                    )
            }

            val unique =
                ArrayList<List<String>>()
            for ((key, value) in macIP) {
                val item: MutableList<String> = ArrayList()
                item.add(key)
                item.add(value.first.toString())
                item.add(value.second.toString())
                unique.add(item)
            }

        }
    }

    /**
     * Same scan as PingResultsScanOperation, but its results are uploaded with the identifiers
     * passed to discover, and the callback only learns whether the upload worked.
     */
    private inner class ScanOperation(
        private val block: () -> Unit,
        private val companyId: String,
        private val customerId: String,
        private val background: Boolean,
        private val ambDeviceId: String,
        private val officePartId: String,
        private val isSuccess: (Boolean) -> Unit
    ) : AsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {
            macIP.clear()
            synchronized(connectedDevicesList) { connectedDevicesList.clear() }
        }

        override fun doInBackground(vararg params: Void?): Void? {
            Timber.e("discover.doInBackground")
            val pool = Executors.newFixedThreadPool(256)
            val usersBaseIpAddress = usersIpAddress!!.substring(
                0,
                usersIpAddress!!.lastIndexOf(".")
            )

            // Probe every address .0 to .254 of the user's subnet
            for (port in 0..254) {
                val hostName = "$usersBaseIpAddress.$port"
                Timber.e("host name: $hostName")
                pool.execute(pingRunnable(hostName, block))
            }
            pool.shutdown()
            try {
                pool.awaitTermination(5000, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                block()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            val connectedRouterMac = getConnectedRouterMac(wifiManager)
            postConnectedDevices()

            // Gated like the other task: no upload and no isSuccess call while either MAC is null.
            executor.execute{
                if(deviceMac != null && connectedRouterMac != null)
                    postPingResultsToServer(
                        companyId = companyId,
                        customerId = customerId,
                        background = background,
                        ambDeviceId = ambDeviceId,
                        officePartId = officePartId,
                        deviceMac = deviceMac,
                        connectedRouterMac = connectedRouterMac,
                        pingResults = macIP,
                        ipDeviceDescriptions = ipDeviceDescriptions,
                        isSuccess = isSuccess
                    )
            }

            val unique =
                ArrayList<List<String>>()
            for ((key, value) in macIP) {
                val item: MutableList<String> = ArrayList()
                item.add(key)
                item.add(value.first.toString())
                item.add(value.second.toString())
                unique.add(item)
            }
        }
    }

    /**
     * The hosts that answered, in the order they answered, and their ping times.
     */
    private fun postConnectedDevices() = synchronized(connectedDevicesList) {
        connectedDevices.value = ArrayList(connectedDevicesList.map { it.first })
        connectedDevicesPing.value = ArrayList(connectedDevicesList.map { it.second.toString() })
    }

    /**
     * The phone's neighbour (ARP) table, one entry a line: IP address, hardware type, flags,
     * hardware address, mask and device. Empty where the system doesn't let apps read it.
     */
    private fun arpLinux(): List<String> = try {
        // The first line of the table is the column header.
        File("/proc/net/arp").readLines().drop(1)
    } catch (e: IOException) {
        emptyList()
    }

    /**
     * Six whitespace-separated columns: a dotted IPv4 address, two hex values with 0x, then three
     * non-space tokens.
     */
    private val regex = "^([0-9]{1,3}\\.){3}[0-9]{1,3}\\s+0x[0-9a-f]+\\s+0x[0-9a-f]+\\s+\\S+\\s+\\S+\\s+\\S+$"

    /**
     * Called from probe threads; runBlocking lets a plain thread wait on the coroutine mutex.
     * pingStart receives the round-trip time from pingRunnable, and each line that passes the
     * shape check and the fixed-column text checks against host is stored by ParseLine with that
     * time.
     */
    private fun getResult(pingStart: Long, host: String?, block: () -> Unit) {
        runBlocking {
            arpLinux()
                .filter { line ->
                    line.matches(regex.toRegex()) &&
                            line.substring(41, 51).contains("11-") &&
                            line.substring(57, line.length - 1).equals(host)
                }
                .forEach { line ->
                    counter = counter + 1
                    mutex.withLock{
                        ParseLine(pingStart)(line)
                    }
                    Timber.e(counter.toString() + ": " + "running with value: line: " + line + ", it: " + host)
                }
        }
    }

    /**
     * Resolves and probes one address with a 3-second timeout. A reachable host is recorded first
     * in connectedDevicesList and then looked up in the neighbour table. Any exception, e.g. a
     * failed resolve, calls block on the pool thread.
     */
    fun pingRunnable(host: String?, block: () -> Unit) = Runnable {
        try {
            val inet = InetAddress.getByName(host)
            Timber.e("inet: $inet")
            // The stored ping time is the probe's round trip in milliseconds.
            val start = System.currentTimeMillis()
            val isReachable = inet.isReachable(3000)
            if (isReachable) {
                Timber.e("reachable inet: $inet")
                // E.g. start 1000 and a reply at 1042 give 42 ms.
                val pingTime = System.currentTimeMillis() - start
                synchronized(connectedDevicesList) { connectedDevicesList.add(Pair(host, pingTime)) }
                getResult(pingTime, host, block)
            }
        } catch (e: Exception) {
            block()
        }
    }

    /**
     * Up to Android Q, each macIP entry becomes one measurement with key, IP and time. On newer
     * versions, each answering host is sent with its IP and time and no key. The callback runs on
     * the executor thread.
     */
    private fun getPingResults(
        pingResults: Map<String, Pair<String, Long>>,
        isSuccess: (AllMeasurements) -> Unit
    ) {
        val pingAllMeasurements = AllMeasurements()

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {

            for((k, v) in pingResults) {
                val pingMeasurements = PingAllMeasurements()
                pingMeasurements.macAddress = k
                pingMeasurements.hostName = v.first
                pingMeasurements.pingTime = v.second
                pingAllMeasurements.pingMeasurements.add(pingMeasurements)
            }
        }else {
            // Copied under the lock, because probes still running past the 5-second wait may
            // append while this loop iterates.
            for(v in synchronized(connectedDevicesList) { ArrayList(connectedDevicesList) }) {
                val pingMeasurements = PingAllMeasurements()
                pingMeasurements.hostName = v.first
                pingMeasurements.pingTime = v.second
                pingAllMeasurements.pingMeasurements.add(pingMeasurements)
            }
        }

        isSuccess(pingAllMeasurements)
    }

    fun postPingResultsToServer(
        companyId: String,
        customerId: String,
        background: Boolean,
        ambDeviceId: String,
        officePartId: String,
        deviceMac: String?,
        connectedRouterMac: String?,
        pingResults: Map<String, Pair<String, Long>>,
        ipDeviceDescriptions: Map<String, List<String>>,
        isSuccess: (Boolean) -> Unit
    ) {
        val pingGroup = PingGroup()

        pingGroup.companyId = companyId
        pingGroup.customerId = customerId
        pingGroup.staMac = deviceMac
        pingGroup.modemMac = connectedRouterMac
        pingGroup.background = background
        pingGroup.ambDeviceId = ambDeviceId
        pingGroup.officePartId = officePartId

        // Same version split as getPingResults; only the older branch carries keys and device
        // descriptions.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {

            for((k, v) in pingResults) {
                val ping = Ping()
                ping.macAddress = k
                ping.ip = v.first
                ping.pingTime = v.second
                // Every description whose key equals this entry's IP adds one DeviceDescription;
                // an IP with no entry gets none.
                for((key, value) in ipDeviceDescriptions) {
                    if (key == ping.ip) {
                        val deviceDescription = DeviceDescription()
                        deviceDescription.manufacturer = value[0]
                        deviceDescription.modelName = value[1]
                        deviceDescription.modelNumber = value[2]
                        ping.descriptionsDevice.add(deviceDescription)
                    }
                }

                pingGroup.pingMeasurements.add(ping)
            }
        } else {
            for(v in synchronized(connectedDevicesList) { ArrayList(connectedDevicesList) }) {
                val ping = Ping()
                ping.ip = v.first
                ping.pingTime = v.second
                pingGroup.pingMeasurements.add(ping)
            }
        }


        // Level NONE keeps the interceptor in the chain but logs nothing.
        val logging = HttpLoggingInterceptor()
        // set your desired log level
        logging.level = HttpLoggingInterceptor.Level.NONE

        val okHttpClient = OkHttpClient.Builder().addInterceptor(logging).build()

        // A new client and Retrofit instance is built for each upload.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://api.example/api/v1/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val requestService = retrofit.create(PingService::class.java)
        // If the service returns no call, nothing is sent and isSuccess is never called.
        val call: Call<ResponseBody>? = requestService.postPingResult(pingGroup)
        Timber.e("discovery network result: " + pingGroup.toString())

        call?.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.body() != null) {
                    Timber.e("discovery network response: " + response.body().toString())
                }

                // Retrofit gives a null body for non-2xx responses, so only a successful response
                // with a body counts as success.
                if (response.body() != null) {
                    isSuccess(true)
                } else {
                    isSuccess(false)
                }
            }

            // Called for network errors or exceptions while building the request or reading the
            // response; the upload is reported as failed.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Timber.e("onFailure: " + t)
                isSuccess(false)
            }
        })

    }

    /**
     * Turns one neighbour-table line into a macIP entry: the key is the fifth column, and the
     * value is the line's IP with the ping time given at construction.
     */
    private inner class ParseLine(private val pingTime: Long) : (String) -> Unit {
        override fun invoke(line: String) {
            // Lines marked FAILED are skipped.
            if (!line.contains("FAILED")) {
                val parts = line.split("\\s+".toRegex())
                // At least five columns are needed because parts[4] is the key; a later line with
                // the same key replaces the earlier one.
                if (parts.size > 4) {
                    if (parts[0].matches("([0-9]{1,3}\\.){3}[0-9]{1,3}".toRegex())) {
                        macIP[parts[4]] = Pair(parts[0], pingTime)
                    }
                }
            }
        }
    }
}
