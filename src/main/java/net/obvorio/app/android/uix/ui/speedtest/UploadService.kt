/*
 * Runs one upload worker of the speed test by repeatedly sending a PUT with a 16384-byte buffer
 * until timeOut seconds have passed since the shared startTime. Bytes sent, finished workers and
 * started workers are counted in companion AtomicLongs that every instance shares. After each
 * chunk, the combined bit rate of all workers is posted. When a worker ends early, getResult
 * starts another worker. When the finished count reaches the started count, it posts 100% progress
 * and resets the counters to 0, 0 and 8, which assumes a run begins with eight workers.
 */
package net.obvorio.app.android.uix.ui.speedtest

import androidx.lifecycle.MutableLiveData
import java.io.DataOutputStream
import java.net.URL
import java.util.concurrent.atomic.AtomicLong
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class UploadService(
    private val uploadBitRate: MutableLiveData<Double>,
    private val uploadProgress: MutableLiveData<Float>, private val startTime: Long,
    private val url: String
) {

    /**
     * Measured in seconds from the shared startTime, not from when this worker began.
     */
    var uploadElapsedTime: Double = 0.0
    var endTime: Long = 0

    companion object {
        /**
         * Counts the upload calls that have finished, across all instances.
         */
        var uploadCount: AtomicLong = AtomicLong(0)
        /**
         * Counts the upload calls started, beginning at 8 and increased by one for each worker
         * that is started again.
         */
        var uploadThreadCount = AtomicLong(8)
        var uploadProgressByte = AtomicLong(0)

    }

    fun upload(timeOut: Int, block: () -> Unit) {
        val bufferSize = 16384
        // A new ByteArray is filled with zeros, so every chunk sends 16384 zero bytes.
        val bytes = ByteArray(bufferSize)

        // Any exception skips to the next attempt; the loop ends through the timeout check, which
        // a failed attempt makes too.
        while (true) {
            try {
                val url = URL(url)
                val httpURLConnection: HttpsURLConnection = url.openConnection() as HttpsURLConnection
                httpURLConnection.doOutput = true
                httpURLConnection.doInput = true
                httpURLConnection.requestMethod = "PUT"
                httpURLConnection.setRequestProperty("Content-type", "text/plain")
                httpURLConnection.connect()

                val outputStream = DataOutputStream(
                    httpURLConnection.outputStream
                )
                outputStream.write(bytes, 0, bufferSize)
                outputStream.flush()
                // Reading the response code waits for the server's reply, so a chunk is counted
                // only after its round trip has completed.
                httpURLConnection.responseCode
                uploadProgressByte.addAndGet(bufferSize.toLong())
                endTime = System.currentTimeMillis()
                // Milliseconds are turned into fractional seconds, e.g. 2500 ms gives 2.5.
                uploadElapsedTime = ((endTime - startTime) / 1000.0)
                getProgress(uploadElapsedTime)
                if (uploadElapsedTime >= timeOut) {
                    break
                }
                outputStream.close()
                httpURLConnection.disconnect()
            } catch (e: Exception) {
                uploadElapsedTime = ((System.currentTimeMillis() - startTime) / 1000.0)
                if (uploadElapsedTime >= timeOut) {
                    break
                }
                continue
            }
        }

        endTime = System.currentTimeMillis()
        uploadElapsedTime = ((endTime - startTime) / 1000.0)
        getResult(uploadElapsedTime, timeOut) { block() }
    }

    private fun getProgress(elapsedTime: Double) {
        // Total bits divided by seconds, e.g. 1,048,576 bytes after 2.0 s gives 4,194,304 bit/s,
        // combined over all workers.
        with(uploadProgressByte.get() * 8L / elapsedTime) {
            uploadBitRate.postValue(this)
        }
    }

    private fun getResult(elapsedTime: Double, timeOut: Int, block: () -> Unit) {
        // The finished count goes up before the started count is checked, so the last worker to
        // finish sees the two counts as equal.
        uploadCount.addAndGet(1)
        // Truncates, e.g. 24.7 s against a 25 s timeout gives 24, so one more run uploads until 25 s.
        val timeInt = elapsedTime.toInt()



        // Finished early: upload again on a new thread until the shared start time is timeOut
        // seconds past
        if (timeInt < timeOut) {
            // The started count goes up before the launch, so the reset branch cannot fire while
            // this new worker is still running.
            uploadThreadCount.addAndGet(1)
            // This new scope is not one of SpeedTestService's scopes, so SpeedTestService.cancel
            // does not stop these workers.
            CoroutineScope(Dispatchers.Default).launch {
                async {
                    upload(timeOut) { block() }
                }
            }
        } else if (uploadCount.get() == uploadThreadCount.get()) {
            val totalTime: Long = ((System.currentTimeMillis() - startTime) / 1000)
            uploadProgress.postValue(100f)
            uploadProgressByte.set(0)
            uploadCount.set(0)
            uploadThreadCount.set(8)

        }
    }
}
