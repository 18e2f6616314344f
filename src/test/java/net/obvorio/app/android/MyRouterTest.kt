/*
 * Drives the My router tab under Robolectric, against the Phone fake and the StandIns backend. It
 * checks the router's statistics, the discovered devices, saved networks, the channel
 * recommendation and mesh groups, and how SavedNetworkHelper stores groups in preferences. The
 * activity tests start with Phone.setUp and wait for a scan upload, counting backend posts before
 * and after. They then switch the bottom navigation and poll with Phone.waitFor until a view or a
 * tagged dialog appears. Dialogs are found by tag in the nav host's child fragment manager, and
 * their list rows are reached by forcing a layout with row.
 */
package net.obvorio.app.android

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import net.obvorio.app.android.common.data.model.MeshNetworkModel
import net.obvorio.app.android.uix.ui.myrouter.DevicesViewHolder
import net.obvorio.app.android.uix.util.ext.SavedNetworkHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import stubs.StandIns

class MyRouterTest : AppTest() {

    /**
     * Builds a fresh MainActivity and opens the My router tab, returning only once the brand reads
     * "TP-Link", so the router lookup has finished. It doesn't call Phone.setUp, so the caller
     * must have prepared the phone first.
     */
    private fun openMyRouter(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_myrouter
        // waitFor idles the main looper and sleeps in 50 ms steps, failing with "timed out waiting
        // for my router" after the default 20 seconds.
        Phone.waitFor("my router") { main.findViewById<TextView>(R.id.brand)?.text == "TP-Link" }
        return main
    }

    /**
     * Phone.shown searches the nav host's child fragment manager by tag. The cast and requireView
     * throw if no dialog with that tag is there yet or it has no view, so callers wait for the tag
     * first.
     */
    private fun MainActivity.dialogView(tag: String) = (Phone.shown(this, tag) as DialogFragment).requireView()

