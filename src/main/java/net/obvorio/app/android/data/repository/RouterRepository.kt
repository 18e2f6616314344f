/*
 * Fetches the customer's router statistics from RouterService for a RouterInfoRequest, saves the
 * returned body through RouterInfoDao on the disk executor and passes it to block. A network
 * failure is only logged and block is not called.
 */
package net.obvorio.app.android.data.repository

import net.obvorio.app.android.common.util.AppExecutors
import net.obvorio.app.android.data.api.RouterInfoRequest
import net.obvorio.app.android.data.api.RouterInfoResponse
import net.obvorio.app.android.data.api.RouterService
import net.obvorio.app.android.data.db.MainDb
import net.obvorio.app.android.data.db.dao.RouterInfoDao
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class RouterRepository(
    private val appExecutors: AppExecutors,
    private val db: MainDb,
    private val dao: RouterInfoDao,
    private val service: RouterService
) {
    /**
     * The router's statistics; each answer is also kept in RouterInfoResponse.
     */
    fun getCustomerRouterInfo(routerInfoRequest: RouterInfoRequest, block: (RouterInfoResponse) -> Unit) {
        service.getCustomerRouterInfo(routerInfoRequest).enqueue(object : Callback<RouterInfoResponse> {
            override fun onFailure(call: Call<RouterInfoResponse>, t: Throwable) {
                Timber.e("get customer router info failure: $t")
            }

            override fun onResponse(call: Call<RouterInfoResponse>, response: Response<RouterInfoResponse>) {
                // A null body, from an empty or error response, returns here: nothing is saved and
                // block is not called.
                val info = response.body() ?: return
                appExecutors.diskIO().execute { dao.insert(info) }
                // block runs straight after the insert is queued, not after it completes.
                block(info)
            }
        })
    }
}
