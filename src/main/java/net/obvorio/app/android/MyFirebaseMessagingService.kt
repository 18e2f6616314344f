/*
 * Receives push messages and turns a channel hint into background work. onMessageReceived reads
 * the MAC address and channel strings from the message payload. When a channel is present, it
 * enqueues a one-time ChannelChangeWorker with those values as input data. That work runs only
 * when a network is connected and the battery is not low. onNewToken stores each refreshed
 * messaging token in app preferences under firebase_token.
 */
package net.obvorio.app.android

import android.content.Context
import android.net.wifi.WifiManager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import net.obvorio.app.android.uix.ui.optimize.ChannelChangeWorker
import net.obvorio.app.android.uix.ui.optimize.KEY_TARGET_CHANNEL
import timber.log.Timber

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val OPTIMAL_CHANNEL_KEY = "optimalChannel"
        private const val MAC_ADDRESS_KEY = "macAddress"
        private val TAG = MyFirebaseMessagingService::class.java.simpleName
    }

    private lateinit var mWifiManager: WifiManager

    override fun onCreate() {
        super.onCreate()
        mWifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        Timber.e("test newToken: " + newToken)
        // apply() writes asynchronously, and each new token overwrites the previous one.
        getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
            .edit().putString("firebase_token", newToken).apply()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.e("test message")
        val data = remoteMessage.data
        val macAddress = data[MAC_ADDRESS_KEY]
        val channel = data[OPTIMAL_CHANNEL_KEY]

        // A missing channel leaves workData null, so nothing is enqueued; a non-numeric channel
        // makes parseInt throw. For example, optimalChannel "6" yields input data with channel 6,
        // and a missing macAddress is stored as null.
        val workData = channel?.let { Integer.parseInt(it) }?.let {
            Data.Builder()
                .putString(MAC_ADDRESS_KEY, macAddress)
                .putInt(KEY_TARGET_CHANNEL, it)
                .build()
        }

        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        Timber.e("check data2 values: macAddress: $macAddress, channel: $channel")
        workData?.let {
            WorkManager.getInstance(applicationContext).enqueue(
                OneTimeWorkRequest.Builder(ChannelChangeWorker::class.java).setInputData(it).setConstraints(constraints).build()
            )
        }
    }
}
