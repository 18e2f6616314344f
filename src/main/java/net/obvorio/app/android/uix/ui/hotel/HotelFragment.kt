/*
 * Drives a room-by-room WiFi measurement screen. The user picks a room, and optionally a modem
 * room, from part lists loaded through MeasurementViewModel, then presses the sense button. The
 * fragment then runs a fixed chain of stages into one shared AllMeasurements object: scan and
 * location, network discovery, streaming, trace route, speed test, packet loss, then a post. Each
 * stage starts the next from its completion callback and lights one of five step dots. Two flags
 * set while loading parts gate every start. After a successful post, the room and time are saved
 * as JSON in shared preferences and the newest entries are listed.
 */
package net.obvorio.app.android.uix.ui.hotel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.net.wifi.ScanResult
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvorio.app.android.MainActivity
import net.obvorio.app.android.R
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
import net.obvorio.app.android.uix.ui.speedtest.SpeedTestService
import net.obvorio.app.android.uix.util.ext.ProgressHelper
import net.obvorio.app.android.vo.AllMeasurements
import net.obvorio.app.android.vo.AllMeasurementsMeasurement
import timber.log.Timber
import java.io.IOException
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.UUID

class HotelFragment : BaseFragment() {

  /**
   * Loaded from preferences by setRecyclerView before setCheckedRooms appends to it. While it is
   * still null, the append in setCheckedRooms does nothing.
   */
  private var checkedRoomNumbers: ArrayList<CheckedRoomNumbers>? = null
  private val measurementViewModel: MeasurementViewModel by navGraphViewModels(R.id.mobile_navigation)
  private var mFirebaseAnalytics: FirebaseAnalytics? = null
  /**
   * Pairs of part id and part name, filled by the partLists observer. Both dropdowns build their
   * adapters from the names in this order, so a clicked position indexes straight back into this
   * list for the id.
   */
  private var partsListName: ArrayList<Pair<String, String>> = arrayListOf()
  /**
   * Room name picked in the main dropdown. Sense requires it whether the switch is on or off, and
   * setCheckedRooms stores it.
   */
  var inputFromDropDownMenuName: String? = null
  /**
   * Id of the chosen room, sent as officePartId.
   */
  private var inputFromDropDownMenuId: String? = null
  /**
   * Modem room picked in the second dropdown. Sense requires it only while the modem switch is on.
   */
  var inputFromDropDownMenuNameModem: String? = null
  /**
   * Sent as mpOfficePartId only when the modem switch is on.
   */
  private var inputFromDropDownMenuIdModem: String? = null
  /**
   * False when the loaded part info contains "Any". Sense and both dropdown clicks then ask for a
   * dashboard value.
   */
  private var isMeasurementable = false
  /**
   * Result reported by getOfficeParts. Until it is true, every start is refused with a retry
   * message.
   */
  private var isMeasurementableSuccess = false
  /**
   * A single result object that every stage fills and that is posted at the end. It is reused by
   * later runs, so each stage overwrites its own fields.
   */
  private val measurementGroup = AllMeasurements()
  private lateinit var fusedLocationClient: FusedLocationProviderClient
  private lateinit var speedTestService: SpeedTestService
  /**
   * Tick counter of the speed test timer. Every finishing path sets it back to 0, so the next run
   * starts with the launching tick.
   */
  private var speedTestCount = 0
  private var location: Location? = null

  /**
   * Mirrors the modem switch and decides whether the modem fields are required and sent.
   */
  private var isModemRoomSwitchOpen = false
  /**
   * Session id made on every switch toggle and shown on screen. It is read only while the switch
   * is on, which means the listener has already set it.
   */
  private lateinit var uniqueID: String

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    speedTestService = SpeedTestService()
    return inflater.inflate(R.layout.fragment_business, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Starts loading parts before the listeners are bound. The flags it sets are read only later,
    // inside the delayed click handlers.
    checkOfficeParts()
    initViews()
  }

  /**
   * Hides the activity's cancel button when leaving. onStart and initViews show it again after 50
   * ms.
   */
  override fun onPause() {
    super.onPause()
    (activity as MainActivity).setCancelButtonVisibility(false)
  }

  override fun onStart() {
    super.onStart()
    Handler(Looper.getMainLooper()).postDelayed({
      (activity as MainActivity).setCancelButtonVisibility(true)
    }, 50)
  }