    /** Lays the list out and gives the row at position. */
    private fun RecyclerView.row(position: Int) = run {
        // In a test the list isn't laid out until measured; an exact 1000 by 2000 px size gives
        // the adapter room to bind its first rows, so findViewHolderForAdapterPosition can find
        // them.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 2000)
        // A position that isn't bound, because the adapter is shorter or the row falls outside the
        // 2000 px, gives null and fails here.
        findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun routerDetailsStatisticsAndConnectedDevices() {
        Phone.setUp()
        // Counting the posts first lets the wait below tell this start's upload from whatever the
        // backend already holds.
        val scans = StandIns.backend.posts("v1/Measurement").size
        // The Optimize screen uploads a scan at the start; the statistics come from it.
        val start = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Phone.waitFor("a scan at the backend") { StandIns.backend.posts("v1/Measurement").size > scans }

        start.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_myrouter
        // Waiting for coverage to read "Strong" ensures the statistics have arrived, so the other
        // fields are read without waiting. Channel 6 and 2.4GHz follow from Phone's connection at
        // 2437 MHz.
        Phone.waitFor("the router's statistics") { start.findViewById<TextView>(R.id.coverageTV)?.text == "Strong" }
        assertEquals("Archer C9", start.findViewById<TextView>(R.id.model).text)
        assertEquals("CH6", start.findViewById<TextView>(R.id.channel).text)
        assertEquals("2.4GHz", start.findViewById<TextView>(R.id.mode).text)
        assertEquals("Moderate", start.findViewById<TextView>(R.id.placementTV).text)
        // Searching inside fidelityCard scopes the shared headline id to that card.
        assertEquals("Moderate", start.findViewById<FrameLayout>(R.id.fidelityCard).findViewById<TextView>(R.id.headline).text)

        // The discovery of the local network finds the hosts that answer.
        Phone.waitFor("connected devices", 30) { (start.findViewById<TextView>(R.id.deviceCountTV).text.toString().toIntOrNull() ?: 0) > 0 }
        // Discovery can take up to 30 seconds; a count that isn't a number yet counts as 0. The
        // card then opens the sheet tagged "devices".
        start.findViewById<CardView>(R.id.connectedDevicesCard).performClick()
        Phone.waitFor("the devices sheet") { Phone.shown(start, "devices") != null }
        val devices = start.dialogView("devices").findViewById<RecyclerView>(R.id.devicesRecycler)
        Phone.waitFor("the devices") { (devices.adapter?.itemCount ?: 0) > 0 }
        assertTrue(devices.row(0).findViewById<TextView>(R.id.ip).text.startsWith("127.0.0."))

        // A row that showed the phone itself, reused for another device, loses the label.
        val holder = DevicesViewHolder(LayoutInflater.from(start), devices)
        // The second argument is the phone's own address; the first bind matches it and labels the
        // row, and the second bind gives a different address, which must clear the label rather
        // than keep it.
        holder.bind("127.0.0.1", "127.0.0.1", "1")
        holder.bind("127.0.0.2", "127.0.0.1", "1")
        assertEquals("", holder.itemView.findViewById<TextView>(R.id.myIp).text.toString())
    }

    @Test
    fun savedNetworksRecommendationAndMeshGroup() {
        Phone.setUp()
        // The phone has been on two networks; each start keeps the network it is on.
        val scans = StandIns.backend.posts("v1/Measurement").size
        // The first start is on ROUTER at 2437 MHz and saves that network. It is torn down only
        // after its scan reaches the backend.
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        Phone.waitFor("a scan at the backend") { StandIns.backend.posts("v1/Measurement").size > scans }
        first.pause().stop().destroy()
        // The next start's discovery needs the port the first one held. waitForDiscoveryToEnd
        // retries binding it until the bind succeeds.
        Phone.waitForDiscoveryToEnd()
        // The phone roams to a second access point of "Home" on the same frequency, so the next
        // start saves a second network. connectTo stores the BSSID lowercased.
        Phone.connectTo(2437, "AA:BC:CC:DD:EE:11")
        val main = openMyRouter()

        main.findViewById<CardView>(R.id.savedNetworksCard).performClick()
        Phone.waitFor("the saved networks") { Phone.shown(main, "networks") != null }
        val networks = main.dialogView("networks").findViewById<RecyclerView>(R.id.network_recycler_view)
        // One saved network for each start.
        assertEquals(2, networks.adapter!!.itemCount)
        val home = networks.row(0)
        // The box checked here is the network the backend receives when the sheet is cancelled
        // further down.
        home.findViewById<CheckBox>(R.id.saved_networks_checkBox).performClick()
        home.findViewById<View>(R.id.recommendation_info).performClick()
        Phone.waitFor("the recommendation") { Phone.shown(main, "recommendation") != null }
        // The recommendation's text is in the dialog's own message view, not the fragment's view,
        // hence requireDialog.
        val recommendation = (Phone.shown(main, "recommendation") as DialogFragment).requireDialog()
            .findViewById<TextView>(android.R.id.message).text.toString()
        // The recommendation is passed as the assertion message, so a failure prints the text that
        // was shown.
        assertTrue(recommendation, recommendation.contains("channel 6"))
        (Phone.shown(main, "recommendation") as DialogFragment).dismiss()

        // A mesh group of both networks, then one is taken out again.
        main.dialogView("networks").findViewById<Button>(R.id.btn_mesh).performClick()
        Phone.waitFor("the mesh groups") { Phone.shown(main, "mesh") != null }
        main.dialogView("mesh").findViewById<EditText>(R.id.edt_mesh_name).setText("Upstairs")
        main.dialogView("mesh").findViewById<Button>(R.id.btn_add_mesh).performClick()
        // Adding opens the network picker under the tag "selectMesh", and both saved networks are
        // checked there.
        Phone.waitFor("the network picker") { Phone.shown(main, "selectMesh") != null }
        val picker = main.dialogView("selectMesh").findViewById<RecyclerView>(R.id.recycler_view_select_mesh)
        picker.row(0).findViewById<CheckBox>(R.id.chb_select_mesh_ssid).performClick()
        picker.row(1).findViewById<CheckBox>(R.id.chb_select_mesh_ssid).performClick()
        main.dialogView("selectMesh").findViewById<Button>(R.id.btn_create_mesh).performClick()
        // The picker closing marks the group as created; its list is then read from the "mesh"
        // dialog.
        Phone.waitFor("the new group") { Phone.shown(main, "selectMesh") == null }
        val groups = main.dialogView("mesh").findViewById<RecyclerView>(R.id.recycler_view_mesh)
        assertEquals("Upstairs", groups.row(0).findViewById<TextView>(R.id.tw_group_name).text)
        // The inner list holds the group's members: both networks.
        assertEquals(2, groups.row(0).findViewById<RecyclerView>(R.id.rv_mesh_child).adapter!!.itemCount)

        // Editing reuses the "selectMesh" tag with a different list, recycler_view_edit_mesh.
        // Clicking the first box takes one network out, leaving one for the check after the
        // restart.
        groups.row(0).findViewById<View>(R.id.img_edit_mesh).performClick()
        Phone.waitFor("the group editor") { Phone.shown(main, "selectMesh") != null }
        val editor = main.dialogView("selectMesh").findViewById<RecyclerView>(R.id.recycler_view_edit_mesh)
        editor.row(0).findViewById<CheckBox>(R.id.chb_select_mesh_ssid).performClick()
        main.dialogView("selectMesh").findViewById<Button>(R.id.btn_edit_mesh).performClick()
        Phone.waitFor("the edited group") { Phone.shown(main, "selectMesh") == null }

        // Leaving the saved networks reports the checked one.
        val relations = StandIns.backend.posts("v1/DeviceRouterRelation/InsertDeviceRouterRelation").size
        (Phone.shown(main, "networks") as DialogFragment).requireDialog().cancel()
        // Cancelling the saved networks sheet triggers the relation upload. Its count was taken
        // just before, so only this post ends the wait.
        Phone.waitFor("the checked network at the backend") {
            StandIns.backend.posts("v1/DeviceRouterRelation/InsertDeviceRouterRelation").size > relations
        }
        // Row 0 is the network on ROUTER, sent lowercased inside a JSON array.
        assertTrue(StandIns.backend.posts("v1/DeviceRouterRelation/InsertDeviceRouterRelation").last().contains("[\"aa:bb:cc:dd:ee:01\"]"))

        // After a restart the group is still there, with the network left in it.
        val again = openMyRouter()
        // A new activity reads the group back from storage, which shows the edit persisted.
        again.findViewById<CardView>(R.id.savedNetworksCard).performClick()
        Phone.waitFor("the saved networks") { Phone.shown(again, "networks") != null }
        again.dialogView("networks").findViewById<Button>(R.id.btn_mesh).performClick()
        Phone.waitFor("the mesh groups") { Phone.shown(again, "mesh") != null }
        val kept = again.dialogView("mesh").findViewById<RecyclerView>(R.id.recycler_view_mesh).row(0)
        assertEquals("Upstairs", kept.findViewById<TextView>(R.id.tw_group_name).text)
        // One member left after the edit.
        assertEquals(1, kept.findViewById<RecyclerView>(R.id.rv_mesh_child).adapter!!.itemCount)
    }

    @Test
    fun aNetworkJoinsItsGroupWhereverTheGroupIsStored() {
        // Writes the same preference file the app reads, without starting an activity.
        val prefs = Phone.app.getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
        val gson = Gson()
        // "Upstairs" gets members in two separate calls, with another group stored in between.
        SavedNetworkHelper.addSavedMeshNetworks(prefs, gson, MeshNetworkModel("Home", "AA:BB:CC:DD:EE:01", true), "Upstairs")
        SavedNetworkHelper.addSavedMeshNetworks(prefs, gson, MeshNetworkModel("Cafe", "AA:BB:CC:DD:EE:02", true), "Downstairs")
        SavedNetworkHelper.addSavedMeshNetworks(prefs, gson, MeshNetworkModel("Office", "AA:BB:CC:DD:EE:03", true), "Upstairs")
        val groups = SavedNetworkHelper.getSavedMeshNetworks(prefs, gson)
        // getSavedMeshNetworks returns maps from group name to members; the second "Upstairs" call
        // must join the existing map rather than add another.
        assertEquals(1, groups.count { it.containsKey("Upstairs") })
        // Flattening would also merge a duplicate map. The expected list keeps insertion order:
        // Home, then Office.
        assertEquals(listOf("Home", "Office"), groups.mapNotNull { it["Upstairs"] }.flatten().map { it.ssid })
    }
}
