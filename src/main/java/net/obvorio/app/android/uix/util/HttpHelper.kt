/*
 * Fetches a URL's body as text with a plain GET, reads the first line of a fixed address with a
 * port suffix added, and unregisters a broadcast receiver while tolerating one that is not
 * registered. downloadUrl hands its open stream to readStream, which copies it into memory; both
 * print and swallow IOExceptions and return null instead.
 */
package net.obvorio.app.android.uix.util

import android.content.BroadcastReceiver
import android.content.Context
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object HttpHelper {
    private val TAG = HttpHelper::class.java.simpleName

    @Throws(IOException::class)
    @JvmStatic
    fun downloadUrl(address: String?): String? {
        var inputStream: InputStream? = null
        try {
            val url = URL(address)
            val conn = url.openConnection() as HttpURLConnection
            conn.readTimeout = 10000
            conn.connectTimeout = 15000
            conn.requestMethod = "GET"
            conn.doInput = true
            conn.connect()
            val response = conn.responseCode
            if (response != 200) {
                throw IOException("Got response code $response")
            }
            inputStream = conn.inputStream
            return readStream(inputStream)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            inputStream?.close()
        }
        return null
    }

    @Throws(IOException::class)
    @JvmStatic
    private fun readStream(inputStream: InputStream?): String? {
        var responseString: String? = null
        val buffer = ByteArray(1024)
        val out = ByteArrayOutputStream()
        var outputStream: BufferedOutputStream? = null
        try {
            outputStream = BufferedOutputStream(out)
            var bytesRead: Int
            while (true) {
                bytesRead = inputStream!!.read(buffer)
                if (!(bytesRead > 0)) break
                outputStream.write(buffer, 0, bytesRead)
            }
            // Flushing first moves bytes still held by the buffered stream into out before it is
            // decoded.
            outputStream.flush()
            responseString = out.toString()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            outputStream?.close()
        }
        return responseString
    }

    @JvmStatic
    fun getExternalIp(): String =
        try {
            val ipUrl = URL("http://checkip.amazonaws.com/")
            val bufferedReader = BufferedReader(InputStreamReader(ipUrl.openStream()))
            bufferedReader.readLine() + ":8081"
        } catch (e: java.io.IOException) {
            e.printStackTrace()
            "0.0.0.0"
        }

    fun unregisterReceiver(context: Context, receiver: BroadcastReceiver?) {
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered, so a
            // second call is harmless.
            context.unregisterReceiver(receiver)
        }catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        }
    }
}
