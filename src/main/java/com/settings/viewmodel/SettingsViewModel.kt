/*
 * Fetches the update configuration through the repository on the IO dispatcher and, back on the
 * launching coroutine's context, posts a Success's data to config, so observers keep the last good
 * value after a failed request.
 */
package com.settings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.repository.UpdateRepository
import com.daljnzsj.axhj.ConfigRequest
import com.daljnzsj.axhj.ConfigResponse
import com.daljnzsj.axhj.vkqqnyxatl.ApiResult
import com.lib.common.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fetches a configuration entry (the version check); a failed request posts nothing. */
class SettingsViewModel(private val repository: UpdateRepository) : BaseViewModel() {
    private val config = MutableLiveData<ConfigResponse>()

    fun configLiveData(): LiveData<ConfigResponse> = config

    fun fetchConfig(request: ConfigRequest) = launch {
        val result = withContext(Dispatchers.IO) { repository.getUpdate(request) }
        // Any result that is not a Success is dropped silently, with no error reported.
        if (result is ApiResult.Success) config.value = result.data
    }
}
