/*
 * Runs a WiFi speed test screen and, after it, a longer measurement chain whose combined result is
 * posted through MeasurementViewModel. A click on the start button checks the connection, then
 * drives SpeedTestService through download, upload and ping. It follows the service's LiveData
 * values with observers nested in that order and mirrors them on a GaugeView and a ProgressBar.
 * Three seconds after a ping value arrives, the speeds, ping, location and WiFi scan results are
 * written into one shared AllMeasurements object. Discovery, streaming, packet loss and trace
 * route services then run one after another, each callback starting the next. The last step posts
 * the group or restores the screen controls.
 */
package net.obvorio.app.android.uix.ui.speedtest

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.ConnectivityManager
import android.net.wifi.ScanResult
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton

import java.io.IOException
import java.util.Locale

import net.obvorio.app.android.R
import net.obvorio.app.android.SharedPref
import net.obvorio.app.android.common.util.calculateCurrentFidelity
import net.obvorio.app.android.common.util.convertFrequencyToChannel
import net.obvorio.app.android.common.util.formatIpAddress
import net.obvorio.app.android.common.util.getConnectedRouterMac
import net.obvorio.app.android.common.util.getDeviceMac
import net.obvorio.app.android.extensions.showSnackBar
import net.obvorio.app.android.services.DiscoveryNetworkTest
import net.obvorio.app.android.services.PacketLossService
import net.obvorio.app.android.services.StreamingService
import net.obvorio.app.android.services.TraceRouteService
import net.obvorio.app.android.uix.ui.fragment.BaseFragment
import net.obvorio.app.android.uix.ui.hotel.MeasurementViewModel
import net.obvorio.app.android.uix.ui.view.GaugeView
import net.obvorio.app.android.uix.util.ext.screenSize
import net.obvorio.app.android.vo.AllMeasurements
import net.obvorio.app.android.vo.AllMeasurementsMeasurement

import timber.log.Timber

class SpeedTestFragment : BaseFragment() {
    /**
     * Assigned in onViewCreated and read only in setSpeedTestData, so the fragment view must exist
     * before a test runs.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Filled by the fused client's last location in setSpeedTestData and read in startMeasurement.
     * It stays null when permission is missing or no last location is known.
     */
    private var location: Location? = null
    /**
     * Scoped to the mobile_navigation graph, so other fragments in that graph get the same
     * instance. It supplies the ISP and posts the finished measurement group.
     */
    private val measurementViewModel: MeasurementViewModel by navGraphViewModels(R.id.mobile_navigation)
    private val measurementGroup: AllMeasurements = AllMeasurements()
    /**
     * Created anew on each onCreateView, so a recreated view starts with fresh LiveData and no
     * observers from the earlier view.
     */
    private lateinit var speedTestService: SpeedTestService
    /**
     * Reset to false on each start click and set true by the cancel button. It is checked before
     * observers are wired and again before startMeasurement runs.
     */
    var isCancelClicked: Boolean = false
    /**
     * Read only in onCreateView to pick the theme.
     */
    private var prefDarkMode: SharedPref? = null


