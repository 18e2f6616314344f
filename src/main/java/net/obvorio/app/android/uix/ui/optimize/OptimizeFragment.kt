/*
 * Shows the connected Wi-Fi network's fidelity on a gauge, uploads nearby scan readings, and runs
 * a router channel change through an embedded WebView and a local callback server. After the view
 * is created, the fragment asks for location permission, requests a scan and attaches observers
 * for scan results and router detection. Those paths lead into postScanResultsToServer and
 * checkMeshDetection, which feed getFidelity. The optimize button runs onOptimizeButtonClicked,
 * which checks the stored credentials and the router's brand and model, then calls
 * startOptimization; the router page's callbacks reach askCredentials, routerHosted and
 * handleChannelChange. Two main-thread polling loops share the counters count and watchdogCount
 * and the view model's optimizing flag, and every run ends in finishOptimization through
 * turnToMain or onSuccessfulOptimization.
 */
package net.obvorio.app.android.uix.ui.optimize

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ApplicationInfo
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels

import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.alvano.uix.xcharts.waves.WaveView

import java.util.Date
import java.util.Locale

import net.obvorio.app.android.App
import net.obvorio.app.android.R
import net.obvorio.app.android.util.LocalServer
import net.obvorio.app.android.common.data.model.MeshNetworkModel
import net.obvorio.app.android.common.data.model.RouterBrandModel
import net.obvorio.app.android.common.data.model.UnsupportedRouter
import net.obvorio.app.android.common.util.calculateCurrentFidelity
import net.obvorio.app.android.common.util.convertFrequencyToChannel
import net.obvorio.app.android.common.util.formatIpAddress
import net.obvorio.app.android.common.util.getConnectedRouterMac
import net.obvorio.app.android.common.util.getDeviceMac
import net.obvorio.app.android.common.util.getGatewayAddress
import net.obvorio.app.android.common.util.getLocationAgeSeconds
import net.obvorio.app.android.common.util.is5Ghz
import net.obvorio.app.android.databinding.FragmentOptimizeDataBinding
import net.obvorio.app.android.extensions.setMargins
import net.obvorio.app.android.extensions.showSnackBar
import net.obvorio.app.android.uix.ui.fragment.BaseFragment
import net.obvorio.app.android.uix.ui.hotel.MeasurementViewModel
import net.obvorio.app.android.uix.ui.insertrouter.InsertRouterViewModel
import net.obvorio.app.android.uix.ui.myrouter.MyRouterViewModel
import net.obvorio.app.android.uix.ui.unsupportedrouter.UnsupportedRouterViewModel
import net.obvorio.app.android.uix.ui.view.GaugeView
import net.obvorio.app.android.uix.ui.view.LoadingView
import net.obvorio.app.android.uix.ui.webview.CustomWebView
import net.obvorio.app.android.uix.util.AccessPoint
import net.obvorio.app.android.uix.util.AccessPointFactory
import net.obvorio.app.android.uix.util.MyWebViewClient
import net.obvorio.app.android.uix.util.ext.SavedNetworkHelper
import net.obvorio.app.android.uix.util.ext.screenSize
import net.obvorio.app.android.vo.Measurement
import net.obvorio.app.android.vo.MeasurementGroup
import net.obvorio.app.android.vo.RouterEntity

import timber.log.Timber

class OptimizeFragment : BaseFragment(){
    /**
     * Set in onCreateView, so it must not be read before the view is inflated.
     */
    lateinit var fragmentOptimizeDataBinding: FragmentOptimizeDataBinding
    private lateinit var unsupportedRouterViewModel: UnsupportedRouterViewModel
    internal lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * These three view models are scoped to the mobile_navigation graph, so their values stay
     * shared with other destinations in that graph and survive navigating back to this screen.
     */
    val optimizeViewModel: OptimizeViewModel by navGraphViewModels(R.id.mobile_navigation)
    internal val routerViewModel : MyRouterViewModel by navGraphViewModels(R.id.mobile_navigation)
    private val measurementViewModel : MeasurementViewModel by navGraphViewModels(R.id.mobile_navigation)
    /**
     * Limits putBrandAndModelToShared to one write per fragment instance.
     */
    private var isModelUpdated = false
    /**
     * While true, onOptimizeButtonClicked returns right after resetting the counters.
     * askCredentials, the watchdog timeout and onSuccessfulOptimization clear it.
     */
    private var isOptimizeButtonClicked = false


    /**
     * handleChannelChange compares channels only while this is false.
     */
    private var isWebViewOpen = false
    /**
     * Created on the first startOptimization of a run, then stopped and cleared by
     * finishOptimization, so each run starts with a new server.
     */
    private var localServer: LocalServer? = null

    private var mFirebaseAnalytics : FirebaseAnalytics? = null

    /**
     * Tick counter of the handleChannelChange poll. It is reset to 1 by onOptimizeButtonClicked,
     * the poll gives up at 60, and the cancel button's 0 stops the poll.
     */
    private var count = 1
    /**
     * Tick counter of the startChannelChangeWorker watchdog. It is reset to 1 per click, the run
     * is abandoned at 80, and 0 stops the loop.
     */
    private var watchdogCount = 1

    /**
     * A value of 0 makes onOptimizeButtonClicked report the router as already optimized and stop.
     * Any other value is passed to the access point as its target channel.
     */
    internal var optimalChannel = 0
    internal lateinit var insertRouterViewModel : InsertRouterViewModel
    internal var sendStreaming = false

