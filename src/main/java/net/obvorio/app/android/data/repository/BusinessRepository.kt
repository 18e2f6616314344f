/*
 * Sends measurement groups and complete measurement sets to MeasurementService, fetches a
 * company's office parts, and stores and reads AllMeasurements through MeasurementDao on MainDb's
 * query executor. Each network method reports its outcome through an isSuccess callback that
 * Retrofit invokes. The two posts share resultCallback, and the office-parts fetch has its own
 * callback. The local read and write never run on the calling thread.
 */
package net.obvorio.app.android.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.obvorio.app.android.data.api.MeasurementService
import net.obvorio.app.android.data.db.MainDb
import net.obvorio.app.android.data.db.dao.MeasurementDao
import net.obvorio.app.android.vo.AllMeasurements
import net.obvorio.app.android.vo.MeasurementGroup
import net.obvorio.app.android.vo.OfficeParts
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Measurements of the company's network: scan results, the measurement chain's result and the
 * office parts they are taken in.
 */
class BusinessRepository(
    private val service: MeasurementService,
    private val db: MainDb,
    private val dao: MeasurementDao
) {
    fun postScanResult(measurementGroup: MeasurementGroup, isSuccess: (Boolean) -> Unit) {
        service.postScanResult(measurementGroup).enqueue(resultCallback("scan result", isSuccess))
    }

    fun postAllMeasurements(allMeasurements: AllMeasurements, isSuccess: (Boolean) -> Unit) {
        service.postAllMeasurements(allMeasurements).enqueue(resultCallback("all measurements", isSuccess))
    }

    fun getOfficeParts(companyId: String, isSuccess: (Boolean) -> Unit, block: (OfficeParts) -> Unit) {
        service.getOfficeParts(companyId).enqueue(object : Callback<OfficeParts> {
            override fun onFailure(call: Call<OfficeParts>, t: Throwable) {
                Timber.e("get office parts failure: $t")
                isSuccess(false)
            }

            override fun onResponse(call: Call<OfficeParts>, response: Response<OfficeParts>) {
                val parts = response.body()
                // An empty body, or any error response (for which Retrofit gives a null body),
                // reports false without calling block. When a body exists, block runs before
                // isSuccess.
                if (parts != null) block(parts)
                isSuccess(parts != null)
            }
        })
    }

    fun insertAllToLocalDb(allMeasurements: AllMeasurements) {
        db.queryExecutor.execute { dao.insertAll(allMeasurements) }
    }

    fun getAllFromLocalDb(): LiveData<List<AllMeasurements>> {
        val all = MutableLiveData<List<AllMeasurements>>()
        // The returned LiveData starts with no value and gets the list only when the executor task
        // posts it. Each call runs a new one-shot query rather than observing the table.
        db.queryExecutor.execute { all.postValue(dao.getAll()) }
        return all
    }

    private fun resultCallback(what: String, isSuccess: (Boolean) -> Unit) = object : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            Timber.e("post $what failure: $t")
            isSuccess(false)
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            Timber.e("post $what: ${response.code()}")
            // isSuccess is true only for HTTP codes 200 to 299. A reachable server that answers
            // 500 reports false, the same as a network failure.
            isSuccess(response.isSuccessful)
        }
    }
}
