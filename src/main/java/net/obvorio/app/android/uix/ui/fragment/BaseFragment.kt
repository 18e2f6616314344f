/*
 * Gives subclassing fragments shared Wi-Fi, network, location and app-bar helpers. onCreate
 * fetches the Wi-Fi and connectivity managers, and the scan, roaming and mesh helpers read them,
 * so those helpers work only after onCreate. Other helpers resize or hide app-bar views, test host
 * reachability on a background executor, request location permission and check location providers.
 * The Wi-Fi view model is shared across the navigation graph.
 */
package net.obvorio.app.android.uix.ui.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.alvano.uix.xcharts.waves.WaveView
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import net.obvorio.app.android.App
import net.obvorio.app.android.R
import net.obvorio.app.android.common.data.model.MeshNetworkModel
import net.obvorio.app.android.common.util.getHasNotRoamingNetwork
import net.obvorio.app.android.uix.ui.common.WifiViewModel
import net.obvorio.app.android.uix.util.ext.SavedNetworkHelper
import timber.log.Timber

open class BaseFragment : Fragment() {

    /**
     * Scoped to the mobile_navigation graph, so every fragment in that graph reading this property
     * gets the same instance.
     */
    val wifiViewModel: WifiViewModel by navGraphViewModels(R.id.mobile_navigation)

    private lateinit var connectivityManager: ConnectivityManager
    lateinit var wifiManager: WifiManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Until this runs both lateinit fields are unset, and any helper reading them throws.
        wifiManager = requireActivity().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        connectivityManager = requireActivity().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    fun setAppbarHeight(height : Int){
        val params = activity?.findViewById<AppBarLayout>(R.id.app_bar)?.layoutParams
        params?.height = height
        // Reassigning layoutParams makes the view take the new height. With no activity or no
        // app_bar view, params is null and nothing changes.
        activity?.findViewById<AppBarLayout>(R.id.app_bar)?.layoutParams = params
    }

    fun hideAppbarTitle() {
        activity?.findViewById<TextView>(com.wifi.obvorio.console.R.id.appbar_title)?.visibility = View.GONE
        activity?.findViewById<WaveView>(R.id.waveView)?.visibility = View.GONE
    }

    fun hasNotRoamingNetwork() : Boolean{
        return getHasNotRoamingNetwork(connectivityManager)
    }

    open fun startScan(){
        wifiManager.startScan()
    }
    /**
     * The callback is invoked from inside the task submitted to networkIO(), on whatever thread
     * that executor uses, so callers must switch threads before touching views.
     */
    fun isOnline(isOnline: (Boolean) -> Unit) {
        val appExecutors = App.appExecutors
        appExecutors.networkIO().execute {
            try {
                // Host comes from the internet.address system property, else the built-in default.
                // isReachable waits up to 1500 ms, so a silent host gives false.
                val hasInternet = InetAddress.getByName(System.getProperty("internet.address", "8.8.8.8")).isReachable(1500)
                isOnline(hasInternet)
            } catch (e: UnknownHostException) {
                isOnline(false)
                e.printStackTrace()
            } catch (e: IOException) {
                isOnline(false)
                e.printStackTrace()
            }
        }
    }
    fun checkLocationPermission(onGranted: (() -> Unit)?){
        // Permission is requested only when coarse and fine are both denied. If either is granted,
        // onGranted runs at once.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
            Timber.e("Location Permission is NOT Granted")
            // On this path onGranted is not called; the outcome arrives through the fragment's
            // permission result with request code 100.
            requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                ),
                100
            )
        }else{
            Timber.e("Location Permission Granted")
            onGranted?.invoke()
        }
    }

    // Returns the saved mesh group that contains the currently connected BSSID, or an empty list.
    fun getMeshList() : ArrayList<MeshNetworkModel>{
        val sharedPreferences = requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences",
            Context.MODE_PRIVATE
        )
        val connectionInfo = wifiManager.connectionInfo
        val bssid = connectionInfo.bssid
        val gson = Gson()
        val savedNetworks: ArrayList<HashMap<String, ArrayList<MeshNetworkModel>>> = SavedNetworkHelper.getSavedMeshNetworks(sharedPreferences,
            gson
        )
        val noMeshNetworks: ArrayList<MeshNetworkModel> = arrayListOf()
        if (savedNetworks.size >= 1) {
            // Groups are searched in list order, and the first network whose bssid matches wins,
            // returning that key's whole list. Example: [{A:[x,y]}, {B:[y,z]}] with y connected
            // returns [x,y].
            for (map in savedNetworks) {
                for ((key, networks) in map) {
                    for (network in networks) {
                        if (network.bssid == bssid) {
                            return map[key]!!
                        }
                    }
                }
            }
        }
        return noMeshNetworks
    }
    fun isLocationServiceEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gpsEnabled =  false
        // An exception from either provider check is swallowed and counts as disabled. The result
        // is true if either provider is on, so GPS off with network on gives true.
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch(ex:Exception) {
        }

        var networkEnabled = false
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch(ex:Exception) {
        }
        return gpsEnabled||networkEnabled
    }

}