    /**
     * Builds the view and sizes the gauge from the screen, before onViewCreated wires any
     * behaviour.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setAppbarHeight(0)
        // The service must exist before onViewCreated subscribes to its LiveData, which is why it
        // is created here and not later.
        speedTestService = SpeedTestService()
        activity?.findViewById<TextView>(R.id.appbar_title)?.visibility = View.GONE
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.VISIBLE
        // requireContext throws when the fragment is not attached, so the null check on the next
        // line can only fail if SharedPref itself were null.
        prefDarkMode = requireContext().let { SharedPref(it) }
        // The theme is set on the context before the layout is inflated at the inflate call below.
        if (prefDarkMode != null && prefDarkMode!!.loadDarkModeState()) {
            context?.setTheme(R.style.DarkTheme)
        } else {
            context?.setTheme(R.style.AppTheme)
        }
        val view = inflater.inflate(R.layout.fragment_speed_test, container, false)

        val screenSize = requireContext().screenSize()
        val displayWidth = screenSize.x
        val displayHeight = screenSize.y
        // Both sides of the gauge are scaled from the screen width, so the gauge is square. For a
        // 1080 × 1920 px screen the height is under 2000, the scale is 0.8, and the gauge becomes
        // 864 × 864 px. On a 1080 × 2340 px screen the scale is 0.9, giving 972 × 972 px.
        val gaugeViewWidthScale: Double = if (displayHeight < 2000) {
            0.8
        } else {
            0.9
        }
        view.findViewById<GaugeView>(R.id.gauge).let {
            val params = it.layoutParams
            val width = (gaugeViewWidthScale * displayWidth).toInt()
            val height = (gaugeViewWidthScale * displayWidth).toInt()
            params.height = height
            params.width = width
        }
        return view
    }

    /**
     * Wires the activity controls, resets the gauge, hooks up the start button, loads the last
     * saved result and shows it through the last-value observers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
        activity?.findViewById<ImageView>(R.id.profile_button)?.visibility = View.VISIBLE
        activity?.findViewById<LinearLayout>(R.id.privacy_policy_main_layout)?.visibility =
            View.GONE
        // The destination check means a second tap after navigation has already left this screen
        // does not call navigate again from the profile destination.
        activity?.findViewById<ImageView>(R.id.profile_button)?.setOnClickListener {
            val current = this.findNavController().currentDestination
            if (current != null && current.id == R.id.navigation_speedtest) {
                this.findNavController().navigate(R.id.navigation_profile)
            }
        }
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
        // The gauge starts idle, showing "0" until the first live bitrate arrives.
        requireView().findViewById<GaugeView>(R.id.gauge).drawClock = (true)
        requireView().findViewById<GaugeView>(R.id.gauge).infoText = "0"
        listenSpeedTestStartButton(view)
        getLastSpeedTest()

        // Last saved results are shown only while no live value exists for that metric, so a
        // running or finished test is not overwritten by an older stored one.
        speedTestService.lastDownloadSpeed.observe(viewLifecycleOwner, Observer {
            if (speedTestService.downloadBitRate.value == null) {

                // String.format without a locale uses the default locale, so 12.3456 shows as
                // "12.35" on most devices and "12,35" where a comma is the decimal mark.
                val downloadSpeedMb = java.lang.String.format("%.2f", it)
                requireView().findViewById<TextView>(R.id.result_download).text =
                    "$downloadSpeedMb Mbps"
            }
        })
        speedTestService.lastUploadSpeed.observe(viewLifecycleOwner, Observer {
            if (speedTestService.uploadBitRate.value == null) {
                val uploadSpeedMb = java.lang.String.format("%.2f", it)
                requireView().findViewById<TextView>(R.id.result_upload).text = "$uploadSpeedMb Mbps"
            }
        })
        speedTestService.lastPing.observe(viewLifecycleOwner, Observer {
            if (speedTestService.ping.value == null) {
                requireView().findViewById<TextView>(R.id.result_ping).text = "$it ms"
            }
        })
    }

    /**
     * Observes the connection info and, for each emission with a BSSID, asks the service for the
     * last stored result of that access point, feeding the three last-value LiveData read by the
     * observers above.
     */
    private fun getLastSpeedTest() {
        // The observer is tied to the view lifecycle. Each further call adds another observer, as
        // postAllMeasurements does after a successful post.
        wifiViewModel.connectionInfo.observe(viewLifecycleOwner, Observer { cInfo ->
            cInfo.bssid?.let { it1 ->
                speedTestService.getLastSpeedTest(it1.toUpperCase(Locale.ROOT)) { it ->
                    Timber.e("lastSpeedTestResponse: ${it.speed}")
                    // Speeds come in bits per second and become Mbps, with a missing value treated
                    // as 0; 48,000,000 becomes 48.0. postValue is used because it can be called
                    // from any thread.
                    speedTestService.lastDownloadSpeed.postValue((it.speed ?: 0) / 1000000f)
                    speedTestService.lastUploadSpeed.postValue(
                        (it.uploadSpeed
                            ?: 0) / 1000000f
                    )
                    speedTestService.lastPing.postValue(it.ping)
                }
            }
        })
    }

