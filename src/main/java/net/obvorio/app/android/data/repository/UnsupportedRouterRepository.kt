/*
 * Reports one unsupported router to UnsupportedRouters without waiting for the answer. The outcome
 * is only written to the log, so a failed report is neither retried nor passed back to the caller.
 */
package net.obvorio.app.android.data.repository

import net.obvorio.app.android.common.data.model.UnsupportedRouter
import net.obvorio.app.android.data.api.UnsupportedRouters
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class UnsupportedRouterRepository(
    private val service: UnsupportedRouters
) {
    fun postUnsupportedRouters(unsupportedRouter: UnsupportedRouter) {
        service.postUnsupportedRouter(unsupportedRouter).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Timber.e("post unsupported router failure: $t")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Timber.e("post unsupported router: ${response.code()}")
            }
        })
    }
}
