// Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.ILineDataSet: the
// line data set handed to a fill formatter.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
