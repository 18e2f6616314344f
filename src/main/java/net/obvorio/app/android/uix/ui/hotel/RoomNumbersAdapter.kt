/*
 * Binds a list of CheckedRoomNumbers to RecyclerView rows, each with a room line and a
 * creation-time line. The room line's prefix depends on whether the room value reads as a number.
 */
package net.obvorio.app.android.uix.ui.hotel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.obvorio.app.android.R

class RoomNumbersAdapter (
    private val context: Context,
    private val list: List<CheckedRoomNumbers>) :
    RecyclerView.Adapter<RoomNumbersAdapter.RoomNumbersAdapterHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomNumbersAdapterHolder {
        return RoomNumbersAdapterHolder(LayoutInflater.from(context).inflate(R.layout.recycler_view_item, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RoomNumbersAdapterHolder, position: Int) {
        val item = list[position]
        // Example: "101" and "-2.5" match, giving "Room Checked: 101", while "A12" does not,
        // giving "Checked: A12". A null roomNumber leaves isNumeric null, so neither text is set.
        val isNumeric = item.roomNumber?.matches("-?\\d+(\\.\\d+)?".toRegex())
        if (isNumeric != null) {
            if (isNumeric) {
                holder.room.text = "Room Checked: " + item.roomNumber
                holder.date.text = "Created at: " + item.createdAt
            }  else {
                holder.room.text = "Checked: " + item.roomNumber
                holder.date.text = "Created at: " +item.createdAt
            }
        }

    }

    inner class RoomNumbersAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var room: TextView = itemView.findViewById<TextView>(R.id.room)
        var date: TextView = itemView.findViewById<TextView>(R.id.date)
    }

    /**
     * Returning the position gives every row its own view type, so a holder is reused only for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
