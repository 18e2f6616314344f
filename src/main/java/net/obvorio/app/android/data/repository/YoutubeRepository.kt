/*
 * Posts one YouTube playback measurement per call and reports back through a callback with a list
 * of server replies. The list belongs to the repository instance and is never cleared, so each
 * callback gets every body collected by this instance so far, in order of arrival.
 */
package net.obvorio.app.android.data.repository

import net.obvorio.app.android.common.data.model.YoutubeMeasurement
import net.obvorio.app.android.common.data.model.YoutubeResponse
import net.obvorio.app.android.data.api.YoutubeService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class YoutubeRepository (
    private val service: YoutubeService
    ) {
    private var responseYoutube: ArrayList<YoutubeResponse> = ArrayList()

    fun postYoutubeMeasurement(customerId: String,
                               companyId: String,
                               deviceMac: String,
                               modemMac: String,
                               latency: Int,
                               quality: String,
                               background: Boolean,
                               ambDeviceId: String,
                               firebaseToken: String,
                               isSuccess: (ArrayList<YoutubeResponse>) -> Unit): Unit {
        // The arguments here are not in parameter order: companyId and customerId come after
        // quality. The positions in the YoutubeMeasurement constructor decide which field each
        // value fills.
        val measurement = YoutubeMeasurement(deviceMac, modemMac, latency, quality, companyId, customerId, background, ambDeviceId, firebaseToken)
        Timber.e("youtube test to db: $measurement")
        service.postYoutubeMeasurements(measurement).enqueue(object : Callback<YoutubeResponse> {
            override fun onFailure(call: Call<YoutubeResponse>, t: Throwable) {
                Timber.e("post youtube failure")
            }

            // Non-2xx responses also land here with a null body, so nothing is added but isSuccess
            // still fires with the earlier list. Network failures never call it.
            override fun onResponse(call: Call<YoutubeResponse>, response: Response<YoutubeResponse>) {
                Timber.e("post youtube success")
                response.body()?.let { responseYoutube.add(it) }
                isSuccess(responseYoutube)
            }
        })
    }
}
