/*
 * Drives a MediatorLiveData of Resource values for one piece of data. Construction sets loading,
 * reads the database once, and either keeps serving database values as success or fetches from the
 * network. While a fetch runs, database values are shown as loading. A successful response is
 * saved on the disk executor and the database is reloaded on the main thread; an empty response
 * only reloads the database, and an error serves the cached values with its message. Subclasses
 * supply the abstract steps, and construction must happen on the main thread.
 */
package net.obvorio.app.android.common.data.model

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import net.obvorio.app.android.common.util.AppExecutors
import net.obvorio.app.android.data.api.ApiEmptyResponse
import net.obvorio.app.android.data.api.ApiErrorResponse
import net.obvorio.app.android.data.api.ApiResponse
import net.obvorio.app.android.data.api.ApiSuccessResponse

/**
 * Serves what the database holds, fetches from the network when shouldFetch says so, saves the
 * answer and serves the database again.
 */
abstract class NetworkBoundResource<ResultType, RequestType>
@MainThread constructor(private val appExecutors: AppExecutors) {

    private val result = MediatorLiveData<Resource<ResultType>>()

    /**
     * loadFromDb is invoked while the base constructor runs, before the subclass's own property
     * initializers.
     */
    init {
        result.value = Resource.loading(null)
        val dbSource = loadFromDb()
        // The first database value only decides whether to fetch; removing the source first keeps
        // later emissions from repeating that decision.
        result.addSource(dbSource) { data ->
            result.removeSource(dbSource)
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource)
            } else {
                result.addSource(dbSource) { newData -> setValue(Resource.success(newData)) }
            }
        }
    }

    @MainThread
    private fun setValue(newValue: Resource<ResultType>) {
        // Skips a value equal to the current one per Resource.equals, so observers are not
        // notified twice for the same state.
        if (result.value != newValue) {
            result.value = newValue
        }
    }

    private fun fetchFromNetwork(dbSource: LiveData<ResultType>) {
        val apiResponse = createCall()
        // While the call is pending, each database emission is republished as loading with that
        // data.
        result.addSource(dbSource) { newData -> setValue(Resource.loading(newData)) }
        // Both sources are dropped on the first response so neither can post again; the source
        // added in the chosen branch then feeds the result.
        result.addSource(apiResponse) { response ->
            result.removeSource(apiResponse)
            result.removeSource(dbSource)
            when (response) {
                is ApiSuccessResponse -> {
                    // saveCallResult runs on the disk executor; a null from processResponse skips
                    // the save, but the reload still happens.
                    appExecutors.diskIO().execute {
                        processResponse(response)?.let { saveCallResult(it) }
                        // Switching back is needed because MediatorLiveData.addSource must be
                        // called on the main thread.
                        appExecutors.mainThread().execute {
                            result.addSource(loadFromDb()) { newData -> setValue(Resource.success(newData)) }
                        }
                    }
                }
                is ApiEmptyResponse -> {
                    result.addSource(loadFromDb()) { newData -> setValue(Resource.success(newData)) }
                }
                is ApiErrorResponse -> {
                    // The cached dbSource is re-added so its data stays visible next to the error
                    // message.
                    result.addSource(dbSource) { newData ->
                        setValue(Resource.error(response.errorMessage, newData))
                    }
                }
            }
        }
    }

    fun asLiveData() = result as LiveData<Resource<ResultType>>

    @WorkerThread
    protected open fun processResponse(response: ApiSuccessResponse<RequestType>): ResultType? {
        // Returns the body cast to ResultType without any conversion; a subclass can override this
        // to map the body instead.
        @Suppress("UNCHECKED_CAST")
        return response.body as ResultType?
    }

    @WorkerThread
    protected abstract fun saveCallResult(item: ResultType)

    /**
     * Receives the first database value, which may be null.
     */
    @MainThread
    protected abstract fun shouldFetch(data: ResultType?): Boolean

    @MainThread
    protected abstract fun loadFromDb(): LiveData<ResultType>

    @MainThread
    protected abstract fun createCall(): LiveData<ApiResponse<RequestType>>
}
