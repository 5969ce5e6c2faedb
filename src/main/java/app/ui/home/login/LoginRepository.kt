/*
 * Forwards the SMS-code and login requests to the AppRepository data source and hands each
 * ApiResult back to the caller as received, with no state kept between calls.
 */
package app.ui.home.login

import app.data.core.repository.AppRepository
import com.daljnzsj.axhj.LoginResult
import com.daljnzsj.axhj.vkqqnyxatl.ApiResult

/**
 * Class that requests authentication and user information from the remote data source.
 */

class LoginRepository(val loginRemoteDataSource: AppRepository) {

    /**
     * Passes params, phone and from straight through, and returns the result whether it is Success
     * or not.
     */
    suspend fun getSMS(params: MutableMap<String, Any>, phone: String, from: String): ApiResult<Any> {
        val result = loginRemoteDataSource.getSMS(params, phone, from)
        if (result is ApiResult.Success) {
        }
        return result
    }

    /**
     * Sends phone and code along with params, and does not read or store the LoginResult payload.
     */
    suspend fun login(params: MutableMap<String, Any>, phone: String, code: String): ApiResult<LoginResult> {
        val result = loginRemoteDataSource.login(params, phone, code)
        if (result is ApiResult.Success) {
        }
        return result
    }
}
