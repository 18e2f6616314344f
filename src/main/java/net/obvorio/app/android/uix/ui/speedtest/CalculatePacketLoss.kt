/*
 * Runs the system ping tool against a host, reads its summary text, and turns it into the
 * packet-loss percentage, the average round-trip time and mdev, which is reported as jitter.
 * calculatePacketLoss runs getPingResult and calculatePacketLossAvgPingJitter on an IO coroutine,
 * and the parse stores three strings in the instance fields. After a one-second pause, getResult
 * reads those fields and converts them to doubles on the main thread. Any exception on that path
 * goes to a handler that calls the failure callback. Because the fields are shared, each instance
 * should run only one measurement at a time.
 */
package net.obvorio.app.android.uix.ui.speedtest

import java.io.BufferedReader
import java.io.InputStreamReader

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class CalculatePacketLoss {

    internal var packetLossAllCalculete = ""
    internal var avgPingTimeCalculete = ""
    internal var jitterCalculete = ""



    /**
     * Returns at once; the loss percentage, the average ping and the jitter, both in ms, reach
     * packetLoss later on the main thread. When ping can't run or its output can't be read,
     * block runs instead, also on the main thread.
     */
    fun calculatePacketLoss(
        url: String,
        block: () -> Unit,
        packetLoss: (packetLoss: Double, avgPingTime: Double, jitter: Double) -> Unit
    ) {
        try {

            // The handler runs on the failing thread, so it starts a new Main scope for block. It
            // catches exec failures, out-of-range substring indexes while parsing, and
            // NumberFormatException from getResult.
            val onFailure = CoroutineExceptionHandler { _, _ -> CoroutineScope(Dispatchers.Main).launch { block() } }
            CoroutineScope(Dispatchers.IO + onFailure).launch {
                // The async is awaited at once, so the fields are filled before the delay. A
                // failure inside it cancels the launch and reaches onFailure.
                async {
                    calculatePacketLossAvgPingJitter(getPingResult(url))
                }.await()

                delay(1000)

                getResult(
                    packetLossAllCalculete,
                    avgPingTimeCalculete,
                    jitterCalculete
                ) { packetLossRes: Double, avgPingTimeRes: Double, jitter: Double ->
                    packetLoss(packetLossRes, avgPingTimeRes, jitter)
                }

            }

        } catch (e: Exception) {
            // This catch only sees errors thrown while the coroutine is being set up, and it calls
            // block on the caller's thread. Errors inside the coroutine go through onFailure.
            block()
        }
    }

    private suspend fun getResult(
        packetLossAllCalculete: String, avgPingTime: String, jitter: String,
        packetLoss: (packetLoss: Double, avgPingTime: Double, jitter: Double) -> Unit
    ) {
        withContext(Dispatchers.Main) {
            packetLoss(packetLossAllCalculete.toDouble(), avgPingTime.toDouble(), jitter.toDouble())
        }
    }

    private fun getPingResult(url: String): String {
        var output: String
        // The host is passed as a single argument so it cannot add further ping options
        Runtime.getRuntime().exec(arrayOf("/system/bin/ping", "-c", "100", "-n", "-A", "-q", "-w", "5", url)).run {
            // With -q ping prints only the summary lines that the parsers search. With -w 5 it
            // stops after five seconds, even if fewer than 100 replies have arrived.
            BufferedReader(
                InputStreamReader(
                    this.inputStream
                )
            ).apply {
                val buffer = CharArray(4096)
                val pingResult = StringBuffer()
                var read: Int
                // read returns -1 only when ping closes its output, so this loop blocks for the
                // whole ping run.
                while (read(buffer).also { read = it } > 0) {
                    pingResult.append(buffer, 0, read)
                }
                this.close()
                output = pingResult.toString()
            }
        }
        return output
    }

    // Reads the avg value from the "min/avg/max/mdev = a/b/c/d ms" summary line
    private fun getAvgPingTime(str: String): String {
        var avgPingTime = "0"
        if (str.contains("mdev")) {
            avgPingTime = str.substring(str.indexOf("mdev"))
            // For "mdev = 1.2/3.4/5.6/0.7 ms" the cut starts at the first slash and gives
            // "/3.4/5.6/0.7 ".
            avgPingTime = avgPingTime.substring(avgPingTime.indexOf("/"), avgPingTime.indexOf("ms"))
            // Splitting "/3.4/5.6/0.7 " yields ["", "3.4", "5.6", "0.7 "], so index 1 is the
            // average.
            avgPingTime = avgPingTime.split("/")[1]

            if (avgPingTime.contains(";")) {
                avgPingTime = avgPingTime.replace(";", "")
            } else if (avgPingTime.contains(",")) {
                avgPingTime = avgPingTime.replace(",", "")
            }

            avgPingTime = avgPingTime.trim()
        }
        return avgPingTime
    }

    // Reads the mdev value from the same summary line and uses it as jitter
    private fun getJitterTime(str: String): String {
        var jitter = "0"
        if (str.contains("mdev")) {
            jitter = str.substring(str.indexOf("mdev"))
            jitter = jitter.substring(jitter.indexOf("/"), jitter.indexOf("ms"))
            // Index 3 of the same split is "0.7 ", the mdev field.
            jitter = jitter.split("/")[3]

            if (jitter.contains(";")) {
                jitter = jitter.replace("%", "")
            } else if (jitter.contains(",")) {
                jitter = jitter.replace("%", "")
            }

            jitter = jitter.trim()
        }
        return jitter
    }

    private fun calculatePacketLossAll(str: String): String {
        // Without a summary line, for example when ping printed nothing, every packet counts as
        // lost.
        var packetLossAll = "100"
        // For "100 packets transmitted, 98 received, 2% packet loss", this takes the text between
        // the comma after "received" and "%", which is " 2".
        if (str.contains("packet") && !str.contains("duplicates") && !str.contains("errors")) {
            // If "received," is missing, indexOf returns -1, substring throws, and the failure
            // goes to onFailure.
            val fromReceived = str.substring(str.indexOf("received,"))
            packetLossAll = fromReceived.substring(
                fromReceived.indexOf(",") + 1,
                fromReceived.indexOf("%")
            )
            packetLossAll.trim()

            if (packetLossAll.endsWith("%")) {
                packetLossAll = packetLossAll.replace("%", "")
            }

            Timber.e("packetLoss1 $packetLossAll getJitterTime(str) ${getJitterTime(str)}: getAvgPingTime(str): ${getAvgPingTime(str)} ")
        } else if (str.contains("duplicates")) {
            var loss = str.substring(str.indexOf("received,"))
            // Fixed offsets: in "received, +2 duplicates, 0% packet loss", characters 25–26 are
            // "0%", which becomes "0" below.
            loss = loss.substring(25, 27)
            loss.trim()
            packetLossAll = loss

            if (packetLossAll.endsWith("%")) {
                packetLossAll = packetLossAll.replace("%", "")
            }

            Timber.e("packetLoss $packetLossAll ")
        } else if (str.contains("errors")) {
            // When ping reports errors and no duplicates, the loss is recorded as total.
            packetLossAll = "100"
        }

        if (packetLossAll.contains(";")) {
            packetLossAll = packetLossAll.replace(";", "")
        } else if (packetLossAll.contains(",")) {
            packetLossAll = packetLossAll.replace(",", "")
        }
        packetLossAll.trim()

        return packetLossAll
    }

    private fun calculatePacketLossAvgPingJitter(str: String){
        // All three parsers read the same raw output independently. A missing "mdev" leaves the
        // average and jitter at "0".
        packetLossAllCalculete = calculatePacketLossAll(str)
        avgPingTimeCalculete = getAvgPingTime(str)
        jitterCalculete = getJitterTime(str)

        Timber.e("final packetLoss: $packetLossAllCalculete avgPingTime: $avgPingTimeCalculete jitter: $jitterCalculete")
    }


}
