package net.obvorio.app.android

import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.gson.Gson
import java.util.UUID
import net.obvorio.app.android.background.ScanResultAndMeasurementTest
import net.obvorio.app.android.background.SpeedAndDiscoveryNetworkTest
import net.obvorio.app.android.background.TraceRouteAndStreamingTest
import net.obvorio.app.android.uix.ui.optimize.ChannelChangeWorker
import net.obvorio.app.android.uix.ui.optimize.KEY_TARGET_CHANNEL
import net.obvorio.app.android.vo.RouterEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import stubs.StandIns

class WorkersTest : AppTest() {

    /**
     * A getter, so WorkManager is fetched for the current Phone.app on each use.
     */
    private val workManager get() = WorkManager.getInstance(Phone.app)

    /** The app in the background, with background location granted, as the workers need it. */
    private fun inTheBackground() {
        Phone.setUp()
        // commit rather than apply, so the values are written before any worker is enqueued.
        Phone.app.getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("background_permission", true).putBoolean("app_status_foreground", false)
            .putString("device_id", "device-1").putString("firebase_token", "token-1").commit()
    }

    private fun run(worker: Class<out ListenableWorker>, input: Data = Data.EMPTY): UUID {
        val request = OneTimeWorkRequest.Builder(worker).setInputData(input).build()
        workManager.enqueue(request)
        // Only SUCCEEDED satisfies the wait, so a worker that fails or is retried never does.
        Phone.waitFor("${worker.simpleName} to run") { workManager.getWorkInfoById(request.id).get()?.state == WorkInfo.State.SUCCEEDED }
        return request.id
    }

    /**
     * after is the count taken before the work. seconds defaults to 30, and the speed test's post
     * is given 120.
     */
    private fun posted(endpoint: String, seconds: Int = 30, after: Int) =
        Phone.waitFor("a post to $endpoint", seconds) { StandIns.backend.posts(endpoint).size > after }
            .let { StandIns.backend.posts(endpoint).last() }

    @Test
    fun scanResultsAndTraceRouteAndStreamingWorkers() {
        inTheBackground()
        val scans = StandIns.backend.posts("v1/Measurement").size
        run(ScanResultAndMeasurementTest::class.java)
        val scan = posted("v1/Measurement", after = scans)
        // The scan is posted as a background one, with the country TR that PhoneGeocoder gives for
        // every location.
        assertTrue(scan, scan.contains("\"background\":true") && scan.contains("\"country\":\"TR\"") && scan.contains("\"macAddress\":\"AA:BB:CC:DD:EE:02\""))

        val traces = StandIns.backend.posts("v1/TraceRoute").size
        val streams = StandIns.backend.posts("v1/Streaming").size
        // The worker gets the router list as the JSON of one RouterEntity under routerList.
        val router = Gson().toJson(RouterEntity(Phone.ROUTER, "TP-Link", "Archer C9"))
        run(TraceRouteAndStreamingTest::class.java, Data.Builder().putString("routerList", router).build())
        val trace = posted("v1/TraceRoute", after = traces)
        assertTrue(trace, trace.contains("\"hops\":[{\"hopNumber\":1,\"server\":\"127.0.0.1\""))
        // The streaming post depends on the page, answered here with 200 ms and 480p; the latency
        // 200 must reappear in the post.
        Phone.answerStreamingPage(200, "480p")
        val stream = posted("v1/Streaming", after = streams)
        assertTrue(stream, stream.contains("\"background\":true") && stream.contains("\"latency\":200"))
    }

    @Test
    fun speedAndDiscoveryWorker() {
        inTheBackground()
        val speedTests = StandIns.backend.posts("v1/SpeedTest").size
        val pings = StandIns.backend.posts("v1/Ping").size
        run(SpeedAndDiscoveryNetworkTest::class.java)
        val ping = posted("v1/Ping", after = pings)
        // Either form is accepted: a ping post naming a host, or one with a loopback address.
        assertTrue(ping, ping.contains("\"hostName\"") || ping.contains("\"ip\":\"127.0.0."))
        val speedTest = posted("v1/SpeedTest", 120, speedTests)
        // A speed of exactly 0 in the background post fails the test.
        assertTrue(speedTest, speedTest.contains("\"background\":true") && !speedTest.contains("\"speed\":0,"))
    }

    @Test
    fun pushMessageLeadsToTheChannelChange() {
        Phone.setUp()
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // A NEW_TOKEN intent with a token extra must store that token as firebase_token.
        service.onStartCommand(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "new-token"), 0, 1)
        assertEquals("new-token", Phone.app.getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", 0).getString("firebase_token", null))

        // An intent with no action but with optimalChannel and macAddress extras is handled as a
        // message. WorkManager tags a request with its worker's class name, so the work is then
        // found under that tag.
        service.onStartCommand(Intent().putExtra("optimalChannel", "11").putExtra("macAddress", Phone.ROUTER), 0, 2)
        val tag = ChannelChangeWorker::class.java.name
        Phone.waitFor("the channel change work") {
            workManager.getWorkInfosByTag(tag).get().any { it.state == WorkInfo.State.SUCCEEDED }
        }
        // single() fails if more than one channel change was queued. The target channel comes back
        // in the output data as the int 11.
        val work = workManager.getWorkInfosByTag(tag).get().single()
        assertEquals(11, work.outputData.getInt(KEY_TARGET_CHANNEL, -1))
    }
}
