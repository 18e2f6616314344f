/*
 * Shows a prompt asking whether to combine two networks into a mesh, or to add them to a named
 * mesh group, and reports the answer through the buttonClicked callback. onCreateView makes the
 * dialog window transparent and title-less. onViewCreated then fills the message from the first
 * two networks, and only after that attaches the button listeners. Each button dismisses the
 * dialog and then passes true for create or add, or false for never.
 */
package net.obvorio.app.android.uix.ui.myrouter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import net.obvorio.app.android.R
import net.obvorio.app.android.common.data.model.MeshNetworkModel

class AskMeshDialogFragment(
    private val meshNetwork: ArrayList<MeshNetworkModel> = ArrayList(),
    private val existingMeshGroupName: String = "",
    private val isExistingMeshGroupList: Boolean = false,
    private val buttonClicked: (Boolean) -> Unit = {}
) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_ask_mesh, container, false)

        // Because isCancelable is false, a back press or a tap outside cannot close the dialog, so
        // only the two buttons end it.
        if (dialog != null) {
            dialog!!.window?.let { window ->

                //make transparent
                dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                //remove title
                dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
                //make unclickable outside
                isCancelable = false
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt after a restore, the dialog has lost its networks and callback, so it closes.
        if (savedInstanceState != null) return dismiss()

        setText()
    }

    private fun listenCreateButton() {
        requireView().findViewById<Button>(R.id.btn_create_mesh_ask_user).setOnClickListener {
            // The dialog closes first, and only then does the caller receive the choice.
            dismiss()
            buttonClicked.invoke(true)
        }
    }

    private fun listenNeverButton() {
        requireView().findViewById<Button>(R.id.btn_never).setOnClickListener {
            dismiss()
            buttonClicked.invoke(false)
        }
    }

    // meshNetwork needs at least two entries or the index reads throw, and any entries after the
    // second are ignored. For example, with isExistingMeshGroupList true the create button reads
    // "add" and the message gets five arguments, the two ssid/bssid pairs plus
    // existingMeshGroupName; otherwise it gets just the four network values.
    private fun setText() {
        val ssid0 = meshNetwork[0].ssid
        val ssid1 = meshNetwork[1].ssid

        val bssid0 = meshNetwork[0].bssid
        val bssid1 = meshNetwork[1].bssid

        if (isExistingMeshGroupList) {
            requireView().findViewById<Button>(R.id.btn_create_mesh_ask_user).text =
                getString(R.string.add)

            requireView().findViewById<TextView>(R.id.tv_ask_user_to_mesh).text =
                getString(
                    R.string.mesh_add_existing_list_text,
                    ssid0,
                    bssid0,
                    ssid1,
                    bssid1,
                    existingMeshGroupName
                )
        } else {
            requireView().findViewById<TextView>(R.id.tv_ask_user_to_mesh).text =
                getString(
                    R.string.mesh_add_list_text,
                    ssid0,
                    bssid0,
                    ssid1,
                    bssid1
                )
        }

        // Listeners are attached here, after the text is set, so they exist only once the message
        // is filled.
        listenCreateButton()
        listenNeverButton()
    }
}
