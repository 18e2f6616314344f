/*
 * Shows a dialog that lists saved mesh groups read from SharedPreferences and lets the user start
 * a new group by name. The add button checks the typed name with CharacterHelper and opens
 * SelectMeshDialogFragment with the saved networks. Tapping a listed group gathers that group's
 * networks and opens EditMeshDialogFragment. Both child dialogs call back into setRecyclerView,
 * which rereads preferences and rebuilds the list, so pref must be set before either dialog opens.
 */
package net.obvorio.app.android.uix.ui.myrouter

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import net.obvorio.app.android.R
import net.obvorio.app.android.common.data.model.MeshNetworkModel
import net.obvorio.app.android.extensions.showSnackBar
import net.obvorio.app.android.uix.ui.myrouter.adapter.MeshNetworksAdapter
import net.obvorio.app.android.uix.util.ext.CharacterHelper
import net.obvorio.app.android.uix.util.ext.SavedNetworkHelper

class MeshDialogFragment: DialogFragment() {
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pref: SharedPreferences
    val gson = Gson()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_mesh, container, false)
        // requestFeature has to run before the dialog's content is set, which is why the window is
        // set up here, before the view is attached.
        if (dialog != null && dialog!!.window != null) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the two calls below, because both read saved networks through it.
        pref = requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
        listenAddMeshButton()
        setRecyclerView()
    }

    private fun listenAddMeshButton() {
        view!!.findViewById<Button>(R.id.btn_add_mesh).setOnClickListener {
            // The same text field is read again below to pass the name on. When the check fails,
            // only a snackbar is shown.
            if (CharacterHelper.checkCharacters(view!!.findViewById<EditText>(R.id.edt_mesh_name).text.toString()))
            {
                // The callback rebuilds the list once the child dialog reports back.
                val dialog = SelectMeshDialogFragment(SavedNetworkHelper.getSavedNetworks(pref,gson),view!!.findViewById<EditText>(R.id.edt_mesh_name).text.toString()) {
                    setRecyclerView()
                }
                dialog.show(parentFragmentManager, "selectMesh")
            }
            else
            {
                requireView().showSnackBar("Please enter a mesh group name.")
            }
        }
    }
internal fun setRecyclerView()
{
     val userMesh = SavedNetworkHelper.getSavedMeshNetworks(pref,gson)
     val networks = ArrayList<MeshNetworkModel>()
     val layoutManager = LinearLayoutManager(context)
     // With reverseLayout, item 0 sits at the bottom, so for stored groups [A, B, C], C shows on
     // top.
     layoutManager.reverseLayout=true
     view!!.findViewById<RecyclerView>(R.id.recycler_view_mesh).layoutManager = layoutManager

    // Copies the networks of the selected mesh group before opening the edit dialog
    val meshAdapter = MeshNetworksAdapter(requireContext(),userMesh) { itemSsidKey ->
    networks.clear()
    // Every map that holds the tapped key adds its networks, so matches from several maps are
    // concatenated into one list.
    for (items in userMesh){
        items[itemSsidKey]?.let {
            for (insideSsid in it)
            {
                // Fresh model objects are built from each entry's ssid, bssid and isChecked, so
                // the edit dialog does not get the objects held in userMesh.
                networks.add(MeshNetworkModel(insideSsid.ssid,insideSsid.bssid,insideSsid.isChecked))
            }
        }
    }
    EditMeshDialogFragment(networks,itemSsidKey) {
        setRecyclerView()
    }.show(
        parentFragmentManager,
        "selectMesh"
    )
}
 // Each refresh installs a new adapter rather than updating the old one.
 view!!.findViewById<RecyclerView>(R.id.recycler_view_mesh).adapter = meshAdapter
}

}
