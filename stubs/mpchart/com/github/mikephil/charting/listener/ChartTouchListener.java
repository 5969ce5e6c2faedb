/*
 * Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here); see
 * charts/Chart.java. Only the members the app calls.
 */
package com.github.mikephil.charting.listener;

/** Holds the kinds of gesture a chart reports to its OnChartGestureListener. */
public final class ChartTouchListener {
    public enum ChartGesture { NONE, DRAG, SINGLE_TAP }

    private ChartTouchListener() {
    }
}
