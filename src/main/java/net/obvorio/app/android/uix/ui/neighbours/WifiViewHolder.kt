/*
 * Shows one Wifi entry in a row inflated from wifi_list_item. It looks up the row's views once at
 * construction and fills them on each bind. A row whose ssid equals the passed connection string
 * gets a Connected label, and every other row has that label cleared. The clearing is needed
 * because holders are recycled, so a label left from an earlier entry would otherwise stay.
 */
package net.obvorio.app.android.uix.ui.neighbours

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.obvorio.app.android.R
import net.obvorio.app.android.vo.Wifi

class WifiViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.wifi_list_item, parent, false)) {
    private var iconView: ImageView?
    private var ssidView: TextView?

    private var color: Int? = null
    /**
     * These are nullable because findViewById returns null when an id is missing from the layout,
     * so each use is a safe call.
     */
    private val channel: TextView?
    private val mhz: TextView?
    private val macAddress: TextView?
    private val connectionInfoText: TextView?
    private val dbm: TextView?

    init {
        iconView = itemView.findViewById(R.id.icon)
        ssidView = itemView.findViewById(R.id.ssid)
        channel = itemView.findViewById(R.id.channel_neigbours)
        mhz = itemView.findViewById(R.id.mhz_neigbours)
        macAddress = itemView.findViewById(R.id.mac_address)
        connectionInfoText = itemView.findViewById(R.id.connection_info)
        dbm = itemView.findViewById(R.id.dBm)

    }

    fun bind(wifi: Wifi, position: Int,connectionInfo:String) {

        // Exact string match: for connection "Home", only the entry whose ssid is "Home" shows as
        // connected.
        if (connectionInfo ==wifi.ssid){
            ssidView?.setText(wifi.ssid)
            channel?.setText("Channel:${wifi.channel}")
            mhz?.setText("${wifi.frequency} Mhz")
            macAddress?.setText("(${wifi.bssid})")
            connectionInfoText?.setText("(Connected)")
            dbm?.setText("${wifi.level} dBm")
            // The text color changes only when the entry has one, so a recycled row keeps its
            // earlier entry's color when this entry has none.
            wifi.color?.let {
                ssidView?.setTextColor(it)
            }
        }else{
            ssidView?.setText(wifi.ssid)
            channel?.setText("Channel:${wifi.channel}")
            mhz?.setText("${wifi.frequency} Mhz")
            macAddress?.setText("(${wifi.bssid})")
            connectionInfoText?.setText("")
            dbm?.setText("${wifi.level} dBm")
            wifi.color?.let {
                ssidView?.setTextColor(it)
            }
        }
    }

}
