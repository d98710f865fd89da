// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieEntry: a slice value (kept as
// y) with its label.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(0, value);
        this.label = label;
    }
}
