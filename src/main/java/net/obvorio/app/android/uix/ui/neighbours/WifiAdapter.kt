/*
 * Adapts a list of Wifi entries to a RecyclerView, handing each row's entry and the connected
 * network name to WifiViewHolder for display.
 */
package net.obvorio.app.android.uix.ui.neighbours

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.obvorio.app.android.vo.Wifi

/**
 * Reassigning list or connectionInfo does not refresh the RecyclerView on its own; a notify call
 * has to follow.
 */
class WifiAdapter(var list: List<Wifi>, var connectionInfo: String): RecyclerView.Adapter<WifiViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return WifiViewHolder(inflater, parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: WifiViewHolder, position: Int) {
        val wifi: Wifi = list[position]


        // Every row gets the same connectionInfo, which bind compares with the entry's ssid.
        holder.bind(wifi, position,connectionInfo)
    }
}
