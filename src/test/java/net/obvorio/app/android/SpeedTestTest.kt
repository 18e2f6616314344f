package net.obvorio.app.android

import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import stubs.StandIns

class SpeedTestTest : AppTest() {

    @Test
    fun speedTestAndTheMeasurementChainReachTheBackend() {
        Phone.setUp()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The scan at the start runs the Optimize screen's streaming probe; its page answers.
        Phone.answerStreamingPage(150, "720p")
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_speedtest
        ShadowLooper.idleMainLooper()
        val uploadedBefore = StandIns.uploaded.get()
        val chains = StandIns.backend.posts("v1/AllMeasurements").size

        main.findViewById<MaterialButton>(R.id.speed_test_button).performClick()
        val upload = main.findViewById<TextView>(R.id.result_upload)
        val ping = main.findViewById<TextView>(R.id.result_ping)
        // An earlier test may already show as the last one; this one has uploaded when its figures show.
        Phone.waitFor("download, upload and ping", 120) {
            StandIns.uploaded.get() > uploadedBefore && ping.text.endsWith(" ms") && upload.text.endsWith(" Mbps")
        }

        Phone.answerStreamingPage(150, "720p")
        Phone.waitFor("the measurement chain", 90) { StandIns.backend.posts("v1/AllMeasurements").size > chains }
        val chain = JsonParser.parseString(StandIns.backend.posts("v1/AllMeasurements").last()).asJsonObject
        assertTrue(chain["speed"].asLong > 0)
        assertTrue(chain["uploadSpeed"].asLong > 0)
        assertEquals(150, chain["latency"].asInt)
        assertTrue(chain["pingMeasurements"].asJsonArray.size() > 0)
        assertEquals(0, chain["packetLoss"].asInt)
        assertTrue(chain["hops"].asJsonArray.size() > 0)
        assertEquals(Phone.ROUTER, chain["modemMac"].asString.uppercase())

        // The next time the screen opens, it shows this test as the router's last.
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        next.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_speedtest
        val expected = String.format("%.2f Mbps", chain["speed"].asLong / 1000000f)
        Phone.waitFor("the last speed test") { next.findViewById<TextView>(R.id.result_download)?.text == expected }
    }
}