    /**
     * Installs the start handler. The whole test runs from this click through nested callbacks and
     * observers, and the start button stays hidden until one of the failure branches or
     * afterSpeedTestProgressBar shows it again.
     */
    private fun listenSpeedTestStartButton(view: View) {
        requireView().findViewById<MaterialButton>(R.id.speed_test_button)
            .setOnClickListener {
                // Resetting the flag before any check means a cancel from an earlier run does not
                // block this one.
                isCancelClicked = false
                speedTestService.clear()
                requireView().findViewById<MaterialButton>(R.id.speed_test_button).visibility =
                    View.INVISIBLE
                view.showSnackBar("Checking connection")
                // The connection checks run one second after the click, while the "Checking
                // connection" snackbar is showing.
                Handler(Looper.getMainLooper()).postDelayed({
                    // Three outcomes restore the start button with a message: hasNotRoamingNetwork
                    // false, a metered network, or isOnline reporting false. Only an online,
                    // unmetered network starts the test.
                    if (hasNotRoamingNetwork()) {
                        if (!isConnectionWifiOrMobile()) {
                            isOnline {

                                if (it) {
                                    // The online result is handled on the UI thread, because views
                                    // are touched from here on.
                                    activity?.runOnUiThread {
                                        requireView().findViewById<TextView>(R.id.speed_test_button_cancel)?.visibility =
                                            View.VISIBLE
                                        // Cancel stops and clears the service, then navigates to
                                        // navigation_speedtest. The flag blocks startMeasurement
                                        // if the ping step's delayed post still fires.
                                        requireView().findViewById<TextView>(R.id.speed_test_button_cancel)?.setOnClickListener {
                                            isCancelClicked = true
                                            speedTestService.cancel()
                                            speedTestService.clear()
                                            this.findNavController().navigate(R.id.navigation_speedtest)

                                        }
                                        // Observers left from an earlier run on this view are
                                        // removed first, so a second run does not deliver each
                                        // value twice.
                                        if (!isCancelClicked) {
                                            speedTestService.downloadBitRate.removeObservers(
                                                viewLifecycleOwner
                                            )
                                            speedTestService.downloadProgress.removeObservers(
                                                viewLifecycleOwner
                                            )
                                            speedTestService.uploadProgress.removeObservers(
                                                viewLifecycleOwner
                                            )
                                            speedTestService.uploadBitRate.removeObservers(
                                                viewLifecycleOwner
                                            )
                                            speedTestProgressBar()
                                            // Local to this click, so every ping observer of one
                                            // run shares it and the delayed post starts at most
                                            // once per run.
                                            var posting = false
                                            activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility =
                                                View.INVISIBLE
                                            activity?.findViewById<ImageView>(R.id.profile_button)?.visibility =
                                                View.INVISIBLE
                                            // The progress values are reset to 0 before the
                                            // download starts, so a leftover 100 from the last run
                                            // cannot trigger the end-of-phase branches.
                                            speedTestService.downloadProgress.value = 0f
                                            speedTestService.uploadProgress.value = 0f
                                            speedTestService.pingInProgress = false

                                            // The lambda is the service's failure path. It
                                            // restores the controls without going on to upload or
                                            // ping.
                                            speedTestService.startDownload {
                                                requireView().showSnackBar("Something went Wrong")
                                                afterSpeedTestProgressBar()
                                            }
                                            // Seconds since the epoch, used only as a baseline for
                                            // the progress bar below.
                                            var progressBarStartValue = 0L
                                            progressBarStartValue =
                                                System.currentTimeMillis() / 1000
                                            // Each bitrate emission updates the gauge and
                                            // re-registers the progress observer. That observer
                                            // captures this emission's formatted speed, so the
                                            // final result text is the last bitrate seen before
                                            // progress reached 100.
                                            speedTestService.downloadBitRate.observe(
                                                viewLifecycleOwner,
                                                Observer {
                                                    val downloadSpeed: Float = (it / 1000000).toFloat()
                                                    val downloadSpeedMb = java.lang.String.format(
                                                        "%.2f",
                                                        downloadSpeed
                                                    )
                                                    requireView().findViewById<GaugeView>(R.id.gauge)
                                                        .let { it ->
                                                            it.progressTo(
                                                                (downloadSpeed / 50),
                                                                80
                                                            )
                                                            it.infoText = downloadSpeedMb
                                                            it.infoTitle =
                                                                getString(R.string.download)
                                                            it.infoSubtitle =
                                                                getString(R.string.mbps)
                                                        }
                                                    // Download progress is observed only after the first
                                                    // bitrate value arrives, by one observer at a time.
                                                    speedTestService.downloadProgress.removeObservers(viewLifecycleOwner)
                                                    speedTestService.downloadProgress.observe(
                                                        viewLifecycleOwner,
                                                        {
                                                            val progressBarNewValue =
                                                                System.currentTimeMillis() / 1000
                                                            requireView().findViewById<ProgressBar>(
                                                                R.id.progressBar
                                                            ).progress =
                                                                (1.5 * (progressBarNewValue - progressBarStartValue)).toInt()

                                                            // At 100 the gauge falls to its near-zero point and
                                                            // shows "0.00", since 0.001 formatted to two places
                                                            // rounds down, and the final speed moves to the
                                                            // download result field.
                                                            if (it == 100f) {
                                                                requireView().findViewById<GaugeView>(
                                                                    R.id.gauge
                                                                )
                                                                    .progressTo(0.01f, 100)
                                                                requireView().findViewById<GaugeView>(
                                                                    R.id.gauge
                                                                ).infoText =
                                                                    java.lang.String.format(
                                                                        "%.2f",
                                                                        0.001
                                                                    )
                                                                requireView().findViewById<TextView>(
                                                                    R.id.result_download
                                                                )
                                                                    .text = "$downloadSpeedMb Mbps"

                                                            }
                                                        })
                                                })

                                            // Runs at once, before any bitrate arrives, nudging
                                            // the gauge to its near-zero point.
                                            requireView().findViewById<GaugeView>(R.id.gauge)?.let {
                                                it.progressTo(0.01f, 10)
                                            }
                                            // Taken right after the download baseline, so the
                                            // upload bar also counts seconds from the start of the
                                            // test. At 40 s it reads 60.
                                            var uploadStartValue = 0L
                                            uploadStartValue =
                                                System.currentTimeMillis() / 1000
                                            // Registered at the same time as the download observer
                                            // and fired whenever the service sets an upload
                                            // bitrate. As with download, each emission
                                            // re-registers the upload progress observer.
                                            speedTestService.uploadBitRate.observe(
                                                viewLifecycleOwner,
                                                Observer {
                                                    val uploadSpeed: Float = (it / 1000000).toFloat()
                                                    val uploadSpeedMb = java.lang.String.format(
                                                        "%.2f",
                                                        uploadSpeed
                                                    )
                                                    requireView().findViewById<GaugeView>(R.id.gauge)
                                                        ?.let {
                                                            // Same scale as download: 10 Mbps moves the gauge to
                                                            // 0.2.
                                                            it.progressTo(
                                                                (uploadSpeed / 50),
                                                                80
                                                            )
                                                        }
                                                    requireView().findViewById<GaugeView>(R.id.gauge)
                                                        ?.let {
                                                            it.infoText = uploadSpeedMb
                                                        }
                                                    requireView().findViewById<GaugeView>(R.id.gauge)
                                                        ?.let {
                                                            it.infoTitle = getString(R.string.upload)
                                                        }
                                                    requireView().findViewById<GaugeView>(R.id.gauge)
                                                        ?.let {
                                                            it.infoSubtitle = getString(R.string.mbps)
                                                        }
                                                    speedTestService.uploadProgress.removeObservers(viewLifecycleOwner)
                                                    speedTestService.uploadProgress.observe(
                                                        viewLifecycleOwner,
                                                        {
                                                            val progressBarNewValue =
                                                                System.currentTimeMillis() / 1000
                                                            requireView().findViewById<ProgressBar>(
                                                                R.id.progressBar
                                                            ).progress = 48
                                                            requireView().findViewById<ProgressBar>(
                                                                R.id.progressBar
                                                            ).progress =
                                                                (1.5 * (progressBarNewValue - uploadStartValue)).toInt()
                                                            // Reaching 100 ends the upload phase. The gauge is
                                                            // zeroed, its labels are blanked, the upload result
                                                            // is written, and only then is the ping started.
                                                            if (it == 100f) {
                                                                requireView().findViewById<GaugeView>(
                                                                    R.id.gauge
                                                                )
                                                                    ?.progressTo(0f, 100)
                                                                requireView().findViewById<GaugeView>(
                                                                    R.id.gauge
                                                                )
                                                                    ?.let { it ->
                                                                        it.infoText =
                                                                            java.lang.String.format(
                                                                                "%.2f",
                                                                                0.001
                                                                            )
                                                                    }
                                                                requireView().findViewById<GaugeView>(
                                                                    R.id.gauge
                                                                )
                                                                    ?.let { it ->
                                                                        it.infoTitle = ""
                                                                    }

                                                                requireView().findViewById<GaugeView>(
                                                                    R.id.gauge
                                                                )
                                                                    ?.let { it ->
                                                                        it.infoSubtitle =
                                                                            ""

                                                                    }


                                                                requireView().findViewById<TextView>(
                                                                    R.id.result_upload
                                                                )
                                                                    ?.text = "$uploadSpeedMb Mbps"
                                                                // The ping observer is registered right after the
                                                                // call, and LiveData delivers its current value on
                                                                // registration if one is set.
                                                                speedTestService.ping()

                                                                // Any earlier ping observer is dropped, so each
                                                                // upload completion leaves one.
                                                                speedTestService.ping.removeObservers(viewLifecycleOwner)
                                                                speedTestService.ping.observe(
                                                                    viewLifecycleOwner,
                                                                    { it ->
                                                                        requireView().findViewById<ProgressBar>(
                                                                            R.id.progressBar
                                                                        )
                                                                            ?.progress = 95


                                                                        Handler(
                                                                            Looper.getMainLooper()
                                                                        ).postDelayed({
                                                                            // post the results only once per test,
                                                                            // and not after the screen was left
                                                                            if (!posting && this@SpeedTestFragment.view != null) {
                                                                                posting = true
                                                                                // The bitrates and ping must be copied into
                                                                                // measurementGroup before startMeasurement runs,
                                                                                // because the rest of the chain carries
                                                                                // measurementGroup until it is posted. The
                                                                                // measurement starts once the location is in.
                                                                                setSpeedTestData {
                                                                                    if (!isCancelClicked) {
                                                                                        startMeasurement(
                                                                                            wifiViewModel.getScanResult()
                                                                                        )
                                                                                    }
                                                                                }

                                                                            }

                                                                        }, 3000)

                                                                        requireView().findViewById<TextView>(
                                                                            R.id.result_ping
                                                                        )
                                                                            ?.text = "$it ms"
                                                                    })

                                                            }
                                                        })
                                                })
                                        }
                                    }
                                } else {
                                    // Shown from the callback, while the button is restored on the
                                    // UI thread.
                                    view.showSnackBar("There is no internet")
                                    activity?.runOnUiThread {
                                        view.findViewById<MaterialButton>(R.id.speed_test_button).visibility = View.VISIBLE
                                    }
                                }
                            }

                        } else {
                            // Reached when isConnectionWifiOrMobile is true, which is the active
                            // network being metered.
                            view.showSnackBar("You are connected with mobile network")
                            view.findViewById<MaterialButton>(R.id.speed_test_button).visibility = View.VISIBLE

                        }

                    } else {
                        view.showSnackBar("You are not connected to a WiFi")
                        view.findViewById<MaterialButton>(R.id.speed_test_button).visibility = View.VISIBLE

                    }
                }, 1000)
            }

    }

