/*
 * Base fragment that defers initView and initData until it is both resumed and not hidden. This
 * happens either in onResume or when a show transaction unhides it. The loaded flag limits this to
 * once per view. onDestroyView resets the flag so a recreated view loads again, and it empties the
 * view cache through an overridable hook.
 */
package com.app.main.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    private val viewCache = mutableMapOf<Int, View>()

    private var loaded = false

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    open fun lazyLoad() {
        initView()
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded && !isHidden) {
            lazyLoad()
            loaded = true
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A fragment resumed while hidden loads when a show transaction makes it visible.
        if (!loaded && !hidden && isResumed) {
            lazyLoad()
            loaded = true
        }
    }

    protected open fun clearViewCache() {
        viewCache.clear()
    }

}
