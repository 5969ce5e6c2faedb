package com.app.ledger.bill.helper

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Turns a horizontal grid into pages of columns x rows items: a drag or fling ends with a page's
 * first column at the start edge (AddBillActivity's page dots count pages of 4 x 2 categories).
 */
class GridPagerSnapHelper(private val columns: Int, private val rows: Int) : PagerSnapHelper() {
    /**
     * With 4 columns and 2 rows a page holds 8 items, so pages start at positions 0, 8 and 16.
     */
    private val pageSize get() = columns * rows

    private fun start(layoutManager: RecyclerView.LayoutManager, view: View): Int {
        val helper = OrientationHelper.createHorizontalHelper(layoutManager)
        return helper.getDecoratedStart(view) - helper.startAfterPadding
    }

    /**
     * Only page-start items on screen are candidates. The one nearest the start edge wins, or null
     * when none is laid out.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? =
        (0 until layoutManager.childCount).mapNotNull { layoutManager.getChildAt(it) }
            .filter { layoutManager.getPosition(it) % pageSize == 0 }
            .minByOrNull { abs(start(layoutManager, it)) }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray =
        intArrayOf(start(layoutManager, targetView), 0)

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val first = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        if (first == RecyclerView.NO_POSITION) return first
        // A forward fling (positive velocityX) goes to the next page; any other ends on the
        // current one. With first 10 and page size 8, that gives 16 or 8.
        val page = first / pageSize + if (velocityX > 0) 1 else 0
        // Clamped so the target never passes the last item.
        return (page * pageSize).coerceAtMost(layoutManager.itemCount - 1)
    }
}
