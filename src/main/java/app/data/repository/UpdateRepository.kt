/*
 * Passes a ConfigRequest to AppRepository's getUpdateStatu to check for updates and returns the
 * ApiResult<ConfigResponse> unchanged, so callers handle success and failure themselves.
 */
package app.data.repository

import app.data.core.repository.AppRepository
import com.daljnzsj.axhj.ConfigRequest
import com.daljnzsj.axhj.ConfigResponse
import com.daljnzsj.axhj.vkqqnyxatl.ApiResult

class UpdateRepository(
    private val mainDatasource: AppRepository
) {
    suspend fun getUpdate(
        request: ConfigRequest,
    ): ApiResult<ConfigResponse> {
        val result = mainDatasource.getUpdateStatu(request)
        if (result is ApiResult.Success) {
            // nothing extra to do on success
        }
        return result
    }
}
