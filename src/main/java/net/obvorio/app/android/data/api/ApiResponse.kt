/*
 * Converts a finished Retrofit response or a thrown failure into one of three subclasses, so
 * observers branch on the type instead of checking HTTP codes.
 */
package net.obvorio.app.android.data.api

import retrofit2.Response

/**
 * What a LiveData-returning service emits: the body, no body, or the error.
 */
sealed class ApiResponse<T> {
    companion object {
        /**
         * A failure without a message still gives a non-null errorMessage.
         */
        fun <T> create(error: Throwable): ApiErrorResponse<T> =
            ApiErrorResponse(error.message ?: "unknown error")

        fun <T> create(response: Response<T>): ApiResponse<T> {
            return if (response.isSuccessful) {
                val body = response.body()
                // A successful response with no body, or with code 204, counts as empty. A 200
                // with a body becomes ApiSuccessResponse.
                if (body == null || response.code() == 204) ApiEmptyResponse() else ApiSuccessResponse(body)
            } else {
                // Uses the error body text first. If that is null or empty, it falls back to the
                // HTTP status message.
                ApiErrorResponse(response.errorBody()?.string().takeUnless { it.isNullOrEmpty() } ?: response.message())
            }
        }
    }
}

class ApiEmptyResponse<T> : ApiResponse<T>()

data class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()

data class ApiErrorResponse<T>(val errorMessage: String) : ApiResponse<T>()
