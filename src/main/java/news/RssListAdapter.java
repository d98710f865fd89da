/*
 * Binds each RSS item, held as a JSONObject, to one rssrow showing its title and pubDate.
 */
package news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

import talrovia.merostock.R;

/**
 * Shows each RSS item's title and date, in the order of the feed.
 */
public class RssListAdapter extends ArrayAdapter<JSONObject> {

	public RssListAdapter(Context context, List<JSONObject> items) {
		super(context, R.layout.rssrow, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when the list offers one and inflates rssrow only otherwise;
		// optString yields an empty string for a missing field, so an item without a title or date
		// shows a blank line instead of throwing.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.rssrow, parent, false);
		((TextView) row.findViewById(R.id.rsstitle)).setText(getItem(position).optString("title"));
		((TextView) row.findViewById(R.id.rssdate)).setText(getItem(position).optString("pubDate"));
		return row;
	}
}
