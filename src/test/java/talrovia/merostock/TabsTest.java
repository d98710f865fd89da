/*
 * Robolectric tests that build each tabbed screen, check its tab titles, and read the rows it
 * shows from responses seeded on the feed rule or from rows written through DBAdapter. Most tests
 * follow the same path: seed data, call open(), wait with loaded() or waitUntil() until an adapter
 * has rows, read row views through text() or cell(), then click an item and follow it with
 * Screens.next into a detail screen. settle() is used where views appear only after delayed
 * main-looper work, such as layout passes or logo loads. BankInterest.datamain is static state
 * shared by the screens, so freshCache resets it before every test. The offline, unreachable-feed
 * and early-leave tests check that the screens stop waiting without showing a toast.
 */
package talrovia.merostock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static talrovia.merostock.Screens.waitUntil;

import adapter.DBAdapter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;

import feedserver.FeedServer;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tabbed sections behind the home cards: Company, TodaysRate, Financial, Tools, NepseEducation. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Bytes served wherever a test needs an image body (bank logos, the statement image); flag 0
     * is Base64.DEFAULT.
     */
    static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    /**
     * Serves the bodies registered with feed.put, as strings or bytes; put calls chain, so one
     * statement can seed several URLs.
     */
    @Rule
    public FeedServerRule feed = new FeedServerRule();

    /**
     * Without this reset, a bank list cached by an earlier test could fill the Bank Interest tab
     * with no fetch, and the "0" check in unreachableFeedsEndTheWaitWithoutDataDownloaded could
     * not hold.
     */
    @Before
    public void freshCache() {
        BankInterest.datamain = "0"; // the bank feed is cached statically across screens
    }

    /** Starts a home card's screen the way MainPage does: a plain intent for its class. */
    static <T extends AppCompatActivity> T open(Class<T> card, String... tabTitles) {
        // setup() runs the activity through create, start, resume and visible, so the TabLayout
        // exists before it is counted.
        T a = Robolectric.buildActivity(card).setup().get();
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // The count is checked first, so a missing tab fails here rather than as a
        // NullPointerException from getTabAt.
        assertEquals(tabTitles.length, tabs.getTabCount());
        for (int i = 0; i < tabTitles.length; i++) assertEquals(tabTitles[i], tabs.getTabAt(i).getText().toString());
        return a;
    }

    static String text(View row, int id) {
        // A row without a view of that id fails with a NullPointerException rather than returning
        // empty text.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Like Screens.waitUntil, but lets the clock run too, for layout frames and Picasso's batched replies. */
    static void settle(BooleanSupplier done) {
        // Each poll moves the main looper clock on by 100 ms before testing done, so posts with a
        // delay get to run between checks; waitUntil decides how long polling goes on.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    static String cell(View row, int i) {
        // Reads the i-th TextView child of a LinearLayout row, as on the company page, where cell
        // 0 is the label and cell 1 the value.
        return ((TextView) ((LinearLayout) row).getChildAt(i)).getText().toString();
    }

    static ListView loaded(Activity a, int id) {
        ListView list = a.findViewById(id);
        // Needs at least one row, so an empty list never satisfies it; use it only where the feed
        // gives rows.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    static String search(Activity a, int box, ListView list, String q) {
        ((EditText) a.findViewById(box)).setText(q);
        StringBuilder sb = new StringBuilder();
        // Builds every row the adapter now reports, without a recycled view, and joins their
        // companies texts with ';', for example "Alpha Bank Limited;" for the query "abl".
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(text(list.getAdapter().getView(i, null, list), R.id.companies)).append(';');
        return sb.toString();
    }

    static String webUrl(Activity from) {
        // Bank rate links and registrar maps both open in this MapAddress screen; the result is
        // the last URL its WebView loaded.
        MapAddress map = Screens.next(from, MapAddress.class);
        return shadowOf((WebView) map.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void companyTabSearchesAndOpensTheCompanyPage() throws Exception {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        // A row with id 0 holds feed URLs, not a company; the empty search below lists only the
        // two companies, so this row stays out of the list.
        db.insertRow_companies(0, "http://stockfeed.example/rss", "settings", "http://stockfeed.example/live"); // settings record
        db.insertRow_companies(500, "Alpha Bank Limited", "ABL", "131");
        db.insertRow_companies(300, "Zeta Hydropower", "ZHL", "77");
        db.close();
        feed.put("http://nepalstock.com.np/company/display/77", "<div id='company-view'><table><tr><th>Details</th></tr>"
                + "<tr><td>Sector</td><td>Hydro Power</td></tr><tr><td>Listed Shares</td><td>1,000,000</td></tr></table></div>");
        Company company = open(Company.class, "Listed Company");
        ListView list = company.findViewById(R.id.listcompanies);
        assertEquals("Alpha Bank Limited;Zeta Hydropower;", search(company, R.id.editsearch, list, ""));
        assertEquals("Alpha Bank Limited;", search(company, R.id.editsearch, list, "abl")); // symbol
        assertEquals("Zeta Hydropower;", search(company, R.id.editsearch, list, "HYDRO")); // name
        // After the "HYDRO" filter, position 0 is Zeta Hydropower, whose last column 77 chooses
        // the display/77 page seeded above.
        shadowOf(list).performItemClick(0);

        LinearLayout page = Screens.next(company, Listeddetails.class).findViewById(R.id.list_company);
        // The th header row gives no row, so only the two td rows remain, and each label gets ": "
        // appended, as in "Sector: ".
        waitUntil(() -> page.getChildCount() == 2);
        assertEquals("Sector: ", cell(page.getChildAt(0), 0));
        assertEquals("Hydro Power", cell(page.getChildAt(0), 1));
        assertEquals("1,000,000", cell(page.getChildAt(1), 1));
    }

    @Test
    public void companyPageWithoutItsTableShowsNothing() throws Exception {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        db.insertRow_companies(500, "Alpha Bank Limited", "ABL", "131");
        db.close();
        feed.put("http://nepalstock.com.np/company/display/131", "<html><body><p>Company not found</p></body></html>");
        // Listeddetails is built directly, reading the symbol from this static field; ABL's row
        // carries 131, so the display/131 page is the one fetched.
        Listedcompany.companyquote = "ABL";
        Listeddetails details = Robolectric.buildActivity(Listeddetails.class).setup().get();
        // The progress dialog closing marks the end of the load; a page with no company-view table
        // leaves the layout with no rows.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((LinearLayout) details.findViewById(R.id.list_company)).getChildCount());
    }

    @Test
    public void ratesTabsShowExchangeVegetablesAndBanks() throws Exception {
        feed.put("http://www.stockfeed.example/nepse/exchange.json.php",
                "[{\"Currency\":\"U.S. Dollar\",\"Unit\":\"1\",\"Buying Rs\":\"132.50\",\"Selling Rs\":\"133.10\"},"
                        + "{\"Currency\":\" Euro \",\"Unit\":\"1\",\"Buying Rs\":\"145.00\",\"Selling Rs\":\"145.80\"}]")
            .put("http://www.stockdata.example/nepse/veg.json.php",
                "[{\"vegetable\":\"Tomato\",\"unit\":\"kg\",\"min\":\"40\",\"max\":\"60\",\"avg\":\"50\"}]")
            .put("http://stockfeed.example/nepse/bankinterest.json.php",
                "[{\"bank\":\"Alpha Bank\",\"interest\":\"http://stockfeed.example/rates/alpha.pdf\",\"image\":\"http://stockfeed.example/logo/alpha.png\"},"
                        + "{\"bank\":\"Zeta Bank\",\"interest\":\"http://stockfeed.example/rates/zeta.html\",\"image\":\"http://stockfeed.example/logo/zeta.png\"}]")
            .put("http://stockfeed.example/logo/alpha.png", PNG).put("http://stockfeed.example/logo/zeta.png", PNG);
        TodaysRate rate = open(TodaysRate.class, "Exchange", "Vegetable", "Bank Interest");

        ListView ex = loaded(rate, R.id.listexchange);
        // The subtitle shows the first currency in the exchange feed.
        assertEquals("U.S. Dollar", rate.getSupportActionBar().getSubtitle());
        // The Euro row comes back with the feed's " Euro " trimmed to "Euro".
        View euro = ex.getAdapter().getView(1, null, ex);
        assertEquals("Euro|1|145.00|145.80", text(euro, R.id.textcurrency) + "|" + text(euro, R.id.textunit) + "|"
                + text(euro, R.id.textbuyingrs) + "|" + text(euro, R.id.textsellingrs));
        ListView veg = loaded(rate, R.id.listveg);
        View tomato = veg.getAdapter().getView(0, null, veg);
        // Vegetable rows use the exchange row ids: name and unit are joined as "Tomato- kg",
        // followed by min, max and avg.
        assertEquals("Tomato- kg|40|60|50", text(tomato, R.id.textcurrency) + "|" + text(tomato, R.id.textunit) + "|"
                + text(tomato, R.id.textbuyingrs) + "|" + text(tomato, R.id.textsellingrs));

        ((TabLayout) rate.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Selecting the third tab is what loads the bank feed into listcompanies.
        ListView banks = loaded(rate, R.id.listcompanies);
        // The search below runs only after a row is laid out and its logo has arrived, so the
        // image loading finishes before the rows are rebuilt.
        settle(() -> banks.getChildCount() > 0);
        ImageView logo = banks.getChildAt(0).findViewById(R.id.imageView);
        settle(() -> logo.getDrawable() != null);
        assertEquals("Zeta Bank;", search(rate, R.id.editsearch, banks, "zeta"));
        assertEquals("Alpha Bank;Zeta Bank;", search(rate, R.id.editsearch, banks, ""));
        // Once the filter is cleared, position 0 is Alpha Bank, whose interest link ends in .pdf.
        shadowOf(banks).performItemClick(0);
        // a .pdf is shown through the viewer URL
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://stockfeed.example/rates/alpha.pdf", webUrl(rate));
    }

    @Test
    public void offlineRatesWarnAndBankSearchWaitsForData() {
        Context ctx = RuntimeEnvironment.getApplication();
        // With no active network the screens see no connection, so they show the warning checked
        // below instead of fetching.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TodaysRate rate = open(TodaysRate.class, "Exchange", "Vegetable", "Bank Interest");
        ((TabLayout) rate.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // The bank tab's search box is only found once its layout is attached, so the test waits
        // for it before typing.
        settle(() -> rate.findViewById(R.id.editsearch) != null);
        ((EditText) rate.findViewById(R.id.editsearch)).setText("alpha"); // nothing to filter yet
        assertEquals("No Internet Connection!", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        // The list never gets an adapter, so typing "alpha" above had nothing to filter and must
        // not fail.
        assertNull(((ListView) rate.findViewById(R.id.listcompanies)).getAdapter());
    }

    static void bankTab(TodaysRate rate) {
        ((TabLayout) rate.findViewById(R.id.tab_layout)).getTabAt(2).select();
    }

    @Test
    public void unreachableFeedsEndTheWaitWithoutDataDownloaded() {
        // All three screens start against the stopped server, and the asserts require that no
        // toast appears and the bank cache stays unset.
        FeedServer.stop();
        bankTab(open(TodaysRate.class, "Exchange", "Vegetable", "Bank Interest"));
        open(Tools.class, "Share Registrar");
        open(NepseEducation.class, "General");
        Screens.waitForDialogsToClose();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("0", BankInterest.datamain); // nothing cached, so the next visit fetches again
    }

    @Test
    public void leavingTabsBeforeTheirDownloadsEnd() throws Exception {
        // Every feed answers "[]", so each download succeeds with empty data while the screen is
        // being left.
        for (String url : new String[] {"http://www.stockfeed.example/nepse/exchange.json.php",
                "http://www.stockdata.example/nepse/veg.json.php", "http://stockfeed.example/nepse/bankinterest.json.php",
                "http://www.sharedata.example/nepse/shareregistrar.json.php", "http://nepse-data.example/nepse/nepseEd.json.php"})
            feed.put(url, "[]");
        // Each call takes a screen class and an action run on the new screen; for TodaysRate the
        // action selects the bank tab so its download is under way too.
        Screens.leaveWhileLoading(TodaysRate.class, TabsTest::bankTab);
        Screens.leaveWhileLoading(Tools.class, a -> { });
        Screens.leaveWhileLoading(NepseEducation.class, a -> { });
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void financialStatementOpensAsZoomableImage() throws Exception {
        feed.put("http://www.stockfeed.example/nepse/statement.json.php",
                "[{\"company\":\"Alpha Bank\",\"quarter\":\"Q1 2076/77\",\"image\":\"http://www.stockfeed.example/statements/abl-q1.png\"}]")
            .put("http://www.stockfeed.example/statements/abl-q1.png", PNG);
        Financial fin = open(Financial.class, "Financial Statements");
        // The statement list reuses the listexchange id.
        ListView list = loaded(fin, R.id.listexchange);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Alpha Bank Q1 2076/77", text(row, R.id.stcompany) + " " + text(row, R.id.stquarter));
        shadowOf(list).performItemClick(0);

        StatementDetails details = Screens.next(fin, StatementDetails.class);
        View spin = details.findViewById(R.id.progressBar1);
        // The spinner going GONE marks the end of the image load.
        settle(() -> spin.getVisibility() == View.GONE);
        ImageView img = details.findViewById(R.id.imagestatement);
        assertNotNull(img.getDrawable());
        assertEquals(ImageView.ScaleType.MATRIX, img.getScaleType()); // the zoom attacher drives it
    }

    @Test
    public void shareRegistrarsSearchAndOpenTheirMap() throws Exception {
        feed.put("http://www.sharedata.example/nepse/shareregistrar.json.php",
                "[{\"registrar\":\"Alpha Capital\",\"address\":\"Kathmandu\",\"map\":\"http://www.sharedata.example/map/alpha\",\"company\":\"Alpha Bank Ltd.\"},"
                        + "{\"registrar\":\"Zeta Capital\",\"address\":\"Lalitpur\",\"map\":\"http://www.sharedata.example/map/zeta\",\"company\":\"Zeta Hydropower\"}]");
        Tools tools = open(Tools.class, "Share Registrar");
        ExpandableListView list = tools.findViewById(R.id.listdiv);
        // Only the adapter is awaited; rows are built through the adapter below instead of read
        // from laid-out children.
        waitUntil(() -> list.getExpandableListAdapter() != null);
        EditText box = tools.findViewById(R.id.editdivsearch);
        box.setText("hydropower"); // the company, in the child row
        assertEquals("Zeta Capital", registrars(list));
        box.setText("kathmandu"); // the address, in the group row
        assertEquals("Alpha Capital", registrars(list));
        box.setText("");
        assertEquals("Alpha Capital,Zeta Capital", registrars(list));
        // rows built by the list's adapter (activity_dividend's AdView stand-in leaves the list no height to lay out in)
        assertEquals("Zeta Hydropower", text(list.getExpandableListAdapter().getChildView(1, 0, true, null, list), R.id.company));
        // After the filter is cleared, group 1 is Zeta Capital, so clicking its map view opens the
        // zeta map URL.
        list.getExpandableListAdapter().getGroupView(1, false, null, list).findViewById(R.id.map).performClick();
        assertEquals("http://www.sharedata.example/map/zeta", webUrl(tools));
    }

    static String registrars(ExpandableListView list) {
        // Groups are Maps keyed by the feed's field names, so a filtered search shows up as fewer
        // groups, for example "Zeta Capital" alone for "hydropower".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++)
            sb.append(i > 0 ? "," : "").append(((Map<?, ?>) list.getExpandableListAdapter().getGroup(i)).get("registrar"));
        return sb.toString();
    }

    @Test
    public void educationShowsTopicCards() throws Exception {
        feed.put("http://nepse-data.example/nepse/nepseEd.json.php",
                "[{\"topic\":\"What is NEPSE?\",\"content\":\"The stock exchange of Nepal.\"},{\"topic\":\"Demat\",\"content\":\"Shares held electronically.\"}]");
        NepseEducation ed = open(NepseEducation.class, "General");
        RecyclerView cards = ed.findViewById(R.id.ed_horizontal_recycler_view);
        // Both an adapter and a laid-out card are awaited, because the asserts read child views
        // and not only the adapter.
        waitUntil(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("What is NEPSE?", text(cards.getChildAt(0), R.id.topic));
        assertEquals("The stock exchange of Nepal.", text(cards.getChildAt(0), R.id.content));
        // The subtitle names the source of the topics.
        assertEquals("Source: NEPSE", ed.getSupportActionBar().getSubtitle());
    }
}
