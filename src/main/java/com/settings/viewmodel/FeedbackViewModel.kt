/*
 * Runs the repository's feedback call on the IO dispatcher inside the base view model's launch,
 * then, back on the launching coroutine's context, posts one string to feedbackResult: the success
 * data, or the exception's message.
 */
package com.settings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.repository.FeedbackRepository
import com.daljnzsj.axhj.FeedbackRequest
import com.daljnzsj.axhj.vkqqnyxatl.ApiResult
import com.lib.common.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sends feedback; the backend's answer, or the error's text, is posted to the result. */
class FeedbackViewModel(private val repository: FeedbackRepository) : BaseViewModel() {
    private val feedbackResult = MutableLiveData<String>()

    fun getFeedbackResult(): LiveData<String> = feedbackResult

    fun submitFeedback(request: FeedbackRequest) = launch {
        // An Error whose exception carries no message posts null to observers, and they must be
        // ready for it.
        when (val result = withContext(Dispatchers.IO) { repository.feedback(request) }) {
            is ApiResult.Success -> feedbackResult.value = result.data
            is ApiResult.Error -> feedbackResult.value = result.exception.message
        }
    }
}
