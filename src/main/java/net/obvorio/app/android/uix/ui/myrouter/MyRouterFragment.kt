/*
 * Shows a dashboard for the Wi-Fi network the device is on: SSID, BSSID, band, channel, router
 * brand and model, counts of saved networks and connected devices, and four performance cards with
 * line charts. A broadcast receiver registered between onStart and onStop pushes the current IP,
 * gateway and connection info into shared view models. onViewCreated reads stored preferences,
 * sets up the observers that fill the views, starts network discovery on a background executor,
 * and shows placeholder cards. When a RouterEntity arrives, observeRouterInfo requests router
 * statistics and overwrites those placeholders with real headlines, colours and chart data. The
 * three view models are scoped to the navigation graph, so other screens in that graph share their
 * state.
 */
package net.obvorio.app.android.uix.ui.myrouter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Parcelable
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alvano.uix.xcharts.line.LineChartBezierFixed

import java.util.Locale

import net.obvorio.app.android.App
import net.obvorio.app.android.R
import net.obvorio.app.android.SharedPref
import net.obvorio.app.android.common.data.model.Resource
import net.obvorio.app.android.common.data.model.SavedNetwork
import net.obvorio.app.android.common.util.convertFrequencyToChannel
import net.obvorio.app.android.data.api.RouterInfoRequest
import net.obvorio.app.android.uix.ui.common.WifiViewModel
import net.obvorio.app.android.uix.ui.profile.ProfileViewModel
import net.obvorio.app.android.vo.Company
import net.obvorio.app.android.vo.RouterEntity
import net.obvorio.app.android.vo.Wifi

import timber.log.Timber

/**
 * Its LiveData observers are all bound to viewLifecycleOwner, so they stop when the view is
 * destroyed even if the fragment itself is kept.
 */
class MyRouterFragment : Fragment() {

    /**
     * Holds the most recently shown devices dialog; a new instance is created on every card tap.
     */
    private var connectedDevicesFragment: DevicesFragment? = null

    /**
     * Created in onCreateView and read only there, to choose the dark or light theme.
     */
    private var saveDate: SharedPref? = null

    /**
     * Holds the most recently shown saved-networks dialog; a new instance is created on every card
     * tap.
     */
    private var savedNetworkFragment: SavedNetworksFragment? = null

    /**
     * navGraphViewModels returns the same instance to every fragment in the mobile_navigation
     * graph, so values set here, such as myGateway, are visible elsewhere in that graph.
     */
    private val myRouterViewModel: MyRouterViewModel by navGraphViewModels(R.id.mobile_navigation)
    private val wifiViewModel: WifiViewModel by navGraphViewModels(R.id.mobile_navigation)
    private val profileViewModel: ProfileViewModel by navGraphViewModels(R.id.mobile_navigation)

