/*
 * Posts the saved networks to SavedNetworkService without waiting for the answer. The caller gets
 * no result back; only the response's HTTP code or the failure's throwable reaches the log, and a
 * failed post is not retried.
 */
package net.obvorio.app.android.data.repository

import net.obvorio.app.android.data.api.SavedNetworkService
import net.obvorio.app.android.vo.SavedNetworksModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class SavedNetworkRepository(
    private val service: SavedNetworkService
) {
    fun postSavedNetworks(savedNetworks: SavedNetworksModel) {
        service.postSavedNetworks(savedNetworks).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Timber.e("post saved networks failure: $t")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Timber.e("post saved networks: ${response.code()}")
            }
        })
    }
}
