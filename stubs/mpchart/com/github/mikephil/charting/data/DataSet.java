/*
 * Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here); see
 * charts/Chart.java. Only the members the app calls.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of entries and the colours they are drawn in. */
public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();

    protected DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public int getEntryCount() { return entries.size(); }

    public T getEntryForIndex(int index) { return entries.get(index); }

    public String getLabel() { return label; }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) this.colors.add(color);
    }

    /** The colour of entry index; the colours repeat when there are fewer of them. */
    public int getColor(int index) { return colors.get(index % colors.size()); }
}
