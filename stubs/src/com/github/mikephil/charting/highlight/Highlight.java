// Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.Highlight: a highlighted
// point, handed to a marker with its entry.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
