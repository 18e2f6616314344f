/*
 * Fetches the last speed test for the router keyed by modemMac, stores it through SpeedTestDao on
 * the disk executor and hands it to block. A failure is only logged and a null body returns early,
 * so block then never runs.
 */
package net.obvorio.app.android.data.repository

import net.obvorio.app.android.common.util.AppExecutors
import net.obvorio.app.android.data.api.LastSpeedTestResponse
import net.obvorio.app.android.data.api.LastSpeedTestService
import net.obvorio.app.android.data.db.MainDb
import net.obvorio.app.android.data.db.dao.SpeedTestDao
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class LastSpeedTestRepository(
    private val appExecutors: AppExecutors,
    private val db: MainDb,
    private val dao: SpeedTestDao,
    private val service: LastSpeedTestService
) {
    /**
     * The last speed test measured on this router; the answer replaces the one kept for it.
     */
    fun getLastSpeedTest(modemMac: String, block: (LastSpeedTestResponse) -> Unit) {
        service.getLastSpeedTest(modemMac).enqueue(object : Callback<LastSpeedTestResponse> {
            override fun onFailure(call: Call<LastSpeedTestResponse>, t: Throwable) {
                Timber.e("get last speed test failure: $t")
            }

            override fun onResponse(call: Call<LastSpeedTestResponse>, response: Response<LastSpeedTestResponse>) {
                val lastSpeedTest = response.body() ?: return
                appExecutors.diskIO().execute {
                    // Delete and insert share one executor task, so the delete for modemMac always
                    // precedes the insert of the new result.
                    dao.deleteByCode(modemMac)
                    dao.insert(lastSpeedTest)
                }
                // block does not wait for the disk task, so a read of the table right after it may
                // still return the old row.
                block(lastSpeedTest)
            }
        })
    }
}
