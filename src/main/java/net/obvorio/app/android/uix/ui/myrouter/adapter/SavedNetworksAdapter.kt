/*
 * Shows each saved network as a row with a checkbox and a recommendation view, and stores checkbox
 * changes. onBindViewHolder copies a SavedNetwork's ssid (quotes stripped) and checked flag into
 * the holder, and shows the recommendation view only while the flag is set. A checkbox change
 * updates that same list element and writes the whole list as JSON to shared preferences under
 * "saved_networks". Tapping the recommendation view passes the row's bssid to block.
 */
package net.obvorio.app.android.uix.ui.myrouter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import net.obvorio.app.android.R
import net.obvorio.app.android.common.data.model.SavedNetwork

class SavedNetworksAdapter(
        private val context: Context,
        private val list: ArrayList<SavedNetwork>,
        private val block: (String) -> Unit)
    : RecyclerView.Adapter<SavedNetworksAdapter.SavedNetworksAdapterHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SavedNetworksAdapterHolder {
        return SavedNetworksAdapterHolder(LayoutInflater.from(context).inflate(R.layout.saved_networks_recycler_view_item, parent, false))
    }

    override fun onBindViewHolder(holder: SavedNetworksAdapterHolder, position: Int) {
        val networks = list[position]
        val pref = context.getSharedPreferences(
            "com.wireless.obvorio.ambeentmini.preferences",
            Context.MODE_PRIVATE
        )
        // The separator line is shown only when there are two or more networks; with a single row
        // it is INVISIBLE, so it still takes up its space.
        holder.viewLine.visibility = if (list.size > 1) View.VISIBLE else View.INVISIBLE
        holder.ssid.text = networks.ssid.replace("\"", "")
        holder.checkBox.isChecked = networks.isChecked
        if (networks.isChecked) holder.recommendation.visibility = View.VISIBLE
        else holder.recommendation.visibility = View.INVISIBLE

        holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked) holder.recommendation.visibility = View.VISIBLE
            else holder.recommendation.visibility = View.INVISIBLE

            // Changing the element inside list means the JSON below holds this change together
            // with every other row's current flag, because the whole list is rewritten on each
            // toggle rather than just this entry.
            networks.isChecked = isChecked
            val json = Gson().toJson(list)

            pref.edit().putString("saved_networks", json).apply()
        }
        holder.recommendation.setOnClickListener {
            block(networks.bssid)
        }
    }

    /**
     * Returning the position makes every row its own view type, so a holder bound to one row is
     * not reused for a different row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class SavedNetworksAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ssid: TextView = itemView.findViewById(R.id.saved_networks_ssid)
        var checkBox: CheckBox = itemView.findViewById(R.id.saved_networks_checkBox)
        var viewLine: View = itemView.findViewById(R.id.saved_network_view)
        var recommendation: View = itemView.findViewById(R.id.recommendation_info)
    }
}
