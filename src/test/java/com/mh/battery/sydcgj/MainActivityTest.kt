/*
 * Checks MainActivity's four tabs (home, bill, cookbook, call), whose fragments are tagged tab0 to
 * tab3 in that order. The index extra picks the tab shown first. Tapping a tab selects its view
 * and shows its fragment, while the tab left behind stays added but hidden. A fragment that
 * resumed while hidden must load its content once it is shown.
 */
package com.mh.battery.sydcgj

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.app.main.MainActivity
import com.norrera.rryxiem.cookbook.CookBookFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val tabViews = intArrayOf(R.id.tv_tab_home, R.id.tv_tab_bill, R.id.tv_tab_cookbook, R.id.tv_tab_call)

    /**
     * Exactly one tab view is selected, and the fragment with the matching tag is visible and
     * RESUMED.
     */
    private fun assertShown(main: MainActivity, index: Int) {
        for (i in 0..3) {
            assertEquals(i == index, main.findViewById<android.view.View>(tabViews[i]).isSelected)
        }
        val shown = main.supportFragmentManager.findFragmentByTag("tab$index")!!
        assertFalse(shown.isHidden)
        assertTrue(shown.lifecycle.currentState == Lifecycle.State.RESUMED)
    }

    @Test
    fun showsTheTabItIsGivenAndSwitchesOnTap() {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("index", 2)).setup().get()
        assertShown(main, 2)

        main.findViewById<android.view.View>(R.id.tv_tab_call).performClick()
        assertShown(main, 3)
        val left = main.supportFragmentManager.findFragmentByTag("tab2")!!
        assertTrue(left.isHidden)
        // The tab left behind is held at STARTED, not removed, so switching back finds the same
        // fragment.
        assertEquals(Lifecycle.State.STARTED, left.lifecycle.currentState)

        main.findViewById<android.view.View>(R.id.tv_tab_home).performClick()
        assertShown(main, 0)
    }

    @Test
    fun aTabResumedWhileHiddenLoadsWhenShown() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = CookBookFragment()
        // Adds a new list hidden: it still reaches RESUMED, and once shown its tv_time text must
        // begin with the time prefix.
        main.supportFragmentManager.beginTransaction().add(R.id.fl_main, list).hide(list).commitNow()
        assertEquals(Lifecycle.State.RESUMED, list.lifecycle.currentState)
        main.supportFragmentManager.beginTransaction().show(list).commitNow()
        assertTrue(list.requireView().findViewById<TextView>(R.id.tv_time).text.startsWith("时间："))
    }
}
