/*
 * Decides, on each new external IP, whether the Wi-Fi just joined looks like another node of a
 * previously seen mesh network. It compares the IP with the one stored in SharedPreferences, then
 * compares the stored band, SSID and BSSID prefix with the live WifiManager values. On a match
 * with an unblocked BSSID it asks the user through AskMeshDialogFragment, then saves, names or
 * blocklists the networks according to the answer. Every branch calls fragment.getFidelity and
 * then isFinished; on the dialog paths this happens only once the dialog callback runs.
 */
package net.obvorio.app.android.uix.ui.optimize

import android.content.SharedPreferences
import android.net.wifi.WifiManager
import androidx.lifecycle.Observer
import com.google.gson.Gson
import net.obvorio.app.android.common.data.model.MeshNetworkModel
import net.obvorio.app.android.common.util.is5Ghz
import net.obvorio.app.android.uix.ui.myrouter.AskMeshDialogFragment
import net.obvorio.app.android.uix.ui.myrouter.AskMeshGroupNameDialogFragment
import net.obvorio.app.android.uix.util.ext.SavedNetworkHelper
import timber.log.Timber

internal class ExternalIpObserver(
        private val fragment: OptimizeFragment,
        private var externalIpAddress: String,
        private val pref: SharedPreferences,
        private val editor: SharedPreferences.Editor,
        private val fromLocalIs5Ghz: Boolean,
        private val fromLocalSsid: String?,
        private val wifiManager: WifiManager,
        private val fromLocalMacAddress: String?,
        private val macAddress: String,
        private val gson: Gson,
        private val foundedMacAddressMeshGroupName: String,
        private val isLocalMacAddressFoundedOnList: Boolean,
        private val isFinished: (ArrayList<MeshNetworkModel>) -> Unit,
        private val detectedMeshNetworks: ArrayList<MeshNetworkModel>,
): Observer<String> {
    override fun onChanged(externalIpAddress: String) {
        // Kept so the log lines below show the latest external IP.
        this.externalIpAddress = externalIpAddress
        // Read the previous IP before overwriting it, otherwise the comparison below would always
        // see equal values.
        val fromLocalExternalIpAddress = pref.getString("externalIpAddress", "")
        // Stored before any branch runs, so the next emission is compared against this IP whatever
        // the outcome here.
        editor.putString("externalIpAddress", this.externalIpAddress).apply()
        if (externalIpAddress == fromLocalExternalIpAddress) {
            // Same external IP, band, SSID and BSSID prefix as before: likely another node of a mesh network
            if (fromLocalIs5Ghz == wifiManager.is5Ghz() && fromLocalSsid == wifiManager.connectionInfo.ssid && fromLocalMacAddress?.take(9) == macAddress.take(9)) {
                // Reached only when the first 9 characters of both MACs match, for example
                // "AA:BB:CC:11:22:33" and "AA:BB:CC:44:55:66" both give "AA:BB:CC:". A null stored
                // MAC never matches.
                Timber.e("Old external ip and new external ip address same, MESH:  " + this.externalIpAddress + " fromLocalExternalIpAddress " + fromLocalExternalIpAddress + " ")

                val firstMeshNetworkModel = MeshNetworkModel(wifiManager.connectionInfo.ssid, macAddress, true)
                // The list therefore holds one or two entries, with the current network always at
                // index 0.
                val secondMeshNetworkModel = if (fromLocalSsid != null) {
                    MeshNetworkModel(fromLocalSsid, fromLocalMacAddress, true)
                } else {
                    null
                }
                var isBlockListContainDetectedNetwork = false
                // Only the current network's BSSID is checked. Any single match sets the flag, and
                // the loop does not stop early.
                for (blocked in SavedNetworkHelper.getMeshBlackList(pref, gson)) {
                    if (blocked.bssid == firstMeshNetworkModel.bssid) {
                        isBlockListContainDetectedNetwork = true
                    }
                }
                val meshNetworkModels = ArrayList<MeshNetworkModel>()
                meshNetworkModels.add(firstMeshNetworkModel)
                secondMeshNetworkModel?.let { meshNetworkModels.add(it) }

                if (!isBlockListContainDetectedNetwork) {
                    // The callback's Boolean selects between accepting the networks as mesh and
                    // blocklisting them.
                    AskMeshDialogFragment(meshNetworkModels, foundedMacAddressMeshGroupName, isLocalMacAddressFoundedOnList) {
                        if (it) {
                            if (!isLocalMacAddressFoundedOnList) {
                                // The local MAC is on no saved group, so the user is asked to name
                                // a new one for the whole list.
                                AskMeshGroupNameDialogFragment(meshNetworkModels).show(fragment.parentFragmentManager, "getMeshGroupName")
                                fragment.getFidelity(meshNetworkModels)
                                isFinished(meshNetworkModels)

                            } else {
                                // An existing group name is known, so only the current network
                                // (index 0) is saved under it.
                                SavedNetworkHelper.addSavedMeshNetworks(pref, gson, meshNetworkModels[0], foundedMacAddressMeshGroupName)
                                fragment.getFidelity(meshNetworkModels)
                                isFinished(meshNetworkModels)

                            }
                        } else {
                            // Blocklisting the current BSSID makes the check above skip this
                            // dialog the next time the same network matches.
                            SavedNetworkHelper.setMeshBlackList(pref, gson, firstMeshNetworkModel)
                            secondMeshNetworkModel?.let { SavedNetworkHelper.setMeshBlackList(pref, gson, it) }
                            detectedMeshNetworks.add(firstMeshNetworkModel)
                            fragment.getFidelity(meshNetworkModels)
                            isFinished(meshNetworkModels)
                        }
                    }.show(fragment.parentFragmentManager, "selectMesh")

                } else {
                    // This path calls getFidelity without arguments and finishes with
                    // detectedMeshNetworks unchanged.
                    fragment.getFidelity()
                    isFinished(detectedMeshNetworks)
                }
            } else {
                Timber.e("Old external ip and new eternal ip address not same, not mesh, new external IP: " + this.externalIpAddress)
                // Same IP but a different band, SSID or BSSID prefix, so the networks are treated
                // as unrelated.
                fragment.getFidelity(detectedMeshNetworks)
                isFinished(detectedMeshNetworks)
            }
        } else {
            Timber.e("Old external ip and new eternal ip address not same, not mesh, new external IP: " + this.externalIpAddress)
            fragment.getFidelity(detectedMeshNetworks)
            isFinished(detectedMeshNetworks)
        }
    }
}
