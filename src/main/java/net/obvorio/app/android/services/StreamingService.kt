/*
 * Runs one streaming test and hands the shared AllMeasurements to a callback, driven by a
 * main-thread Handler that ticks once a second. The first tick starts YoutubeTest and later ticks
 * only count, so the count also serves as a timeout; a result, a failure or the timeout resets it
 * to 0 and cancels the pending tick.
 */
package net.obvorio.app.android.services

import android.content.Context
import android.os.Handler
import android.os.Looper
import net.obvorio.app.android.vo.AllMeasurements
import timber.log.Timber

class StreamingService
    (val context: Context, val measurementGroup: AllMeasurements) {
    // Shared across calls; it must be back at 0 for a new call's first tick to start a test.
    var streamingCount: Int = 0
    fun getStreaming( block: ((allMeasurements : AllMeasurements) -> Unit)?)
    {
        // Set on failure or timeout so a late result neither overwrites the values nor calls back
        // a second time.
        var isStreamingKilled : Boolean = false
        var handler: Handler = Handler(Looper.getMainLooper())
        handler.post(object : Runnable {
            override fun run() {
                // Rescheduled before handling, so every stop path below must cancel this
                // already-posted tick.
                handler.postDelayed(this, 1000)
                when (streamingCount) {
                    0 -> {
                        streamingCount += 1
                        YoutubeTest(context,object : YoutubeTest.YoutubeTest {
                            override fun result(latency: String, quality: String) {
                                if (!isStreamingKilled){
                                 Handler(Looper.getMainLooper()).postDelayed({
                                     streamingCount = 0
                                     handler.removeCallbacksAndMessages(null)
                                     measurementGroup.latency = latency.toInt()
                                     measurementGroup.quality = quality
                                     block?.invoke(measurementGroup)
                                 }, 2000)}
                            }
                        }).youtubeTestForOneEndPoint(){
                            isStreamingKilled = true
                            streamingCount = 0
                            handler.removeCallbacksAndMessages(null)
                            block?.invoke(measurementGroup)
                        }
                    }
                    // Ticks 1 to 29 raise the count one at a time, so this fires about 30 seconds
                    // after the test began and reports whatever the group already holds.
                    30 -> {
                        Timber.e("streaming count log20: $streamingCount")
                        isStreamingKilled = true
                        streamingCount = 0
                        handler.removeCallbacksAndMessages(null)
                        block?.invoke(measurementGroup)
                    }
                    else -> {
                        Timber.e("streaming count log else: $streamingCount")
                        streamingCount += 1}
                }
            }
        })
    }
}
