/*
 * Tests the Optimize screen: the scan upload, the fidelity gauge, the streaming callback, and the
 * mesh question when the phone roams between two access points of "Home". openOptimize starts
 * MainActivity, gives it focus and finishes a scan, returning the controller so a test can tear
 * the activity down before a second start.
 */
package net.obvorio.app.android

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import java.net.URL
import net.obvorio.app.android.common.util.calculateCurrentFidelity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import stubs.StandIns

class OptimizeTest : AppTest() {

    private fun openOptimize(): ActivityController<MainActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().onWindowFocusChanged(true)
        Phone.scanFinished()
        return main
    }

    @Test
    fun scanIsUploadedAndTheGaugeShowsTheFidelity() {
        Phone.setUp()
        val posted = StandIns.backend.posts("v1/Measurement").size
        val main = openOptimize().get()
        Phone.waitFor("scan upload") { StandIns.backend.posts("v1/Measurement").size > posted }
        val scan = StandIns.backend.posts("v1/Measurement").last()
        // The scan body is the assertion message, so a failure shows what was sent. The upload
        // carries Home-5G's entry and marks itself as not running in the background.
        assertTrue(scan, scan.contains("\"macAddress\":\"AA:BB:CC:DD:EE:04\"") && scan.contains("\"background\":false"))

        // The same calculation the app runs, on Phone's WifiManager with "TR".
        val fidelity = Phone.wifiManager.calculateCurrentFidelity("TR")
        // The gauge shows the fidelity modulo 95, so a fidelity of 100 would read "5".
        Phone.waitFor("fidelity") { main.findViewById<TextView>(R.id.gauge_text).text == (fidelity % 95).toString() }

        // The streaming page calls the app back on 8083 with its latency and quality.
        val streamed = StandIns.backend.posts("v1/Streaming").size
        // The path carries latency 120 and quality 720p, as the page would send them; the
        // streaming post must carry the quality back.
        URL("http://127.0.0.1:8083/youtube/120&720p").readText()
        Phone.waitFor("streaming result") { StandIns.backend.posts("v1/Streaming").size > streamed }
        assertTrue(StandIns.backend.posts("v1/Streaming").last().contains("\"quality\":\"720p\""))
    }

    @Test
    fun twoAccessPointsOfOneNetworkRaiseTheMeshQuestion() {
        Phone.setUp()
        val first = openOptimize()
        // A stored externalIpAddress marks the first scan as done. The default "" makes a missing
        // value and an empty one both mean not yet.
        Phone.waitFor("first scan upload") { !first.get().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", 0).getString("externalIpAddress", "").isNullOrEmpty() }
        first.pause().stop().destroy()
        // The second start's discovery needs the port the first one held.
        Phone.waitForDiscoveryToEnd()

        // The phone roams to another node of "Home", on the same band and behind the same address.
        Phone.connectTo(2437, "AA:BB:CC:DD:EE:11")
        // This start sees a second BSSID of "Home" and must ask whether the two form a mesh.
        val second = openOptimize().get()
        Phone.waitFor("mesh question") { Phone.shown(second, "selectMesh") != null }
        val question = Phone.shown(second, "selectMesh") as DialogFragment
        val text = question.requireView().findViewById<TextView>(R.id.tv_ask_user_to_mesh).text.toString()
        // Both cases are accepted, since connectTo stores BSSIDs lowercased.
        assertTrue(text, text.contains("AA:BB:CC:DD:EE:01".lowercase()) || text.contains("AA:BB:CC:DD:EE:01"))
        // Splitting on the shared prefix gives one more part than there are BSSIDs, so 2 means
        // both nodes are named.
        assertEquals(2, text.split("AA:BB:CC:DD:EE", ignoreCase = true).size - 1)
    }
}
