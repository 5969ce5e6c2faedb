package com.daljnzsj.axhj.vkqqnyxatl

/**
 * The outcome of a repository call: the reply's data, or the exception that stopped it.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    /**
     * This is an ApiResult<Nothing>, so through covariance it stands for any ApiResult<T>.
     */
    data class Error(val exception: Exception) : ApiResult<Nothing>()
}
