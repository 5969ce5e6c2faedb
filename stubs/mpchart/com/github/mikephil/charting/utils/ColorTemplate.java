/*
 * Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here); see
 * charts/Chart.java. Only the members the app calls.
 */
package com.github.mikephil.charting.utils;

/** A ready palette for data sets. */
public final class ColorTemplate {
    public static final int[] JOYFUL_COLORS = {
        0xFFD9508A, 0xFFFE9507, 0xFFFEF778, 0xFF6AA786, 0xFF35C2D1
    };

    private ColorTemplate() {
    }
}
