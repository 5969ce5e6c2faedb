package common.display.core

import com.core.app.AppContext

/**
 * The + 0.5f rounds: 10 dp at density 2.75 is 27.5, giving 28 px.
 */
object DisplayUtil {
    /** Density-independent pixels to pixels, rounded to the nearest pixel. */
    fun dp2px(dp: Float): Int = (dp * AppContext.getInstance().resources.displayMetrics.density + 0.5f).toInt()
}
