/*
 * Hosts the main screen: it picks the theme, ties the toolbar and bottom navigation to the
 * navigation graph, and gets three view models scoped to that graph so fragments in the graph
 * share them. On start, and whenever window focus returns, it scans for Wi-Fi when GPS is on, with
 * results flowing through a broadcast receiver into WifiViewModel; when GPS is off it shows
 * LocationOffFragment instead. In onCreate the current connection's BSSID is looked up in shared
 * preferences for a cached router brand and model, or a UPnP lookup is requested; either path
 * publishes the router to MyRouterViewModel and schedules periodic background tests. It also keeps
 * a JSON list of joined networks, registers the device once when no id is stored, offers flexible
 * in-app updates, and drives a background-location switch whose dialog reports back to it.
 */
package net.obvorio.app.android

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import net.obvorio.app.android.background.ScanResultAndMeasurementTest
import net.obvorio.app.android.background.SpeedAndDiscoveryNetworkTest
import net.obvorio.app.android.background.TraceRouteAndStreamingTest
import net.obvorio.app.android.common.data.model.Device
import net.obvorio.app.android.common.data.model.SavedNetwork
import net.obvorio.app.android.common.util.convertFrequencyToChannel
import net.obvorio.app.android.common.util.getDeviceMac
import net.obvorio.app.android.common.util.getHasNotRoamingNetwork
import net.obvorio.app.android.uix.ui.common.WifiViewModel
import net.obvorio.app.android.uix.ui.myrouter.MyRouterViewModel
import net.obvorio.app.android.uix.ui.profile.ProfileViewModel
import net.obvorio.app.android.uix.util.UPnPUtil
import net.obvorio.app.android.uix.util.ext.screenSize
import net.obvorio.app.android.uix.ui.settings.SettingsFragment
import net.obvorio.app.android.vo.RouterEntity
import net.obvorio.app.android.vo.Wifi

import timber.log.Timber

class MainActivity : AppCompatActivity() {

    /**
     * Lazy because the nav host view exists only after setContentView, so the first access must
     * come after that call in onCreate, as the view-model setup there does.
     */
    private val navController by lazy {
        findNavController(R.id.nav_host_fragment)
    }

    /**
     * The five bottom-tab destinations count as top level, so the action bar shows no Up arrow on
     * them. No drawer is set. The fallback returns false, so navigateUp reports that nothing
     * happened when the graph cannot go up.
     */
    private val appBarConfiguration: AppBarConfiguration by lazy {
        val topLevelDestinations: Set<Int> =
            setOf(
                R.id.navigation_optimize,
                R.id.navigation_speedtest,
                R.id.navigation_myrouter,
                R.id.navigation_neighbours,
                R.id.navigation_profile
            )

        AppBarConfiguration.Builder(topLevelDestinations)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener {
                false
            }.build()
    }

    private lateinit var appUpdateManager: AppUpdateManager
    /**
     * Request code passed to the update flow and matched again in onActivityResult.
     */
    private val REQUEST_UPDATE = 100

    /**
     * Set in onCreate from a provider scoped to the mobile_navigation graph, so fragments that use
     * the same graph owner get these same instances.
     */
    private lateinit var wifiViewModel: WifiViewModel
    private lateinit var myRouterViewModel: MyRouterViewModel
    private lateinit var profileViewModel: ProfileViewModel
    private lateinit var savedNetworkList: ArrayList<SavedNetwork>
    /**
     * Read by wifiScanReceiver, onStart and checkDevice, so it must be set in onCreate before any
     * of them run.
     */
    lateinit var wifiMan: WifiManager
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var connectivityManager: ConnectivityManager

