package net.obvorio.app.android.uix.ui.myrouter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.obvorio.app.android.R

class DevicesViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.devices_list_item, parent, false)) {
    private var ipView: TextView?
    private var iconView: ImageView?
    private var myIpView: TextView?
    private var color: Int? = null
    private var ping: TextView?
    init{
        // Views are looked up once here so bind() does not search the row layout each time it is
        // reused.
        iconView = itemView.findViewById(R.id.icon)
        ipView = itemView.findViewById(R.id.ip)
        myIpView = itemView.findViewById(R.id.myIp)
        ping = itemView.findViewById(R.id.ping)
    }
    /**
     * Ping gets an " ms" suffix, e.g. "12" shows "12 ms". Only a row whose ip equals myIp shows the
     * "(My Device)" label; other rows clear it.
     */
    fun bind(ip: String,myIp:String,ping:String) {
        this.ping?.text = "${ping} ms"
        if(ip == myIp){
            this.ipView?.text = ip
            this.myIpView?.text = "(My Device)"
        }else{
            this.ipView?.text = ip
            this.myIpView?.text = ""
        }
    }
}
