// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.DataSet: a labelled list of
// entries with its colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    protected List<T> values;
    protected final String label;
    protected List<Integer> colors = new ArrayList<>();

    /**
     * A null list stays null here; the library puts an empty list in its place.
     */
    public DataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setValues(List<T> values) {
        this.values = values;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }
}
