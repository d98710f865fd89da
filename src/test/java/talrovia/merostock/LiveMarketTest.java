/*
 * Robolectric tests of LiveData, Watchlist, Companydetails and Marketdepth. companies() seeds the
 * companies table as MainPage stores it, with the settings record's value naming the live source.
 * That URL selects the path: the SOAP service, the XML GET service, or scraping the nepalstock
 * page, which is also used when SOAP fails. Replies are built by stocks(), soap(), page() and
 * table() and stored with feed.put before or between taps. Tests wait for the "Data Downloaded"
 * toast or a filled list before reading list rows, header views and DBAdapter tables. option()
 * drives the per-row dialog, which leads to adding to or deleting from the watchlist, details and
 * market depth.
 */
package talrovia.merostock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talrovia.merostock.Screens.next;
import static talrovia.merostock.Screens.waitUntil;

import adapter.DBAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Live prices from the three sources, row options, watchlist, company details, market depth. */
@RunWith(RobolectricTestRunner.class)
public class LiveMarketTest {
    @Rule public FeedServerRule feed = new FeedServerRule();

    /**
     * SOAP endpoint stored as the live source by companies(SOAP); its reply is stored under the
     * same URL.
     */
    static final String SOAP = "http://api.example/nepse/livedata.asmx";
    /**
     * As-of time of the replies. Stock rows dated on another day are dropped.
     */
    static final String DAY = "2024-05-02T15:00:00";
    /**
     * Each row is comma-separated: time, symbol, then eight figures. In the list, the fifth field
     * shows as last price, the eighth as opening price and the last as change, so NABIL reads
     * "NABIL 1255 1250 5".
     */
    static final String NABIL = DAY + ",NABIL,1260.00,1240.00,1255.00,1200,1506000.00,1250.00,35,5.00";
    static final String NTC = DAY + ",NTC,890.00,880.00,884.00,1020,902000.00,888.00,21,-4.00";
    /**
     * CHCL row dated the day before DAY, used to check that rows of another day are not kept.
     */
    static final String OLD = "2024-05-01T15:00:00,CHCL,525.00,510.00,523.00,800,418400.00,512.00,17,11.00";
    /**
     * View ids read from each list row by rows(): symbol, last price, opening price and the change
     * shown in R.id.TextView.
     */
    static final int[] LIVE = {R.id.companyname, R.id.lastprice, R.id.openingprice, R.id.TextView};
    DBAdapter db;

    @Before
    public void open() {
        // Each test opens its own DBAdapter on the application context.
        db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
    }

    /** Table companies as MainPage's refresh stores it (settings record first), and its day record. */
    void companies(String liveUrl) {
        // Settings record with close 0 and the live source URL as value. The index table also gets
        // a day record, which later survives deleting the whole watchlist.
        db.insertRow_companies(0, "http://api.example/nepse/news.rss", "URL", liveUrl);
        db.insertRow_companies(1250, "Nabil Bank Limited", "NABIL", "131");
        db.insertRow_companies(880, "Nepal Telecom", "NTC", "2790");
        db.insertRow_index(2024123, "2024123");
    }

    /**
     * Each CSV row becomes a StockInfos element whose children are named A, B, C… by field
     * position. For example, NABIL gives <A>2024-05-02T15:00:00</A><B>NABIL</B> and so on up to
     * <J>5.00</J>.
     */
    static String stocks(String... rows) {
        StringBuilder b = new StringBuilder();
        for (String r : rows) {
            String[] v = r.split(",");
            b.append("<StockInfos>");
            for (int i = 0; i < v.length; i++) {
                char t = (char) ('A' + i);
                b.append('<').append(t).append('>').append(v[i]).append("</").append(t).append('>');
            }
            b.append("</StockInfos>");
        }
        return b.toString();
    }

