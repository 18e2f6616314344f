/*
 * Posts a speed-test result to the server and serves the returned record through a
 * NetworkBoundResource, which steps through loading from the database, calling the network and
 * saving the result. The modem MAC in the request is the shared key: it selects the row that
 * loadFromDb observes and the row that saveCallResult replaces. Because that Room LiveData emits
 * again after the write, the caller's LiveData picks up the saved server response.
 */
package net.obvorio.app.android.data.repository

import androidx.lifecycle.LiveData
import net.obvorio.app.android.common.data.model.NetworkBoundResource
import net.obvorio.app.android.common.data.model.Resource
import net.obvorio.app.android.common.util.AppExecutors
import net.obvorio.app.android.data.api.ApiResponse
import net.obvorio.app.android.data.api.ApiSuccessResponse
import net.obvorio.app.android.data.api.LastSpeedTestResponse
import net.obvorio.app.android.data.api.PostSpeedTestRequest
import net.obvorio.app.android.data.api.SpeedTestService
import net.obvorio.app.android.data.db.MainDb
import net.obvorio.app.android.data.db.dao.SpeedTestDao
import timber.log.Timber

class SpeedTestRepository(
    private val appExecutors: AppExecutors,
    private val db: MainDb,
    private val dao: SpeedTestDao,
    private val service: SpeedTestService
) {
    fun postSpeedTest(postSpeedTestRequest: PostSpeedTestRequest):
            LiveData<Resource<LastSpeedTestResponse>> {
        Timber.e("postSpeedTest($postSpeedTestRequest)")
        return object : NetworkBoundResource<LastSpeedTestResponse,LastSpeedTestResponse>(appExecutors) {
            override fun processResponse(response: ApiSuccessResponse<LastSpeedTestResponse>): LastSpeedTestResponse? {
                val result = response.body
                return super.processResponse(response)
            }
            // Runs the writes on the disk executor. A response whose id is null or blank is
            // dropped without touching any stored rows.
            override fun saveCallResult(item: LastSpeedTestResponse) {
                appExecutors.diskIO().execute {
                    if (!item.id.isNullOrBlank()) {
                        // Save new data
                        dao.deleteByCode(postSpeedTestRequest.modemMac)
                        dao.insert(item)
                    }
                }
            }

            override fun shouldFetch(data: LastSpeedTestResponse?): Boolean {
                // Always fetch from the network
                return true
            }

            override fun loadFromDb(): LiveData<LastSpeedTestResponse> {
                return dao.getLastSpeedTestLive(postSpeedTestRequest.modemMac)
            }

            // Each call to postSpeedTest builds a new resource, so the request is posted again
            // every time.
            override fun createCall(): LiveData<ApiResponse<LastSpeedTestResponse>> = service.postSpeedTest(postSpeedTestRequest)
        }.asLiveData()
    }
}
