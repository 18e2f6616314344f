package net.obvorio.app.android

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonParser
import java.util.concurrent.TimeUnit
import net.obvorio.app.android.uix.ui.speedtest.CalculatePacketLoss
import net.obvorio.app.android.uix.ui.speedtest.UploadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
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
        // Only a rise above this count of finished uploads shows that the current test uploaded.
        val uploadedBefore = StandIns.uploaded.get()
        val chains = StandIns.backend.posts("v1/AllMeasurements").size

        main.findViewById<MaterialButton>(R.id.speed_test_button).performClick()
        val upload = main.findViewById<TextView>(R.id.result_upload)
        val ping = main.findViewById<TextView>(R.id.result_ping)
        // An earlier test may already show as the last one; this one has uploaded when its figures show.
        Phone.waitFor("download, upload and ping", 120) {
            // The upload count and the units on the ping and upload figures are all required,
            // because figures alone could be an earlier test's.
            StandIns.uploaded.get() > uploadedBefore && ping.text.endsWith(" ms") && upload.text.endsWith(" Mbps")
        }

        // The chain's own streaming probe is answered with 150 ms and 720p, which the chain's
        // latency then repeats.
        Phone.answerStreamingPage(150, "720p")
        Phone.waitFor("the measurement chain", 90) { StandIns.backend.posts("v1/AllMeasurements").size > chains }
        val chain = JsonParser.parseString(StandIns.backend.posts("v1/AllMeasurements").last()).asJsonObject
        assertTrue(chain["speed"].asLong > 0)
        assertTrue(chain["uploadSpeed"].asLong > 0)
        assertEquals(150, chain["latency"].asInt)
        // The phone's location, already for the first test on the screen.
        assertEquals(41.01, chain["latitude"].asDouble, 0.0)
        assertTrue(chain["pingMeasurements"].asJsonArray.size() > 0)
        // The chain's modemMac is upper-cased before comparison, so a lower-case MAC from the app
        // still matches Phone.ROUTER.
        assertEquals(0, chain["packetLoss"].asInt)
        assertTrue(chain["hops"].asJsonArray.size() > 0)
        assertEquals(Phone.ROUTER, chain["modemMac"].asString.uppercase())

        // The next time the screen opens, it shows this test as the router's last.
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        next.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_speedtest
        // Speed is in bits per second: 52340000 becomes 52.34 and formats as "52.34 Mbps", with
        // the default locale's decimal sign.
        val expected = String.format("%.2f Mbps", chain["speed"].asLong / 1000000f)
        Phone.waitFor("the last speed test") { next.findViewById<TextView>(R.id.result_download)?.text == expected }
    }

    @Test
    fun leavingTheScreenBeforeTheResultsArePostedPostsNothing() {
        Phone.setUp()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Phone.answerStreamingPage(150, "720p")
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        nav.selectedItemId = R.id.navigation_speedtest
        ShadowLooper.idleMainLooper()
        val chains = StandIns.backend.posts("v1/AllMeasurements").size
        main.findViewById<MaterialButton>(R.id.speed_test_button).performClick()
        // The ping's arrival moves the progress bar to 95; the results would be posted 3 s later,
        // and the screen is left before that.
        val progress = main.findViewById<ProgressBar>(R.id.progressBar)
        // Progress 95 marks the ping's arrival. Waiting for it leaves the screen inside the 3 s
        // before the results are posted.
        Phone.waitFor("the ping", 120) { progress.progress == 95 }
        nav.selectedItemId = R.id.navigation_neighbours
        // Advancing the looper by 5 s lets any delayed post run, and the count of chains must
        // still be unchanged.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals(chains, StandIns.backend.posts("v1/AllMeasurements").size)
    }

    @Test
    fun withoutAUsableNetworkTheStartButtonComesBack() {
        Phone.setUp()
        val connectivity = Phone.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // An empty NetworkCapabilities leaves the active network unusable, so the start button
        // must be visible again 2 s after the tap.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_speedtest
        ShadowLooper.idleMainLooper()
        val start = main.findViewById<MaterialButton>(R.id.speed_test_button)
        start.performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, start.visibility)

        // A host that can't be reached loses every packet, and an upload that can't connect
        // still ends at its timeout.
        var loss = -1.0
        // Names under the .invalid domain never resolve, so every probe fails and the callback
        // reports 100 percent loss.
        CalculatePacketLoss().calculatePacketLoss("no-such-host.invalid", {}) { packetLoss, _, _ -> loss = packetLoss }
        Phone.waitFor("the packet loss") { loss >= 0 }
        assertEquals(100.0, loss, 0.0)
        // The upload targets port 1 on the loopback address, and its thread must have ended within
        // 10 s.
        val upload = Thread { UploadService(MutableLiveData(), MutableLiveData(), System.currentTimeMillis(), "https://127.0.0.1:1/").upload(1) {} }
        upload.start()
        upload.join(10000)
        assertFalse(upload.isAlive)
        // uploadCount is shared through the companion object, so it is reset to 0 before other
        // tests run.
        UploadService.uploadCount.set(0)
    }
}
