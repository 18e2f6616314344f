/*
 * Read-only list of mesh networks shown inside a group card, with one row per model showing a
 * dash-prefixed SSID and a formatted BSSID. It has no callbacks and never changes list.
 */
package net.obvorio.app.android.uix.ui.myrouter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.obvorio.app.android.R
import net.obvorio.app.android.common.data.model.MeshNetworkModel

class SavedMeshNetworksChildAdapter(
    private val context: Context,
    val list: ArrayList<MeshNetworkModel>
) :
    RecyclerView.Adapter<SavedMeshNetworksChildAdapter.SavedMeshNetworksChildAdapterHolder>() {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SavedMeshNetworksChildAdapterHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_view_item_mesh_child, parent, false)
        return SavedMeshNetworksChildAdapterHolder(view)
    }

    override fun onBindViewHolder(holder: SavedMeshNetworksChildAdapterHolder, position: Int) {
        val currentItem = list[position]

        // Every quote character is removed, so an SSID stored as "Office" with its quotes becomes
        // Office. The safe call yields null when the SSID is missing.
        val ssid = currentItem.ssid?.replace(Regex("\""), "")

        // The string template renders a null SSID as the text -null.
        holder.ssid.text = "-$ssid"
        // The BSSID is passed as the format argument of the set_bssid_mesh_network string
        // resource.
        holder.bssid.text = context.getString(R.string.set_bssid_mesh_network, currentItem.bssid)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    inner class SavedMeshNetworksChildAdapterHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var ssid: TextView = itemView.findViewById(R.id.tw_mesh_ssid)
        var bssid: TextView = itemView.findViewById(R.id.tw_mesh_bssid)
    }


}
