/*
 * Extends the activity creation order so the view model is created and observed before bundle data
 * and views are set up, letting initView use mViewModel.
 */
package com.app.main.base

import android.os.Bundle
import android.view.View
import com.lib.common.viewmodel.BaseViewModel

abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {
    lateinit var mViewModel: VM

    private val viewCache = mutableMapOf<Int, View>()

    protected abstract fun createViewModel(): VM

    protected abstract fun observeViewModel()

    override fun initAfterCreate(savedInstanceState: Bundle?) {
        mViewModel = createViewModel()
        observeViewModel()
        super.initAfterCreate(savedInstanceState)
    }

}
