/*
 * Measures download speed by streaming an HTTPS response, adding each chunk's byte count to a
 * counter shared by every instance, and posting bits per second to LiveData after each read. All
 * instances measure time from the same startTime. A download that ends before timeOut seconds
 * starts another one in the same scope, so the test keeps running until timeOut. When every
 * download has finished, getResult posts full progress, resets the shared counters and, one second
 * later, starts eight uploads.
 */
package net.obvorio.app.android.uix.ui.speedtest

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicLong
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DownloadService(
    private val downloadBitRate: MutableLiveData<Double>,
    private val downloadProgress: MutableLiveData<Float>,
    private val uploadBitRate: MutableLiveData<Double>,
    private val uploadProgress: MutableLiveData<Float>,
    private val startTime : Long,
    private val url : String,
    private val scope : CoroutineScope
) {
    companion object{
        var downloadCount: AtomicLong = AtomicLong()
        /**
         * getResult compares this with downloadCount to spot the last finished download; it starts
         * at 8 and is reset to 8.
         */
        var downloadThreadCount: AtomicLong = AtomicLong(8)
        // A Long, as 25 s on a fast link pass Int's 2 GB.
        var downloadProgressByte: AtomicLong = AtomicLong(0)
    }

    private var downloadElapsedTime : Double = 0.0
    private var uploadThreadStartTime : Long = 0
    var httpsConn: HttpsURLConnection? = null
    var endTime: Long = 0

    fun download(timeOut: Int, showResult: () -> Unit){
        val responseCode = try {
            val urlHost = URL(url)
            httpsConn = urlHost.openConnection() as HttpsURLConnection
            httpsConn?.sslSocketFactory = SSLSocketFactory.getDefault() as SSLSocketFactory
            httpsConn?.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
            httpsConn?.connect()
            httpsConn?.responseCode
        } catch (e: Exception) {
            e.printStackTrace() //print stack trace when failed to open HTTPSUrlConnection
            0
        }

        // A failed connect yields 0, so this skips reading and goes straight to the result step.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            try {
                val buffer = ByteArray(16 * 1024)
                var count = 0
                val inputStream = httpsConn?.inputStream
                while (count != -1) {
                    // A null stream yields 0 rather than -1, so the loop keeps going instead of
                    // ending.
                    count = inputStream?.read(buffer) ?: 0
                    if (count == -1) {
                        break
                    }

                    // After the scope is cancelled, this closes the stream and stops counting
                    // bytes.
                    if(!scope.isActive) {
                        inputStream?.close()
                        continue
                    }

                    downloadProgressByte.addAndGet(count.toLong())

                    endTime = System.currentTimeMillis()
                    // Timed from the shared startTime, not from this connection's start, so
                    // restarted downloads stay within one test window.
                    downloadElapsedTime = (endTime - startTime)/1000.0

                    getProgress(downloadElapsedTime)

                    if (downloadElapsedTime >= timeOut) {
                        break
                    }
                }
                inputStream?.close()
                httpsConn?.disconnect()
            } catch (e: Exception) {
                Log.d("downloadservice", " IOException $e")
            }
        }
        if(scope.isActive){
            endTime = System.currentTimeMillis()
            downloadElapsedTime = (endTime - startTime) / 1000.0
            getResult(
                downloadElapsedTime, timeOut
            ){
                showResult()
            }
        }
    }

    private fun getProgress(elapsedTime : Double){
        // Total bytes from all downloads, not just this one: for example, 50,000,000 bytes after
        // 4.0 s gives 400,000,000 / 4.0 = 100,000,000 bits per second.
        val speed = (downloadProgressByte.get() * 8L) / elapsedTime
        downloadBitRate.postValue(speed)
    }

    private fun getResult(elapsedTime: Double, timeOut: Int, result: () -> Unit){
        // Every finished download counts here, restarted ones included.
        downloadCount.addAndGet(1)
        // Truncates, e.g. 7.9 s with timeOut 10 gives 7, so a follow-up download runs until 10 s
        // after the shared startTime.
        val elapsedSeconds = elapsedTime.toInt()
        if (elapsedSeconds < timeOut) {
            downloadThreadCount.addAndGet(1)
            scope.async{
                if (scope.isActive)
                    download(timeOut) {
                        result()
                    }
            }
        } else {

            // For example, 8 downloads plus 2 restarts raise downloadThreadCount to 10, so only
            // the tenth finish passes this check.
            if (downloadCount.get() == downloadThreadCount.get()) {
                downloadProgress.postValue(100f)
                downloadProgressByte.set(0)
                downloadCount.set(0)
                downloadThreadCount.set(8)

                uploadThreadStartTime = System.currentTimeMillis()
                // The delay runs on the main looper, and the uploads are then launched in a new IO
                // scope that is not tied to the caller's scope.
                Handler(Looper.getMainLooper()).postDelayed({
                    // start 8 parallel uploads after one second
                    CoroutineScope(Dispatchers.IO).launch {
                        // Each upload gets the same start time and a 25-second limit, and each
                        // runs the result callback when it finishes.
                        repeat(8) {
                            async {
                                UploadService(
                                    uploadBitRate, uploadProgress,
                                    uploadThreadStartTime,
                                    "https://upload.example/api/v1/SpeedTest/UploadFile"
                                ).upload(25){result()}
                            }
                        }
                    }
                }, 1000)



            }
        }
    }

}
