// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend: a chart's legend,
// which can be switched off.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