     /**
      * These hold the login dialogs last built by askCredentials.
      */
     var login2RouterDialogFragment : Login2RouterDialogFragment?
     = null
     var login2RouterWithDeviceAccessCodeDialogFragment: Login2RouterWithDeviceAccessCodeDialogFragment? = null

    /**
     * Companion values are shared by every instance of this fragment for the life of the process,
     * so they are not reset when the view or the fragment is recreated.
     */
    companion object {
        internal var connectedWifiBandWith = 0
        /**
         * Once set, later views skip observeScanResults, so scan-results observation and the
         * measurement upload start only once per process.
         */
        var isMeasurementSend = false
    }


    /**
     * Registered in onStart and unregistered in onStop, so it only receives network state changes
     * while the fragment is started.
     */
    val wifiChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A broadcast with no network info extra takes the else branch and is treated as a
            // disconnect.
            val networkInfo = intent!!.getParcelableExtra<NetworkInfo>(
                WifiManager.EXTRA_NETWORK_INFO
            )
            if (networkInfo != null && networkInfo.isConnected) {
                wifiViewModel.noWifi.postValue(false)
                val wifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                // Refreshes connectedWifiBandWith from the latest cached scan results each time a
                // connection is reported.
                checkConnectedWifiBandWith(wifiManager.scanResults)
                val wifiInfo = wifiManager.connectionInfo
                val ssid = wifiInfo.ssid
                Timber.e("Connected, ssid: "+ssid)

                // The optimizing flag is only read for logging here. The receiver takes no action
                // on it.
                val optimizationSuccessful =optimizeViewModel.optimizing.value
                Timber.e("Optimization success.11 :"+optimizationSuccessful)
                if(optimizationSuccessful == true){
                    Timber.e("Optimization success..")

                }
            } else {
                Timber.e("Disconnected from network!")
                wifiViewModel.noWifi.postValue(true)
            }
        }
    }

    /**
     * Inflates the binding, makes the gauge a square sized from the screen width, and clears the
     * shared optimizing flag.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        // ViewModelProvider(this) scopes these two view models to this fragment only, unlike the
        // graph-scoped ones above.
        insertRouterViewModel = ViewModelProvider(this).get(InsertRouterViewModel::class.java)
        unsupportedRouterViewModel = ViewModelProvider(this).get(UnsupportedRouterViewModel::class.java)
        activity?.findViewById<ImageView>(R.id.profile_button)?.visibility = View.VISIBLE
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.VISIBLE
        fragmentOptimizeDataBinding = FragmentOptimizeDataBinding.inflate(inflater, container, false)

        val screenResolution = requireContext().screenSize()
        val screenWidth = screenResolution.x

        // For example, a 1080 x 1920 screen uses 0.8, giving an 864 x 864 gauge, while a 1080 x
        // 2340 screen uses 0.9, giving 972 x 972.
        val ratio = if(screenResolution.y < 2000){
            0.8
        }else{
            0.9
        }

        val view = fragmentOptimizeDataBinding.root.findViewById<GaugeView>(R.id.gauge)
        val params = view.layoutParams
        params.height = (screenWidth * ratio).toInt()
        params.width = (screenWidth * ratio).toInt()

        fragmentOptimizeDataBinding.root.findViewById<GaugeView>(R.id.gauge).layoutParams = params
        // The flag lives in a graph-scoped view model, so without this reset a value left by an
        // earlier view would reach both polling loops, turnToMain and onSuccessfulOptimization.
        optimizeViewModel.optimizing.value = false
        return fragmentOptimizeDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentOptimizeDataBinding.wifiViewModel = wifiViewModel

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
        // The listener is set on an activity view that outlives this fragment, so the destination
        // check keeps it from navigating while another screen is showing.
        activity?.findViewById<ImageView>(R.id.profile_button)?.setOnClickListener {
            findNavController().currentDestination?.let {
                if (it.id == R.id.navigation_optimize) {
                    findNavController().navigate(R.id.navigation_profile)
                }
            }
        }
        val optimizeButton = view.findViewById<MaterialButton>(R.id.optimize_button)
        // Screens shorter than 1412 push the gauge down. Taller ones get a small bottom gap and
        // extra room around the button.
        if(requireContext().screenSize().y < 1412){
            this.requireView().findViewById<GaugeView>(R.id.gauge).setMargins(0,90,0,0)
        }
        else{
            this.requireView().findViewById<GaugeView>(R.id.gauge).setMargins(0,0,0,10)
            optimizeButton.setMargins(0,10,0,80)
        }
        activity?.findViewById<LinearLayout>(R.id.privacy_policy_main_layout)?.visibility = View.VISIBLE

       wifiViewModel.noWifi.observe(viewLifecycleOwner, Observer { noWifi ->
            val noWifiSnackBar = Snackbar.make(view, getString(R.string.no_wifi), Snackbar.LENGTH_LONG)
            if (!noWifi) {
                noWifiSnackBar.dismiss()
            }
        })

        // The block runs once location permission is available. The companion flag makes the
        // upload path start only for the first view in the process.
        checkLocationPermission {
            onLocationPermissionGranted()
            if(isMeasurementSend == false){
                isMeasurementSend = true
                observeScanResults()
            }

        }
        setAppbarTitle()
        // The check keeps a second RouterDetectObserver off the shared LiveData. Because the
        // observer is bound to viewLifecycleOwner, it is removed with the view, so a new view can
        // attach one again.
        if(routerViewModel.isRouterDetected.hasObservers() == false){
        routerViewModel.isRouterDetected.observe(viewLifecycleOwner ,
             RouterDetectObserver(this, optimizeButton, view))
        }

        wifiManager.startScan()
    }
    /**
     * Each call attaches one more OptimalChannelObserver to the shared routerEntity for the
     * lifetime of the current view.
     */
    internal fun setOptimalChannel(){
        routerViewModel.routerEntity.observe(viewLifecycleOwner, OptimalChannelObserver(this))
    }

    /**
     * INVISIBLE keeps the button's layout space, so the gauge does not move when the button is
     * hidden.
     */
    internal fun optimizeButtonVisibility(isVisible : Boolean){
        val optimizeButton = view?.findViewById<MaterialButton>(R.id.optimize_button)
        if(isVisible){
            optimizeButton?.visibility = View.VISIBLE
        }else {
            optimizeButton?.visibility = View.INVISIBLE
        }
    }
    /**
     * Registers the receiver every time the fragment starts. It must stay paired with the
     * unregister call in onStop, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    override fun onStart() {
        super.onStart()
        Timber.e("onstart working")
        IntentFilter().apply {
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }.also {
            requireContext().registerReceiver(wifiChangeReceiver, it)
        }

        // Threshold 4 and session 15 go to the rating library's builder. onSuccessfulOptimization
        // builds the same dialog with session 0.
        RatingDialog.Builder(activity as Context)
            .threshold(4)
            .session(15)


            .onRatingBarFormSubmit { }
            .build()
            .show()
    }
    override fun onStop() {
        super.onStop()
        Timber.e("onstop working")
        requireContext().unregisterReceiver(wifiChangeReceiver)
    }

    /**
     * Hides the app bar height and sets the title. The success flag wins over customTitle, and a
     * null or blank customTitle falls back to the default optimize title. Both branches also make
     * the title and the wave view visible.
     */
    internal fun setAppbarTitle(customTitle: String? = null, optimizeSuccess: Boolean = false) {
        setAppbarHeight(0)
        val appbarTitle = activity?.findViewById<TextView>(R.id.appbar_title)
        if (optimizeSuccess) {
            val str = SpannableString(getString(R.string.title_enjoy))
            // The colored span covers characters 11 to 20, so title_enjoy must be at least 20
            // characters long or setSpan throws. The default title needs at least 13 characters
            // for its 7 to 13 span.
            str.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccent)), 11, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            appbarTitle?.text = str
        } else {
            if (customTitle.isNullOrBlank()) {
                val str = SpannableString(getString(R.string.title_appbar_optimize))
                str.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccent)), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                appbarTitle?.text = str
            } else {
                appbarTitle?.text = customTitle
            }
        }
        appbarTitle?.visibility = View.VISIBLE
        activity?.findViewById<WaveView>(R.id.waveView)?.visibility = View.VISIBLE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only request code 100 with a grant as the first result starts scanning. An empty result,
        // any other code or a denial shows the snackbar.
        if (grantResults.isNotEmpty() && requestCode == 100 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onLocationPermissionGranted()

        } else {
            requireView().showSnackBar("Please enable location permission for WiFi scan")
        }
    }

    private fun onLocationPermissionGranted() {
        startScan()

    }



    /**
     * The hasObservers guard keeps a second ScanResultsObserver from being attached while one is
     * already observing.
     */
    private fun observeScanResults() {
        if (!wifiViewModel.scanResults.hasObservers()) {
            val lifecycleOwner = viewLifecycleOwner
            wifiViewModel.scanResults.observe(viewLifecycleOwner, ScanResultsObserver(lifecycleOwner, this))
        }
    }

    /**
     * Stores the channel width of the scan result whose BSSID matches the connected one. If
     * several match, the last one wins. If none match, the earlier value stays.
     */
    private fun checkConnectedWifiBandWith(wifiList: List<ScanResult>) {
        val wifiInfo: WifiInfo = wifiManager.connectionInfo
        val routerMacAddress = wifiInfo.bssid
        for (wifi in wifiList) {
            if (wifi.BSSID == routerMacAddress) {
                connectedWifiBandWith = wifi.channelWidth


                Timber.e("connectedWifiBandWith: "+connectedWifiBandWith)
            }
        }

    }

    /**
     * Builds a MeasurementGroup from the device and router MACs, the location, the fidelity and
     * each strong enough scan result. An ISP observer gets the same group, and the group is posted
     * two seconds later.
     */
    internal fun postScanResultsToServer(deviceMac: String, currentLocation: Location?, scanResults: List<ScanResult>, fcmId: String) {
        try {
            // Unix time in seconds. Every measurement in this group carries the same value.
            val timestamp = System.currentTimeMillis()/1000
            val measurementGroup = MeasurementGroup()
            measurementGroup.staMac = deviceMac
            measurementGroup.modemMac = getConnectedRouterMac(wifiManager)
            if (currentLocation != null){
                val lat = currentLocation.latitude
                val lon = currentLocation.longitude
                val locationAge = getLocationAgeSeconds(currentLocation)
                // Takes the country code of the first geocoded address. An empty or failed lookup
                // throws, which the outer catch handles, so nothing is posted for that call.
                val countryCode = (Geocoder(requireContext(), Locale.getDefault())
                        .getFromLocation(lat, lon, 1) as ArrayList<Address>)[0]
                        .countryCode
                measurementGroup.latitude = lat
                measurementGroup.longitude = lon
                measurementGroup.country = countryCode
                measurementGroup.trueLocation = false
                measurementGroup.locationAge = locationAge
            }else{
                // Without a location, these fixed coordinates and the fixed country code are sent,
                // with a locationAge of 0.
                measurementGroup.latitude = 404.0
                measurementGroup.longitude = 404.0
                measurementGroup.country = "00"
                measurementGroup.trueLocation = false
                measurementGroup.locationAge = 0
            }

            var meshNetworkFidelity : Int = 0
            checkMeshDetection(wifiManager){ meshNetwork->
               meshNetworkFidelity =  wifiManager.calculateCurrentFidelity("TR", meshNetwork)
            }
            measurementGroup.fidelity = meshNetworkFidelity
            measurementGroup.linkSpeed = wifiManager.connectionInfo?.linkSpeed
            for (scanResult in scanResults) {

                // Keeps readings of -80 dBm or stronger and drops readings of exactly 0. For
                // example, -75 is kept, while -85 and 0 are dropped.
                if (scanResult.level >= -80 && scanResult.level != 0) {
                    val m = Measurement()
                    // Uppercasing with Locale.ROOT keeps the MAC format the same whatever the
                    // device locale.
                    val macAddress = scanResult.BSSID.uppercase(Locale.ROOT)
                    val ssid = scanResult.SSID
                    val channel = scanResult.frequency.convertFrequencyToChannel()
                    val rssi = scanResult.level
                    m.macAddress = macAddress
                    m.ssid = ssid
                    m.channel = channel
                    m.rssi = rssi
                    m.timestamp = timestamp
                    // ScanResult.channelWidth exists from API 23 (M). Older devices send 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        m.channelWidth =  scanResult.channelWidth
                    } else {
                        m.channelWidth = 0
                    }
                    val wifiInfo = wifiViewModel.connectionInfo.value
                    val connectedMacAddress = wifiInfo?.bssid


                    // Marks the connected access point by comparing MACs without regard to case.
                    // If either MAC is missing, connected keeps its default.
                    if (m.macAddress != null && connectedMacAddress != null) {
                        if (m.macAddress!!.uppercase() == connectedMacAddress.uppercase()) {
                            m.connected = true
                        }
                    }
                    measurementGroup.measurements.add(m)

                    // These group-level fields are set again on every kept reading with the same
                    // values. If no reading passes the filter, they are never set.
                    val preferences = requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
                    measurementGroup.ip = wifiManager.connectionInfo.ipAddress.formatIpAddress()
                    measurementGroup.customerId = preferences.getString("customer", "Acme")
                    measurementGroup.companyId = preferences.getString("company", "COMPANY_ID")
                    measurementGroup.background = false
                    measurementGroup.ambDeviceId = preferences.getString("device_id","")
                    measurementGroup.firebaseToken = fcmId
                }
            }

                // IspObserver receives the same group object that the delayed post sends.
                measurementViewModel.getIsp().observe(viewLifecycleOwner,
                IspObserver(measurementGroup))
            // The post runs 2000 ms later on the main looper, after this method has returned.
            Handler(
                Looper.getMainLooper()
            ).postDelayed(
                {
                    measurementViewModel.postScanResult(measurementGroup,
                        EmptyBooleanCallback
                    )
                },
                2000
            )
        } catch (ex: Exception) {
            // Any failure above only prints the stack trace, and no post is scheduled.
            ex.printStackTrace()
        }
    }


    /**
     * Reads the previous BSSID, band and SSID from preferences, then overwrites them with the
     * current values before searching. It looks for the current BSSID in the saved mesh networks,
     * keyed by network name. A match passes that network's list to getFidelity and isFinished.
     * With no match, an unchanged or null BSSID uses an empty list, and a changed BSSID leaves the
     * decision to ExternalIpObserver.
     */
    internal fun checkMeshDetection(wifiManager: WifiManager, isFinished: (meshNetworkList: java.util.ArrayList<MeshNetworkModel>) -> Unit) {

        val sharedPreferences = requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
        val gson = Gson()
        var newMacAddress = wifiManager.connectionInfo.bssid
        var oldMacAddress = sharedPreferences.getString("macAddress","")

        var oldIs5Ghz = sharedPreferences.getBoolean("is5Ghz",false)
        var oldSsid = sharedPreferences.getString("ssid","")
        // The new values are saved before the lookup, so the next call compares against this
        // call's network. The old values were already captured into locals above.
        val spEditor = sharedPreferences.edit()
        spEditor.putBoolean("is5Ghz", wifiManager.is5Ghz())
        spEditor.putString("macAddress",newMacAddress)
        spEditor.putString("ssid", wifiManager.connectionInfo.ssid)
        spEditor.apply()


        val meshNetworksBySaved = SavedNetworkHelper.getSavedMeshNetworks(sharedPreferences, gson)
        var address = ""
        var isOldMeshNetworkExist = false
        var meshNetworkSsid = ""
        var isFound = false
        var meshNetworkFromNewMac = ArrayList<MeshNetworkModel>()

        if(meshNetworksBySaved.size>=1){

            for ( ms in meshNetworksBySaved) {
               var meshNetwork = ms
                for (bisSpecificNetwork in meshNetwork){
                    for (alreadySavedMeshNetworks in bisSpecificNetwork.value){
                        // A saved entry with the previous BSSID records its network key.
                        // ExternalIpObserver uses this to relate the old and new BSSIDs.
                        if(alreadySavedMeshNetworks.bssid == oldMacAddress){
                            isOldMeshNetworkExist = true
                            meshNetworkSsid = bisSpecificNetwork.key
                        }
                        // The callback and getFidelity run once for every saved entry that
                        // matches. Duplicate entries trigger repeated calls.
                        if(alreadySavedMeshNetworks.bssid == newMacAddress){
                            meshNetworkFromNewMac = meshNetwork[bisSpecificNetwork.key]!!
                            getFidelity(meshNetworkFromNewMac)
                            isFinished.invoke(meshNetworkFromNewMac)
                            isFound = true
                        }
                    }
                }
            }
        }

        if(!isFound){
            // For example, staying on the same BSSID, or having no BSSID at all, skips the
            // external IP check and computes fidelity with an empty mesh list.
            if(oldMacAddress == newMacAddress || newMacAddress == null){
                Timber.e("Old mac address and new mac address same, not mesh")
                getFidelity(meshNetworkFromNewMac)
                isFinished.invoke(meshNetworkFromNewMac)
            }
            else{
                // The connected BSSID changed: use the external IP to decide whether this is a mesh network
                measurementViewModel.getExternalIp().observe(viewLifecycleOwner, ExternalIpObserver(this, address, sharedPreferences, spEditor, oldIs5Ghz, oldSsid,
                     wifiManager, oldMacAddress, newMacAddress,  gson,  meshNetworkSsid, isOldMeshNetworkExist, isFinished, meshNetworkFromNewMac))
            }
        }
    }

    /**
     * Computes fidelity for the connected network, with the mesh list when one is given, and
     * stores it in the view model. The observer mirrors the value onto the gauge. Each call adds
     * another observer for the current view lifetime.
     */
    internal fun getFidelity(meshNetwork: ArrayList<MeshNetworkModel> = ArrayList()) {
        requireView().findViewById<TextView>(R.id.gauge_text)?.text = "Calculating Fidelity"
       val currentFidelity =  wifiManager.calculateCurrentFidelity("TR", meshNetwork)
       Timber.e("Current Fidelity: "+currentFidelity)
        optimizeViewModel.setCurrentFidelity(currentFidelity)
        optimizeViewModel.currentFidelity.observe(viewLifecycleOwner , Observer<Int?> {
            if (it != null) {
                // The gauge shows the value itself. For example, 80 shows 80 and fills 0.8 of the
                // gauge.
                requireView().findViewById<TextView>(R.id.gauge_text).text = it.toString()
                requireView().findViewById<GaugeView>(R.id.gauge).progressTo(it / 100.0f)
            }
        })
    }

    /**
     * Runs when the optimize button is pressed, and again from the model and login dialogs once
     * they supply data. It shows the progress UI, applies stored credentials, checks the router's
     * brand and model against the supported list, and then starts the WebView run together with
     * the watchdog.
     */
    internal fun onOptimizeButtonClicked() {
        activity?.findViewById<LinearLayout>(R.id.privacy_policy_main_layout)?.visibility = View.GONE
        Timber.e("Optimize button clicked..")
        // The counters are reset before the early return, so every press restarts both loops' tick
        // counts.
        watchdogCount = 1
        count = 1
        if(isOptimizeButtonClicked){
            return
        }

        Timber.e("Optimum Channel: "+optimalChannel)
        if(optimalChannel == 0) {
            requireView().findViewById<CustomWebView>(R.id.web_view).showSnackBar("Your router is already optimized")
            return
        }

        // Setting the flag here is what lets the check further down start the run and keeps both
        // polling loops alive. The cancel handler below clears it through turnToMain.
        optimizeViewModel.optimizing.value = true
        requireView().findViewById<MaterialButton>(R.id.optimize_button).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.optimize_cancel).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.loading_view_bg).visibility = View.VISIBLE
        requireView().findViewById<CustomWebView>(R.id.web_view).visibility = View.INVISIBLE
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.INVISIBLE
        activity?.findViewById<ImageView>(R.id.profile_button)?.visibility = View.INVISIBLE
        requireView().findViewById<LoadingView>(R.id.loading_view).animateRadar(requireContext())
        requireView().findViewById<TextView>(R.id.optimize_cancel).setOnClickListener {
            // Zeroing both counters makes each polling loop stop on its next tick. turnToMain then
            // tears down the WebView.
            watchdogCount = 0
            count = 0
            turnToMain()
        }


        val wifiInfo = wifiManager.connectionInfo
        Timber.e("SSID: "+wifiInfo.ssid)
        Timber.e("BSSID: "+wifiInfo.bssid)

        val routerMac = wifiInfo.bssid.uppercase()
        Timber.e("routerEntity")
        val preferences = requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
        // Credentials are stored under the uppercased BSSID plus a suffix, for example
        // "AA:BB:CC:DD:EE:FFusername". A missing username is passed on as an empty string. Without
        // a stored password, the credentials typed in the login dialog without remember stay.
        val username = preferences.getString(routerMac.uppercase() + "username","")
        val password = preferences.getString(routerMac.uppercase() + "password","")
        // Stored credentials are applied only when a password is saved.
        if (!password.isNullOrEmpty()) {
            routerViewModel.setCredentials(username, password)
        }


        val routerEntity = routerViewModel.routerEntity.value
        Timber.e("RouterEntity: "+ routerEntity?.brand +", "+ routerEntity?.model)

        if (routerMac == wifiInfo.bssid.uppercase()) {
            val brand = routerEntity?.brand
            val model = routerEntity?.model
            // containsBrand and supportedModels pick one of three paths: ask for the model, report
            // the router as unsupported, or build the access point.
            val containsBrand = AccessPointFactory.supportedRouters.containsKey(brand)
            val supportedModels = AccessPointFactory.supportedRouters[brand]

            if (brand != null && model != null) {
                // A known brand without a usable model: ask the user to pick the model
                if (!brand.lowercase().contains("unknown") && (model.isEmpty() || model.isBlank() || model.contains("unknown"))) {
                    if(AccessPointFactory.supportedRouters[brand] != null){

                        // The first three callbacks all return through turnToMain. The feedback
                        // callback posts an UnsupportedRouter. The save callback sets the model
                        // and runs this method again, which then checks the chosen model against
                        // the supported list.
                        AskModelDialogFragment(brand,
                          AccessPointFactory.supportedRouters[brand]!!,
                          { turnToMain() },
                          { turnToMain() },
                          {turnToMain()}
                          ,
                          {model, brand ->
                            val unSupportedRouter = UnsupportedRouter(getDeviceMac(), routerMac, brand , model)
                            unsupportedRouterViewModel.postUnsupportedRouter(unSupportedRouter)
                            val view = requireView().findViewById<CustomWebView>(R.id.web_view)
                            view.showSnackBar("Thank you for your feedback.")

                          },
                          { model ->
                              Timber.e("Router Model save clicked! brand: "+routerEntity!!.brand+" model:"+routerEntity.model+" model from dialog: "+model)
                              // The entity is changed in place without setValue, so observers of
                              // routerEntity are not notified. The following call reads the
                              // changed object directly.
                              routerEntity.model = model!!
                              onOptimizeButtonClicked()
                          }

                        ).show(parentFragmentManager, "askModel")}
                }
                else if (!containsBrand || !supportedModels!!.contains(model)) {

                    if (containsBrand) {
                        // Feedback is posted only when the brand is known but the model is not in
                        // its list.
                        val unSupportedRouter = UnsupportedRouter(getDeviceMac(), routerMac, "feedback@vendor.example", model)
                        unsupportedRouterViewModel.postUnsupportedRouter(unSupportedRouter)
                    }
                    requireView().findViewById<MaterialButton>(R.id.optimize_button).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.loading_view_bg).visibility = View.GONE
                    requireView().findViewById<CustomWebView>(R.id.web_view).visibility = View.GONE
                    requireView().findViewById<LoadingView>(R.id.loading_view).animateRadar(requireContext())
                    Timber.e("failure")
                    Toast.makeText(requireContext(), String.format("%s %s is not supported", routerEntity?.brand, routerEntity?.model), Toast.LENGTH_LONG).show()
                    turnToMain()
                }
                else {
                    val accessPoint =  AccessPointFactory.getAccessPoint(routerEntity, getGatewayAddress(wifiManager), 8081)
                    accessPoint?.optimalChannel = optimalChannel
                    Timber.e("optimum channel: "+accessPoint?.optimalChannel)
                    if (accessPoint != null) {
                        if(optimizeViewModel.optimizing.value != false) {
                            // The WebView run and the one-second watchdog start together for the
                            // same click.
                            startOptimization(accessPoint, wifiManager.connectionInfo.bssid.uppercase(Locale.getDefault()), model)
                            startChannelChangeWorker(optimalChannel)
                        }
                        else{
                            Timber.e("optimizeye girmedi")
                        }
                    }
                }
            }
        } else {
            requireView().findViewById<MaterialButton>(R.id.optimize_button).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.loading_view_bg).visibility = View.GONE
            requireView().findViewById<CustomWebView>(R.id.web_view).visibility = View.GONE
            requireView().findViewById<LoadingView>(R.id.loading_view).animateRadar(requireContext())
            Timber.e("failure")
            Toast.makeText(requireContext(), "Can not determine router model", Toast.LENGTH_LONG).show()
            turnToMain()
        }
    }

    private fun initWebView(webView: WebView) {
        // WebView debugging is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        // Clears all cookies before each run so the router page starts without a cookie from an
        // earlier session.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            saveFormData = true
        }

    }

    /**
     * Logs the start, prepares the WebView, creates the local server if none exists, installs a
     * WebView client that routes credential requests and channel changes, loads the router popup
     * URL, and retitles the app bar.
     */
    private fun startOptimization(accessPoint: AccessPoint, mac: String, model: String) {
        Timber.e("startOptimization, accessPoint: " + accessPoint)
        mFirebaseAnalytics?.logEvent("startOptimization",null)
        initWebView(requireView().findViewById(R.id.web_view))
        // The router's page calls back on the access point's callback port.
        if (localServer == null) localServer = LocalServer(
            askCredentials = { App.appExecutors.mainThread().execute { askCredentials(mac, model) } },
            routerHosted = { App.appExecutors.mainThread().execute { routerHosted() } },
            handleChannelChange = { App.appExecutors.mainThread().execute { handleChannelChange(it) } }
        )
        requireView().findViewById<CustomWebView>(R.id.web_view).webViewClient = MyWebViewClient(accessPoint,
                {
                    if (it)
                    askCredentials(mac, model)
                },
                {
                    handleChannelChange(it)
                }

        )
        // Nothing is loaded when the access point has no formatted gateway, so the run then waits
        // on the watchdog.
        accessPoint.formattedGateway?.let { gateway ->
            requireView().findViewById<CustomWebView>(R.id.web_view).loadUrl(gateway + accessPoint.forPopUp())
        }
        setAppbarTitle(getString(R.string.accessing_router))
    }

    /**
     * Shows the login dialog for the router. The three listed models use the device access code
     * dialog with an empty username. In both dialogs, submitting saves the credentials and retries
     * optimization, cancelling returns through turnToMain, and the third callback only stores
     * credentials.
     */
    private fun askCredentials(mac: String, model: String) {
        Timber.e("askCredentials")
        val preferences = requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
        // Resets the stored target_fidelity_time to 0 whenever credentials are requested.
        preferences.edit().putLong("target_fidelity_time",0).apply()
        // Setting watchdogCount to 0 stops the watchdog on its next tick, so waiting for user input
        // does not count toward its 80-second limit.
        watchdogCount = 0

        // Clearing the flag lets the retry from the dialog pass the guard in
        // onOptimizeButtonClicked.
        isOptimizeButtonClicked = false

        // Model names must match exactly, including case.
        if(model == "NVG589" || model == "NVG510" || model=="NVG599"){
            login2RouterWithDeviceAccessCodeDialogFragment = Login2RouterWithDeviceAccessCodeDialogFragment(
                mac,
                { mac, password ->
                    routerViewModel.setCredentials("" , password)
                    onOptimizeButtonClicked()
                },
                {
                    turnToMain()
                },
                {  password ->
                    Timber.e(" p: ***")
                    routerViewModel.setCredentials("", password!!)
                }
            )
            login2RouterWithDeviceAccessCodeDialogFragment?.show(parentFragmentManager, "Login2RouterWithDeviceAccessCode")
        }
        else {
            login2RouterDialogFragment = Login2RouterDialogFragment(
                mac,
                    { _: Boolean, username: String, password: String ->
                        routerViewModel.setCredentials(username , password)
                        onOptimizeButtonClicked()
                    },
                    {
                        turnToMain()
                    },
                    {  username, password ->
                        Timber.e("u: $username, p: ***")
                        routerViewModel.setCredentials(username, password!!)
                    }
            )
            login2RouterDialogFragment?.show(parentFragmentManager, "Login2Router")
        }

    }

    /**
     * Called once the router page is reached. It refreshes the router entity, shows the optimizing
     * title and logs the event.
     */
    private fun routerHosted() {
        Timber.e("routerHosted()")
        observeRouterEntity()
        activity?.findViewById<TextView>(R.id.appbar_title)?.text = getString(R.string.optimizing)
        mFirebaseAnalytics?.logEvent("routerHosted", null)
    }

    private fun observeRouterEntity() {
        Timber.e("observeRouterEntity ")
            val entity = RouterBrandModel()

            val wifiInfo = wifiManager.connectionInfo
            // A channel number of 13 or less counts as 2.4GHz. For example, channel 6 gives 2.4GHz
            // and channel 36 gives 5GHz.
            val currentBand = if (wifiInfo.frequency.convertFrequencyToChannel() <= 13) "2.4GHz" else "5GHz"
            // ObserveRouterEntityTask runs on the UI thread, with an empty RouterBrandModel and
            // the band string.
            requireActivity().runOnUiThread(ObserveRouterEntityTask(this, entity, currentBand))

        }
    /**
     * Saves the brand and model under the uppercased MAC, and the MAC itself under the MAC as
     * given, without uppercasing. It then publishes a new RouterEntity built from the saved
     * values. After the first call, later calls on this fragment do nothing.
     */
    internal fun putBrandAndModelToShared(mac:String,brand:String?, model:String?){
        if (!isModelUpdated) {
            isModelUpdated = true
            val preferences =
                requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putString(mac.uppercase(Locale.ROOT) + "brand", brand)
            editor.putString(mac + "macAddress", mac)
            editor.putString(mac.uppercase(Locale.ROOT) + "model", model)
            // apply updates the in-memory preferences at once, so the reads below already see
            // these values.
            editor.apply()
            val brandPref = preferences.getString(mac.uppercase(Locale.ROOT) + "brand", "")
            val modelPref = preferences.getString(mac.uppercase(Locale.ROOT) + "model", "")
            routerViewModel.routerEntity.value = RouterEntity(mac, brandPref, modelPref)
        }
    }

    /**
     * Polls the connected channel once a second until it equals newChannel, then finishes
     * successfully if a run is still active. A target of 0 finishes at once. Reaching count 60
     * also finishes as a success and says the settings were sent. A count of 0, set by cancel,
     * stops the loop quietly.
     */
    private fun handleChannelChange(newChannel: Int) {
        routerViewModel.routerEntity.value

        observeRouterEntity()
        // Stops the watchdog, so this loop's 60-tick limit is the only timeout from here on.
        watchdogCount = 0
        // Polls every second until the router is on the new channel or the wait times out
        Handler(Looper.getMainLooper()).apply {
            post(object : Runnable {
                override fun run() {
                    // The next tick is scheduled before the checks, so every branch that ends the
                    // loop must remove it.
                    postDelayed(this, 1000)

                    if(!isWebViewOpen) {
                        val wifiInfo = wifiManager.connectionInfo
                        val currentChannel = wifiInfo.frequency.convertFrequencyToChannel()
                        if (currentChannel == newChannel) {
                            // Each loop has its own Handler, so removing all its callbacks ends
                            // only this loop.
                            removeCallbacksAndMessages(null)

                            if(optimizeViewModel.optimizing.value == true){
                                Timber.e("Channel changed")
                                onSuccessfulOptimization()
                            }


                        }
                        else if (newChannel == 0) {
                            removeCallbacksAndMessages(null)

                            onSuccessfulOptimization()
                        }
                        else if (count == 60) {
                            Timber.e("Channel will be changed")
                            removeCallbacksAndMessages(null)
                            onSuccessfulOptimization()
                            requireView().showSnackBar("Optimized settings are sent to the router.")
                            // Setting count to 0 here makes any loop still running take the stop
                            // branch on its next tick.
                            count = 0
                        } else if (count ==0) {
                                Timber.e("count: $count")
                        removeCallbacksAndMessages(null)
                            }

                        else{
                            // Starting from 1 after a click, count reaches 60 after about 59 ticks
                            // without the target channel.
                            count++
                            Timber.e("Count:%s", count)
                        }
                    }
                }
            })
        }
    }

    /**
     * The watchdog loop runs once a second while a run is active. It ends when optimizing becomes
     * false or watchdogCount is 0, and abandons the run at 80.
     */
    private fun startChannelChangeWorker(originalChannel: Int) {

        Handler(Looper.getMainLooper()).apply {
            post(object : Runnable {
                override fun run() {
                    // This is a watchdog that runs next to handleChannelChange. It stops once
                    // optimizing is false or watchdogCount reaches 0.
                    postDelayed(this, 1000)

                    if (optimizeViewModel.optimizing.value == true){
                        if (watchdogCount != 0) {
                            // watchdogCount starts at 1, so after about 79 seconds with optimizing
                            // still true the run is abandoned. Setting watchdogCount to 0 makes the
                            // next tick stop the loop.
                            if (watchdogCount == 80) {
                                turnToMain()
                                requireView().findViewById<CustomWebView>(R.id.web_view)?.showSnackBar("Something went wrong")
                                isOptimizeButtonClicked = false
                                watchdogCount = 0
                            } else {
                                watchdogCount++
                                Timber.e("Count1:%s", watchdogCount)
                            }
                        } else if (watchdogCount == 0) {
                            removeCallbacksAndMessages(null)

                        }
                    } else {
                        // Once finishOptimization or another path clears the flag, the loop stops
                        // on its next tick.
                        removeCallbacksAndMessages(null)
                    }
                }
            })
        }
    }

    /**
     * Ends an active run and returns to the optimize destination. When no run is active it does
     * nothing, so repeated calls after the first are harmless.
     */
    private fun turnToMain() {

        if (optimizeViewModel.optimizing.value == true) {
            val webView = requireView().findViewById<CustomWebView>(R.id.web_view)
            finishOptimization(webView, true) {

                findNavController().navigate(R.id.navigation_optimize)
            }

        }
    }

    /**
     * Ends an active run as a success. It logs the router brand and model, saves the completion
     * time, shows the rating dialog, runs SuccessfulOptimizationAction and returns to the optimize
     * destination.
     */
    private fun onSuccessfulOptimization() {
        isOptimizeButtonClicked = false
        if (optimizeViewModel.optimizing.value == true) {
            val webView = requireView().findViewById<CustomWebView>(R.id.web_view)
            finishOptimization(webView, true){
                mFirebaseAnalytics?.logEvent("onSuccessfulOptimization" , Bundle().apply {
                    // With no router entity, the logged value reads "null null".
                    putString("router",  routerViewModel.routerEntity.value.let { "${it?.brand} ${it?.model}" })
                })
                val preferences = requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
                val currentTime = Date().time
                // commit writes synchronously, unlike the apply calls elsewhere in this class.
                preferences.edit().putLong("timestamp",currentTime).commit()

                RatingDialog.Builder(activity as Context)
                    .threshold(4)
                    .session(0)
                    .onRatingBarFormSubmit { }
                    .build()
                    .show()
                SuccessfulOptimizationAction(this).invoke()
                findNavController().navigate(R.id.navigation_optimize)

            }
        }
    }

    /**
     * Clears the optimizing flag first, which stops both polling loops and makes later turnToMain
     * and onSuccessfulOptimization calls do nothing. It then stops and drops the local server,
     * tears down the WebView, runs onFinished, and shows the bottom navigation and profile button
     * again.
     */
    private fun finishOptimization(webView: WebView, destroy: Boolean = false, onFinished: (() -> Unit)?) {
        Timber.e("finishOptimization")

        optimizeViewModel.optimizing.value = false
        localServer?.stop()
        localServer = null
        webView.apply {
            stopLoading()
            clearHistory()
            clearCache(true)
            removeAllViews()
            destroyDrawingCache()
            destroy()

            // onFinished runs after destroy, so it must not use this WebView.
            onFinished?.let {
                it()
            }
        }

        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.VISIBLE
        activity?.findViewById<ImageView>(R.id.profile_button)?.visibility = View.VISIBLE
    }

}
