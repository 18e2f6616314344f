/*
 * Lists saved networks for selection, with each row showing the ssid without quotes, the bssid
 * formatted through a string resource, and a checkbox. Checkbox changes go to checkBoxClicked with
 * the new state and the network at that row. The adapter keeps no selection state of its own, so
 * the caller has to track which networks are chosen.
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

class SelectMeshNetworksAdapter(
        private val context: Context,
        private val savedNetworkList: ArrayList<SavedNetwork>,
        private val checkBoxClicked: (Boolean, SavedNetwork) -> Unit)
    : RecyclerView.Adapter<SelectMeshNetworksAdapter.SelectMeshNetworksAdapterHolder>() {

    override fun getItemCount(): Int {
        return savedNetworkList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectMeshNetworksAdapterHolder {
        return SelectMeshNetworksAdapterHolder(LayoutInflater.from(context).inflate(R.layout.recycler_view_mesh, parent, false))
    }

    override fun onBindViewHolder(holder: SelectMeshNetworksAdapterHolder, position: Int) {
        val mySavedNetwork = savedNetworkList[position]
        holder.ssid.text = mySavedNetwork.ssid.replace("\"", "")
        holder.bssid.text = context.getString(R.string.set_bssid_mesh_network, mySavedNetwork.bssid)
        // The lambda reads savedNetworkList[position] when it fires, so it reports whatever
        // element sits at that index in the list at click time.
        holder.checkBox.setOnCheckedChangeListener { _, b -> checkBoxClicked(b, savedNetworkList[position]) }
    }

    /**
     * Each position gets its own view type, so a holder is not reused across rows.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class SelectMeshNetworksAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ssid: TextView = itemView.findViewById(R.id.tw_ssid_select_mesh)
        var bssid: TextView = itemView.findViewById(R.id.tw_bssid_select_mesh)
        var checkBox: CheckBox = itemView.findViewById(R.id.chb_select_mesh_ssid)
    }

}
