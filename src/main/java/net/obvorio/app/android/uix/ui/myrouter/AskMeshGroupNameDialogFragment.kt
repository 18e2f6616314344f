/*
 * Asks for a mesh group name and stores the first two networks under it in private shared
 * preferences. Unlike the mesh prompt, it stays cancelable. The create button reads the field and
 * checks it with CharacterHelper.checkCharacters. If the check passes, it saves each network
 * through SavedNetworkHelper.addSavedMeshNetworks and closes. If it fails, a snackbar appears and
 * the dialog stays open for another try.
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
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import com.google.gson.Gson

import net.obvorio.app.android.R
import net.obvorio.app.android.common.data.model.MeshNetworkModel
import net.obvorio.app.android.extensions.showSnackBar
import net.obvorio.app.android.uix.util.ext.CharacterHelper
import net.obvorio.app.android.uix.util.ext.SavedNetworkHelper

class AskMeshGroupNameDialogFragment(
    private val meshNetwork: ArrayList<MeshNetworkModel> = ArrayList()
) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_ask_mesh_group_name, container, false)

        if (dialog != null) {
            dialog!!.window?.let { window ->
                //make transparent
                dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                //remove title
                dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt after a restore, the dialog has lost its networks, so it closes.
        if (savedInstanceState != null) return dismiss()

        listenCreateButton()
    }

    private fun listenCreateButton() {
        requireView().findViewById<Button>(R.id.btn_create_mesh_with_group_name)
            .setOnClickListener {

                val editText = requireView().findViewById<EditText>(R.id.edt_get_mesh_group_name)

                val text = editText.text

                // Preferences and a Gson instance are made on each click, and both saves use the
                // same pair.
                val preferences = requireContext().getSharedPreferences(
                    "com.wireless.obvorio.ambeentmini.preferences",
                    Context.MODE_PRIVATE
                )

                val gson = Gson()

                // Nothing is written unless the name passes the character check.
                if (CharacterHelper.checkCharacters(text.toString())) {

                    // Both networks are saved with the same name, which is why meshNetwork must
                    // hold at least two entries.
                    SavedNetworkHelper.addSavedMeshNetworks(
                        preferences,
                        gson,
                        meshNetwork[0],
                        text.toString()
                    )

                    SavedNetworkHelper.addSavedMeshNetworks(
                        preferences,
                        gson,
                        meshNetwork[1],
                        text.toString()
                    )

                    // Closing happens only after both saves, so a failed check leaves the typed
                    // name in place.
                    dismiss()
                } else {
                    requireView().showSnackBar(
                        "Please enter a mesh group name."
                    )
                }

            }
    }

}
