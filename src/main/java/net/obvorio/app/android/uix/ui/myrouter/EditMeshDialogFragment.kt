/*
 * Shows a non-cancelable dialog that lists the networks of one mesh group and lets the user check
 * or uncheck them, with each change saved at once through SavedNetworkHelper. The add button opens
 * EditAddMeshNetworkDialogFragment with all saved networks. When that picker closes, it calls back
 * into setRecyclerView, which merges newly stored group members into editList and rebuilds the
 * adapter. The edit button dismisses this dialog and then runs setList for the caller.
 */
package net.obvorio.app.android.uix.ui.myrouter

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.graphics.drawable.ColorDrawable

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import java.util.ArrayList

import net.obvorio.app.android.R
import net.obvorio.app.android.common.data.model.MeshNetworkModel
import net.obvorio.app.android.uix.ui.myrouter.adapter.EditMeshNetworksAdapter
import net.obvorio.app.android.uix.util.ext.SavedNetworkHelper

class EditMeshDialogFragment(private val editList:ArrayList<MeshNetworkModel> = ArrayList(),val meshGroupName:String = "",private val setList: () -> Unit = {}):DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_edit_mesh, container, false)

        // As in the picker, isCancelable false leaves the buttons below as the only way to close
        // the dialog.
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
        listenEditButton()
        listenAddButton()
    }

    private fun listenEditButton(){
        // The list is saved on each checkbox tap, so this button only closes the dialog and then
        // runs setList.
        requireView().findViewById<Button>(R.id.btn_edit_mesh).setOnClickListener {
            dismiss()
           setList()
        }
    }

    private fun listenAddButton(){
        val sharedPreferences = requireContext().getSharedPreferences(
            "com.wireless.obvorio.ambeentmini.preferences",
            Context.MODE_PRIVATE
        )
        val gson = Gson()
        requireView().findViewById<Button>(R.id.btn_add_mesh).setOnClickListener{
            // Saved networks are read on each tap, so the picker gets the list as it is stored at
            // that moment.
            val savedNetworks = SavedNetworkHelper.getSavedNetworks(sharedPreferences,gson)
            EditAddMeshNetworkDialogFragment(savedNetworks,meshGroupName) { setRecyclerView() }.show(parentFragmentManager,"selectMeshD")
        }
    }

    /**
     * Each call attaches a new adapter built from editList, replacing the previous one. Networks
     * stored in the group since, by the picker, are added to editList first.
     */
    fun setRecyclerView(){
        val sharedPreferences = requireContext().getSharedPreferences(
            "com.wireless.obvorio.ambeentmini.preferences",
            Context.MODE_PRIVATE
        )
        // Merging is by bssid. For example, editList [A] and stored group [A, B] give [A, B],
        // while networks dropped from storage stay in editList.
        SavedNetworkHelper.getSavedMeshNetworks(sharedPreferences, Gson()).forEach { group ->
            group[meshGroupName]?.forEach { stored -> if (editList.none { it.bssid == stored.bssid }) editList.add(stored) }
        }
        val mLayoutManager = LinearLayoutManager(getContext())
        mLayoutManager.reverseLayout = true
        requireView().findViewById<RecyclerView>(R.id.recycler_view_edit_mesh)
            .apply {
                layoutManager = mLayoutManager
                // Checkbox changes update storage only. This callback leaves editList untouched,
                // so an unchecked network still appears when the list is rebuilt.
                adapter = EditMeshNetworksAdapter(requireContext(),editList) { isChecked, meshNetworkModel ->
                    val gson = Gson()
                    if(isChecked){
                        SavedNetworkHelper.addSavedMeshNetworks(sharedPreferences,gson,meshNetworkModel,meshGroupName)
                    }else{
                        SavedNetworkHelper.deleteSavedMeshNetworks(sharedPreferences,gson,meshNetworkModel,meshGroupName)
                    }
                }
            }
    }
}