    /**
     * Wraps the rows in a SOAP 1.1 GetLiveData response with the market open flag, AsOf set to
     * DAY, and one NEPSE index entry whose value and absolute change fill the header.
     */
    static String soap(String open, String index, String change, String... rows) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetLiveDataResponse xmlns=\"http://tempuri.org/\"><GetLiveDataResult><StockList>"
                + stocks(rows) + "</StockList><MarketStatus><IsOpen>" + open + "</IsOpen><AsOf>" + DAY
                + "</AsOf></MarketStatus><IndexInfo><IndexInfos><IndexName>NEPSE</IndexName><IndexValue>" + index
                + "</IndexValue><High>0</High><Low>0</Low><PercentChange>0</PercentChange><AbsoluteChange>" + change
                + "</AbsoluteChange></IndexInfos></IndexInfo></GetLiveDataResult></GetLiveDataResponse></soap:Body></soap:Envelope>";
    }

    /**
     * HTML as the scrape path reads it: a notice bar with the market state, a banner with the
     * index and its change, and a stockData div of "SYMBOL close (change) previous" text.
     */
    static String page(String stockData, String notice, String banner) {
        return "<html><body><div id=\"top-notice-bar\">" + notice + "</div><div id=\"banner\">" + banner
                + "</div><div id=\"stockData\">" + stockData + "</div></body></html>";
    }

    /**
     * Turns each comma row into a table row of cells. For example, "Total," gives two cells, the
     * second one empty.
     */
    static String table(String... rows) {
        StringBuilder b = new StringBuilder("<table>");
        for (String r : rows) {
            b.append("<tr><td>").append(r.replace(",", "</td><td>")).append("</td></tr>");
        }
        return b.append("</table>").toString();
    }

    /**
     * Market depth page for a company value (2790 for NTC, 131 for NABIL). The fourth table holds
     * a title, a header and two order rows, and the seventh holds the totals the screen reports as
     * Total Buy 230 and Total Sell 410.
     */
    void depth(String code) throws Exception {
        feed.put("http://nepalstock.com.np/marketdepthofcompany/" + code, "<html><body><table></table><table></table><table></table>"
                + "<table><tr><td>Market Depth</td></tr><tr><th>Orders</th><th>Qty</th><th>Price</th></tr>"
                + "<tr><td>3</td><td>150</td><td>1255</td></tr><tr><td>2</td><td>80</td><td>1254</td></tr></table>"
                + "<table></table><table></table>" + table("Total Buy,230,Total Sell,410") + "</body></html>");
    }

    /** Opens LiveData as the home card does. */
    LiveData live() {
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(LiveData.class, new Intent(app, LiveData.class)).setup().get();
    }

    static void loaded() {
        waitUntil(() -> "Data Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts makes the next loaded() wait for a new toast instead of matching
        // this one.
        ShadowToast.reset();
    }

    /** The page-scrape path ends by drawing the list, without a toast. */
    static void scraped(Activity a) {
        waitUntil(() -> ((ListView) a.findViewById(R.id.listlive)).getAdapter() != null);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String row(ListView l, int i, int... ids) {
        // Builds the item view for position i from the adapter and joins the texts of the given
        // ids with spaces.
        View v = l.getAdapter().getView(i, null, l);
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(b.length() == 0 ? "" : " ").append(text(v, id));
        }
        return b.toString();
    }

    static List<String> rows(Activity a) {
        ListView l = a.findViewById(R.id.listlive);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            out.add(row(l, i, LIVE));
        }
        return out;
    }

    static int arrow(Activity a) {
        // Resource id the status arrow's drawable was created from, compared with the inc, dec and
        // equal icons.
        return shadowOf(((ImageView) a.findViewById(R.id.imagelivestat)).getDrawable()).getCreatedFromResId();
    }

    static int background(View v) {
        // Throws a ClassCastException if the view's background is not a ColorDrawable.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** Taps a list row, then the given entry of the "Select Option" dialog. */
    static void option(Activity a, int row, int which) {
        ((ListView) a.findViewById(R.id.listlive)).performItemClick(null, row, row);
        // The entry indexes differ by screen. In LiveData, 0 adds to the watchlist, 1 opens
        // details and 2 opens depth. In Watchlist, 0 deletes the row, 1 deletes all, 2 opens depth
        // and 3 opens details.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, which, which);
    }

    static void confirm() {
        // Presses the confirm button of the latest SweetAlert dialog, accepting a delete prompt.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    static void click(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window for views matching the label; get(0) throws if none matches.
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static Object field(Object o, Class<?> c, String name) throws Exception {
        // getDeclaredField finds only fields declared on c itself, so the declaring class must be
        // passed, such as DataSet for "values" or Chart for "marker".
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void soapSource_fillsBothTables_header_andOfflineShowsCache() throws Exception {
        companies(SOAP);
        feed.put(SOAP, soap("true", "2100.50", "10.45", NABIL, NTC, OLD));
        LiveData a = live();
        loaded();
        // The OLD row of another day is missing from the list.
        assertEquals(List.of("NABIL 1255 1250 5", "NTC 884 888 -4"), rows(a));
        // The index prints as 2100.5, while the change keeps its text 10.45.
        assertEquals("Nepse Index: 2100.5\nDiff: 10.45", text(a.getWindow().getDecorView(), R.id.portindex));
        assertEquals(R.drawable.ic_status_inc, arrow(a));
        assertEquals("Market Open", text(a.getWindow().getDecorView(), R.id.textmarket));
        // The subtitle is the date part of the AsOf time.
        assertEquals("2024-05-02", a.getSupportActionBar().getSubtitle());
        Cursor c = db.getRowname("NTC");
        List<String> ntc = new ArrayList<>();
        // Columns 2 to 9 of the NTC record come from the reply fields in this order: 9th, 3rd,
        // 4th, 5th, 6th, 7th, 8th, 10th. For NTC that gives 21, 890, 880, 884, 1020, 902000.00,
        // 888, -4.
        for (int i = 2; i <= 9; i++) {
            ntc.add(c.getString(i));
        }
        assertEquals(List.of("21", "890", "880", "884", "1020", "902000.00", "888", "-4"), ntc);
        assertEquals("a row of another day is dropped", 0, db.getRowname("CHCL").getCount());

        Context app = RuntimeEnvironment.getApplication();
        // Without a network, a second LiveData shows the Oops dialog but still lists the rows
        // stored by the first load.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LiveData offline = live();
        SweetAlertDialog oops = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Oops...", oops.getTitleText());
        assertEquals("No Internet Connection!", oops.getContentText());
        assertEquals(List.of("NABIL 1255 1250 5", "NTC 884 888 -4"), rows(offline));
    }

    @Test
    public void xmlGetSource_downHeader_andMenuRefresh() throws Exception {
        String url = "http://api.example/nepse/livedata.asmx/GetLiveData";
        companies(url);
        // A Status of false leads to "Market Close".
        String head = "<?xml version=\"1.0\"?><LiveData><Status>false</Status><AsOfDate>" + DAY + "</AsOfDate>";
        feed.put(url, head + "<IndexValue>2080.20</IndexValue><AbsoluteChange>-20.30</AbsoluteChange><StockList>"
                + stocks(NABIL.replace("1255.00", "1245.00").replace(",5.00", ",-5.00"), OLD) + "</StockList></LiveData>");
        LiveData a = live();
        loaded();
        View v = a.getWindow().getDecorView();
        assertEquals(List.of("NABIL 1245 1250 -5"), rows(a));
        assertEquals("Nepse Index: 2080.2\nDiff: -20.30", text(v, R.id.portindex));
        // A negative change gives the red header background and the down arrow.
        assertEquals(Color.parseColor("#d40607"), background(v.findViewById(R.id.portindex)));
        assertEquals(R.drawable.ic_status_dec, arrow(a));
        assertEquals("Market Close", text(v, R.id.textmarket));
        // Column 5 of the stored record holds the last price, 1245.
        assertEquals("1245", db.getRowname("NABIL").getString(5));

        feed.put(url, head + "<IndexValue>2090.00</IndexValue><AbsoluteChange>9.80</AbsoluteChange><StockList>"
                + stocks(NABIL.replace("1255.00", "1260.00").replace(",5.00", ",10.00"), NTC) + "</StockList></LiveData>");
        // The menu refresh replaces the list with the new reply, and 2090.00 now prints as 2090.
        shadowOf(a).clickMenuItem(R.id.item_refreshlive);
        loaded();
        assertEquals(List.of("NABIL 1260 1250 10", "NTC 884 888 -4"), rows(a));
        assertEquals("Nepse Index: 2090\nDiff: 9.80", text(v, R.id.portindex));
    }

    @Test
    public void pageScrape_storesCloseOpenChange_equalHeader_andIsTheSoapFallback() throws Exception {
        companies("http://nepalstock.com/");
        // "1,255" is read as 1255 without its thousands comma, and "(0)" gives change 0.
        feed.put("http://www.nepalstock.com/", page("NABIL 1,255 (0) 1,255 NTC 884 (-4) 888",
                "Market Closed", "NEPSE 2100.50 0.00"));
        LiveData a = live();
        scraped(a);
        View v = a.getWindow().getDecorView();
        assertEquals(List.of("NABIL 1255 1255 0", "NTC 884 888 -4"), rows(a));
        // The scraped header keeps the banner texts as they are, unlike the SOAP path.
        assertEquals("Nepse Index: 2100.50\nDiff: 0.00", text(v, R.id.portindex));
        assertEquals(R.drawable.ic_status_equal, arrow(a));
        assertEquals("Market Close", text(v, R.id.textmarket));
        ListView l = a.findViewById(R.id.listlive);
        // A change of 0 leaves the row transparent, while a negative change colours it #ff6666.
        assertEquals(Color.TRANSPARENT, background(l.getAdapter().getView(0, null, l)));
        assertEquals(Color.parseColor("#ff6666"), background(l.getAdapter().getView(1, null, l)));

        // Both tables are cleared and reseeded with the SOAP source, so the rows seen next come
        // only from the page read after SOAP fails.
        db.deleteAll_Companies1();
        db.deleteAll_live1();
        companies(SOAP); // no reply stored there: the SOAP call fails and the page is read instead
        LiveData b = live();
        scraped(b);
        assertEquals(List.of("NABIL 1255 1255 0", "NTC 884 888 -4"), rows(b));
    }

    @Test
    public void pageScrape_emptyStockSection_keepsTheCachedRows() throws Exception {
        companies("http://nepalstock.com/");
        // A cached live row must survive a page whose stock section is empty.
        db.insertRow_live(1, "NTC", "884", "888", "-4");
        feed.put("http://www.nepalstock.com/", page("", "Market Closed", "NEPSE 2100.50 0.00"));
        LiveData a = live();
        scraped(a);
        assertEquals(List.of("NTC 884 888 -4"), rows(a));
    }

    @Test
    public void xmlRefresh_showsNoRowsUntilTheyAreStored() throws Exception {
        String url = "http://api.example/nepse/livedata.asmx/GetLiveData";
        companies(url);
        String head = "<?xml version=\"1.0\"?><LiveData><Status>true</Status><AsOfDate>" + DAY
                + "</AsOfDate><IndexValue>2100.50</IndexValue><AbsoluteChange>10.45</AbsoluteChange><StockList>";
        feed.put(url, head + stocks(NABIL) + "</StockList></LiveData>");
        LiveData a = live();
        loaded();
        feed.put(url, head + stocks(NTC, OLD) + "</StockList></LiveData>");
        shadowOf(a).clickMenuItem(R.id.item_refreshlive);
        long end = System.currentTimeMillis() + 20000;
        // oslist reaching two entries means the new reply (NTC and OLD) has been read.
        while (a.oslist.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20); // the reply is read; its rows are not stored yet
        }
        ListView l = a.findViewById(R.id.listlive);
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 800); // a frame drawn meanwhile
        // The list drawn during that gap shows no children, neither the old NABIL row nor
        // unfiltered new rows.
        assertEquals(0, l.getChildCount());
        loaded();
        // After storing, only NTC remains, because OLD is of another day.
        assertEquals(List.of("NTC 884 888 -4"), rows(a));
    }

    @Test
    public void soapFailingAfterALoad_fallsBackToThePage_inLiveDataAndWatchlist() throws Exception {
        LiveData a = soapLive();
        // LiveData's fallback reads the www page, and Watchlist's reads the .np page, as the
        // differing prices 890 and 892 show.
        feed.put("http://www.nepalstock.com/", page("NTC 890 (2) 888", "Market Open", "NEPSE 2110.00 9.50"));
        feed.put("http://nepalstock.com.np/", page("NTC 892 (4) 888", "Market Open", "NEPSE 2112.00 11.50"));
        db.insertRow_index(2790, "NTC");
        shadowOf(a).clickMenuItem(R.id.item_watchlist);
        Watchlist w = next(a, Watchlist.class);
        // This first watchlist refresh still uses the SOAP reply.
        shadowOf(w).clickMenuItem(R.id.item_refresh);
        loaded();

        // SOAP now answers with HTML, so both screens must read their page instead.
        feed.put(SOAP, "<html><body>Service Unavailable</body></html>");
        shadowOf(a).clickMenuItem(R.id.item_refreshlive);
        // The scrape path ends without a toast, so the wait is on the list filling.
        waitUntil(() -> rows(a).size() > 0);
        assertEquals(List.of("NTC 890 888 2"), rows(a));
        shadowOf(w).clickMenuItem(R.id.item_refresh);
        loaded();
        assertEquals(List.of("NTC 892 888 4"), rows(w));
    }

    @Test
    public void rowOptions_addToWatchlistOnce_stockDetails_marketDepth() throws Exception {
        companies(SOAP);
        feed.put(SOAP, soap("true", "2100.50", "10.45", NABIL, NTC));
        depth("2790");
        LiveData a = live();
        loaded();

        // Adding NTC twice stores one watchlist row, keyed by its company value 2790, and the
        // second attempt only shows a toast.
        option(a, 1, 0);
        assertEquals("NTC added to watchlist", ShadowToast.getTextOfLatestToast());
        option(a, 1, 0);
        assertEquals("NTC is already added to watchlist", ShadowToast.getTextOfLatestToast());
        Cursor watched = db.getRowIndex("NTC");
        assertEquals(1, watched.getCount());
        assertEquals(2790, watched.getInt(0));

        option(a, 1, 1);
        Companydetails d = next(a, Companydetails.class);
        View v = d.getWindow().getDecorView();
        assertEquals("Nepal Telecom", text(v, R.id.comp));
        assertEquals("21", text(v, R.id.textno));
        assertEquals("Rs. 884", text(v, R.id.textclosing));
        assertEquals("Rs. 888", text(v, R.id.textprevious));
        assertEquals("Rs. -4", text(v, R.id.textdiff));
        // A negative difference is drawn in the same red as the falling header.
        assertEquals(Color.parseColor("#d40607"), ((TextView) v.findViewById(R.id.textdiff)).getCurrentTextColor());

        option(a, 1, 2);
        Marketdepth m = next(a, Marketdepth.class);
        waitUntil(() -> text(m.getWindow().getDecorView(), R.id.txtbuy).length() > 0);
        assertEquals("Nepal Telecom", text(m.getWindow().getDecorView(), R.id.txtsign));
        assertEquals("Total Buy: 230", text(m.getWindow().getDecorView(), R.id.txtbuy));
    }

    @Test
    public void watchlist_list_refresh_delete_depth_details_deleteAll() throws Exception {
        companies(SOAP);
        feed.put(SOAP, soap("true", "2100.50", "10.45", NABIL, NTC));
        // Depth is stored for NABIL (value 131), the company whose depth this test opens from the
        // watchlist.
        depth("131");
        LiveData a = live();
        loaded();
        // Watchlist entries are inserted directly, after the live rows have been stored.
        db.insertRow_index(131, "NABIL");
        db.insertRow_index(2790, "NTC");

        shadowOf(a).clickMenuItem(R.id.item_watchlist);
        Watchlist w = next(a, Watchlist.class);
        // The watchlist shows the stored live rows of watched symbols and repeats the index
        // header.
        assertEquals(List.of("NABIL 1255 1250 5", "NTC 884 888 -4"), rows(w));
        assertEquals("Nepse Index: 2100.5\nDiff: 10.45", text(w.getWindow().getDecorView(), R.id.portindex));

        // Only NTC changes in this reply, to 890 with change 2.
        feed.put(SOAP, soap("true", "2110.00", "9.50", NABIL, NTC.replace("884.00", "890.00").replace("-4.00", "2.00")));
        shadowOf(w).clickMenuItem(R.id.item_refresh);
        loaded();
        assertEquals(List.of("NABIL 1255 1250 5", "NTC 890 888 2"), rows(w));
        assertEquals("Nepse Index: 2110\nDiff: 9.50", text(w.getWindow().getDecorView(), R.id.portindex));

        option(w, 1, 0);
        // Confirming the delete prompt removes NTC from the list and from the index table.
        confirm();
        assertEquals(List.of("NABIL 1255 1250 5"), rows(w));
        assertEquals(0, db.getRowIndex("NTC").getCount());

        option(w, 0, 2);
        Marketdepth m = next(w, Marketdepth.class);
        waitUntil(() -> text(m.getWindow().getDecorView(), R.id.txtbuy).length() > 0);
        assertEquals("Nabil Bank Limited", text(m.getWindow().getDecorView(), R.id.txtsign));
        option(w, 0, 3);
        assertEquals("Nabil Bank Limited", text(next(w, Companydetails.class).getWindow().getDecorView(), R.id.comp));

        // Delete-all closes the screen and leaves only the day record in the index table.
        option(w, 0, 1);
        confirm();
        assertTrue(w.isFinishing());
        Cursor left = db.getAllRows_index();
        assertEquals(1, left.getCount());
        assertEquals("2024123", left.getString(1));
    }

    @Test
    public void watchlistRefresh_readsThePageWhenTheServiceFails() throws Exception {
        companies("http://nepalstock.com/"); // no SOAP reply there, so Watchlist's refresh falls back
        feed.put("http://www.nepalstock.com/", page("NTC 884 (-4) 888", "Market Open", "NEPSE 2100.50 10.45"));
        // The header after the watchlist refresh comes from the .np page's banner, kept as text
        // "2110.00".
        feed.put("http://nepalstock.com.np/", page("NTC 890 (2) 888", "Market Open", "NEPSE 2110.00 9.50"));
        LiveData a = live();
        scraped(a);
        db.insertRow_index(2790, "NTC");
        shadowOf(a).clickMenuItem(R.id.item_watchlist);
        Watchlist w = next(a, Watchlist.class);
        assertEquals(List.of("NTC 884 888 -4"), rows(w));
        shadowOf(w).clickMenuItem(R.id.item_refresh);
        loaded();
        assertEquals(List.of("NTC 890 888 2"), rows(w));
        assertEquals("Nepse Index: 2110.00\nDiff: 9.50", text(w.getWindow().getDecorView(), R.id.portindex));
    }

    @Test
    public void companyDetails_floorsheetOfItsSymbol_andPriceHistoryChart() throws Exception {
        companies(SOAP);
        feed.put(SOAP, soap("true", "2100.50", "10.45", NABIL, NTC));
        // The floorsheet URL is built from the symbol, while the price history URL uses the
        // company value 131 with a 70-row limit.
        String floor = "http://nepalstock.com/main/floorsheet/index/1/contract-no/desc/?contract-no=&stock-symbol=";
        String head = "S.N.,Contract,Symbol,Buyer,Seller,Qty,Rate,Amount";
        // Only the two trade rows must reach the list, so the title, header and Total rows are
        // skipped. NTC's sheet is stored but never shown here.
        feed.put(floor + "NABIL&buyer=&seller=&_limit=500", table("Floorsheet", head, "1,100201,NABIL,1,3,50,1255,62750",
                "2,100202,NABIL,7,1,20,1254,25080", "Total,"));
        feed.put(floor + "NTC&buyer=&seller=&_limit=500", table("Floorsheet", head, "1,100301,NTC,4,5,10,884,8840"));
        feed.put("http://nepalstock.com/main/stockwiseprices/index/1/Date/desc/?stock-symbol=131&_limit=70",
                table("Prices", "S.N.,Date,Tr,Max,Min,Prev,Traded,Close,Amount",
                        "1,2024-05-02,35,1260,1240,1250,1200,1255,1506000", "2,2024-05-01,30,1255,1238,1245,1100,1250.5,1375000"));
        LiveData a = live();
        loaded();
        option(a, 0, 1);
        Companydetails d = next(a, Companydetails.class);

        click(d, "Floorsheet");
        ListView sheet = d.findViewById(R.id.listviewfloorsheet);
        waitUntil(() -> sheet.getAdapter() != null && sheet.getAdapter().getCount() == 2);
        // For "1,100201,NABIL,1,3,50,1255,62750" the row shows symbol, buyer 1, seller 3, quantity
        // 50 and rate 1255.
        int[] cols = {R.id.portcompany, R.id.porttoday, R.id.portbuying, R.id.portshare, R.id.portprofit};
        assertEquals("NABIL 1 3 50 1255", row(sheet, 0, cols));
        assertEquals("NABIL 7 1 20 1254", row(sheet, 1, cols));
        assertEquals(View.VISIBLE, d.findViewById(R.id.linlayoutfloor).getVisibility());

        click(d, "Price History");
        LineChart chart = d.findViewById(R.id.chart1);
        waitUntil(() -> chart.getData() != null);
        // Opening Price History hides the floorsheet panel.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.linlayoutfloor).getVisibility());
        @SuppressWarnings("unchecked")
        List<Entry> points = (List<Entry>) field(chart.getData().getDataSetByIndex(0), DataSet.class, "values");
        assertEquals(2, points.size());
        // The 2024-05-01 row gives the second point, at x 3 with its Close of 1250.5.
        assertEquals(3f, points.get(1).getX(), 0);
        assertEquals(1250.5f, points.get(1).getY(), 0);
        CustomMarkerView marker = (CustomMarkerView) field(chart, Chart.class, "marker");
        // The marker shows the point's value and the date of its row.
        marker.refreshContent(points.get(1), null);
        assertEquals("1250.5", text(marker, R.id.tvContent));
        assertEquals("2024-05-01", text(marker, R.id.tvContent1));
    }

    /** LiveData loaded from the SOAP source, with NABIL and NTC. */
    LiveData soapLive() throws Exception {
        companies(SOAP);
        feed.put(SOAP, soap("true", "2100.50", "10.45", NABIL, NTC));
        LiveData a = live();
        loaded();
        return a;
    }

    /** Stock Details of NABIL, opened from the live list. */
    Companydetails details() throws Exception {
        LiveData a = soapLive();
        option(a, 0, 1);
        return next(a, Companydetails.class);
    }

    static void fetched(Companydetails d) {
        // The progress dialog closes whether the fetch succeeded or failed, so this marks the end
        // of either.
        waitUntil(() -> !d.pDialog.isShowing());
    }

    @Test
    public void companyDetails_failedFetchesShowNoPage() throws Exception {
        Companydetails d = details();
        ListView sheet = d.findViewById(R.id.listviewfloorsheet);
        LineChart chart = d.findViewById(R.id.chart1);
        click(d, "Floorsheet"); // no page there: the fetch fails
        fetched(d);
        click(d, "Price History");
        fetched(d);
        // With neither page stored, both fetches fail and the chart stays empty.
        assertNull(chart.getData());

        feed.put("http://nepalstock.com/main/stockwiseprices/index/1/Date/desc/?stock-symbol=131&_limit=70",
                table("Prices", "S.N.,Date,Tr,Max,Min,Prev,Traded,Close,Amount", "1,2024-05-02,35,1260,1240,1250,1200,1255,1506000"));
        click(d, "Price History");
        waitUntil(() -> chart.getData() != null);
        ShadowToast.reset();
        click(d, "Floorsheet"); // fails again, after the price page was read
        fetched(d);
        // A failed floorsheet fetch after a successful price fetch leaves no list and no toast.
        assertNull(sheet.getAdapter());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void companyDetails_floorsheetWithNoRows_canBeAskedAgain() throws Exception {
        Companydetails d = details();
        // The stored floorsheet has a title and header but no trades.
        feed.put("http://nepalstock.com/main/floorsheet/index/1/contract-no/desc/?contract-no=&stock-symbol=NABIL&buyer=&seller=&_limit=500",
                table("Floorsheet", "S.N.,Contract,Symbol,Buyer,Seller,Qty,Rate,Amount"));
        click(d, "Floorsheet");
        loaded();
        click(d, "Floorsheet");
        loaded();
        // Each request still ends with the toast, and with no rows the list never gets an adapter.
        assertNull(((ListView) d.findViewById(R.id.listviewfloorsheet)).getAdapter());
    }

    @Test
    public void marketDepth_failedOrShortPageShowsNoEarlierFigures() throws Exception {
        LiveData a = soapLive();
        depth("2790");
        option(a, 1, 2);
        Marketdepth m = next(a, Marketdepth.class);
        View v = m.getWindow().getDecorView();
        waitUntil(() -> text(v, R.id.txtbuy).length() > 0);
        m.findViewById(R.id.marketsearch).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);

        click(m, "Search"); // Nabil's page fails
        waitUntil(() -> !m.pDialog.isShowing());
        TableLayout t = m.findViewById(R.id.table);
        assertEquals("Nabil Bank Limited", text(v, R.id.txtsign));
        assertEquals(0, t.getChildCount());
        // The failed search keeps the chosen name but clears NTC's table and totals.
        assertEquals("", text(v, R.id.txtbuy));

        // A page of six empty tables has no depth rows, so the table stays empty.
        feed.put("http://nepalstock.com.np/marketdepthofcompany/131", "<html><body>" + "<table></table>".repeat(6) + "</body></html>");
        click(m, "Search");
        waitUntil(() -> !m.pDialog.isShowing());
        assertEquals(0, t.getChildCount());
    }

    @Test
    public void marketDepth_fromMenu_pickCompanyAndSearch() throws Exception {
        companies(SOAP);
        feed.put(SOAP, soap("true", "2100.50", "10.45", NABIL, NTC));
        depth("2790");
        LiveData a = live();
        loaded();
        shadowOf(a).clickMenuItem(R.id.item_depth);
        Marketdepth m = next(a, Marketdepth.class);

        m.findViewById(R.id.marketsearch).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        ListView names = pick.findViewById(R.id.listview);
        // The picker lists both stored companies, and typing "Tele" filters it to Nepal Telecom.
        assertEquals(2, names.getAdapter().getCount());
        ((EditText) pick.findViewById(R.id.test1)).setText("Tele");
        waitUntil(() -> names.getAdapter().getCount() == 1);
        names.performItemClick(null, 0, 0);
        assertEquals("Nepal Telecom", ((EditText) m.findViewById(R.id.marketsearch)).getText().toString());

        click(m, "Search");
        View v = m.getWindow().getDecorView();
        waitUntil(() -> text(v, R.id.txtsell).length() > 0);
        assertEquals("Total Buy: 230", text(v, R.id.txtbuy));
        assertEquals("Total Sell: 410", text(v, R.id.txtsell));
        TableLayout t = m.findViewById(R.id.table);
        assertEquals(6, t.getChildCount()); // three rows, each with its divider line
        TableRow header = (TableRow) t.getChildAt(0);
        // The first child is the header row, drawn dark grey.
        assertEquals(Color.DKGRAY, background(header));
        assertEquals("Orders", ((TextView) header.getChildAt(0)).getText().toString());
        // Child 2 is the first order row, and its second cell holds the quantity 150.
        assertEquals("150", ((TextView) ((TableRow) t.getChildAt(2)).getChildAt(1)).getText().toString());
    }
}
