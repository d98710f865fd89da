package news;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;

/**
 * Reads an RSS 2.0 feed into one JSONObject per item, filling RSSHandler.links on the way.
 */
public class RssReader {

	public static List<JSONObject> getLatestRssFeed(String url) throws Exception {
		RSSHandler handler = new RSSHandler();
		InputStream is = new URL(url).openStream();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, handler);
		} finally {
			is.close();
		}
		return handler.items;
	}
}
