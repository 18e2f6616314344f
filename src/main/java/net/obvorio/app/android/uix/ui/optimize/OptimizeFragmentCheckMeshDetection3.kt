package net.obvorio.app.android.uix.ui.optimize

import android.content.SharedPreferences
import android.net.wifi.WifiManager
import androidx.lifecycle.Observer
import com.google.gson.Gson
import kotlin.jvm.internal.Ref
import net.obvorio.app.android.common.data.model.MeshNetworkModel
import net.obvorio.app.android.common.util.is5Ghz
import net.obvorio.app.android.uix.ui.myrouter.AskMeshDialogFragment
import net.obvorio.app.android.uix.ui.myrouter.AskMeshGroupNameDialogFragment
import net.obvorio.app.android.uix.util.ext.SavedNetworkHelper
import timber.log.Timber

internal class OptimizeFragmentCheckMeshDetection3<T>(
        private val fragment: OptimizeFragment,
        private val externalIpAddress: Ref.ObjectRef<String>,
        private val pref: SharedPreferences,
        private val editor: SharedPreferences.Editor,
        private val fromLocalIs5Ghz: Boolean,
        private val fromLocalSsid: String?,
        private val wifiManager: WifiManager,
        private val fromLocalMacAddress: String?,
        private val macAddress: String,
        private val gson: Gson,
        private val foundedMacAddressMeshGroupName: Ref.ObjectRef<String>,
        private val isLocalMacAddressFoundedOnList: Ref.BooleanRef,
        private val isFinished: (ArrayList<MeshNetworkModel>) -> Unit,
        private val detectedMeshNetworks: Ref.ObjectRef<Any>,
): Observer<String> {
    override fun onChanged(externalIpAddress: String) {
        // Written through the Ref so the caller sees the latest external IP after this callback.
        this@OptimizeFragmentCheckMeshDetection3.externalIpAddress.element = externalIpAddress
        // Must be read before the put below; reading afterwards would always return the new IP and
        // make every check match.
        val fromLocalExternalIpAddress = pref.getString("externalIpAddress", "")
        editor.putString("externalIpAddress", this@OptimizeFragmentCheckMeshDetection3.externalIpAddress.element).apply()
        // With nothing stored the default is "", so only an empty new IP matches on a first run.
        if (externalIpAddress == fromLocalExternalIpAddress) {
            // Same external IP, band, SSID and BSSID prefix as before: likely another node of a mesh network
            if (fromLocalIs5Ghz == wifiManager.is5Ghz() && fromLocalSsid == wifiManager.connectionInfo.ssid && fromLocalMacAddress?.take(9) == macAddress.take(9)) {
                Timber.e("Old external ip and new external ip address same, MESH:  " + this@OptimizeFragmentCheckMeshDetection3.externalIpAddress.element + " fromLocalExternalIpAddress " + fromLocalExternalIpAddress + " ")

                val firstMeshNetworkModel = MeshNetworkModel(this@OptimizeFragmentCheckMeshDetection3.wifiManager.connectionInfo.ssid, macAddress, true)
                val secondMeshNetworkModel = if (fromLocalSsid != null) {
                    MeshNetworkModel(fromLocalSsid, fromLocalMacAddress, true)
                } else {
                    null
                }
                var isBlockListContainDetectedNetwork = false
                // Only the current BSSID is checked; the stored network's BSSID is not looked up
                // here.
                for (blocked in SavedNetworkHelper.getMeshBlackList(pref, gson)) {
                    if (blocked.bssid == firstMeshNetworkModel.bssid) {
                        isBlockListContainDetectedNetwork = true
                    }
                }
                val meshNetworkModels = ArrayList<MeshNetworkModel>()
                meshNetworkModels.add(firstMeshNetworkModel)
                // The list holds one or two models, and the current network is always at index 0.
                secondMeshNetworkModel?.let { meshNetworkModels.add(it) }

                if (!isBlockListContainDetectedNetwork) {
                    // The callback receives true when the user confirms the networks belong to one
                    // mesh.
                    AskMeshDialogFragment(meshNetworkModels, foundedMacAddressMeshGroupName.element, isLocalMacAddressFoundedOnList.element) {
                        if (it) {
                            // A BSSID not yet in a saved group needs a new group name; otherwise
                            // the network joins the group already found.
                            if (!isLocalMacAddressFoundedOnList.element) {
                                AskMeshGroupNameDialogFragment(meshNetworkModels).show(this@OptimizeFragmentCheckMeshDetection3.fragment.parentFragmentManager, "getMeshGroupName")
                                this@OptimizeFragmentCheckMeshDetection3.fragment.getFidelity(meshNetworkModels)
                                isFinished(meshNetworkModels)

                            } else {
                                // Only index 0, the current network, is added to the existing
                                // group.
                                SavedNetworkHelper.addSavedMeshNetworks(pref, gson, meshNetworkModels[0], foundedMacAddressMeshGroupName.element)
                                this@OptimizeFragmentCheckMeshDetection3.fragment.getFidelity(meshNetworkModels)
                                isFinished(meshNetworkModels)

                            }
                        } else {
                            // Declining blocks both BSSIDs, so this pair is not offered again on
                            // later runs.
                            SavedNetworkHelper.setMeshBlackList(pref, gson, firstMeshNetworkModel)
                            secondMeshNetworkModel?.let { SavedNetworkHelper.setMeshBlackList(pref, gson, it) }
                            (this@OptimizeFragmentCheckMeshDetection3.detectedMeshNetworks.element as ArrayList<MeshNetworkModel>).add(firstMeshNetworkModel)
                            this@OptimizeFragmentCheckMeshDetection3.fragment.getFidelity(meshNetworkModels)
                            isFinished(meshNetworkModels)
                        }
                    }.show(this@OptimizeFragmentCheckMeshDetection3.fragment.parentFragmentManager, "selectMesh")

                } else {
                    // A blocked network runs getFidelity without the detected list.
                    this@OptimizeFragmentCheckMeshDetection3.fragment.getFidelity()
                    isFinished(this@OptimizeFragmentCheckMeshDetection3.detectedMeshNetworks.element as ArrayList<MeshNetworkModel>)
                }
            } else {
                Timber.e("Old external ip and new eternal ip address not same, not mesh, new external IP: " + this@OptimizeFragmentCheckMeshDetection3.externalIpAddress.element)
                // detectedMeshNetworks.element must hold an ArrayList<MeshNetworkModel>, or this
                // cast throws ClassCastException.
                this@OptimizeFragmentCheckMeshDetection3.fragment.getFidelity(this@OptimizeFragmentCheckMeshDetection3.detectedMeshNetworks.element as ArrayList<MeshNetworkModel>)
                isFinished(this@OptimizeFragmentCheckMeshDetection3.detectedMeshNetworks.element as ArrayList<MeshNetworkModel>)
            }
        } else {
            Timber.e("Old external ip and new eternal ip address not same, not mesh, new external IP: " + this@OptimizeFragmentCheckMeshDetection3.externalIpAddress.element)
            this@OptimizeFragmentCheckMeshDetection3.fragment.getFidelity(this@OptimizeFragmentCheckMeshDetection3.detectedMeshNetworks.element as ArrayList<MeshNetworkModel>)
            isFinished(this@OptimizeFragmentCheckMeshDetection3.detectedMeshNetworks.element as ArrayList<MeshNetworkModel>)
        }
    }
}
