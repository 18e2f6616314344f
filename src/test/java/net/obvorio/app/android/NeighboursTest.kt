/*
 * Checks the Neighbours tab after a finished scan: the list and the spectrum view show Phone's 2.4
 * GHz neighbours, and the 5 GHz button replaces them with the 5 GHz ones. rows binds each adapter
 * position into a new view holder and joins four texts into one string per row, so order and
 * formatting are compared as plain strings. It also checks that WifiViewHolder clears the
 * connected label when a row is reused.
 */
package net.obvorio.app.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.obvorio.app.android.uix.ui.neighbours.WifiViewHolder
import net.obvorio.app.android.uix.ui.view.SpectrumView
import net.obvorio.app.android.vo.Wifi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class NeighboursTest : AppTest() {

    /** The rows the list's adapter shows. */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.rows() = (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).let { adapter ->
        (0 until adapter.itemCount).map { i ->
            val row = adapter.createViewHolder(this, 0).also { adapter.bindViewHolder(it, i) }.itemView
            // SSID, channel, frequency and level, joined with spaces, e.g. "Home Channel:6 2437
            // Mhz -45 dBm". Rows are bound without layout, so every item counts, not just the
            // visible ones.
            listOf(R.id.ssid, R.id.channel_neigbours, R.id.mhz_neigbours, R.id.dBm)
                .joinToString(" ") { row.findViewById<TextView>(it).text }
        }
    }

    @Test
    fun spectrumAndListShowTheNeighboursOfEachBand() {
        Phone.setUp()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_neighbours
        // Broadcasts that scan results were updated, then idles the looper so the receivers run.
        Phone.scanFinished()
        val list = main.findViewById<RecyclerView>(R.id.wifiList)
        val spectrum = main.findViewById<SpectrumView>(R.id.spectrum)
        // Three of Phone's five neighbours are on 2.4 GHz. The expected order matches their
        // falling levels: -45, -60, -70.
        Phone.waitFor("the 2.4 GHz networks") { list.adapter?.itemCount == 3 }
        assertEquals(
            listOf("Home Channel:6 2437 Mhz -45 dBm", "Cafe Channel:6 2437 Mhz -60 dBm", "Office Channel:1 2412 Mhz -70 dBm"),
            list.rows()
        )
        assertEquals(listOf("Home", "Cafe", "Office"), spectrum.wifis.map { it.SSID })

        // The 5 GHz neighbours are Home-5G at 5180 MHz (channel 36) and Library at 5745 MHz
        // (channel 149).
        main.findViewById<Button>(R.id.button50).performClick()
        Phone.waitFor("the 5 GHz networks") { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Home-5G Channel:36 5180 Mhz -55 dBm", "Library Channel:149 5745 Mhz -65 dBm"), list.rows())
        assertEquals(listOf(36, 149), spectrum.wifis.map { it.channel })
        // Draws once into a bitmap so the drawing code runs with 5 GHz data. The size is at least
        // 1 by 1, since createBitmap rejects zero and the view may not be laid out.
        spectrum.draw(Canvas(Bitmap.createBitmap(spectrum.width.coerceAtLeast(1), spectrum.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))

        // A row that showed the connected network, reused for another, loses the label.
        val holder = WifiViewHolder(LayoutInflater.from(main), list)
        // The third argument is the connected SSID; the first bind matches it, and the second, for
        // "Cafe", must clear the label.
        holder.bind(Wifi("AA:BB:CC:DD:EE:01", SSID = "Home"), 0, "Home")
        holder.bind(Wifi("AA:BB:CC:DD:EE:02", SSID = "Cafe"), 1, "Home")
        assertEquals("", holder.itemView.findViewById<TextView>(R.id.connection_info).text.toString())
    }
}
