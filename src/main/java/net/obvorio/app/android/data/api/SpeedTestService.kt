/*
 * Retrofit endpoint that posts a speed-test request and returns the parsed last-test response
 * wrapped in LiveData.
 */
package net.obvorio.app.android.data.api

import androidx.lifecycle.LiveData

import retrofit2.http.Body
import retrofit2.http.POST

interface SpeedTestService {
    @POST("v1/SpeedTest")
    fun postSpeedTest(@Body postSpeedTestRequest: PostSpeedTestRequest): LiveData<ApiResponse<LastSpeedTestResponse>>
}
