/*
 * Hosts four tab fragments in one container and switches between them. Each tab is built by its
 * factory the first time it is shown and is found again by the tag "tab<i>", so a tab is created
 * at most once per fragment manager. showTab runs from initView, from a tab button's click and
 * from onNewIntent. Each call leaves one tab shown and one tab button selected.
 */
package com.app.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.app.main.base.BaseActivity
import com.mh.battery.sydcgj.R
import com.norrera.bill.HomeFragment as BillHomeFragment
import com.norrera.rryxiem.callsettings.CallSettingFragment
import com.norrera.rryxiem.cookbook.CookBookFragment
import com.norrera.rryxiem.cooling.HomeFragment as CoolingHomeFragment

/**
 * The app's home: four tabs chosen by the extra "index" (0 by default). The shown tab is resumed
 * and the others are held at STARTED, because BaseFragment loads a tab only when it is resumed
 * and not hidden.
 */
class MainActivity : BaseActivity() {
    /**
     * Factories rather than instances, so a tab that is never opened is never built; the order
     * matches tabViews.
     */
    private val tabs: List<() -> Fragment> = listOf(
        { CoolingHomeFragment() },
        { BillHomeFragment() },
        { CookBookFragment() },
        { CallSettingFragment() }
    )
    /**
     * Tab button ids, index for index with tabs; showTab marks the chosen one selected.
     */
    private val tabViews = intArrayOf(R.id.tv_tab_home, R.id.tv_tab_bill, R.id.tv_tab_cookbook, R.id.tv_tab_call)

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initBundleData(savedInstanceState: Bundle?) {}

    override fun initView() {
        tabViews.forEachIndexed { index, id ->
            findViewById<View>(id).setOnClickListener { showTab(index) }
        }
        showTab(intent.getIntExtra("index", 0))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so later getIntent() calls see its "index" and not the one the
        // activity started with.
        setIntent(intent)
        showTab(intent.getIntExtra("index", 0))
    }

    fun showTab(index: Int) {
        // An index outside 0..3, such as -1 or 7 from the extra, falls back to the first tab.
        val shown = if (index in tabs.indices) index else 0
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        for (i in tabs.indices) {
            // Found by tag, so fragments the manager restored after recreation are reused and not
            // built again.
            var fragment = fm.findFragmentByTag("tab$i")
            if (i == shown) {
                if (fragment == null) {
                    fragment = tabs[i]()
                    transaction.add(R.id.fl_main, fragment, "tab$i")
                } else {
                    transaction.show(fragment)
                }
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
            } else if (fragment != null) {
                transaction.hide(fragment)
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
            findViewById<View>(tabViews[i]).isSelected = i == shown
        }
        // Runs synchronously, so the chosen tab is in place when showTab returns.
        transaction.commitNowAllowingStateLoss()
    }
}
