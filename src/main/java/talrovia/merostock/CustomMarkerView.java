/*
 * A chart marker that shows the touched entry's y value and, from a map keyed by integer x, a
 * label text for that point; its offset draws it centred above the point.
 */
package talrovia.merostock;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.HashMap;

public class CustomMarkerView extends MarkerView {
    private MPPointF mOffset;
    /**
     * These field initializers run after the MarkerView constructor has inflated layoutResource,
     * so that layout must contain tvContent and tvContent1.
     */
    private TextView tvContent = (TextView) findViewById(R.id.tvContent);
    private TextView tvLabel = (TextView) findViewById(R.id.tvContent1);

    HashMap<Integer,String> mXLabels;

    public CustomMarkerView (Context context, int layoutResource, HashMap<Integer,String> xlabels) {
        super(context, layoutResource);
        mXLabels = xlabels;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // set the entry-value as the display text
        tvContent.setText("" + e.getY());
        // x is truncated to int for the lookup, which matches integer keys such as the row indices
        // that JsoupPrice stores.
        tvLabel.setText(mXLabels.get((int)e.getX()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // The offset is computed from the view size on the first call and cached, so later size
        // changes do not alter it.
        if(mOffset == null) {
            // center the marker horizontally, above the point
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }
        return mOffset;
    }
}
