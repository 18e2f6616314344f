/*
 * Fetches the latest speed test of one modem. Retrofit URL-encodes the MAC before placing it in
 * the path.
 */
package net.obvorio.app.android.data.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface LastSpeedTestService {
    @GET("statistics/lastSpeedTest/{modemMac}")
    fun getLastSpeedTest(@Path("modemMac") modemMac: String): Call<LastSpeedTestResponse>
}
