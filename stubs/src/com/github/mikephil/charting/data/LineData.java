// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData: a line chart's data set.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet dataSet) {
        super(dataSet);
    }
}
