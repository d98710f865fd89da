package news;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for an RSS 2.0 feed: each item becomes a JSONObject holding its child elements'
 * text (title, link, pubDate, ...).
 */
public class RSSHandler extends DefaultHandler {
	/** The item links of the last feed read, in item order; emptied when a feed starts. */
	public static List<String> links = new ArrayList<String>();
	List<JSONObject> items = new ArrayList<JSONObject>();
	private JSONObject item;
	private StringBuilder text = new StringBuilder();

	@Override
	public void startDocument() {
		links = new ArrayList<String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if (qName.equals("item"))
			item = new JSONObject();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Elements outside an item (the channel's own title and link) are skipped.
		if (item == null)
			return;
		try {
			if (qName.equals("item")) {
				items.add(item);
				links.add(item.optString("link"));
				item = null;
			} else {
				item.put(qName, text.toString().trim());
			}
		} catch (JSONException e) {
			throw new SAXException(e);
		}
	}
}
