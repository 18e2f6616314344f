/*
 * Finds the router on the current Wi-Fi network and exposes its brand, model and credentials
 * through LiveData. getUPnPInfo sends an SSDP search on the network executor, downloads and parses
 * the description each reply points to, and publishes results to uPnPInfo and isRouterDetected on
 * the main thread. postUpnp first fills uPnPInfoFromDB and routerEntity with local values, then
 * sends them to the Wi-Fi repository and replaces both with the backend's answer, caching brand
 * and model in shared preferences keyed by the upper-cased MAC. setCredentials only has an effect
 * once routerEntity holds a value, and getRouterInfo forwards a request to the router repository.
 */
package net.obvorio.app.android.uix.ui.myrouter

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import net.obvorio.app.android.App
import net.obvorio.app.android.data.api.RouterInfoRequest
import net.obvorio.app.android.data.api.RouterInfoResponse
import net.obvorio.app.android.data.repository.RouterRepository
import net.obvorio.app.android.data.repository.WifiRepository
import net.obvorio.app.android.uix.util.HttpHelper
import net.obvorio.app.android.uix.util.UPnPUtil
import net.obvorio.app.android.vo.RouterEntity
import net.obvorio.app.android.vo.Wifi
import timber.log.Timber

class MyRouterViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * Both repositories are read from App once, when the view model is built.
     */
    private var wifiRepository: WifiRepository = App.wifiRepository
    private var routerRepository: RouterRepository = App.routerRepository
    /**
     * Always replaced with a new RouterEntity rather than changed in place, so each change
     * notifies observers.
     */
    val routerEntity = MutableLiveData<RouterEntity>()
    var connectedDevices = MutableLiveData<ArrayList<String>>()
    var connectedDevicesPing = MutableLiveData<ArrayList<String>>()
    var myIp = MutableLiveData<String>()
    var myGateway = MutableLiveData<String>()

    /**
     * Filled by getUPnPInfo, with "unknown" brand and model when discovery yields no usable
     * description.
     */
    val uPnPInfo = MutableLiveData<Wifi>()
    /**
     * Only ever set to true in this class, when a router with a known model is found.
     */
    val isRouterDetected = MutableLiveData<Boolean>()
    val uPnPInfoFromDB = MutableLiveData<Wifi>()

    /**
     * Keeps MAC, brand and model from the current entity and swaps in the credentials; when
     * routerEntity is null nothing happens. Uses setValue, so call it on the main thread.
     */
    fun setCredentials(username: String?, password: String) {
        routerEntity.value?.let {
            routerEntity.value = RouterEntity(it.macAddress, it.brand, it.model, username, password)
        }
    }

    /**
     * Sets local results at once, then overwrites them when the repository callback delivers the
     * backend's brand and model.
     */
    fun postUpnp(
        ssid: String?, macAddress: String, upnpBrand: String,
        upnpModel: String, context: Context
    ) {
        val mPrefs = context.getSharedPreferences(
            "com.wireless.obvorio.ambeentmini.preferences",
            Context.MODE_PRIVATE
        )
        val upnp = Wifi(
            macAddress,
            SSID = ssid,
            brand = UPnPUtil.getBrandShortName(upnpBrand),
            model = upnpModel
        )
        // Observers see the locally found brand and model before the backend answers.
        uPnPInfoFromDB.value = upnp

        // Credentials start empty; setCredentials fills them in later.
        routerEntity.value = RouterEntity(
            macAddress,
            UPnPUtil.getBrandShortName(upnpBrand),
            upnpModel,
            "",
            ""
        )
        Timber.e("routerEntity from first init: ${routerEntity.value}")

        wifiRepository.postUpnp(macAddress, upnpBrand, upnpModel) {
            Timber.e("after backend brand: ${it?.brand} model: ${it?.model}")
            // A model that is neither null nor empty counts as recognized; for example a model of
            // "" goes to the else branch and is stored as "unknown".
            if (it?.model != "" && it?.model != null) {
                // Keys are the upper-cased MAC plus a suffix, so "aa:bb" gives "AA:BBbrand" and
                // "AA:BBmodel".
                val editor = mPrefs.edit()
                editor
                    .putString(
                        "${macAddress.toUpperCase()}brand",
                        UPnPUtil.getBrandShortName(it.brand.toString())
                    ).apply()
                editor
                    .putString(
                        "${macAddress.toUpperCase()}model",
                        it.model
                    ).apply()
                editor.apply()
                uPnPInfoFromDB.value = Wifi(
                    BSSID = macAddress,
                    SSID = ssid,
                    brand = UPnPUtil.getBrandShortName(it.brand.toString()),
                    model = it.model.toString()
                )
                routerEntity.value = RouterEntity(
                    macAddress,
                    UPnPUtil.getBrandShortName(it.brand.toString()),
                    it.model,
                    "",
                    ""
                )
                // Only this branch reports the router as detected.
                isRouterDetected.postValue(true)
            } else {
                // When the callback value is null, it?.brand.toString() yields the text "null",
                // which is what getBrandShortName receives.
                val editor = mPrefs.edit()
                editor
                    .putString(
                        "${macAddress.toUpperCase()}brand",
                        UPnPUtil.getBrandShortName(it?.brand.toString())
                    ).apply()
                editor
                    .putString(
                        "${macAddress.toUpperCase()}model",
                        "unknown"
                    ).apply()
                editor.apply()
                uPnPInfoFromDB.value = Wifi(
                    BSSID = macAddress,
                    SSID = ssid,
                    brand = UPnPUtil.getBrandShortName(it?.brand.toString()),
                    model = "unknown"
                )

                routerEntity.value = RouterEntity(
                    macAddress,
                    UPnPUtil.getBrandShortName(it?.brand.toString()),
                    "unknown",
                    "",
                    ""
                )
            }
            Timber.e("after set upnp: ${uPnPInfoFromDB.value}")
        }
    }

    /**
     * Listens for up to ten seconds per reply and may publish several results, one per reply that
     * parses into a router.
     */
    fun getUPnPInfo(
        wifiManager: WifiManager,
        bssid: String
    ) {
        Timber.e("getUPnPInfo, bssid: $bssid")
        // Socket calls block, so the whole search runs on the network executor.
        App.appExecutors.networkIO().execute {
            // acquire multicast lock
            val lock = wifiManager.createMulticastLock("The Lock")
            lock.acquire()

            try {
                // Bound below, once address reuse is set.
                val mSocket = DatagramSocket(null)
                try {
                    // The SSDP group; the setting ssdp.address points it elsewhere in runs.
                    val ssdp = System.getProperty("ssdp.address", "239.255.255.250:1900").split(":")
                    val group: InetAddress = InetAddress.getByName(ssdp[0])
                    mSocket.reuseAddress = true
                    // Address reuse lets this socket bind port 1900 even if another SSDP listener
                    // already holds it.
                    mSocket.bind(InetSocketAddress(1900))
                    // MX: 1 asks devices to answer within one second, and the ST header limits
                    // replies to internet gateway devices.
                    val stringMessage = "M-SEARCH * HTTP/1.1\r\n" +
                            "HOST: 239.255.255.250:1900\r\n" +
                            "MAN: \"ssdp:discover\"\r\n" +
                            "MX: 1\r\n" +
                            "ST: urn:schemas-upnp-org:device:InternetGatewayDevice:1\r\n" +
                            "\r\n"

                    // The message is plain ASCII, so its character length equals its byte length.
                    val requestPacket = DatagramPacket(
                        stringMessage.toByteArray(),
                        stringMessage.length,
                        group,
                        ssdp[1].toInt()
                    )
                    // Each receive waits up to ten seconds; after the last reply the timeout
                    // throws, which ends the loop through the IOException handler.
                    mSocket.soTimeout = 10000
                    mSocket.send(requestPacket)

                    // Runs until the receive timeout ends it with an IOException
                    while (true) {
                        // A reply longer than 1024 bytes is cut to the buffer size.
                        val buffer = ByteArray(1024)
                        val responsePacket = DatagramPacket(buffer, buffer.size)
                        mSocket.receive(responsePacket)
                        // Return the url format to get iformations about the router
                        val routerData = HttpHelper.downloadUrl(
                            UPnPUtil.parseUPnPResponse(
                                String(
                                    buffer,
                                    0,
                                    responsePacket.length
                                )
                            )
                        )
                        // A reply with no description still publishes the "unknown" placeholder,
                        // then the loop keeps waiting for other devices.
                        if (routerData.isNullOrBlank()) {
                            Timber.e("No upnp data!!!!")
                            App.appExecutors.mainThread().execute {
                                Timber.e("No UPnP data!")
                                uPnPInfo.value =
                                    Wifi(
                                        bssid,
                                        brand = "unknown",
                                        model = "unknown"
                                    )
                            }
                            continue
                        }
                        val upnp = UPnPUtil.parseUPnPXMLData(routerData)
                        // A null router means the description did not yield one, and the reply is
                        // ignored.
                        val router: RouterEntity? = UPnPUtil.createRouter(bssid, upnp)
                        if (router != null) {
                            // LiveData setValue must run on the main thread, hence the hop for
                            // each update.
                            App.appExecutors.mainThread().execute {
                                Timber.e(
                                    "UPnP info for bssid: $bssid >> ${router.brand}, ${router.model}"
                                )
                                if (bssid == "60:31:97:38:CF:78") { // hard-coded model for a known router
                                    uPnPInfo.value = (Wifi(
                                        bssid,
                                        brand = "ZyXel",
                                        model = "P-1302-T10D v3"
                                    ))
                                    isRouterDetected.postValue(true)
                                } else {
                                    // This long model string is shortened to its first part before
                                    // it is shown.
                                    if (router.model == "Livebox Pro,(DSL, WAN Ethernet, HSPA)") {
                                        uPnPInfo.value =
                                            (Wifi(
                                                bssid,
                                                brand = router.brand,
                                                model = "Livebox Pro"
                                            ))
                                    } else {
                                        uPnPInfo.value = (
                                                Wifi(
                                                    bssid,
                                                    brand = router.brand,
                                                    model = router.model
                                                )
                                                )
                                    }
                                    isRouterDetected.postValue(true)
                                }
                            }
                        }
                    }
                } finally {
                    mSocket.close()
                }
            } catch (e: IOException) {
                Timber.e("exception")
                App.appExecutors.mainThread().execute {
                    Timber.e("getUpnp IO exeption!!%s", e.printStackTrace())
                    // A placeholder is written only when no brand is present yet, so a router
                    // found earlier in the loop is kept.
                    if (uPnPInfo.value?.brand == null) {
                        uPnPInfo.value =
                            (Wifi(
                                bssid,
                                brand = "unknown",
                                model = "unknown"
                            ))
                        Timber.e("if brand: ${uPnPInfo.value!!.brand} model: ${uPnPInfo.value!!.model}")
                    }
                }
                e.printStackTrace()
            }
            // Runs after the handler, so the lock is released after both a timeout and a failed
            // send.
            lock.release()
        }
    }

    /**
     * Passes the repository's response straight to onSuccess on whatever thread the repository
     * calls back on; no failure callback is offered.
     */
    fun getRouterInfo(routerInfoRequest: RouterInfoRequest, onSuccess: (RouterInfoResponse) -> Unit) {
        routerRepository.getCustomerRouterInfo(routerInfoRequest) {
            onSuccess(it)
        }
    }
}
