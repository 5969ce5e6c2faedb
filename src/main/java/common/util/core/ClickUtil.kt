/*
 * Turns many listener interfaces and abstract callbacks into one debounced View.OnClickListener.
 * Each setter routes to debounce, which stores the time of the last accepted tap as a tag on the
 * view itself. The throttle therefore applies per view and carries over when a listener is
 * replaced.
 */
package common.util.core

import android.os.SystemClock
import android.view.View
import com.mh.battery.sydcgj.R

/**
 * Click listeners that ignore a second tap on the same view within half a second. The listener
 * types are the ones the screens implement; each one's method runs on an accepted tap.
 */
object ClickUtil {
    /**
     * Minimum gap in milliseconds between two accepted taps on the same view.
     */
    private const val INTERVAL = 500L

    interface OnClickListener { fun onClick() }
    interface OnClick { fun onClick() }
    interface Listener { fun onClick() }
    interface ClickListener { fun onClick() }
    interface OnSafeClickListener { fun onSafeClick() }
    interface OnSingleClickListener { fun onSingleClick() }
    abstract class OnClickCallback { abstract fun onClick() }
    abstract class ClickCallback { abstract fun onClick() }

    /**
     * A null view is ignored. Setting a new listener replaces any earlier one on the view.
     */
    private fun debounce(view: View?, action: () -> Unit) {
        view?.setOnClickListener {
            // elapsedRealtime is monotonic, so changing the wall clock cannot block or release
            // taps.
            val now = SystemClock.elapsedRealtime()
            val last = it.getTag(R.id.tag_click_time) as? Long
            // Taps at 1000 ms and 1400 ms are 400 apart, so the second is dropped, and a tap at
            // 1500 ms is 500 apart and runs. A rejected tap leaves the stored time unchanged.
            if (last == null || now - last >= INTERVAL) {
                it.setTag(R.id.tag_click_time, now)
                action()
            }
        }
    }

    fun setOnClick(view: View?, listener: OnClickListener) = debounce(view) { listener.onClick() }
    fun setOnClick(view: View?, listener: OnClick) = debounce(view) { listener.onClick() }
    fun setOnClick(view: View?, listener: OnClickCallback) = debounce(view) { listener.onClick() }
    fun bindClick(view: View?, listener: OnClickListener) = debounce(view) { listener.onClick() }
    fun bindClick(view: View?, listener: ClickListener) = debounce(view) { listener.onClick() }
    fun bind(view: View?, listener: Listener) = debounce(view) { listener.onClick() }
    fun click(view: View?, listener: Listener) = debounce(view) { listener.onClick() }
    fun setDebouncedClick(view: View?, listener: Listener) = debounce(view) { listener.onClick() }
    fun setOnClickCallback(view: View?, listener: ClickCallback) = debounce(view) { listener.onClick() }
    fun setOnSafeClickListener(view: View?, listener: OnSafeClickListener) = debounce(view) { listener.onSafeClick() }
    fun setOnSafeClickListener(view: View?, listener: OnClickCallback) = debounce(view) { listener.onClick() }
    fun setOnSingleClick(view: View?, listener: OnSingleClickListener) = debounce(view) { listener.onSingleClick() }
    fun setSingleClick(view: View?, listener: OnSingleClickListener) = debounce(view) { listener.onSingleClick() }
}
