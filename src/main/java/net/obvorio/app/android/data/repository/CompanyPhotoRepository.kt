/*
 * Fetches a company's photo as a String from CompanyPhoto and passes it to block. A failure is
 * only logged and a null body is dropped, so in either case block never runs.
 */
package net.obvorio.app.android.data.repository

import net.obvorio.app.android.data.api.CompanyPhoto
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class CompanyPhotoRepository(
    private val service: CompanyPhoto
) {
    fun getPhoto(companyId: String, block: (String) -> Unit) {
        service.getCompanyPhoto(companyId).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                Timber.e("get company photo failure: $t")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                response.body()?.let(block)
            }
        })
    }
}
