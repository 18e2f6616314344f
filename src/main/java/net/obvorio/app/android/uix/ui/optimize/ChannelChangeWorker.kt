/*
 * Reads the channel of the Wi-Fi network the device is connected to, as a WorkManager job. It
 * returns that channel together with the requested target channel in its output Data, and changes
 * no settings itself.
 */
package net.obvorio.app.android.uix.ui.optimize

import android.content.Context
import android.net.wifi.WifiManager

import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters

import net.obvorio.app.android.common.util.convertFrequencyToChannel

import timber.log.Timber

/**
 * These keys name the output values, and KEY_TARGET_CHANNEL also names the input value.
 */
const val KEY_CURRENT_CHANNEL = "keyCurrentChannel"

const val KEY_TARGET_CHANNEL = "keyTargetChannel"

class ChannelChangeWorker constructor(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    private val wifiManager =
        context.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * The target channel is read from inputData when the worker is constructed, and is -1 if the
     * caller did not supply it.
     */
    private val targetChannel: Int = inputData.getInt(KEY_TARGET_CHANNEL, -1)

    override fun doWork(): Result {


        val wifiInfo = wifiManager.getConnectionInfo()
        // The connection's frequency in MHz is turned into a channel number by the shared
        // extension.
        val currentChannel = wifiInfo.frequency.convertFrequencyToChannel()
        Timber.e("ChannelChangeWorker, target: $targetChannel, current: $currentChannel")

        // Indicate whether the work finished successfully with the Result

        val output: Data = Data.Builder()
            .putInt(KEY_CURRENT_CHANNEL, currentChannel)
            .putInt(KEY_TARGET_CHANNEL, targetChannel)
            .build()

        // The result is success in every case, including when the target is -1.
        return Result.success(output)
    }
}
