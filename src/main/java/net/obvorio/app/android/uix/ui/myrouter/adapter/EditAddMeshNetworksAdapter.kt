/*
 * Lists saved networks as rows, each with its SSID, a formatted BSSID and a check box, and reports
 * every check change to the caller through checkBoxClicked together with the network at that row.
 * The adapter keeps no selection state of its own, so the caller's callback must track which
 * networks have been chosen.
 */
package net.obvorio.app.android.uix.ui.myrouter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.obvorio.app.android.R
import net.obvorio.app.android.common.data.model.SavedNetwork

class EditAddMeshNetworksAdapter(
    private val context: Context,
    private val savedNetworkList: ArrayList<SavedNetwork>,
    private val checkBoxClicked: (isChecked: Boolean, savedNetworks: SavedNetwork) -> Unit
) :
    RecyclerView.Adapter<EditAddMeshNetworksAdapter.SelectMeshNetworksAdapterHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectMeshNetworksAdapterHolder {

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_mesh, parent, false)

        return SelectMeshNetworksAdapterHolder(view)
    }

    override fun getItemCount(): Int {
        return savedNetworkList.size
    }

    override fun onBindViewHolder(holder: SelectMeshNetworksAdapterHolder, position: Int) {
        val currentItem = savedNetworkList[position]
        // Every quote mark is removed for display, so an SSID stored as "Home" with its quotes
        // shows as Home.
        holder.ssid.text = currentItem.ssid.replace("\"", "")
        holder.bssid.text = context.getString(R.string.set_bssid_mesh_network, currentItem.bssid)

        // The network is looked up again when the box changes instead of being captured at bind
        // time, so the callback gets whatever savedNetworkList holds at that index at the moment
        // of the click.
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            checkBoxClicked(isChecked, savedNetworkList[position])

        }

    }

    // One view type per position, so a holder is never rebound to another item
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class SelectMeshNetworksAdapterHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var ssid: TextView = itemView.findViewById(R.id.tw_ssid_select_mesh)
        var bssid: TextView = itemView.findViewById(R.id.tw_bssid_select_mesh)
        var checkBox: CheckBox = itemView.findViewById(R.id.chb_select_mesh_ssid)
    }
}
