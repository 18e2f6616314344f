/*
 * Shows mesh groups as cards, each holding a group name, an edit icon and a nested list. Each
 * element of list is a map from group name to that group's networks. Binding builds a fresh
 * SavedMeshNetworksChildAdapter over only the checked networks, and the edit icon hands the group
 * name back through editButtonClicked. Nothing is cached between binds, so the child list is
 * rebuilt from the map each time a row is bound.
 */
package net.obvorio.app.android.uix.ui.myrouter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.obvorio.app.android.R
import net.obvorio.app.android.common.data.model.MeshNetworkModel

class MeshNetworksAdapter(
    private val context: Context,
    internal val list: ArrayList<HashMap<String, ArrayList<MeshNetworkModel>>>,
    internal val editButtonClicked: (groupName: String) -> Unit
) : RecyclerView.Adapter<MeshNetworksAdapter.MeshNetworksAdapterHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeshNetworksAdapterHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.recycler_view_item_mesh, parent, false)
        return MeshNetworksAdapterHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MeshNetworksAdapterHolder, position: Int) {
        val currentItem = list[position]


        // Each map entry overwrites the title and the child adapter, so a map with several keys
        // shows only the entry HashMap iterates last.
        for (entry in currentItem) {
            holder.groupName.text = entry.key

            val linearLayoutManager = LinearLayoutManager(context)
            // The reversed layout draws the child list from its last element to its first.
            linearLayoutManager.reverseLayout = true
            holder.childRecyclerView.layoutManager = linearLayoutManager

            // Only the checked networks of the group are listed
            val filtered = entry.value.filter {
                it.isChecked
            }
            var savedList = ArrayList(filtered)

            val savedMeshNetworksChildAdapter =
                SavedMeshNetworksChildAdapter(context, savedList)
            holder.childRecyclerView.adapter = savedMeshNetworksChildAdapter


        }

        listenEditButton(holder)

    }

    private fun listenEditButton(holder: MeshNetworksAdapterHolder) {
        holder.editImage.setOnClickListener {
            var groupName = ""
            // The group is read through layoutPosition at click time, and the callback fires once
            // per key, so an empty map fires nothing and a map with two keys fires twice.
            for (entry in list[holder.layoutPosition]) {
                groupName = entry.key
                editButtonClicked(groupName)
            }
        }
    }


    // One view type per position, so a holder is never rebound to another item
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class MeshNetworksAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var groupName: TextView = itemView.findViewById(R.id.tw_group_name)
        var editImage: ImageView = itemView.findViewById(R.id.img_edit_mesh)
        var childRecyclerView: RecyclerView = itemView.findViewById(R.id.rv_mesh_child)
    }
}