  private fun initViews() {

    // The cancel button sits in the activity layout, so it is looked up through activity rather
    // than the fragment view.
    activity?.findViewById<ImageView>(com.wifi.obvorio.console.R.id.cancel_profile)?.setOnClickListener {
      findNavController().navigate(R.id.navigation_profile)
    }

    activity?.findViewById<LinearLayout>(R.id.privacy_policy_main_layout)?.visibility = View.GONE

    Handler(Looper.getMainLooper()).postDelayed({
      (activity as MainActivity).setCancelButtonVisibility(true)
    }, 50)

    // Both clients must exist before any listener can reach getLastLocation or the analytics
    // calls.
    fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())

    // Loads the stored rooms into checkedRoomNumbers, which setCheckedRooms later appends to.
    setRecyclerView()
    listenDropDown()
    listenModemPlacementDropDown()
    listenDropDownOnItemClick()
    listenModemPlacementDropDownItemClick()
    listenSense()
    listenModemPlacementSwitchButtonOnCheck()
  }

  private fun listenModemPlacementSwitchButtonOnCheck() {
    // Every toggle, on or off, makes a new UUID, so turning the switch off and on again starts a
    // new modem session id.
    view!!.findViewById<Switch>(R.id.modem_placement_switch)
      .setOnCheckedChangeListener { _, isChecked ->
        uniqueID = UUID.randomUUID().toString()
        if (isChecked) {
          isModemRoomSwitchOpen = true
          view!!.findViewById<TextView>(R.id.guid).visibility = View.VISIBLE
          view!!.findViewById<TextView>(R.id.guid).text = uniqueID
          view!!.findViewById<TextView>(R.id.guid_text).visibility = View.VISIBLE
          view!!.findViewById<LinearLayout>(R.id.modem_placement).visibility = View.VISIBLE

          // Removes repeated id-name pairs before rebuilding the room adapter. For example,
          // [(1,A),(1,A),(2,B)] becomes [(1,A),(2,B)].
          partsListName = partsListName.distinctBy { Pair(it.first, it.second) } as ArrayList<Pair<String, String>>
          val adapterSpinner = ArrayAdapter(
            requireContext(),
            R.layout.dropdown_menu_popup_item,
            partsListName.map { t -> t.second })

          // Only the main room dropdown is refreshed here. The modem dropdown keeps the adapter
          // set while loading parts.
          view!!.findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown_hotel)
            .setAdapter(adapterSpinner)
        } else {
          isModemRoomSwitchOpen = false
          view!!.findViewById<LinearLayout>(R.id.modem_placement).visibility = View.GONE
          view!!.findViewById<TextView>(R.id.guid).visibility = View.GONE
          view!!.findViewById<TextView>(R.id.guid_text).visibility = View.GONE
        }
      }
  }

  private fun listenSense() {
    view!!.findViewById<MaterialButton>(R.id.sense).setOnClickListener {
      // All checks run 1000 ms later on the main thread, so the flags and choices read are those
      // at that moment, not at the time of the click.
      view?.showSnackBar("Checking connection")
      Handler(Looper.getMainLooper()).postDelayed({
        // Checks run nested in a fixed order: usable network, internet, parts loaded, parts allow
        // measurement, then selection. The first failure shows its own message and stops.
        if (hasNotRoamingNetwork()) {
          isOnline {
            if (it) {
              if (isMeasurementableSuccess) {
                if (isMeasurementable) {

                  // && binds tighter than ||, so this reads as (switch on and modem room chosen)
                  // or (switch off and room chosen). The inner check then requires the main room
                  // in both cases.
                  if (isModemRoomSwitchOpen && inputFromDropDownMenuNameModem != null || !isModemRoomSwitchOpen && inputFromDropDownMenuName != null) {
                    if (inputFromDropDownMenuName != null) {
                      // Starts the chain through getLastLocation once location permission is
                      // settled. The step dots are cleared for the new run right after.
                      checkLocationPermission {
                        getLastLocation()
                      }
                      resetImages()
                    } else {
                      view?.showSnackBar("Please select a value from menu.")
                    }
                  } else {
                    view?.showSnackBar("Please select a value from menu.")
                  }
                } else {
                  view?.showSnackBar("Need to enter a value from dashboard.")
                }
              } else {
                view?.showSnackBar("We could not get your data please try again.")
              }
            } else {
              view?.showSnackBar("There is no internet.")
            }
          }
        } else {
          requireView().showSnackBar("You are not connected to a WiFi")
        }
      }, 1000)
    }
  }

  /**
   * The position comes from the adapter built from partsListName, so the same index gives the
   * matching id.
   */
  private fun listenModemPlacementDropDownItemClick() {
    view!!.findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown_hotel_modem_placement)
      .setOnItemClickListener { _, _, position, _ ->
        inputFromDropDownMenuNameModem = partsListName[position].second
        inputFromDropDownMenuIdModem = partsListName[position].first
      }
  }

  /**
   * Stores both the name and the id of the chosen room. The id goes to officePartId when the group
   * is filled.
   */
  private fun listenDropDownOnItemClick() {
    view!!.findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown_hotel)
      .setOnItemClickListener { _, _, position, _ ->
        inputFromDropDownMenuName = partsListName[position].second
        inputFromDropDownMenuId = partsListName[position].first
      }
  }

  /**
   * Tapping the field runs the same parts checks as sense after 1000 ms and clears the step dots
   * when they pass. The selection itself is not changed here.
   */
  private fun listenDropDown() {
    view!!.findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown_hotel)
      .setOnClickListener {
        Handler(Looper.getMainLooper()).postDelayed({
          if (isMeasurementableSuccess) {
            if (isMeasurementable) {
              resetImages()
            } else {
              view?.showSnackBar("Need to enter a value from dashboard.")
            }
          } else {
            view?.showSnackBar("We could not get your data please try again.")
          }
        }, 1000)
      }
  }

  /**
   * Same delayed checks as listenDropDown, for the modem room field.
   */
  private fun listenModemPlacementDropDown() {
    view!!.findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown_hotel_modem_placement)
      .setOnClickListener {
        Handler(Looper.getMainLooper()).postDelayed({
          if (isMeasurementableSuccess) {
            if (isMeasurementable) {
              resetImages()
            } else {
              view?.showSnackBar("Need to enter a value from dashboard.")
            }
          } else {
            view?.showSnackBar("We could not get your data please try again.")
          }
        }, 1000)
      }
  }

  private fun checkOfficeParts() {
    val prefs = requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
    val companyId = prefs.getString("company", "00000000-0000-0000-0000-000000000000")

    companyId?.let {
      // The callback writes the success flag that gates every start. The list itself arrives
      // through partLists below.
      measurementViewModel.getOfficeParts(it) { isMeasurementableSuccess ->
        this.isMeasurementableSuccess = isMeasurementableSuccess
      }
    }

    // Bound to viewLifecycleOwner, so the observer is dropped with the view and added again with
    // the next one.
    measurementViewModel.partLists.observe(viewLifecycleOwner) { partLists ->
      isMeasurementable = !partLists.info?.contains("Any")!!
      // Entries without a name are skipped. For each named part both adapters are rebuilt, and
      // pairs appended again by a later emission are removed by the distinctBy in the adapter
      // setters.
      partLists.partsList?.forEach { _it ->
        if (_it.partName != null) {
          partsListName.add(Pair(_it.id.toString(), _it.partName.toString()))
          setAdapter()
          setModemAdapter()
        }
      }
    }
  }

  private fun setModemAdapter() {

    // Deduplicates the shared list and replaces it, so the adapter built next sees the same order.
    partsListName = partsListName.distinctBy { Pair(it.first, it.second) } as ArrayList<Pair<String, String>>
    val adapterSpinner = ArrayAdapter(
      requireContext(),
      R.layout.dropdown_menu_popup_item,
      partsListName.map { t -> t.second })

    view!!.findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown_hotel_modem_placement)
      .setAdapter(adapterSpinner)
  }

  private fun setAdapter() {

    partsListName = partsListName.distinctBy { Pair(it.first, it.second) } as ArrayList<Pair<String, String>>
    val adapterSpinner = ArrayAdapter(
      requireContext(),
      R.layout.dropdown_menu_popup_item,
      partsListName.map { t -> t.second })

    view!!.findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown_hotel)
      .setAdapter(adapterSpinner)
  }

  /**
   * Sets all five step dots back to inactive. Stages light them one by one: scan is 1, discovery
   * 2, streaming 3, trace route 4, successful post 5.
   */
  internal fun resetImages() {
    view!!.findViewById<ImageView>(R.id.stepOne).setBackgroundResource(R.drawable.inactive_dot)
    view!!.findViewById<ImageView>(R.id.stepTwo).setBackgroundResource(R.drawable.inactive_dot)
    view!!.findViewById<ImageView>(R.id.stepThree).setBackgroundResource(R.drawable.inactive_dot)
    view!!.findViewById<ImageView>(R.id.stepFour).setBackgroundResource(R.drawable.inactive_dot)
    view!!.findViewById<ImageView>(R.id.stepFive).setBackgroundResource(R.drawable.inactive_dot)
  }

  private fun startSpeedTest() {
    mFirebaseAnalytics?.logEvent("startSpeedTest", null)
    // Checked again because the speed test starts several stages after sense. A failure ends the
    // run through the else branch.
    if (hasNotRoamingNetwork()) {
      var sTest = false
      requireView().showSnackBar("Starting speed test")
      val handler = Handler(Looper.getMainLooper())
      // Ticks every second; the first tick starts the test, tick 85 posts whatever results exist
      handler.post(object : Runnable {
        override fun run() {
          // Rescheduled before anything else, so every finishing path must remove the callbacks on
          // handler to stop the loop.
          handler.postDelayed(this, 1000)
          // Tick 0 launches the test once, and later ticks only count. With a 1000 ms period the
          // count reaches 85 after about 84 s, and the next tick, at about 85 s, posts the
          // results.
          if (speedTestCount == 0) {
            speedTestCount++

            speedTestService.downloadBitRate.removeObservers(viewLifecycleOwner)
            speedTestService.downloadProgress.removeObservers(viewLifecycleOwner)
            speedTestService.uploadProgress.removeObservers(viewLifecycleOwner)
            speedTestService.uploadBitRate.removeObservers(viewLifecycleOwner)

            speedTestService.apply {
              // LiveData hands its current value to a new observer, so zeroing progress keeps the
              // 100 check below from firing on the previous run's value.
              downloadProgress.value = 0f
              uploadProgress.value = 0f
              pingInProgress = false
            }

            // Download runs in an IO coroutine. Its completion callback is one of three ways to
            // finish, and each is guarded by sTest so the results are posted once.
            CoroutineScope(Dispatchers.IO).launch {
              speedTestService.startDownload {
                if (!sTest) {
                  handler.removeCallbacksAndMessages(null)
                  speedTestCount = 0
                  sTest = true
                  postSpeedTestResults()
                }
              }
            }

            speedTestService.downloadProgress.observe(viewLifecycleOwner, Observer {
              Timber.e("hotel mode dProgress: $it")
            })
            speedTestService.uploadProgress.observe(viewLifecycleOwner, Observer {
              Timber.e("hotel mode uProgress: $it")
              if(it == 100.0F){
                speedTestService.ping()
                // Three seconds after a ping value arrives the results are posted, unless the
                // download callback or tick 85 has already done so.
                speedTestService.ping.observe(viewLifecycleOwner, Observer {
                  // This delay uses a separate Handler, so removeCallbacksAndMessages on handler
                  // does not cancel it. sTest blocks the second post.
                  Handler(Looper.getMainLooper()).postDelayed({
                    if (!sTest) {
                      handler.removeCallbacksAndMessages(null)
                      speedTestCount = 0
                      sTest = true
                      postSpeedTestResults()
                    }
                  }, 3000)
                })
              }
            })

          }else if (speedTestCount == 85) {
            Timber.e("before hotel Post SpeedTest count3 $speedTestCount")
            // Timeout path: whatever bit rates and ping exist at this moment are posted, and they
            // may be null.
            sTest = true
            postSpeedTestResults()
            speedTestCount = 0
            handler.removeCallbacksAndMessages(null)
          } else {
            speedTestCount++
            Timber.e("before hotel Post SpeedTest else: $speedTestCount")
          }
        }
      })
    } else {
      // Without a usable network the measurement is abandoned. The dots are reset, listeners are
      // rebound through initViews, and the progress dialog is closed.
      Handler(Looper.getMainLooper()).postDelayed({
        requireView().showSnackBar("Can not test when not on roaming network!", 3000)
        resetImages()
        initViews()
        ProgressHelper.hideProgress()
      }, 1500)
    }
  }

  private fun startPacketLoss() {

    // Read before the packet loss run and checked in its callback. The results are posted only for
    // a MAC shaped like AA:BB:CC:DD:EE:FF.
    val routerMac = getConnectedRouterMac(wifiManager)

    // Copies gateway and internet jitter, packet loss and average ping time, plus the modem MAC,
    // into the shared group.
    PacketLossService(wifiManager, measurementGroup).getPacketLoss {
      measurementGroup.apply {
        gwJitter = it.gwJitter
        jitter = it.jitter
        gwPacketLoss = it.gwPacketLoss
        gwAvgPingTime = it.gwAvgPingTime
        packetLoss = it.packetLoss
        avgPingTime = it.avgPingTime
        modemMac = it.modemMac
      }

      if (routerMac != null && routerMac != "" && routerMac != "00:00:00:00:00:00") {

        // Each dot matches any single character, so the pattern checks only a length of 17 with a
        // colon at every third position.
        val regex = Regex("..:..:..:..:..:..")
        val matches = routerMac.matches(regex)
        if (matches) {

          postAllMeasurements()
        }
      }
    }
  }

  internal fun postSpeedTestResults() {

    // Bit rates are LiveData values converted to Long. A test ended by the timeout can leave them
    // null, and null is stored as it is.
    val downloadSpeed = speedTestService.downloadBitRate.value?.toLong()
    val uploadSpeed = speedTestService.uploadBitRate.value?.toLong()
    val ping = speedTestService.ping.value

    measurementGroup.apply {
      this.speed = downloadSpeed
      this.uploadSpeed = uploadSpeed
      this.ping = ping
    }

    Timber.e("downloadSpeed: $downloadSpeed, uploadSpeed: $uploadSpeed, ping: $ping")

    // Packet loss is the last stage, and the post happens from its callback.
    startPacketLoss()
  }

  private fun postAllMeasurements() {
    // On success, dot five lights and, 2000 ms later, the progress dialog closes, the room is
    // recorded and the dots reset. On failure, the dots reset at once and no room is recorded.
    measurementViewModel.postAllMeasurements(measurementGroup) { isSuccess ->
      if (isSuccess) {
        requireView().showSnackBar("Speed test is completed.")
        requireView().findViewById<ImageView>(R.id.stepFive).setBackgroundResource(R.drawable.active_dot)
        Handler(Looper.getMainLooper()).postDelayed({
          ProgressHelper.hideProgress()
          setCheckedRooms()
          resetImages()
        }, 2000)
      } else {
        requireView().showSnackBar("Something went wrong please try again")
        ProgressHelper.hideProgress()
        resetImages()
      }
    }
  }

  private fun startDiscoveryNetwork() {
    mFirebaseAnalytics?.logEvent("startDiscoverNetwork", null)

    // Stage two of the chain. Its callback lights dot two and starts streaming, so the stages
    // never overlap.
    DiscoveryNetworkTest(requireContext(), measurementGroup).startDiscoveryNetwork {
      requireView().findViewById<ImageView>(R.id.stepTwo)
        .setBackgroundResource(R.drawable.active_dot)
      measurementGroup.pingMeasurements = it.pingMeasurements
      requireView().showSnackBar("Discover Network is completed.")
      startStreaming()
    }
  }

  private fun startStreaming() {

    // Stage three stores latency and quality, then starts the trace route.
    StreamingService(requireContext(), measurementGroup).getStreaming {
      requireView().findViewById<ImageView>(R.id.stepThree).setBackgroundResource(R.drawable.active_dot)
      measurementGroup.apply {
        latency = it.latency
        quality = it.quality
      }

      requireView().showSnackBar("Streaming is completed.")
      startTraceRoute()
    }
  }

  private fun startTraceRoute() {
    // Stage four receives whether location service is on, read at this moment. Its callback stores
    // hops and url, then starts the speed test.
    TraceRouteService(requireContext(), wifiManager, measurementGroup, isLocationServiceEnabled(requireContext())).getTraceRoute {
        requireView().findViewById<ImageView>(R.id.stepFour).setBackgroundResource(R.drawable.active_dot)
      measurementGroup.apply {
          this.hops = it.hops
          this.url = it.url
      }
      requireView().showSnackBar("Trace Route completed.")
      startSpeedTest()
    }
  }

  internal fun setCheckedRooms() {
    val prefs = requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
    val editor = prefs.edit()
    val gson = Gson()

    // Each entry pairs the chosen room name with the current time, to the minute.
    val roomNumbersObject = CheckedRoomNumbers(inputFromDropDownMenuName, formatDate())
    checkedRoomNumbers?.add(roomNumbersObject)

    // Duplicates share the same room and the same minute, so measuring the same room twice within
    // one minute keeps one entry.
    checkedRoomNumbers = checkedRoomNumbers?.distinctBy { Pair(it.roomNumber, it.createdAt) } as ArrayList<CheckedRoomNumbers>

    // The whole list is rewritten under checkedRooms, then setRecyclerView reads it back from
    // preferences.
    val json = gson.toJson(checkedRoomNumbers)
    editor.putString("checkedRooms", json)
    editor.apply()

    setRecyclerView()
  }

  private fun formatDate(): String {
    // Both branches use the same pattern. java.time needs API 26, so older devices fall back to
    // SimpleDateFormat.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val currentDateTime = LocalDateTime.now()
      currentDateTime.format(DateTimeFormatter.ofPattern("dd.MM.yyyy. HH:mm"))
    } else {
      val date = Date()
      val formatter = SimpleDateFormat("dd.MM.yyyy. HH:mm")
      formatter.format(date)
    }
  }

  private fun setRecyclerView() {
    checkedRoomNumbers = getDataInArrayList("checkedRooms")

    val linearLayoutManager = LinearLayoutManager(context)
    // Reversed so that the last stored entry, the newest, is drawn at the top.
    linearLayoutManager.reverseLayout = true

    val rv = view!!.findViewById<RecyclerView>(R.id.recycler_view)
    rv.layoutManager = linearLayoutManager
    // Only the last 15 entries are shown. With 20 stored, entries 6 to 20 appear, with entry 20 on
    // top.
    val roomNumbersList = checkedRoomNumbers!!.takeLast(15)
    val adapter = RoomNumbersAdapter(requireContext(), roomNumbersList)

    rv.adapter = adapter
  }

  private fun getDataInArrayList(key: String): ArrayList<CheckedRoomNumbers> {
    val prefs = requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
    val gson = Gson()
    // A missing key falls back to the JSON of an empty list, so a first launch yields an empty
    // ArrayList rather than null.
    val json = prefs.getString(key, gson.toJson(ArrayList<CheckedRoomNumbers>()))
    // The TypeToken keeps the element type, so Gson builds CheckedRoomNumbers objects rather than
    // maps.
    val type = object : TypeToken<ArrayList<CheckedRoomNumbers>>() {}.type
    return gson.fromJson(json, type)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray) {
    // Only request code 100 with the first result granted continues to getLastLocation. Any other
    // outcome, including an empty result array, shows the permission hint.
    if (grantResults.isNotEmpty() && requestCode == 100 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      getLastLocation()
    } else {
      requireView().showSnackBar("Please enable location permission for WiFi scan")
    }
  }

  internal fun getLastLocation() {
    // Either fine or coarse permission is enough to continue.
    if (ActivityCompat.checkSelfPermission(requireContext(),
        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
      && ActivityCompat.checkSelfPermission(requireContext(),
        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      Timber.e("locatian permission is denied")
      view?.showSnackBar("Locatian permission is denied")
    } else {
      view?.showSnackBar("Checking connection")
      // Network, internet and location service are checked again because this method also runs
      // from the permission result, outside the sense checks.
      if (hasNotRoamingNetwork()) {
        isOnline {
          if (it) {
            if (isLocationServiceEnabled(requireContext())) {
              Timber.e("granted")
              // lastLocation can complete with a null result. That null is passed on and replaced
              // with placeholder coordinates when the group is filled.
              fusedLocationClient.lastLocation.addOnCompleteListener { task ->
                location = task.result
                // Scan results are taken from wifiViewModel at this moment, so the measurement
                // uses the latest scan it holds.
                postScanResultsToServer(getDeviceMac(), location, wifiViewModel.getScanResult())
              }
            } else {
              requireView().showSnackBar("Location service is not enabled.")
            }
          } else {
            requireView().showSnackBar("There is no internet")
          }
        }
      } else {
        requireView().showSnackBar("You are not connected to a WiFi")
      }
    }
  }

  internal fun postScanResultsToServer(deviceMac: String?, location: Location?, scanResults: List<ScanResult>) {

    try {

      // The progress dialog opened here stays up through all later stages. postAllMeasurements or
      // the speed test's network failure branch closes it.
      ProgressHelper.showProgress(requireContext())

      requireView().showSnackBar("Measurement start.")

      measurementGroup.staMac = deviceMac
      val currentSSID = wifiManager.connectionInfo
      var ssid = currentSSID.ssid
      // Android reports a named SSID wrapped in double quotes. They are stripped here, so a
      // network named Home is stored as Home.
      ssid = ssid.replace("\"", "")
      measurementGroup.ssid = ssid
      // A null location can come from a null lastLocation result. Fixed placeholder coordinates
      // and country "00" are sent in that case; country "00" also stands for a location that the
      // Geocoder can't name.
      if (location != null) {
        val lat = location.latitude
        val lon = location.longitude
        val geoCoder = Geocoder(requireContext(), Locale.getDefault())
        // At most one address is requested, and an IOException counts as no address.
        val addresses = try { geoCoder.getFromLocation(lat, lon, 1) } catch (e: IOException) { null }
        val country = addresses?.firstOrNull()?.countryCode ?: "00"

        measurementGroup.apply {
          this.latitude = lat
          this.longitude = lon
          this.country = country
        }
      } else {
        measurementGroup.apply {
          this.latitude = 404.0
          this.longitude = 404.0
          this.country = "00"
        }
      }

      val fidelityWrapper = wifiManager.calculateCurrentFidelity("TR", getMeshList())
      measurementGroup.fidelity = fidelityWrapper
      measurementGroup.linkSpeed = wifiManager.connectionInfo?.linkSpeed
      measurementGroup.officePartId = inputFromDropDownMenuId
      val wifiInfo = wifiManager.connectionInfo

      val currentBSSID = wifiInfo.bssid

      // The group is reused by each measurement on this screen, so the last one's entries go.
      measurementGroup.measurements.clear()
      for (result in scanResults) {
        // Keeps networks at -80 dBm or stronger and drops a level of exactly 0. For example, -80
        // and -45 are kept, while -81 and 0 are dropped.
        if (result.level >= -80 && result.level != 0) {

          val measurements = AllMeasurementsMeasurement().apply {
            // BSSIDs are upper-cased for the payload, and the connected match below ignores case,
            // so a lower-case BSSID from connectionInfo still matches.
            macAddress = result.BSSID.uppercase(Locale.ROOT)
            this.ssid = result.SSID
            channel = result.frequency.convertFrequencyToChannel()
            rssi = result.level
            this.channelWidth = result.channelWidth
          }

          if (measurements.macAddress != null && currentBSSID != null && measurements.macAddress?.equals(currentBSSID, ignoreCase = true) == true) {
            measurements.connected = true
          }

          measurementGroup.measurements.add(measurements)
        }
      }

      val prefs = requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)

      measurementGroup.ip = wifiManager.connectionInfo.ipAddress.formatIpAddress()

      measurementGroup.apply {
        customerId = prefs.getString("customer", "")
        companyId = prefs.getString("company", "00000000-0000-0000-0000-000000000000")
        background = false
        ambDeviceId = prefs.getString("device_id", "")
        firebaseToken = prefs.getString("firebase_token", "")
      }

      // The ISP is set whenever this LiveData emits, which can happen after later stages have
      // started.
      measurementViewModel.getIsp().observe(viewLifecycleOwner, {
        measurementGroup.isp = it
      })

      // With the switch on, the modem room and this session's id go with the measurement. With it
      // off, those fields are sent empty and the flag is false.
      if (isModemRoomSwitchOpen) {
        measurementGroup.mpOfficePartId = inputFromDropDownMenuIdModem.toString()
        measurementGroup.mpSessionId = uniqueID
        measurementGroup.mpFlag = true
      } else {
        measurementGroup.mpOfficePartId = ""
        measurementGroup.mpSessionId = ""
        measurementGroup.mpFlag = false
      }

      // Dot one marks the end of the scan stage, and discovery starts next.
      requireView().findViewById<ImageView>(R.id.stepOne).setBackgroundResource(R.drawable.active_dot)
      requireView().showSnackBar("Measurement is completed.")
      startDiscoveryNetwork()
    } catch (e: Exception) {
      e.printStackTrace()
      requireView().findViewById<ImageView>(R.id.stepOne).setBackgroundResource(R.drawable.active_dot)
      requireView().showSnackBar("Measurement is completed.")
      startDiscoveryNetwork()
    }
  }
}
