/*
 * Stand-in for SmartRefreshLayout 2.0.5 (io.github.scwang90:refresh-layout-kernel). The published
 * kernel is built on the old support library (android.support.v4.view.NestedScrollingParent, its
 * RecyclerView and ViewPager) and needs the Android Gradle plugin's Jetifier to run beside
 * AndroidX, which this build does not have. Only the members the app calls: the layout holds its
 * content view; the app sets no refresh or load-more listener, so no pull starts a refresh, and
 * finishing one leaves the content as it is.
 */
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmartRefreshLayout extends FrameLayout {
    public SmartRefreshLayout(Context context) { super(context); }

    public SmartRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Ends a pull-to-refresh; the header, if any were shown, goes back. */
    public SmartRefreshLayout finishRefresh() { return this; }

    /** Ends a load-more at the bottom of the content. */
    public SmartRefreshLayout finishLoadMore() { return this; }
}