    /**
     * Returns ConnectivityManager.isActiveNetworkMetered for the current active network.
     */
    private fun isConnectionWifiOrMobile(): Boolean {
        val cm =
            requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.isActiveNetworkMetered

    }

    /**
     * Shows the bar from 0 out of 100 at the start of a run; the phase observers then move it.
     */
    private fun speedTestProgressBar() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressBar).max = 100
        requireView().findViewById<ProgressBar>(R.id.progressBar).progress = 0

    }


    /**
     * Ends a run from any path: success, a download failure, a failed post or an unusable router
     * MAC. It fills the bar, hides cancel, brings back navigation, profile and the start button,
     * then hides the bar.
     */
    private fun afterSpeedTestProgressBar() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).progress = 100
        requireView().findViewById<TextView>(R.id.speed_test_button_cancel)?.visibility =
            View.INVISIBLE
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.isEnabled = true
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(R.id.speed_test_button).visibility = View.VISIBLE
        activity?.findViewById<ImageView>(R.id.profile_button)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
    }


    /**
     * Fills the shared group with device, SSID, location, fidelity, link speed, filtered scan
     * results and stored identifiers, then starts network discovery. It runs only after
     * setSpeedTestData has stored the speeds and location.
     */
    private fun startMeasurement(scanResults: List<ScanResult>) {
        // Any exception while collecting lands in the catch. Collection stops there, but the chain
        // still moves on to network discovery with whatever fields were set so far. A location
        // that the Geocoder can't name gets country "00".
        try {
            requireView().showSnackBar("Measurement start.")
            measurementGroup.staMac = getDeviceMac()
            val wifiInfo = wifiManager.connectionInfo
            val rawSsid = wifiInfo.ssid
            // The system reports the SSID in double quotes; removing them turns "Lab" with quotes
            // into Lab.
            measurementGroup.ssid = rawSsid.replace("\"", "")
            if (location != null) {
                val latitude = location!!.latitude
                val longitude = location!!.longitude
                val gcd = Geocoder(requireContext(), Locale.getDefault())
                // Only the first address is asked for. An IOException from the Geocoder and an
                // empty list both lead to country "00".
                val addresses = try { gcd.getFromLocation(latitude, longitude, 1) } catch (e: IOException) { null }
                val address: Address? = addresses?.firstOrNull()
                val countryCode = address?.countryCode ?: "00"
                measurementGroup.latitude = latitude
                measurementGroup.longitude = longitude
                measurementGroup.country = countryCode

            } else {
                // 404 coordinates and country "00" stand for an unknown location
                measurementGroup.latitude = 404.0
                measurementGroup.longitude = 404.0
                measurementGroup.country = "00"

            }

            // The result goes into the group as fidelity. The "TR" argument and the mesh list are
            // passed through as they stand.
            val currentFidelity =
                wifiManager.calculateCurrentFidelity("TR", this@SpeedTestFragment.getMeshList())
            measurementGroup.fidelity = currentFidelity
            measurementGroup.linkSpeed = wifiManager.connectionInfo?.linkSpeed
            // Read once and compared with each scan result below to mark the access point the
            // device is joined to.
            val currentBssid = wifiManager.connectionInfo.bssid

            // The group is reused by each test on this screen, so the last test's entries go.
            measurementGroup.measurements.clear()
            scanResults.forEach {
                val rssi = it.level
                val bssid = it.BSSID
                val ssid = it.SSID
                val frequency = it.frequency
                val channelWidth = it.channelWidth
                // Weak and empty readings are dropped: −75 dBm is kept, while −85 dBm and 0 are
                // skipped.
                if (rssi >= -80 && rssi != 0) {
                    val measurement = AllMeasurementsMeasurement()
                    val upperBssid = bssid.uppercase()
                    // The frequency in MHz is turned into a channel number by
                    // convertFrequencyToChannel.
                    val channel = frequency.convertFrequencyToChannel()
                    measurement.macAddress = upperBssid
                    measurement.ssid = ssid
                    measurement.channel = channel
                    measurement.rssi = rssi
                    measurement.channelWidth = channelWidth
                    // Both the scan BSSID and the connection BSSID can differ in case, so they are
                    // compared ignoring case. At most the entries matching the current BSSID get
                    // connected set.
                    if (measurement.macAddress != null && currentBssid != null && measurement.macAddress.equals(
                            currentBssid,
                            ignoreCase = true
                        ) == true
                    ) measurement.connected = true
                    measurementGroup.measurements.add(measurement)
                }
            }
            // The group-level fields are set whether or not any scan result passes the RSSI
            // filter.
            val pref =
                requireContext().getSharedPreferences(
                    "com.wireless.obvorio.ambeentmini.preferences",
                    Context.MODE_PRIVATE
                )
            // The integer IP from WifiInfo is turned into text by formatIpAddress.
            measurementGroup.ip = wifiManager.connectionInfo.ipAddress.formatIpAddress()
            // Each missing key falls back to the default given in the call.
            measurementGroup.customerId = pref.getString("customer", "")
            measurementGroup.companyId =
                pref.getString("company", "00000000-0000-0000-0000-000000000000")
            measurementGroup.background = false
            measurementGroup.ambDeviceId = pref.getString("device_id", "")
            measurementGroup.firebaseToken = pref.getString("firebase_token", "")
            // The ISP is set whenever the LiveData emits. The chain moves on at
            // startDiscoveryNetwork without waiting, so the value is only present if it arrives
            // before the group is used.
            measurementViewModel.getIsp().observe(viewLifecycleOwner, {
                measurementGroup.isp = it
            })
            requireView().showSnackBar("Measurement is completed.")
            startDiscoveryNetwork()
        } catch (e: Exception) {
            e.printStackTrace()
            requireView().showSnackBar("Measurement is completed.")
            startDiscoveryNetwork()
        }
    }

    /**
     * Runs network discovery on the group and copies its ping measurements back before starting
     * the streaming step.
     */
    private fun startDiscoveryNetwork() {
        DiscoveryNetworkTest(
            requireContext(),
            measurementGroup
        ).startDiscoveryNetwork {
            measurementGroup.pingMeasurements = it.pingMeasurements
            requireView().showSnackBar("Discover Network is completed.")
            startStreaming()
        }
    }

    /**
     * Stores streaming latency and quality in the group, then starts the packet loss step.
     */
    private fun startStreaming() {
        StreamingService(
            requireContext(),
            measurementGroup
        ).getStreaming {
            measurementGroup.latency = it.latency
            measurementGroup.quality = it.quality
            requireView().showSnackBar("Streaming is completed.")
            startPacketLoss()
        }
    }

    /**
     * Copies the gateway and internet jitter, loss, average ping and modem MAC into the group,
     * then starts the trace route step.
     */
    private fun startPacketLoss() {
        PacketLossService(
            wifiManager, measurementGroup
        ).getPacketLoss {
            measurementGroup.gwJitter = it.gwJitter
            measurementGroup.jitter = it.jitter
            measurementGroup.gwPacketLoss = it.gwPacketLoss
            measurementGroup.gwAvgPingTime = it.gwAvgPingTime
            measurementGroup.packetLoss = it.packetLoss
            measurementGroup.avgPingTime = it.avgPingTime
            measurementGroup.modemMac = it.modemMac
            startTraceRoute()
        }
    }

    /**
     * The router MAC is read before the trace route starts, and its result decides whether the
     * group is posted.
     */
    private fun startTraceRoute() {
        val connectedRouterMac = getConnectedRouterMac(wifiManager)
        TraceRouteService(
            requireContext(),
            wifiManager,
            measurementGroup,
            isLocationServiceEnabled(requireContext())
        ).getTraceRoute {
            measurementGroup.hops = it.hops
            measurementGroup.url = it.url
            requireView().showSnackBar("Trace Route completed.")
            // only post when connected to a router with a valid MAC address; else the controls
            // come back
            if (connectedRouterMac != null && connectedRouterMac != "" && connectedRouterMac != "00:00:00:00:00:00") {
                // Each dot matches any character, so the pattern needs six two-character groups
                // joined by colons, 17 characters in all. "AA:BB:CC:DD:EE:FF" posts, while a MAC
                // with a dropped leading zero such as "A:BB:CC:DD:EE:FF" resets the controls
                // without posting.
                if (Regex("..:..:..:..:..:..").matches(connectedRouterMac)) postAllMeasurements() else afterSpeedTestProgressBar()
            } else afterSpeedTestProgressBar()
        }
    }

    /**
     * Posts the whole group. On success it waits two seconds before restoring the controls and
     * reloading the stored result for the access point. On failure it restores them at once.
     */
    private fun postAllMeasurements() {
        measurementViewModel.postAllMeasurements(measurementGroup) { isPostSuccess ->
            if (isPostSuccess) {
                requireView().showSnackBar("All measurements completed.")
                Handler(Looper.getMainLooper()).postDelayed({
                    afterSpeedTestProgressBar()
                    getLastSpeedTest()
                }, 2000)
            } else {
                requireView().showSnackBar("Something went wrong please try again")
                afterSpeedTestProgressBar()
            }
        }
    }


    /**
     * Copies the current download and upload bitrates and the ping into the group, then runs
     * onLocation once the location step is done. Missing LiveData values leave the matching fields
     * null.
     */
    fun setSpeedTestData(onLocation: () -> Unit = {}) {
        measurementGroup.speed = speedTestService.downloadBitRate.value?.toLong()
        measurementGroup.uploadSpeed = speedTestService.uploadBitRate.value?.toLong()
        measurementGroup.ping = speedTestService.ping.value
        requireView().findViewById<TextView>(R.id.speed_test_button_cancel)?.visibility =
            View.INVISIBLE
        // The last location is requested only if fine or coarse location permission is granted. It
        // arrives asynchronously, so `location` keeps its earlier value until the listener runs;
        // onLocation runs after it, or at once without the permission.
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Timber.e("locatian permission is denied")
            onLocation()
        } else {
            // Only the last known fix is read, so it may be null even with permission granted, and
            // startMeasurement then uses 404 coordinates.
            fusedLocationClient.lastLocation.addOnCompleteListener {
                location = it.result
                Timber.e("Last Location from speed test is null: $location")
                onLocation()
            }
        }
    }


}
