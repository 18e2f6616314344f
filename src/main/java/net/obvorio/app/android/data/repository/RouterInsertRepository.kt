/*
 * Sends a router brand and model to the backend asynchronously and only logs the outcome. Callers
 * get no result back, and the returned Router body is not read.
 */
package net.obvorio.app.android.data.repository

import net.obvorio.app.android.common.data.model.Router
import net.obvorio.app.android.common.data.model.RouterBrandModel
import net.obvorio.app.android.data.api.InsertRouterService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class RouterInsertRepository(
    val service: InsertRouterService
) {
    fun postInsertRouter(insertRouterBrandModel: RouterBrandModel) {
        service.postInsertRouter(insertRouterBrandModel).enqueue(object : Callback<Router> {
            override fun onFailure(call: Call<Router>, t: Throwable) {
                Timber.e("post insertRouter failure")
            }
            // Retrofit calls onResponse for any HTTP status, so this branch also runs for error
            // codes.
            override fun onResponse(call: Call<Router>, response: Response<Router>) {
                Timber.e("post insertRouter success")

            }
        })
    }

}
