/*
 * Asks the backend for a router's brand and model, given a MAC address and the brand and model
 * names reported over UPnP. The reply is handed asynchronously to a callback supplied by the
 * caller.
 */
package net.obvorio.app.android.data.repository

import net.obvorio.app.android.common.util.AppExecutors
import net.obvorio.app.android.data.api.WifiService
import net.obvorio.app.android.data.db.MainDb
import net.obvorio.app.android.data.db.dao.WifiDao
import net.obvorio.app.android.vo.Upnp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class WifiRepository(
    private val appExecutors: AppExecutors,
    private val db: MainDb,
    private val dao: WifiDao,
    private val service: WifiService) {

    fun postUpnp(macAddress: String, upnpBrand: String, upnpModel: String, block: (Upnp?)->Unit) {
        service.getRouterInfo(macAddress, upnpBrand, upnpModel).enqueue(object : Callback<Upnp> {
            override fun onFailure(call: Call<Upnp>, t: Throwable) {
                Timber.e("post Upnp failure")
            }

            // Retrofit runs this for any HTTP status, and body() is null for error statuses, so
            // block may receive null. On onFailure block is never called, so the caller gets no
            // reply at all.
            override fun onResponse(call: Call<Upnp>, response: Response<Upnp>) {
                Timber.e("post Upnp succsess")
                Timber.e("brand from service:" + response.body()?.brand + " model from service:" + response.body()?.model)
                block.invoke(response.body())
            }
        })
    }
}
