/*
 * Sends login, SMS, feedback and config requests through the API client and turns each response
 * into an ApiResult. Each private request method builds a fresh client with ApiClient(1), calls
 * one endpoint, and maps code 200 to Success and any other code to Error holding an IOException
 * with the response message. Each public method passes its private counterpart to safeApiCall.
 */
package app.data.core.repository

import com.daljnzsj.axhj.ConfigRequest
import com.daljnzsj.axhj.ConfigResponse
import com.daljnzsj.axhj.FeedbackRequest
import com.daljnzsj.axhj.LoginResult
import com.daljnzsj.axhj.vkqqnyxatl.ApiResult
import common.network.core.ApiClient
import app.util.core.safeApiCall
import java.io.IOException

class AppRepository {

    private suspend fun requestLogin(headers: Map<String, @JvmSuppressWildcards Any>, phone: String, code: String): ApiResult<LoginResult> =
        ApiClient(1).create().loginByPhone(phone, code, headers).run {
            // Only code 200 counts as success; a code of 401, for example, yields an Error whose
            // exception text comes from the response message, and the response data is dropped.
            when (this.code) {
                200 -> ApiResult.Success(data)
                else -> ApiResult.Error(IOException("${message.toString()}"))
            }
        }

    suspend fun login(map: Map<String, @JvmSuppressWildcards Any>, phone: String, code: String): ApiResult<LoginResult> =
            safeApiCall { requestLogin(map, phone, code) }

    private suspend fun requestSMS(headers: Map<String, @JvmSuppressWildcards Any>, phone: String, from:String): ApiResult<Any> =
        ApiClient(1).create().sendAuthSms(headers,phone,from).run {
            when (code) {
                // A successful SMS send carries an empty string instead of response data, so
                // callers can only check for Success.
                200 -> ApiResult.Success("")
                else -> ApiResult.Error(IOException("${message.toString()}"))
            }
        }

    suspend fun getSMS(headers: Map<String, @JvmSuppressWildcards Any>, phone: String, from:String): ApiResult<Any> = safeApiCall { requestSMS(headers,phone, from) }

    /**
     * Delegates to updateStatu below, which sends the given request to listConfigInfo.
     */
    suspend fun getUpdateStatu(body: ConfigRequest): ApiResult<ConfigResponse> = safeApiCall { updateStatu(body) }

    private suspend fun requestFeedback(body: FeedbackRequest): ApiResult<String> =
        ApiClient(1).create().addFeedback(body).run {
            when (code) {
                200 -> ApiResult.Success(data)
                else -> ApiResult.Error((IOException("Failed to get feedback${message.toString()}")))
            }

        }

    suspend fun feedback(request: FeedbackRequest): ApiResult<String> = safeApiCall { requestFeedback(request) }

    private suspend fun updateStatu(bean: ConfigRequest): ApiResult<ConfigResponse> =
        ApiClient(1).create().listConfigInfo(bean).run {
            when (code) {
                200 -> ApiResult.Success(data)
                else -> ApiResult.Error(IOException("Failed to $message"))
            }

        }

}
