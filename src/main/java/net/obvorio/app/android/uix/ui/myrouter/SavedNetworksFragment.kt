/*
 * Bottom sheet that lists saved Wi-Fi networks stored as JSON in shared preferences, opens the
 * mesh dialog, and asks for a recommendation when a network is tapped. When the sheet is
 * cancelled, it reloads the stored list and posts the BSSIDs of the checked entries together with
 * the device id. The list field is lateinit, so getSavedNetworks must run before setRecyclerView
 * or onCancel reads it. The recommendation ViewModel is created in onViewCreated, before any
 * adapter click can use it.
 */
package net.obvorio.app.android.uix.ui.myrouter

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import net.obvorio.app.android.R
import net.obvorio.app.android.common.data.model.Recommendation
import net.obvorio.app.android.common.data.model.SavedNetwork
import net.obvorio.app.android.common.util.getDeviceMac
import net.obvorio.app.android.uix.ui.myrouter.adapter.SavedNetworksAdapter
import net.obvorio.app.android.uix.util.ext.ProgressHelper
import net.obvorio.app.android.vo.SavedNetworksModel

class SavedNetworksFragment : BottomSheetDialogFragment() {

    private lateinit var recommendationViewModel: RecommendationViewModel
    private lateinit var savedNetworks: ArrayList<SavedNetwork>
    private lateinit var savedNetworkViewModel: SavedNetworkViewModel
    private lateinit var wifiMan: WifiManager
    var recommendationDialogFragment: RecommendationDialogFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_saved_networks, container, false)

        // Runs only if the dialog already has a window; the transparent background lets the
        // layout's own shape show instead of the default sheet background.
        this.dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            this.dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        return view
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Reloads the list from preferences, so the checked flags used below are the stored ones.
        getSavedNetworks()
        val prefs =
            requireContext().getSharedPreferences(
                "com.wireless.obvorio.ambeentmini.preferences",
                Context.MODE_PRIVATE
            )

        // Falls back to the given default when no device id has been stored.
        val deviceId = prefs.getString("device_id", "")
        // Scoped to this fragment and created here because onCancel is its only user.
        savedNetworkViewModel = ViewModelProvider(this)[SavedNetworkViewModel::class.java]
        // Example: three stored networks with the first and third checked give a model holding
        // those two BSSIDs, in list order.
        val checkedSavedNetworks = savedNetworks.filter { it.isChecked }
        val savedNetworksModel = SavedNetworksModel()
        savedNetworksModel.ambDeviceId = deviceId
        for (savedNetwork in checkedSavedNetworks) {
            savedNetworksModel.macAddreesses.add(savedNetwork.bssid)
        }
        // Fire and forget: nothing here waits for or checks the outcome of the post.
        savedNetworkViewModel.postSavedNetworks(savedNetworksModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recommendationViewModel = ViewModelProvider(this)[RecommendationViewModel::class.java]
        wifiMan = requireContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
        listenMeshButton()
        getSavedNetworks()
        setRecyclerView(savedNetworks)
    }

    private fun listenMeshButton() {
        requireView().findViewById<Button>(R.id.btn_mesh).setOnClickListener {
            MeshDialogFragment().show(parentFragmentManager, "mesh")
        }
    }

    private fun getSavedNetworks() {
        val prefs =
            requireContext().getSharedPreferences(
                "com.wireless.obvorio.ambeentmini.preferences",
                Context.MODE_PRIVATE
            )
        val gson = Gson()
        val networkJson = prefs.getString("saved_networks", null)
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds an ArrayList of
        // SavedNetwork objects instead of generic maps.
        val typeSavedNetworks: Type = object : TypeToken<ArrayList<SavedNetwork>>() {}.type
        savedNetworks = ArrayList()
        // Nothing stored yet, for example on first use, leaves the list empty.
        if (networkJson != null) savedNetworks = gson.fromJson(networkJson, typeSavedNetworks)

    }

    private fun setRecyclerView(savedNetworks: ArrayList<SavedNetwork>) {

        val layoutManager = LinearLayoutManager(context)
        // Reversed layout places the first item at the bottom and stacks later items upward.
        layoutManager.reverseLayout = true
        requireView().findViewById<RecyclerView>(R.id.network_recycler_view).layoutManager = layoutManager

        // The adapter passes the tapped network's BSSID; the progress indicator shown here is
        // hidden in both branches of the result.
        val adapter = SavedNetworksAdapter(requireContext(), savedNetworks) {
            ProgressHelper.showProgress(requireContext())

            getRecommendation(it) {
                // Any result containing the substring "failure" counts as an error; every other
                // string is treated as recommendation content for the dialog.
                if (it.contains("failure")) {
                    ProgressHelper.hideProgress()
                    // Anchored to the dialog's decor view so the snackbar appears over the bottom
                    // sheet, not the activity behind it.
                    this.dialog?.window?.decorView?.let {
                        Snackbar.make(it, "Something went wrong", Snackbar.LENGTH_SHORT).show()
                    }
                } else {
                    ProgressHelper.hideProgress()
                    // Kept in a field so the shown dialog can be reached from outside this
                    // fragment.
                    recommendationDialogFragment = RecommendationDialogFragment(it)
                    recommendationDialogFragment!!.show(parentFragmentManager, "recommendation")
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.network_recycler_view).adapter = adapter
    }

    /**
     * Builds the request from the BSSID, this device's MAC, the stored device id and the fixed
     * language code "en".
     */
    private fun getRecommendation(bssid: String, block: (String) -> Unit) {
        val prefs =
            requireContext().getSharedPreferences(
                "com.wireless.obvorio.ambeentmini.preferences",
                Context.MODE_PRIVATE
            )

        val deviceId = prefs.getString("device_id", "")
        val deviceMac = getDeviceMac()
        val recommendation = deviceId?.let {
            Recommendation(bssid, deviceMac, deviceId, "en")
        }

        // When no device id is available, no request is made and the callback is never invoked.
        if (recommendation != null ) {
            recommendationViewModel.getRecommendation(recommendation) {
                block(it)
            }
        }
    }
}
