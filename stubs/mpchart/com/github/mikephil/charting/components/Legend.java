/*
 * Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here); see
 * charts/Chart.java. Only the members the app calls.
 */
package com.github.mikephil.charting.components;

/** The chart's legend; the app only switches it off. */
public class Legend extends ComponentBase {
}
