package com.lib.common.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The base of the screens' view models. launch runs on the main thread, so a block may set
 * LiveData values directly after switching back from a background context.
 */
abstract class BaseViewModel : ViewModel() {
    /**
     * The job runs on the main thread and is cancelled with viewModelScope when the view model is
     * cleared, so a block may never reach its end.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)
}
