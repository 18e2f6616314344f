/*
 * Shows one row per entry of list, handing DevicesViewHolder.bind that entry, the ping text at the
 * same index in listPing and the shared myIp.
 */
package net.obvorio.app.android.uix.ui.myrouter.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.obvorio.app.android.uix.ui.myrouter.DevicesViewHolder

class DevicesAdapter(var list: List<String>, val myIp : String, val listPing: ArrayList<String>) :
    RecyclerView.Adapter<DevicesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DevicesViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return DevicesViewHolder(inflater, parent)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: DevicesViewHolder, position: Int) {
        val s: String = list[position]
        // listPing is read by the same index as list, so it needs at least as many entries as list
        // or binding throws.
        val ping: String = listPing[position]
        holder.bind(s, myIp, ping)
    }
}
