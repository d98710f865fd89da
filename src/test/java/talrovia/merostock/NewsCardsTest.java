/*
 * Robolectric tests for the news, notices, listed-brokers and about screens, each opened with card
 * and fed either by rows written through DBAdapter or by bodies registered on the feed rule.
 * loaded waits for a list adapter set by a background load, and cell reads one field by inflating
 * a row through the adapter's getView. Taps and menu clicks are checked through Screens.next for
 * the started screen, toasts, the static RSSHandler.links list and a backup file on external
 * storage.
 */
package talrovia.merostock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import adapter.DBAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import feedserver.FeedServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import news.NewsActivity;
import news.RSSHandler;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Home cards news, notice, listbroker and about. */
@RunWith(RobolectricTestRunner.class)
public class NewsCardsTest {
    @Rule
    public FeedServerRule feed = new FeedServerRule();

    /**
     * setup runs create, start and resume, so a screen that loads from the network has started by
     * the time this returns.
     */
    static <T extends Activity> T card(Class<T> c) {
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    /**
     * Waits because these adapters are only set once the background download finishes.
     */
    static ListView loaded(Activity a, int id) {
        ListView list = (ListView) a.findViewById(id);
        Screens.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    static String cell(ListView list, int row, int id) {
        // A null convertView makes the adapter inflate a fresh row, so each call reads exactly the
        // asked-for position.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void newsListsTheFeedOfTheSettingsRecordAndOpensTheTappedLink() throws Exception {
        String rss = "http://api.example/feed/news.rss";
        StringBuilder items = new StringBuilder();
        // Three items whose titles, links and dates differ only by their number, so a row at
        // position 1 must show "Story 2" and "02 May 2024".
        for (int i = 1; i <= 3; i++)
            items.append("<item><title>Story ").append(i).append("</title><link>http://api.example/n").append(i)
                    .append(".html</link><pubDate>0").append(i).append(" May 2024</pubDate></item>");
        feed.put(rss, "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Feed</title>"
                + "<link>http://api.example/</link>" + items + "</channel></rss>");
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        // The settings record has id 0 and carries the feed address in its first text field; the
        // news screen is expected to read its feed address from this record.
        db.insertRow_companies(0, rss, "URL", "http://api.example/live.asmx");
        db.insertRow_companies(1250, "Nabil Bank Limited", "NABIL", "131");
        // The adapter is closed before the screen opens, so the screen reads through its own
        // connection.
        db.close();

        NewsActivity news = card(NewsActivity.class);
        ListView list = loaded(news, R.id.newslist);

        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Story 2", cell(list, 1, R.id.rsstitle));
        assertEquals("02 May 2024", cell(list, 1, R.id.rssdate));
        // RSSHandler.links is static and kept in feed order, which is what lets a tapped position
        // pick its link.
        assertEquals(Arrays.asList("http://api.example/n1.html", "http://api.example/n2.html",
                "http://api.example/n3.html"), RSSHandler.links);
        // Tapping position 2 starts MapAddress with the third item's link in the "caller" extra.
        list.performItemClick(null, 2, 2);
        assertEquals("http://api.example/n3.html",
                Screens.next(news, MapAddress.class).getIntent().getStringExtra("caller"));
    }

    @Test
    public void noticesListAgmsAndSearchByCompany() throws Exception {
        feed.put("http://www.stockdata.example/nepse/agm.json.php", "["
                + "{\"company\":\"Abc Bank\",\"fiscal\":\"2080/81\",\"bookclose\":\"2024-12-10\",\"agm\":\"2024-12-20\",\"agenda\":\"Dividend\"},"
                + "{\"company\":\"Hydro Power\",\"fiscal\":\"2080/81\",\"bookclose\":\"2024-12-11\",\"agm\":\"2024-12-21\",\"agenda\":\"Bonus\"},"
                + "{\"company\":\"XYZ BANK Ltd\",\"fiscal\":\"2079/80\",\"bookclose\":\"2024-12-12\",\"agm\":\"2024-12-22\",\"agenda\":\"Merger\"}]");

        Notices notices = card(Notices.class);
        ListView list = loaded(notices, R.id.listagm);

        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Hydro Power", cell(list, 1, R.id.agmcomp));
        assertEquals("2024-12-11", cell(list, 1, R.id.bookclose));
        assertEquals("2024-12-21", cell(list, 1, R.id.agm));
        assertEquals("Bonus", cell(list, 1, R.id.agenda));
        EditText search = (EditText) notices.findViewById(R.id.editsearchagm);
        // "bank" matches "Abc Bank" and "XYZ BANK Ltd" ignoring case and keeps feed order, so the
        // second remaining row is the third notice.
        search.setText("bank");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("XYZ BANK Ltd", cell(list, 1, R.id.agmcomp));
        assertEquals("2079/80", cell(list, 1, R.id.fiscal));
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void noticesEndTheWaitWithoutDataDownloadedWhenTheFeedIsUnreachable() {
        // With the server stopped the request fails; the loading dialog must still close and no
        // toast is expected.
        FeedServer.stop();
        card(Notices.class);
        Screens.waitForDialogsToClose();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void leavingNoticesBeforeTheirDownloadEnds() throws Exception {
        feed.put("http://www.stockdata.example/nepse/agm.json.php", "[]");
        // An empty array is registered so the request can complete after the screen is left.
        Screens.leaveWhileLoading(Notices.class, a -> { });
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void listedBrokersShowTheBrokersStoredByTheRefresh() {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        db.insertRow_broker(0, "Kumari Securities", "1", "01-4231111", "Kathmandu");
        db.insertRow_broker(1, "Sipla Securities", "3", "01-4255222", "Lalitpur");
        db.close();

        // The list is read straight after setup with no wait, so the brokers are expected to be
        // loaded from the database on the main thread in insertion order.
        ListView list = (ListView) card(Listedbroker.class).findViewById(R.id.listbrokers);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Sipla Securities", cell(list, 1, R.id.brokername));
        assertEquals("3", cell(list, 1, R.id.brokercode));
        assertEquals("01-4255222", cell(list, 1, R.id.brokertel));
        assertEquals("Lalitpur", cell(list, 1, R.id.brokeraddress));
    }

    @Test
    public void privacyOpensItsPageAndBackupPortfolioWritesTheHoldings() throws Exception {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        db.insertRow_portfolio(1, "Nabil Bank Limited", 10, "1200", "1250", "NABIL", "secondary", "5", "old");
        db.close();
        About about = card(About.class);

        // The privacy link opens MapAddress with the privacy page address in its "caller" extra.
        about.findViewById(R.id.privacy).performClick();
        assertEquals("https://app-privacy.example/home",
                Screens.next(about, MapAddress.class).getIntent().getStringExtra("caller"));

        RoboMenu menu = new RoboMenu(about);
        // The menu is built into a RoboMenu by hand because no action bar inflates it here; item 0
        // is the backup entry.
        about.onCreateOptionsMenu(menu);
        assertEquals("Backup Portfolio", menu.getItem(0).getTitle().toString());
        shadowOf(about).clickMenuItem(menu.getItem(0).getItemId());
        assertEquals("Backup done", ShadowToast.getTextOfLatestToast());
        // The backup is a JSON array in MeroStock/backup.txt on external storage, one object per
        // holding with keys such as QUOTE and numofshare, and the share count is stored as text.
        JSONArray saved = new JSONArray(new String(Files.readAllBytes(new File(
                Environment.getExternalStorageDirectory(), "MeroStock/backup.txt").toPath())));
        assertEquals(1, saved.length());
        assertEquals("NABIL", saved.getJSONObject(0).getString("QUOTE"));
        assertEquals("10", saved.getJSONObject(0).getString("numofshare"));
    }
}
