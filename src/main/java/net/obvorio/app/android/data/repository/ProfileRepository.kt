/*
 * Handles the company profile and device registration against ProfileService. getByCode builds a
 * NetworkBoundResource that reads the company through CompanyDao by short code and saves the
 * backend's answer through the same DAO. getAmbDeviceId and updateDevice are one-off Retrofit
 * calls whose failures are only logged. appExecutors is handed to the resource.
 */
package net.obvorio.app.android.data.repository

import androidx.lifecycle.LiveData
import net.obvorio.app.android.common.data.model.Device
import net.obvorio.app.android.common.data.model.NetworkBoundResource
import net.obvorio.app.android.common.data.model.Resource
import net.obvorio.app.android.common.data.model.UpdateDevice
import net.obvorio.app.android.common.util.AppExecutors
import net.obvorio.app.android.data.api.ProfileService
import net.obvorio.app.android.data.db.MainDb
import net.obvorio.app.android.data.db.dao.CompanyDao
import net.obvorio.app.android.vo.Company
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class ProfileRepository(
    private val appExecutors: AppExecutors,
    private val db: MainDb,
    private val dao: CompanyDao,
    private val service: ProfileService
) {
    /**
     * The company with this short code, asked of the backend every time and kept in Company.
     */
    fun getByCode(shortCode: String): LiveData<Resource<Company>> {
        return object : NetworkBoundResource<Company, Company>(appExecutors) {
            override fun saveCallResult(item: Company) {
                // Whatever company the call returns is inserted as it is, with no check against
                // shortCode.
                dao.insert(item)
            }

            /**
             * shouldFetch answers true whatever is cached, null included.
             */
            override fun shouldFetch(data: Company?) = true

            override fun loadFromDb() = dao.getByCodeLive(shortCode)

            override fun createCall() = service.getByCode(shortCode)
        }.asLiveData()
    }

    /**
     * Registers the device; block gets the id the backend gives it.
     */
    fun getAmbDeviceId(device: Device, block: (String) -> Unit) {
        service.getAmbDeviceId(device).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                Timber.e("get ambDeviceId failure: $t")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                // A null body, as from an error response, drops the result, so block runs only
                // with an id the backend returned.
                response.body()?.let(block)
            }
        })
    }

    fun updateDevice(updateDevice: UpdateDevice) {
        service.updateDevice(updateDevice).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Timber.e("update device failure: $t")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Only the HTTP code is logged and nothing is returned to the caller, so a failed
                // update is visible only in the log.
                Timber.e("update device: ${response.code()}")
            }
        })
    }
}
