/*
 * Non-cancelable dialog for choosing which saved networks belong to a named mesh group. Each
 * checkbox change is written straight to shared preferences through SavedNetworkHelper, adding or
 * removing the network under the group name. The create button only closes the dialog and then
 * runs the setList callback so the caller can refresh. Default constructor arguments give a
 * no-argument constructor; an instance built that way shows an empty list and runs a no-op
 * callback.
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
import net.obvorio.app.android.R
import net.obvorio.app.android.common.data.model.MeshNetworkModel
import net.obvorio.app.android.common.data.model.SavedNetwork
import net.obvorio.app.android.uix.ui.myrouter.adapter.SelectMeshNetworksAdapter
import net.obvorio.app.android.uix.util.ext.SavedNetworkHelper

class SelectMeshDialogFragment(
    private val savedNetworks: ArrayList<SavedNetwork> = ArrayList(),
    private val meshGroupName: String = "",
    private val setList: () -> Unit = {}
) :
    DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_select_mesh, container, false)

        this.dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            this.dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
            // Set only when the dialog window exists; with it, back press and outside touches no
            // longer close the dialog, leaving the create button as the exit.
            isCancelable = false
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRecyclerView()
        listenCreateButton()
    }

    private fun listenCreateButton() {
        requireView().findViewById<Button>(R.id.btn_create_mesh).setOnClickListener {
            // Dismisses first, then lets the caller rebuild its list from the updated preferences.
            dismiss()
            setList()
        }
    }

    private fun setRecyclerView() {
        val prefs =
            requireContext().getSharedPreferences(
                "com.wireless.obvorio.ambeentmini.preferences",
                Context.MODE_PRIVATE
            )
        val layoutManager = LinearLayoutManager(context)
        layoutManager.reverseLayout = true
        requireView().findViewById<RecyclerView>(R.id.recycler_view_select_mesh).layoutManager = layoutManager
        // Every toggle persists at once, so checking and then unchecking a network leaves no entry
        // for it in the group.
        val adapter = SelectMeshNetworksAdapter(requireContext(), savedNetworks) { isChecked, selectedNetwork ->
            val gson = Gson()
            // The model takes the network's own isChecked value, which is separate from the
            // isChecked flag the callback receives.
            val meshNetwork = MeshNetworkModel(selectedNetwork.ssid, selectedNetwork.bssid, selectedNetwork.isChecked)
            if(isChecked) {
                SavedNetworkHelper.addSavedMeshNetworks(prefs, gson, meshNetwork, meshGroupName)
            } else {
                SavedNetworkHelper.deleteSavedMeshNetworks(prefs, gson, meshNetwork, meshGroupName)
            }

        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view_select_mesh).adapter = adapter
    }
}
