/*
 * Posts a router's brand and model as a JSON body and expects the stored Router back, converted by
 * Gson.
 */
package net.obvorio.app.android.data.api

import net.obvorio.app.android.common.data.model.Router
import net.obvorio.app.android.common.data.model.RouterBrandModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface InsertRouterService {
    @POST("v1/Router/InsertRouter")
    fun postInsertRouter(@Body routerBrandModel: RouterBrandModel): Call<Router>
}
