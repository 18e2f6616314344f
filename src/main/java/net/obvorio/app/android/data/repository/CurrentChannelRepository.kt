/*
 * Posts the current channel to PostCurrentChannel without waiting for the answer. The outcome only
 * reaches the log: the HTTP code on a response, the throwable on a failure. Callers learn nothing
 * of whether it arrived.
 */
package net.obvorio.app.android.data.repository

import net.obvorio.app.android.common.data.model.CurrentChannel
import net.obvorio.app.android.data.api.PostCurrentChannel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class CurrentChannelRepository(
    private val service: PostCurrentChannel
) {
    fun sendCurrentChannel(currentChannel: CurrentChannel) {
        service.postCurrentChannel(currentChannel).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Timber.e("post current channel failure: $t")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Timber.e("post current channel: ${response.code()}")
            }
        })
    }
}
