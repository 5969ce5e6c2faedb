/*
 * Forwards a FeedbackRequest to AppRepository's feedback call and returns the resulting
 * ApiResult<String> unchanged, so callers handle success and failure.
 */
package app.data.repository

import app.data.core.repository.AppRepository
import com.daljnzsj.axhj.FeedbackRequest
import com.daljnzsj.axhj.vkqqnyxatl.ApiResult

class FeedbackRepository(private val feedbackRemoteDataSource: AppRepository) {

    suspend fun feedback(
        feedbackRequest: FeedbackRequest
    ): ApiResult<String> {
        val result = feedbackRemoteDataSource.feedback(feedbackRequest)
        if (result is ApiResult.Success) {
            // nothing extra to do on success
        }
        return result
    }
}
