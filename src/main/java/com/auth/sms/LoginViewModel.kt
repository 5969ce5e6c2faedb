/*
 * Requests an SMS code and logs in through the repository, publishing each outcome to LiveData.
 * Successes go to smsResult or loginResult, while failures from either call share errorMessage.
 */
package com.auth.sms

import androidx.lifecycle.MutableLiveData
import com.daljnzsj.axhj.LoginResult
import com.daljnzsj.axhj.vkqqnyxatl.ApiResult
import com.lib.common.viewmodel.BaseViewModel
import app.ui.home.login.LoginRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class LoginViewModel(private val repository: LoginRepository): BaseViewModel() {
    val smsResult = MutableLiveData<Any>()
    val loginResult = MutableLiveData<LoginResult>()
    /**
     * Nullable because an exception's message may be null, and observers cannot tell which call
     * failed.
     */
    val errorMessage = MutableLiveData<String?>()

    fun getSMS(headers: MutableMap<String, Any>, phone: String, from: String): Job =
        launch {
            // The repository call runs on Dispatchers.IO, and the result is handled back in the
            // context that launch started.
            when (val result = withContext(Dispatchers.IO) { repository.getSMS(headers, phone, from) }) {
                is ApiResult.Success -> smsResult.value = result.data
                is ApiResult.Error -> errorMessage.value = result.exception.message
            }
        }

    /**
     * Follows the same pattern as getSMS, so both calls report errors to the same errorMessage.
     */
    fun login(map: MutableMap<String, Any>, phone: String, code: String): Job =
        launch {
            when (val result = withContext(Dispatchers.IO) { repository.login(map, phone, code) }) {
                is ApiResult.Success -> loginResult.value = result.data
                is ApiResult.Error -> errorMessage.value = result.exception.message
            }
        }
}
