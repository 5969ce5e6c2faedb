/*
 * Extends the fragment's lazy load so that, on each run, a view model is created, passed to
 * setViewModel and observed before the base initView and initData. A recreated view therefore gets
 * a new one.
 */
package com.app.main.base

import android.view.View
import com.lib.common.viewmodel.BaseViewModel

abstract class BaseVmFragment<VM : BaseViewModel> : BaseFragment() {

    private var viewCache2 = mutableMapOf<Int, View>()

    fun setViewModel(v: VM) {
        // The view model is not kept by this class.
    }

    protected abstract fun createViewModel(): VM

    protected abstract fun observeViewModel()

    override fun lazyLoad() {
        setViewModel(createViewModel())
        observeViewModel()
        super.lazyLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache2.clear()
    }

}