    /**
     * Registered in onStart and onWindowFocusChanged only while GPS is on, and unregistered in
     * onStop. Each broadcast hands the WifiManager's current scan list to WifiViewModel. It uses
     * wifiMan and wifiViewModel, so it is only registered after onCreate has set both.
     */
    val wifiScanReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            val success = intent.getBooleanExtra(
                WifiManager.EXTRA_RESULTS_UPDATED, false
            )
            success.let {
                Timber.e("wifiManager.isScanAlwaysAvailable: " + wifiMan.isScanAlwaysAvailable)
                wifiViewModel.setScanResults(wifiMan.scanResults)
                Timber.e("scan result from mainactivity " + wifiMan.scanResults)
            }
        }
    }

    // Create an  updated listener for check if the download finished and then install
    private val installStateUpdateListener = InstallStateUpdatedListener {
        // Registered in requestUpdate. Only the DOWNLOADED status reacts here; other install
        // states, such as downloading, are ignored.
        if (it.installStatus() == InstallStatus.DOWNLOADED) {
            showSnackBarForCompleteUpdate()
        }

    }

    /**
     * @return true if the GPS location provider is enabled
     */
    private val isLocationEnabled: Boolean
        get() {
            // Only the GPS provider is checked, so a device with only network-based location
            // switched on is treated as location off and gets LocationOffFragment.
            val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
    /**
     * Read once at the top of onCreate to choose the theme.
     */
    private var prefDarkMode: SharedPref? = null

    @SuppressLint("InlinedApi")
    public override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so the inflated views use it.
        // A change to the stored dark-mode state shows only after the activity is recreated.
        prefDarkMode = SharedPref(this)
        if (prefDarkMode?.loadDarkModeState() == true) {
            setTheme(R.style.DarkTheme)
        } else {
            setTheme(R.style.AppTheme)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The profile cancel button starts hidden; screens can show it later through
        // setCancelButtonVisibility.
        setCancelButtonVisibility(isVisible = false)

        checkForUpdates()


        // connectivityManager and wifiMan must be set before getUpnpInfo at the end of onCreate
        // and before onStart, because both read them.
        connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        wifiMan =
            applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        val viewModelProvider =
            ViewModelProvider(
                navController.getViewModelStoreOwner(R.id.mobile_navigation),
                ViewModelProvider.AndroidViewModelFactory(application)
            )
        wifiViewModel = viewModelProvider.get(WifiViewModel::class.java)
        myRouterViewModel = viewModelProvider.get(MyRouterViewModel::class.java)
        profileViewModel = viewModelProvider.get(ProfileViewModel::class.java)

        // Each noWifi emission runs checkDevice, so device registration is retried every time the
        // Wi-Fi state is reported. When the value is true, the router card gets a placeholder Wifi
        // with an all-zero address, "unknown ssid" and "-" fields.
        wifiViewModel.noWifi.observe(this, Observer<Boolean> {
            checkDevice()        //Register the device if it has no id yet
            Snackbar.make(findViewById(R.id.container), getString(R.string.no_wifi), Snackbar.LENGTH_SHORT)
            Snackbar.make(findViewById(R.id.container), getString(R.string.wifi), Snackbar.LENGTH_SHORT)
            if (it) //if offline show unknown ssid
                myRouterViewModel.uPnPInfoFromDB.value = Wifi("00:00:00:00:00:00","unknown ssid",null,null,null,null,"-",null,null,"-")
        })

        setupBottomNavigationView()
        findViewById<ImageView>(R.id.profile_button).setOnClickListener { onProfileButtonClicked() }

        // Runs last because it needs the view models and system services set above.
        getUpnpInfo()


        val size = this.screenSize()
        Timber.e("w: ${size.x}, h: ${size.y}")
    }

    /**
     * Asks Play for update info asynchronously. requestUpdate starts the flow only when an update
     * is available and the flexible type is allowed, so updates that allow only the immediate type
     * are ignored here.
     */
    private fun checkForUpdates() {
        appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask?.addOnSuccessListener {
            if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && it.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                requestUpdate(it)
            }
        }
    }

    /**
     * Starts the flexible flow, whose user answer returns to onActivityResult under
     * REQUEST_UPDATE. It also registers the install listener, so a finished download surfaces as a
     * snackbar.
     */
    private fun requestUpdate(appUpdateInfoTask: AppUpdateInfo) {
        appUpdateManager.startUpdateFlowForResult(
            appUpdateInfoTask,
            AppUpdateType.FLEXIBLE,
            this,
            REQUEST_UPDATE
        )
        appUpdateManager.registerListener(installStateUpdateListener)
    }

    /**
     * Indefinite, so the snackbar stays until the user acts. Its Install action calls
     * completeUpdate, which applies the downloaded update.
     */
    private fun showSnackBarForCompleteUpdate() {
        val snackbar = Snackbar.make(
            findViewById(R.id.appbar_title),
            "New apps is ready",
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction("Install") {
            appUpdateManager.completeUpdate()
        }
        snackbar.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A non-OK answer to the update flow is only logged. Nothing asks again until
        // checkForUpdates runs in a later onCreate.
        if (requestCode == REQUEST_UPDATE){
            if (resultCode != RESULT_OK) {
                Timber.e("Update canceled.")
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Keeps a JSON list of SavedNetwork under saved_networks. With an existing list, the current
     * network is appended only when no stored bssid contains the current BSSID, the BSSID is not
     * all zeros, and the SSID contains neither "unknown" nor "Unknown". Example: stored [..:01]
     * and current ..:02 with SSID "Home" becomes a two-entry list, while rejoining ..:01 writes
     * nothing. With no list yet, the current network becomes the sole entry, without those
     * filters.
     */
    private fun setSavedNetworks() {
        val sharedPreference =
            getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)

        val wifiInfo: WifiInfo = wifiMan.connectionInfo
        // Keeps the SSID as WifiInfo returns it, so a stored SSID may include the surrounding
        // double quotes WifiInfo adds.
        val savedNetworkSsid = wifiInfo.ssid
        val savedNetworkBssid = wifiMan.connectionInfo.bssid

        val gson = Gson()
        val editor: SharedPreferences.Editor = sharedPreference.edit()
        val json: String? = sharedPreference.getString("saved_networks", null)
        val typeSavedNetwork = object : TypeToken<ArrayList<SavedNetwork>?>() {}.type

        if (json != null) {
            var findBssidInSaved = false
            val networks = gson.fromJson<ArrayList<SavedNetwork>>(json, typeSavedNetwork)
            for (network in networks) {
                // contains is a substring test, so a stored bssid string that includes the current
                // BSSID also counts as already saved.
                if (network.bssid.contains(savedNetworkBssid)) findBssidInSaved = true
            }
            if (!findBssidInSaved && savedNetworkBssid != "00:00:00:00:00:00" && !savedNetworkSsid.contains("unknown") && !savedNetworkSsid.contains("Unknown")) {
                val mac = SavedNetwork(savedNetworkSsid, savedNetworkBssid, false)
                networks.add(mac)
                val newJson: String = gson.toJson(networks)
                editor.putString("saved_networks", newJson)
                editor.apply()
            }
        } else {
            savedNetworkList = arrayListOf()
            val mac = SavedNetwork(savedNetworkSsid, savedNetworkBssid, false)
            savedNetworkList.add(mac)
            val newJson: String = gson.toJson(savedNetworkList)
            editor.putString("saved_networks", newJson)
            editor.apply()
        }
    }

    private fun checkBackgroundLocationPermission() {
        val sharedPreference =
            getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
        val editor = sharedPreference.edit()
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Update UI to enable location access
            editor.putBoolean("background_permission", true)
            editor.apply()
            setBackgroundSwitchButtonVisibility(true)
        } else {
            editor.putBoolean("background_permission", false)
            editor.apply()
            setBackgroundSwitchButtonVisibility(false)
            // Update UI to disable location access
        }
    }

    override fun onStart() {
        super.onStart()
        // A non-null BSSID means there is a connection worth recording. The !! relies on
        // connectionInfo never being null here.
        if (wifiMan.connectionInfo!!.bssid != null) setSavedNetworks()
        Timber.e("onStart mainactivity")
        val layoutPrivacy = findViewById<LinearLayout>(R.id.privacy_policy_main_layout)
        layoutPrivacy.setVisibility(View.VISIBLE)  //Enable the button
        val privacyLink = findViewById<TextView>(R.id.privacy_policy_main)
        privacyLink.setOnClickListener {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/privacy_policy.html"))
            startActivity(intent)
        }
        // With GPS on, it listens for scan results and asks for a scan; the results arrive later
        // in wifiScanReceiver. With GPS off, LocationOffFragment replaces the content of
        // main_frame, without a tag.
        if (isLocationEnabled) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            this.registerReceiver(wifiScanReceiver, intentFilter)
            wifiMan.startScan()
        } else {
            val someFragment: Fragment =
                LocationOffFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.main_frame, someFragment) // give your fragment container id in first parameter
            transaction.commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only on API 29 and above, where background location is a separate permission, is the
        // stored flag consulted. A false flag leaves the switch visible and unchecked.
        if (Build.VERSION.SDK_INT >= 29) {
            val sharedPreference =
                getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
            val backgroundPermission = sharedPreference.getBoolean("background_permission", false)
            if (!backgroundPermission) {
                // Background permission not granted yet
                setBackgroundSwitchButtonVisibility(false)
            }
        }
    }

    /**
     * First sets switch and label visibility from the stored background_permission flag.
     * setBackgroundSwitchButton then sets the checked state and resets that visibility from
     * isChecked, so the final result follows the argument: true hides both views, false shows
     * them. Last, it re-attaches the switch click listener.
     */
    fun setBackgroundSwitchButtonVisibility(isChecked: Boolean) {
        val sharedPreference =
            getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
        val backgroundPermission = sharedPreference.getBoolean("background_permission", false)
        if (!backgroundPermission) {
            // Background permission not granted yet
            val background_switch = findViewById<Switch>(R.id.background_switch_main)
            background_switch.setVisibility(View.VISIBLE)
            val background_location_text = findViewById<TextView>(R.id.background_location_text)
            background_location_text.setVisibility(View.VISIBLE)
        } else {
            // Do not need to check
            val background_switch = findViewById<Switch>(R.id.background_switch_main)
            background_switch.setVisibility(View.GONE)
            val background_location_text = findViewById<TextView>(R.id.background_location_text)
            background_location_text.setVisibility(View.GONE)
        }
        setBackgroundSwitchButton(isChecked)
        listenBackgroundLocationPermissionSwitchButton()
    }

    /**
     * Tapping the switch opens SettingsFragment as a dialog. Its callback feeds the permission
     * result back into setBackgroundSwitchButtonVisibility, which updates the switch and sets this
     * listener again, replacing the previous one.
     */
    private fun listenBackgroundLocationPermissionSwitchButton() {
        val backgroundLocationSwitch = findViewById<Switch>(R.id.background_switch_main)
        val fm: FragmentManager = supportFragmentManager
        backgroundLocationSwitch.setOnClickListener {
            val settingsFragment = SettingsFragment { isPermission: Boolean ->
                // To set Background Location Switch Button
                setBackgroundSwitchButtonVisibility(isPermission)
            }
            settingsFragment.show(fm, "settingsS")
        }
    }

    /**
     * Checked state and visibility move together: checked hides the switch and its label,
     * unchecked shows them.
     */
    private fun setBackgroundSwitchButton(isPermission: Boolean) {
        val background_switch = findViewById<Switch>(R.id.background_switch_main)
        background_switch.setChecked(isPermission)
        if (!isPermission) {
            val background_location_text = findViewById<TextView>(R.id.background_location_text)
            background_location_text.setVisibility(View.VISIBLE)
            val background_switch = findViewById<Switch>(R.id.background_switch_main)
            background_switch.setVisibility(View.VISIBLE)
        } else {
            val background_location_text = findViewById<TextView>(R.id.background_location_text)
            background_location_text.setVisibility(View.GONE)
            val background_switch = findViewById<Switch>(R.id.background_switch_main)
            background_switch.setVisibility(View.GONE)
        }
    }

    override fun onStop() {
        super.onStop()
        /* Stop listening for scan results; the receiver may not be registered. */
        try {
            // Unregistering a receiver that was never registered, as when GPS was off in onStart,
            // throws IllegalArgumentException, which is swallowed here.
            unregisterReceiver(wifiScanReceiver)
        } catch (e: IllegalArgumentException) {
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus comes back after dialogs or another activity such as location settings, so GPS is
        // checked again. If GPS is now on, scanning starts and a LocationOffFragment added here
        // under the tag locationFragment is hidden. If it is still off, a new one is put in
        // main_frame under that tag.
        if (hasFocus) {
            if (isLocationEnabled) {
                val intentFilter = IntentFilter()
                intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                this.registerReceiver(wifiScanReceiver, intentFilter)
                wifiMan.startScan()
                val manager = supportFragmentManager
                val fragmentTransaction = manager.beginTransaction()
                val myFragment = manager.findFragmentByTag("locationFragment")
                if (myFragment != null) {
                    fragmentTransaction.hide(myFragment)
                    fragmentTransaction.commit()
                }
            } else {
                val someFragment: Fragment =
                    LocationOffFragment()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(
                    R.id.main_frame,
                    someFragment,
                    "locationFragment"
                ) // give your fragment container id in first parameter
                transaction.commit()
            }
        }
    }

    fun setCancelButtonVisibility(isVisible: Boolean) {
        val cancelButton = findViewById<ImageView>(R.id.cancel_profile)
        // findViewById returns null when the current layout has no cancel_profile view, and the
        // safe call then changes nothing.
        cancelButton?.isVisible = isVisible
    }

    /**
     * Schedules three unique periodic workers, each running every 15 minutes (the WorkManager
     * minimum) after a 15-minute initial delay, and only while the battery is not low and a
     * network is connected. REPLACE cancels any queued work of the same name, so each call
     * restarts the timers. The trace-route worker is enqueued from a routerEntity observer so it
     * receives the router as JSON under routerList; every new router value reschedules it with
     * fresh data, and every call adds one more such observer.
     */
    internal fun startWorkManager() {
        val constraints: Constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        myRouterViewModel.routerEntity.observe(this, Observer<RouterEntity> {
            val gson = Gson()
            val json = gson.toJson(it, RouterEntity::class.java)

            val inputRouter: Data =
                Data.Builder().putString("routerList", json).build()

            val traceRouteAndStreamingTest: PeriodicWorkRequest =
                PeriodicWorkRequest.Builder(
                    TraceRouteAndStreamingTest::class.java,
                    15,
                    TimeUnit.MINUTES
                )
                    .setInitialDelay(15, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .setInputData(inputRouter)
                    .addTag("TraceRouteAndStreamingTest")
                    .build()
            WorkManager.getInstance(this)
                    .enqueueUniquePeriodicWork(
                        "TraceRouteAndStreamingTest", ExistingPeriodicWorkPolicy.REPLACE,
                        traceRouteAndStreamingTest
                    )
        })

        val speedAndDiscoveryNetworkTest: PeriodicWorkRequest =
            PeriodicWorkRequest.Builder(
                SpeedAndDiscoveryNetworkTest::class.java,
                15,
                TimeUnit.MINUTES
            )
                .setInitialDelay(15, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .addTag("SpeedAndDiscoveryNetworkTest")
                .build()
        WorkManager.getInstance(this)
                .enqueueUniquePeriodicWork(
                    "SpeedAndDiscoveryNetworkTest", ExistingPeriodicWorkPolicy.REPLACE,
                    speedAndDiscoveryNetworkTest
                )

        val scanResultAndMeasurementTest: PeriodicWorkRequest =
            PeriodicWorkRequest.Builder(
                ScanResultAndMeasurementTest::class.java,
                15,
                TimeUnit.MINUTES
            )
                .setInitialDelay(15, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .addTag("ScanResultAndMeasurementTest")
                .build()
        WorkManager.getInstance(this)
                .enqueueUniquePeriodicWork(
                    "ScanResultAndMeasurementTest", ExistingPeriodicWorkPolicy.REPLACE,
                    scanResultAndMeasurementTest
                )
    }

    private fun setupBottomNavigationView() {
        val navView: BottomNavigationView = findViewById(R.id.nav_view)

        setupActionBarWithNavController(navController, appBarConfiguration)
        // Choosing the tab already shown is ignored, so the same destination is not pushed again.
        // Returning true keeps the tapped item highlighted.
        navView.setOnNavigationItemSelectedListener { item ->
            if (item.itemId != navView.selectedItemId) {
                NavigationUI.onNavDestinationSelected(item, navController)
            }
            true
        }
    }

    private fun onProfileButtonClicked() {
        Timber.e("Profile Button Clicked!")
        navController.navigate(R.id.navigation_profile)
    }

    /**
     * Registers the device only while no device_id is stored. It fills a Device from Build fields,
     * the stored firebase_token, company and customer values, the device MAC and the 5 GHz flag.
     * It then asks ProfileViewModel for an id and saves whatever id ambDeviceId later emits. Once
     * an id is saved, later calls do nothing.
     */
    private fun checkDevice() {
        val sharedPreference =
            getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)

        val deviceId = sharedPreference.getString("device_id", "")
        val firebaseToken = sharedPreference.getString("firebase_token", "")
        if (deviceId =="") {
            val company = sharedPreference.getString("company", "YOUR_COMPANY_ID")
            val customer = sharedPreference.getString("customer", "ExampleCompany")
            val deviceInfo = Device()
            deviceInfo.firebaseToken = firebaseToken
            deviceInfo.macAddress = getDeviceMac()
            deviceInfo.manufacturer = Build.MANUFACTURER
            deviceInfo.brand = Build.BRAND
            deviceInfo.device = Build.DEVICE
            deviceInfo.display = Build.DISPLAY
            deviceInfo.model = Build.MODEL
            deviceInfo.board = Build.BOARD
            deviceInfo.hardware = Build.HARDWARE
            deviceInfo.bootloader = Build.BOOTLOADER
            deviceInfo.host = Build.HOST
            deviceInfo.release = Build.VERSION.RELEASE
            deviceInfo.sdkInt = Build.VERSION.SDK_INT
            deviceInfo.buildID = Build.ID
            deviceInfo.buildTime = Build.TIME
            deviceInfo.fingerprint = Build.FINGERPRINT
            deviceInfo.product = Build.PRODUCT
            deviceInfo.radio = Build.getRadioVersion()
            deviceInfo.companyId = company
            deviceInfo.customerId = customer
            deviceInfo.support5GHz = wifiMan.is5GHzBandSupported

            profileViewModel.getAmbDeviceId(deviceInfo)

            // Store the device id once it is received.
            val deviceIdObserver = Observer<String> { deviceId ->
                Timber.e("ambdDeviceId: $deviceId")
                sharedPreference.edit()
                    .putString("device_id", deviceId)
                    .apply()
            }
            // The observer is tied to this activity's lifecycle, so an id emitted after the
            // activity is destroyed is not saved.
            profileViewModel.ambDeviceId.observe(this, deviceIdObserver)
        }
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun getUpnpInfo() {
        if (getHasNotRoamingNetwork(connectivityManager)) {

            val wm = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

            val connectionInfo = wm.connectionInfo

            wifiViewModel.setConnectionInfo(connectionInfo)
            wifiViewModel.connectionInfo.observe(this, Observer<WifiInfo> {
                // Channels up to 13 count as 2.4GHz and higher ones as 5GHz. For example, channel
                // 6 gives 2.4GHz and channel 36 gives 5GHz. A null WifiInfo leaves both values
                // null.
                val mode = if (it != null) it.frequency.convertFrequencyToChannel() else null
                val freq = when {
                    mode != null -> {
                        if (mode <= 13)
                            "2.4GHz"
                        else "5GHz"
                    }
                    else -> null
                }
                // Drops the first and last characters, the double quotes WifiInfo puts around an
                // SSID it can decode as UTF-8.
                val ssid = it?.ssid?.subSequence(1, it?.ssid!!.length - 1)
                val bssid = it?.bssid

                Timber.e("Connection Info: freq: ${it.frequency}, mode: $freq, channel: $mode, ssid: $ssid, bssid: $bssid")

                val sharedPreference =
                    getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
                // Cache keys are the upper-cased BSSID plus a suffix, so aa:bb:cc:dd:ee:ff reads
                // AA:BB:CC:DD:EE:FFbrand and AA:BB:CC:DD:EE:FFmodel. With a null BSSID the key
                // begins with "null".
                val brandFromShared =
                    sharedPreference.getString(bssid?.toUpperCase() + "brand", "")
                val modelFromShared =
                    sharedPreference.getString(bssid?.toUpperCase() + "model", "")

                // Both cached values must be non-empty to skip the UPnP lookup.
                if (brandFromShared != "" && modelFromShared != ""){
                    myRouterViewModel.uPnPInfoFromDB.value = bssid?.toUpperCase()?.let {
                        Wifi(it, "$ssid", null, null, null, null,
                            UPnPUtil.getBrandShortName(brandFromShared), null, null,
                            modelFromShared)
                    }

                    // startWorkManager observes routerEntity only after this value is set.
                    // LiveData delivers the latest value to a new observer once it is active, so
                    // the trace-route worker still receives this router.
                    myRouterViewModel.routerEntity.value = if (bssid != null) RouterEntity(
                        macAddress = bssid,
                        brand = UPnPUtil.getBrandShortName(brandFromShared),
                        model = modelFromShared
                    ) else null
                    startWorkManager()

                    //Update the optimize button state from the stored brand
                    setOptimizeButtonVisibility(brandFromShared!!)


                } else {
                    if (bssid != null) {
                        myRouterViewModel.getUPnPInfo(wm, bssid)
                    }
                    // Handles each UPnP result. fetchUpnp forwards it when brand and BSSID exist.
                    // Detection is posted false when the brand is null or contains "Unknown" or
                    // "unknown", and true otherwise; a null brand therefore posts false. This
                    // observer is added inside the connectionInfo observer, so each new
                    // connectionInfo value adds another one.
                    myRouterViewModel.uPnPInfo.observe(this, Observer<Wifi> { upnpInfo ->
                        Timber.e("from main else Upnp results:  brand: ${upnpInfo?.brand}, model: ${upnpInfo?.model}")
                        fetchUpnp(
                            ssid = "$ssid",
                            macAddress = bssid,
                            upnpBrand = upnpInfo?.brand,
                            upnpModel = upnpInfo?.model
                        )
                        if (upnpInfo?.brand?.contains("Unknown") ?: true || upnpInfo?.brand?.contains("unknown") ?: true) {
                            myRouterViewModel.isRouterDetected.postValue(false)
                        } else {
                            myRouterViewModel.isRouterDetected.postValue(true)
                        }
                        startWorkManager()
                    })
                }
            })
        }
    }

    internal fun fetchUpnp(
        ssid: String?,
        macAddress: String?,
        upnpBrand: String?,
        upnpModel: String?
    ) {
        // Passes the result to postUpnp only when both brand and MAC are present; a missing model
        // is sent as an empty string.
        if (upnpBrand != null) {
            if (macAddress != null) {
                myRouterViewModel.postUpnp( ssid, macAddress, upnpBrand, upnpModel ?: "",this)
            }
        }
    }

    internal fun setOptimizeButtonVisibility(brandFromShared: String) {
        // Marks the router as detected unless the brand contains "Unknown" or "unknown". It uses
        // value rather than postValue, so it must run on the main thread, as it does when called
        // from the connectionInfo observer.
        myRouterViewModel.isRouterDetected.value = !brandFromShared.contains("Unknown") && !brandFromShared.contains("unknown")
    }
}
