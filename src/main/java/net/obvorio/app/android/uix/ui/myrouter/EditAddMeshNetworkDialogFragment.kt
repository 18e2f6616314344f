/*
 * Shows a non-cancelable dialog listing saved networks so they can be added to the mesh group
 * named meshGroupName. onViewCreated builds the list first and then wires the done button. Each
 * checkbox change in the adapter updates the "mesh_networks" JSON in shared preferences: checking
 * appends the network to the group, and unchecking removes it through SavedNetworkHelper. The done
 * button dismisses the dialog and then runs setList, so the caller can reload its own list from
 * the stored groups.
 */
package net.obvorio.app.android.uix.ui.myrouter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList
import java.util.HashMap

import net.obvorio.app.android.R
import net.obvorio.app.android.common.data.model.MeshNetworkModel
import net.obvorio.app.android.common.data.model.SavedNetwork
import net.obvorio.app.android.uix.ui.myrouter.adapter.EditAddMeshNetworksAdapter
import net.obvorio.app.android.uix.util.ext.SavedNetworkHelper

class EditAddMeshNetworkDialogFragment(private val savedNetworks:ArrayList<SavedNetwork> = ArrayList(),private val meshGroupName:String = "",private val setList: () -> Unit = {}):DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_edit_mesh_network, container, false)

        // Window setup runs only when the fragment is shown as a dialog. With isCancelable false,
        // back presses and outside taps do not close it, so the done button is the only way out.
        if (dialog?.window != null) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
            isCancelable = false
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRecyclerView()
        listenEditDoneButton()
    }

    private fun listenEditDoneButton(){
        // Changes are already saved on each checkbox tap, so this button only closes the dialog
        // and tells the caller to refresh.
        requireView().findViewById<Button>(R.id.btn_edit_mesh_done).setOnClickListener{
           dismiss()
            setList()
        }
    }

    private fun setRecyclerView(){
        val sharedPreferences = requireContext().getSharedPreferences(
            "com.wireless.obvorio.ambeentmini.preferences",
            Context.MODE_PRIVATE
        )
        val mLayoutManager = LinearLayoutManager(getContext())
        // With reverseLayout, the first item of savedNetworks sits at the bottom of the list and
        // the last item at the top.
        mLayoutManager.reverseLayout = true
        requireView().findViewById<RecyclerView>(R.id.recycler_view_edit_mesh_network)
            .apply {
                layoutManager = mLayoutManager
                adapter = EditAddMeshNetworksAdapter(requireContext(),
                    savedNetworks
                ) { isChecked: Boolean, meshNetworkModel: SavedNetwork ->
                    val gson = Gson()

                    // Only ssid and bssid are copied from the saved network, and the third
                    // argument is passed as true for every network added here.
                    val meshNetworkModelBySavedNet = MeshNetworkModel(meshNetworkModel.ssid,meshNetworkModel.bssid,true)
                    if (isChecked) {
                        var savedMeshNetworks = SavedNetworkHelper.getSavedMeshNetworks(sharedPreferences, gson)
                        var hashMapsList: ArrayList<HashMap<String, ArrayList<MeshNetworkModel>>> = arrayListOf()

                        var isAlreadyInList=false
                        if (savedMeshNetworks.size>=1){
                            savedMeshNetworks.forEach { i ->
                                val value = i.values
                                // The bssid is searched across every group, not only
                                // meshGroupName, so a network already in any group is not added
                                // again. For example, B stored in group "Office" is skipped when
                                // adding to "Home".
                                isAlreadyInList = isAlreadyInList || value.any { networks -> networks.any { it.bssid == meshNetworkModel.bssid } }
                            }

                                // The raw JSON is parsed again into mutable lists so entries can
                                // be appended. If the key is absent, the list stays empty and the
                                // group is created below.
                                val json = sharedPreferences.getString("mesh_networks", null)
                                val type = object : TypeToken<ArrayList<HashMap<String, ArrayList<MeshNetworkModel>>>>() {}.type
                                if (json != null) {
                                    hashMapsList = gson.fromJson(json, type) as ArrayList<HashMap<String, ArrayList<MeshNetworkModel>>>
                                }

                            // The network is appended to every stored map that has a meshGroupName
                            // key. If no map has that key, a new map holds the group.
                            if(!isAlreadyInList){
                                hashMapsList.forEach { i ->
                                    val value = i.get(meshGroupName)
                                    value?.add(meshNetworkModelBySavedNet)
                                }
                                if (hashMapsList.none { it.containsKey(meshGroupName) }) {
                                    hashMapsList.add(hashMapOf(meshGroupName to arrayListOf(meshNetworkModelBySavedNet)))
                                }
                            }
                        }else{
                            // With no stored groups, a new list holding one map, from
                            // meshGroupName to this network, is built and saved.
                            var hashMap: HashMap<String, ArrayList<MeshNetworkModel>> = hashMapOf()
                            var list:ArrayList<MeshNetworkModel> = arrayListOf()
                            list.add(meshNetworkModelBySavedNet)
                            hashMap.put(meshGroupName,list)
                            hashMapsList.add(hashMap)
                        }

                        // The whole list is written back over the stored value. When the network
                        // was already in a group, the same groups are rewritten unchanged.
                        val json = gson.toJson(hashMapsList)
                        sharedPreferences.edit().putString("mesh_networks", json).apply()

                    }else{
                        SavedNetworkHelper.deleteSavedMeshNetworks(sharedPreferences,gson,meshNetworkModelBySavedNet,meshGroupName)
                    }
                }
            }
    }
}
