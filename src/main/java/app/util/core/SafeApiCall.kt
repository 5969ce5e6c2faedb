package app.util.core

import com.daljnzsj.axhj.vkqqnyxatl.ApiResult

/** Runs a backend call; any exception it throws (no network, a bad reply) becomes an Error. */
suspend fun <T> safeApiCall(call: suspend () -> ApiResult<T>): ApiResult<T> =
    try {
        // Errors that are not Exceptions, such as OutOfMemoryError, still propagate.
        call()
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