    /**
     * Registered in onStart and unregistered in onStop, so it only gets network state changes
     * while the fragment is started.
     */
    val wifiChangeReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // NETWORK_STATE_CHANGED_ACTION broadcasts carry a NetworkInfo extra; if it is
                // missing or not connected, the else branch treats the device as having no Wi-Fi.
                val info = intent!!
                    .getParcelableExtra<Parcelable>(WifiManager.EXTRA_NETWORK_INFO) as NetworkInfo?
                if (info != null && info.isConnected) {
                    // Asks the application-context WifiManager for the current connection rather
                    // than reading it from the broadcast, so the IP and gateway match the live
                    // DHCP lease.
                    val wifiInfo = requireContext().applicationContext
                        .getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val connectionInfo = wifiInfo.connectionInfo
                    val wInfo = wifiInfo.connectionInfo
                    val ipAddress = Formatter.formatIpAddress(wInfo.ipAddress)
                    val gateway = Formatter.formatIpAddress(wifiInfo.dhcpInfo.gateway)
                    // setValue runs synchronously on the main thread, where onReceive is called,
                    // so the connectedDevices observer below sees the new gateway at once.
                    myRouterViewModel.myIp.setValue(ipAddress)
                    myRouterViewModel.myGateway.setValue(gateway)
                    // Clearing noWifi before publishing connectionInfo lets observers of noWifi
                    // leave the no-Wi-Fi state before the connection details arrive.
                    wifiViewModel.noWifi.postValue(false)
                    wifiViewModel.setConnectionInfo(connectionInfo)
                } else {
                    Timber.e("Disconnected from network!")
                    wifiViewModel.noWifi.postValue(true)
                }
            }
        }

    /**
     * Registration is paired with the unregister call in onStop; unregistering a receiver that was
     * never registered throws IllegalArgumentException, so the two calls must stay in matching
     * lifecycle callbacks.
     */
    override fun onStart() {
        super.onStart()

        // Listens only for NETWORK_STATE_CHANGED_ACTION, the action whose extra onReceive reads.
        val filter = IntentFilter()
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        requireContext().registerReceiver(wifiChangeReceiver, filter)
    }


    /**
     * Runs after every onStart, so the receiver registered there is always registered when this is
     * called.
     */
    override fun onStop() {
        super.onStop()
        requireContext().unregisterReceiver(wifiChangeReceiver)
    }


    /**
     * Sets the theme and the state of the activity's app bar and bottom navigation, then returns
     * the inflated root layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Replaced on every onCreateView, so the saved dark-mode flag is read again each time the
        // view is recreated.
        saveDate = SharedPref(requireContext())

        // setTheme is called before the layout is inflated; a dark-mode value of true picks
        // DarkTheme, and anything else, including no stored value, picks AppTheme.
        if (saveDate != null && saveDate!!.loadDarkModeState()) {
            context?.setTheme(R.style.DarkTheme)
        } else {
            context?.setTheme(R.style.AppTheme)
        }
        val root = inflater.inflate(R.layout.fragment_myrouter, container, false)
        // The fragment owns the look of shared activity chrome: it hides the title and shows the
        // bottom navigation each time its view is created.
        this.activity?.findViewById<TextView>(R.id.appbar_title)?.visibility = View.GONE
        this.activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.VISIBLE
        return root
    }

    /**
     * Wires all data sources to the views; setup order matters because the observers call
     * requireView, and the view is only available from this callback onward.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.activity?.findViewById<LinearLayout>(R.id.privacy_policy_main_layout)?.visibility = View.GONE
        this.activity?.findViewById<ImageView>(R.id.profile_button)?.visibility = View.VISIBLE
        // The check on the current destination means a tap while another screen is showing does
        // not navigate, and a repeated tap after navigating does nothing.
        this.activity?.findViewById<ImageView>(com.wifi.obvorio.console.R.id.profile_button)?.setOnClickListener {
            if (findNavController().currentDestination != null &&
                findNavController().currentDestination!!.id == R.id.navigation_myrouter) {
                findNavController().navigate(R.id.navigation_profile)
            }
        }

        // This preferences file is read again below for saved networks, the device id and the
        // discovery ids, and login may write to it.
        val sharedPrefs = requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
        val customer = sharedPrefs.getString("customer", "Contoso")
        // fall back to the default company code when the stored one is missing or blank
        val company = sharedPrefs.getString("group_code", "00000000-0000-0000-0000-000000000000")
            .takeUnless { it.isNullOrBlank() } ?: "00000000-0000-0000-0000-000000000000"

        Timber.e("onViewCreated, uid: $customer, cc: $company")
        // After the blank-to-default fallback above, company is never blank, so in practice only a
        // missing or blank customer skips login.
        if (!customer.isNullOrBlank() && !company.isNullOrBlank()){
            this.login(company, customer, false, view)
        }

        // connected devices
        val connectedDevicesCardView = view.findViewById<CardView>(R.id.connectedDevicesCard)
        // Each tap creates and shows a new DevicesFragment dialog under the tag devices.
        connectedDevicesCardView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                Timber.e("connectedDevicesCard clicked..")
                connectedDevicesFragment = DevicesFragment()
                connectedDevicesFragment?.show(parentFragmentManager, "devices")
            }
        })

        // saved networks
        val savedNetworksCardView = view.findViewById<CardView>(R.id.savedNetworksCard)
        // Each tap creates and shows a new SavedNetworksFragment dialog under the tag networks.
        savedNetworksCardView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                savedNetworkFragment = SavedNetworksFragment()
                savedNetworkFragment?.show(parentFragmentManager, "networks")
            }
        })

        // saved networks count
        val gson = Gson()
        // The stored value is a JSON array of SavedNetwork objects; if the key is missing the
        // count shown is 0.
        val savedNetworksJSON = sharedPrefs.getString("saved_networks", null)
        val networksDataType = object : TypeToken<ArrayList<SavedNetwork>>() {}.type
        var mArrayList: ArrayList<SavedNetwork> = ArrayList()
        // The TypeToken keeps the ArrayList element type at runtime so Gson builds SavedNetwork
        // objects instead of generic maps.
        mArrayList = if (savedNetworksJSON != null) gson.fromJson(savedNetworksJSON, networksDataType) else ArrayList()
        val savedNetworksCount = requireView().findViewById<TextView>(R.id.savedNetworksCount)
        savedNetworksCount.text = mArrayList.size.toString()

        // table
        val wifiInfo = context?.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The band and channel are read once here from the connection at view creation and are not
        // recomputed when connectionInfo later changes.
        val wifiConnectionInfo = wifiInfo.connectionInfo
        val channel = wifiConnectionInfo.frequency.convertFrequencyToChannel()
        // A channel number of 13 or lower is labelled 2.4GHz; for example 6 gives 2.4GHz and 36
        // gives 5GHz.
        val mode = if (channel <= 13) "2.4GHz" else "5GHz"

        // connectionInfo is pushed by the broadcast receiver, so this fires on each connected
        // network change while the fragment is started.
        wifiViewModel.connectionInfo.observe(viewLifecycleOwner, object : Observer<WifiInfo> {
            override fun onChanged(wifiInfos: WifiInfo) {
                Timber.e("SSID: " + wifiInfos.ssid)
                Timber.e("BSSID: " + wifiInfos.bssid)
                // Updates happen only when a BSSID is present; otherwise the table keeps its
                // previous values.
                if (wifiInfos.bssid != null) {
                    val ssid = wifiInfos.ssid
                    // strip the surrounding quotes of the SSID
                    val ssidWithoutQuotes = ssid?.subSequence(1,wifiInfos.ssid.length-1)
                    // The BSSID is upper-cased with the default locale, for example
                    // aa:bb:cc:dd:ee:ff becomes AA:BB:CC:DD:EE:FF.
                    val bssid = wifiInfos.bssid?.uppercase(Locale.getDefault())


                    requireView().findViewById<TextView>(R.id.ssid).text = ssidWithoutQuotes
                    requireView().findViewById<TextView>(R.id.bssid).text = bssid
                    requireView().findViewById<TextView>(R.id.mode).text = mode
                    requireView().findViewById<TextView>(R.id.channel).text = ("CH" + channel)

                    // Each call adds another observer on uPnPInfoFromDB; its values later
                    // overwrite the SSID and BSSID set just above.
                    setModelAndBrand()
                }
            }
        })

        Timber.e("routerentity girişi: ${myRouterViewModel.routerEntity.value}")
        // Fills brand and model from the router entity, then starts the router statistics request
        // keyed by this device and the router MAC address.
        myRouterViewModel.routerEntity.observe(viewLifecycleOwner, object : Observer<RouterEntity>{
            override fun onChanged(routerEntity: RouterEntity) {
                Timber.e("RouterEntity: " + routerEntity.brand + ", " + routerEntity.model)
                // Blank brand or model values leave the text that is already shown in place.
                if (!routerEntity.brand.isBlank()) {
                    requireView().findViewById<TextView>(R.id.brand).text = routerEntity.brand
                }
                if (!routerEntity.model.isBlank()) {
                    requireView().findViewById<TextView>(R.id.model).text = routerEntity.model
                }

                // The default is an empty string, so requestData is null only if the stored value
                // itself comes back null.
                val amb_device_id = sharedPrefs.getString("device_id", "")
                val hwId = routerEntity.macAddress.uppercase(Locale.getDefault())
                // The MAC address is upper-cased before it is sent, matching the format used for
                // the BSSID above.
                val requestData = if (amb_device_id != null) RouterInfoRequest(amb_device_id, hwId) else null
                if (requestData != null) {
                    observeRouterInfo(requestData, view)
                }

            }
        })

        // performance charts
        initPerformanceCards(view)

        // discover network
        val customerId = sharedPrefs.getString("customer", "Contoso")
        // Discovery reads its company id from the company key, which login writes when save is
        // true.
        val companyId = sharedPrefs.getString("company", "00000000-0000-0000-0000-000000000000")
        val ambDeviceId = sharedPrefs.getString("device_id", "")
        // Created on the main thread, so its LiveData can be observed below while discover runs on
        // the network executor.
        val discoverUtil = DiscoverUtil(requireContext())
        // discover runs on a background executor, so its results must come back through LiveData,
        // not direct view updates.
        App.appExecutors.networkIO().execute {
            if (customerId != null && companyId != null && ambDeviceId != null) {
                // The empty lambda ignores the first callback; the second one only logs whether
                // discovery succeeded.
                discoverUtil.discover(customerId, companyId, false, ambDeviceId, "", {}, {
                        result -> if (result) {
                            Timber.e("discovery network success")
                        } else {
                            Timber.e("discovery network myrouter else durumu")
                        }
                })
            }
        }

        // Relays discovery results into the shared view model; postValue lets the value be set
        // from any thread.
        discoverUtil.connectedDevices.observe(viewLifecycleOwner, object : Observer<ArrayList<String>>{
            override fun onChanged(list: ArrayList<String>) {
                myRouterViewModel.connectedDevices.postValue(list)
            }
        })

        discoverUtil.connectedDevicesPing.observe(viewLifecycleOwner, object : Observer<ArrayList<String>>{
            override fun onChanged(list: ArrayList<String>) {
                myRouterViewModel.connectedDevicesPing.postValue(list)
            }
        })

        // Shows the device count after taking the gateway out of the list.
        myRouterViewModel.connectedDevices.observe(viewLifecycleOwner, object : Observer<ArrayList<String>>{
            override fun onChanged(list: ArrayList<String>) {
                // the gateway itself is not counted as a connected device
                val gateway = myRouterViewModel.myGateway.value
                // remove edits the posted list in place and drops only the first entry equal to
                // the gateway; if myGateway is still null or not in the list, the count is the
                // full list size.
                list.remove(gateway)
                requireView().findViewById<TextView>(R.id.deviceCountTV).text = list.size.toString()
            }

        })


    }

    /**
     * Called from the connectionInfo observer to show router details kept in the local database.
     */
    private fun setModelAndBrand() {
        Timber.e("before setModelBrand")
        // Every call registers a further observer; all of them write the same four views with the
        // same value.
        myRouterViewModel.uPnPInfoFromDB.observe(viewLifecycleOwner, object : Observer<Wifi?>{
            override fun onChanged(wifi: Wifi?) {
                Timber.e("model: " + wifi?.model + "  brand:" + wifi?.brand)
                // A null Wifi sets all four views to null, which a TextView shows as empty text.
                requireView().findViewById<TextView>(R.id.brand).text = wifi?.brand
                requireView().findViewById<TextView>(R.id.model).text = wifi?.model
                requireView().findViewById<TextView>(R.id.ssid).text = wifi?.ssid
                requireView().findViewById<TextView>(R.id.bssid).text = wifi?.bssid?.uppercase(Locale.getDefault())
            }
        })
    }

    /**
     * Requests router statistics and, in the callback, replaces the placeholder card values from
     * initPerformanceCards with real headlines, chart data and colours.
     */
    private fun observeRouterInfo(requestData: RouterInfoRequest, view: View){
                 myRouterViewModel.getRouterInfo(requestData){
                     Timber.e("RouterInfoResponse: $it")
                     // A score of 5 or 4 gives Strong, 3 or 2 Moderate, 1 Weak; any other value
                     // gives null, which empties the text view.
                     var coverageStr = it.coverage.let { cov ->
                         when (cov) {
                             5, 4 -> "Strong"
                             3, 2 -> "Moderate"
                             1 -> "Weak"
                             else -> null
                         }
                     }

                     // Uses the same bands as coverage: 5 or 4 is Good, 3 or 2 Moderate, 1 Bad,
                     // and any other value clears the text.
                     var placementStr = it.placement.let { place ->
                         when (place) {
                             5, 4 -> "Good"
                             3, 2 -> "Moderate"
                             1 -> "Bad"
                             else -> null
                         }
                     }

                     view.findViewById<TextView>(R.id.coverageTV).text = coverageStr
                     view.findViewById<TextView>(R.id.placementTV).text = placementStr

                     // fidelity
                     var fidelityArray = it.fidelityPerformanceData?.map{ fid ->
                         fid.fidelity.toFloat()
                     }

                     // For fidelity values 10, 30 and 50 the average is 30, which gives Moderate
                     // and the moderate colour; an empty list averages to NaN, and since every NaN
                     // comparison is false, that gives High.
                     val fidelityAvg = fidelityArray?.average()
                     val fidelityHeadline = if (fidelityAvg == null) "Low" else if (fidelityAvg < 20) "Low" else if (fidelityAvg < 60) "Moderate" else "High"
                     val colorId = if (fidelityAvg == null) R.color.low else if (fidelityAvg < 20) R.color.low else if (fidelityAvg < 60) R.color.moderate else R.color.high
                     // When fidelity data is null, the chart keeps its current data but the
                     // headline and colour still change to Low.
                     if (fidelityArray != null) {
                         view.findViewById<FrameLayout>(R.id.fidelityCard)
                             .findViewById<LineChartBezierFixed>(R.id.areaChart)
                             .setData(fidelityArray.toFloatArray())
                     }

                     // The same title, headline and colour steps repeat for each of the four
                     // cards, each card looked up from its own FrameLayout.
                     val fidelityCard = view.findViewById<FrameLayout>(R.id.fidelityCard)
                     fidelityCard.findViewById<TextView>(R.id.title).text = "Fidelity"
                     fidelityCard.findViewById<TextView>(R.id.headline).text = fidelityHeadline
                     // The colour is set only while the fragment is attached to an activity; after
                     // detaching, the chart keeps its previous colour.
                     this.activity?.applicationContext?.let { context ->
                         fidelityCard
                             .findViewById<LineChartBezierFixed>(R.id.areaChart)
                             .chartColor = (
                                 ContextCompat.getColor(context, colorId)
                             )
                     }

                     // wifi speed
                     val wifiSpeedArray = it.wifiSpeedPerformanceData?.map{ fid ->
                         fid.wifiSpeed
                     }?.toFloatArray()

                     // Same thresholds as fidelity: below 20 is Low, below 60 Moderate, anything
                     // else High.
                     val wifiSpeedAvg = wifiSpeedArray?.average()
                     // For example an average wifi speed of 45 gives Moderate and
                     // R.color.moderate.
                     val wifiSpeedHeadline = if (wifiSpeedAvg == null) "Low" else if (wifiSpeedAvg < 20) "Low" else if (wifiSpeedAvg < 60) "Moderate" else "High"
                     val colorIdSpeed = if (wifiSpeedAvg == null) R.color.low else if (wifiSpeedAvg < 20) R.color.low else if (wifiSpeedAvg < 60) R.color.moderate else R.color.high
                     val wifiSpeedCard = view.findViewById<FrameLayout>(R.id.wifiSpeedCard)
                     if (wifiSpeedArray != null) {
                         wifiSpeedCard.findViewById<LineChartBezierFixed>(R.id.areaChart)
                             .setData(wifiSpeedArray)
                     }
                     wifiSpeedCard.findViewById<TextView>(R.id.title).text = "Wi-Fi Speed"
                     wifiSpeedCard.findViewById<TextView>(R.id.headline).text = wifiSpeedHeadline
                     this.activity?.applicationContext?.let { it1 ->
                         wifiSpeedCard.findViewById<LineChartBezierFixed>(R.id.areaChart).chartColor = (
                             ContextCompat.getColor(
                                 it1, colorIdSpeed
                             )
                         )
                     }

                     // speed Test
                     val speedTestArray = it.speedTestPerformanceData?.map{ ss ->
                         ss.speed.toFloat()
                     }?.toFloatArray()

                     // average speed in MB
                     val speedTestAvg = speedTestArray?.average()?.div(1024*1024)
                     // The average is divided by 1024 times 1024 before the thresholds are
                     // applied; an average of 31457280 gives 30, which is Moderate.
                     val speedTestHeadline = if (speedTestAvg == null) "Low" else if (speedTestAvg < 20) "Low" else if (speedTestAvg < 60) "Moderate" else "High"
                     val colorIdSpeedTest = if (speedTestAvg == null) R.color.low else if (speedTestAvg < 20) R.color.low else if (speedTestAvg < 60) R.color.moderate else R.color.high
                     val speedTestCard = view.findViewById<FrameLayout>(R.id.speedTestCard)
                     if (speedTestArray != null) {
                         speedTestCard.findViewById<LineChartBezierFixed>(R.id.areaChart)
                             .setData(speedTestArray)
                     }

                     speedTestCard.findViewById<TextView>(R.id.title).text = "Speed Test"
                     speedTestCard.findViewById<TextView>(R.id.headline).text = speedTestHeadline
                     this.activity?.applicationContext?.let { it1 ->
                         speedTestCard.findViewById<LineChartBezierFixed>(R.id.areaChart).chartColor = (
                             ContextCompat.getColor(
                                 it1, colorIdSpeedTest
                             )
                         )
                     }

                     // link speed
                     val linkSpeedArray = it.linkSpeedPerformanceData?.map{ fid ->
                         fid.linkSpeed.toFloat()
                     }?.toFloatArray()

                     // Link speed uses higher thresholds than the other cards: below 40 is Low,
                     // below 80 Moderate, otherwise High.
                     val linkSpeedAvg = linkSpeedArray?.average()
                     // For example an average link speed of 65 gives Moderate, and 90 gives High.
                     val linkSpeedHeadline = if (linkSpeedAvg == null) "Low" else if (linkSpeedAvg < 40) "Low" else if (linkSpeedAvg < 80) "Moderate" else "High"
                     val colorIdLinkSpeed = if (linkSpeedAvg == null) R.color.low else if (linkSpeedAvg < 40) R.color.low else if (linkSpeedAvg < 80) R.color.moderate else R.color.high

                     val linkSpeedCard = view.findViewById<FrameLayout>(R.id.linkSpeedCard)
                     if (linkSpeedArray != null) {
                         linkSpeedCard.findViewById<LineChartBezierFixed>(R.id.areaChart)
                             .setData(linkSpeedArray)
                     }

                     linkSpeedCard.findViewById<TextView>(R.id.title).text = "Link Speed"
                     linkSpeedCard.findViewById<TextView>(R.id.headline).text = linkSpeedHeadline
                     this.activity?.applicationContext?.let { it1 ->
                         linkSpeedCard.findViewById<LineChartBezierFixed>(R.id.areaChart).chartColor = (
                             ContextCompat.getColor(
                                 it1, colorIdLinkSpeed
                             )
                         )
                     }
                 }
    }

    /**
     * Stores the credentials only when save is true, then looks up the company by group code;
     * onViewCreated calls it with save set to false, so nothing is written from there.
     */
    private fun login(groupCode: String, username: String, save: Boolean = true, view: View) {
        Timber.e("login, groupCode: $groupCode, username: $username")
        // With save set to true, the group code is written under the company key, the key that
        // discovery reads in onViewCreated.
        if (save){
            val sharedPrefs = requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
            val editor = sharedPrefs.edit()
            editor.putString("customer", username)
            editor.putString("company", groupCode)
            editor.apply()
        }

        // The observer stays registered for the view's lifetime, so every new emission of the
        // company resource triggers it again.
        profileViewModel.getByCode(groupCode)
            .observe(viewLifecycleOwner, object : Observer<Resource<Company>> {
                override fun onChanged(companyResource: Resource<Company>) {
                    val company = companyResource.data
                    // Each non-null company resets all four cards to their placeholder values,
                    // including any router statistics already shown.
                    if (company != null){
                        Timber.e("Company: $company")
                        initPerformanceCards(view)
                    }
                }
            })
    }

    /**
     * Puts the four cards into a fixed starting state: chart not flipped, title set, a placeholder
     * headline and colour, and a shared click handler.
     */
    private fun initPerformanceCards(view: View) {
        // fidelity
        val fidelityCard = view.findViewById<FrameLayout>(R.id.fidelityCard)
        // Every card turns off flipCanvasVertically before any data is set by observeRouterInfo.
        fidelityCard
            .findViewById<LineChartBezierFixed>(R.id.areaChart)
            .flipCanvasVertically = (false)
        fidelityCard.findViewById<TextView>(R.id.title).text = "Fidelity"
        fidelityCard.findViewById<TextView>(R.id.headline).text = ("High")
        fidelityCard
            .findViewById<LineChartBezierFixed>(R.id.areaChart)
            .chartColor = (ContextCompat.getColor(requireContext(), R.color.high))
        // All four cards share one handler, which tells them apart by view id.
        fidelityCard.setOnClickListener(this::onPerformanceCardClicked)

        // wifi speed
        val wifiSpeedCard = view.findViewById<FrameLayout>(R.id.wifiSpeedCard)
        wifiSpeedCard
            .findViewById<LineChartBezierFixed>(R.id.areaChart)
            .flipCanvasVertically = (false)
        wifiSpeedCard.findViewById<TextView>(R.id.title).text = "Wi-Fi Speed"
        wifiSpeedCard.findViewById<TextView>(R.id.headline).text = ("Low")
        wifiSpeedCard
            .findViewById<LineChartBezierFixed>(R.id.areaChart)
            .chartColor = (ContextCompat.getColor(requireContext(), R.color.low))

        wifiSpeedCard.setOnClickListener(this::onPerformanceCardClicked)

        // speed Test
        val speedTestCard = view.findViewById<FrameLayout>(R.id.speedTestCard)
        speedTestCard
            .findViewById<LineChartBezierFixed>(R.id.areaChart)
            .flipCanvasVertically = (false)
        speedTestCard.findViewById<TextView>(R.id.title).text = "Speed Test"
        speedTestCard.findViewById<TextView>(R.id.headline).text = ("Moderate")
        speedTestCard
            .findViewById<LineChartBezierFixed>(R.id.areaChart)
            .chartColor = (ContextCompat.getColor(requireContext(), R.color.moderate))
        speedTestCard.setOnClickListener(this::onPerformanceCardClicked)

        // link speed
        val linkSpeedCard = view.findViewById<FrameLayout>(R.id.linkSpeedCard)
        linkSpeedCard
            .findViewById<LineChartBezierFixed>(R.id.areaChart)
            .flipCanvasVertically = (false)
        linkSpeedCard.findViewById<TextView>(R.id.title).text = "Link Speed"
        linkSpeedCard.findViewById<TextView>(R.id.headline).text = ("High")
        linkSpeedCard
            .findViewById<LineChartBezierFixed>(R.id.areaChart)
            .chartColor = (ContextCompat.getColor(requireContext(), R.color.high))
        linkSpeedCard.setOnClickListener(this::onPerformanceCardClicked)

    }

    /**
     * Picks a handler by comparing the clicked view's id with each card's id, checked in order; an
     * unknown id matches the else branch and does nothing.
     */
    private fun onPerformanceCardClicked(view: View) {
        when (view.id) {
            // Looking the card up and reading its id gives R.id.fidelityCard, so this branch
            // matches only a tap on the fidelity card.
            requireView().findViewById<FrameLayout>(R.id.fidelityCard).id -> {
                fidelityCardClicked()
            }
            requireView().findViewById<FrameLayout>(R.id.wifiSpeedCard).id -> {
                wifiCardClicked()
            }
            requireView().findViewById<FrameLayout>(R.id.speedTestCard).id -> {
                speedTestCardClicked()
            }
            requireView().findViewById<FrameLayout>(R.id.linkSpeedCard).id -> {
                linkSpeedCardClicked()
            }
            else -> {}
        }

    }

    /**
     * Each of the four card handlers only logs the card's name.
     */
    private fun fidelityCardClicked() {
        Timber.e("Fidelity")
    }

    private fun wifiCardClicked() {
        Timber.e("Wifi Speed")
    }

    private fun speedTestCardClicked() {
        Timber.e("Speed Test")
    }

    private fun linkSpeedCardClicked() {
        Timber.e("Link Speed")
    }


}
