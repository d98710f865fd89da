/*
 * Robolectric tests that open the market-data screens (Subindex, Turnover, DivtestActivity with
 * its Dividend and Rightdiv tabs, and Analysis) against canned bodies registered on the feed rule
 * before each screen starts its download. Each test waits until the background load sets an
 * adapter, then reads rows back by binding adapter views directly. The helpers text, row, turnRows
 * and groups flatten a whole list into one string, so a single assertEquals checks content and
 * order together. Dividend.data is static state shared across tests, so it is reset before every
 * test.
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
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.tabs.TabLayout;

import feedserver.FeedServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Subindex, Turnover, the dividend tabs and Analysis, each opened as its home card does. */
@RunWith(RobolectricTestRunner.class)
public class MarketDataTest {
    /**
     * FEED is a base that the dividend and analysis tests extend with a file name; TURNOVER is the
     * full address the Turnover screen is expected to request.
     */
    private static final String FEED = "http://www.stockfeed.example/nepse/";
    private static final String TURNOVER = "http://stockdata.example/nepse/index.json.php";

    /**
     * Serves the bodies registered with put for each address; put returns the rule, so
     * registrations chain, and a body must be registered before the screen is opened because setup
     * starts the fetch.
     */
    @Rule
    public FeedServerRule feed = new FeedServerRule();

    /**
     * Dividend.data is static and outlives a test, so without this reset a body cached by an
     * earlier test would fill the Dividend tab with no fetch; the tests treat "0" as nothing
     * cached.
     */
    @Before
    public void freshDividendCache() {
        Dividend.data = "0";
    }

    /**
     * setup runs create, start and resume, so the screen has begun its load by the time the live
     * activity is returned.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Each call opens a new adapter on the Robolectric application context and leaves it open; the
     * data it writes is what the screens read on setup.
     */
    private static DBAdapter db() {
        return new DBAdapter(RuntimeEnvironment.getApplication()).open();
    }

    /**
     * Joins the text of each id with single spaces, in the order given; for example ids for name
     * and value give "NEPSE 1234.50". An id missing from the view makes findViewById return null
     * and the getText call throw, which fails the test.
     */
    private static String text(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(s.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
        }
        return s.toString();
    }

    /** Binds row pos of a RecyclerView's adapter and returns the view it shows. */
    private static View row(RecyclerView rv, int pos) {
        // Creating a holder with view type 0 and binding it directly reads any row without a
        // layout pass, so rows beyond the visible area still count; this assumes the adapter gives
        // every row the same view type.
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    /**
     * Each row becomes "symbol turnover closing;" so an empty list gives "" and a one-row list
     * ends with a single semicolon.
     */
    private static String turnRows(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            s.append(text(row(rv, i), R.id.symbol, R.id.turnover, R.id.closing)).append(';');
        }
        return s.toString();
    }

    /** Groups of an expandable list, each as "group text[child text|child text...]". */
    private static String groups(View root, int[] groupIds, int[] childIds) {
        // The dividend tabs and Analysis all use the same listdiv id, so this helper works for
        // each of them given a suitable root view.
        ExpandableListView lv = root.findViewById(R.id.listdiv);
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        StringBuilder s = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            s.append(text(a.getGroupView(g, false, null, lv), groupIds)).append('[');
            // With an empty childIds array the child loop is skipped and every group prints as
            // "name[]", which lets a test check only which groups a search filter kept.
            for (int c = 0; childIds.length > 0 && c < a.getChildrenCount(g); c++) {
                s.append(c > 0 ? "|" : "").append(text(a.getChildView(g, c, false, null, lv), childIds));
            }
            s.append(']');
        }
        return s.toString();
    }

    /**
     * Group rows show symbol and registrar; each child row shows bonus, cash, total and
     * distribution year for one fiscal year.
     */
    private static final int[] DIV_GROUP = {R.id.divcompany1, R.id.divshareregistrar1};
    private static final int[] DIV_CHILD = {R.id.divbonus1, R.id.divcash1, R.id.divtotal1, R.id.divdate1};

    @Test
    public void subindexCardShowsSummaryIndexCardsAndPieCharts() throws Exception {
        // The settings record goes in with id 0 before the screen opens, as the daily refresh
        // would leave it.
        db().insertRow_companies(0, "http://api.example/nepse/news.rss", "", "http://api.example/nepse/livedata.asmx/");
        // Header row, a rising index, a falling index and a colspan footer: two tables of this
        // give four cards, so the header and footer rows must yield no card.
        String idx = "<tr><th>Index</th><th>Value</th><th>Point</th><th>%</th><th></th></tr>"
                + "<tr><td>FIRST</td><td>1,234.50</td><td>10.45</td><td>0.50</td><td><img src=\"/i/increase.gif\"></td></tr>"
                + "<tr><td>SECOND</td><td>400.20</td><td>1.10</td><td>0.27</td><td><img src=\"/i/decrease.gif\"></td></tr>"
                + "<tr><td colspan=\"5\">as of today</td></tr>";
        // Only the fifth panel-body div holds the index tables; the four empty ones before it make
        // the test fail if the screen reads the wrong div.
        feed.put("http://nepalstock.com/", "<html><body><div id=\"market-watch\"><table>"
                + "<tr><th>Market Summary</th></tr><tr><td>Total Turnover Rs:</td><td>2,826,400</td></tr>"
                + "<tr><td>Total Traded Shares</td><td>3,020</td></tr></table></div>"
                + "<div class=\"panel-body\"></div><div class=\"panel-body\"></div><div class=\"panel-body\"></div>"
                + "<div class=\"panel-body\"></div><div class=\"panel-body\"><table>"
                + idx.replace("FIRST", "NEPSE").replace("SECOND", "Sensitive") + "</table><table>"
                + idx.replace("FIRST", "Banking").replace("SECOND", "Hydropower") + "</table></div></body></html>");

        Subindex a = open(Subindex.class);
        RecyclerView cards = a.findViewById(R.id.horizontal_recycler_view);
        // The load runs off the main thread; the table and charts are asserted after this wait, so
        // they are expected to be filled by the time the card adapter is set.
        waitUntil(() -> cards.getAdapter() != null);

        TableLayout table = a.findViewById(R.id.tabindex);
        // The market-watch header row is not shown, so its two data rows plus dividers give four
        // children.
        assertEquals(4, table.getChildCount()); // two rows, each followed by a divider
        assertEquals("Total Turnover Rs:2,826,400", rowText((TableRow) table.getChildAt(0)));
        assertEquals("Total Traded Shares3,020", rowText((TableRow) table.getChildAt(2)));

        assertEquals(4, cards.getAdapter().getItemCount());
        View rise = row(cards, 0);
        // The increase image keeps the point and percent positive and colours the name green;
        // "1,234.50" is shown with its comma stripped.
        assertEquals("NEPSE 1234.50 10.45 0.50", text(rise, R.id.nepse, R.id.indexvalue, R.id.indexhigh, R.id.change));
        assertEquals(Color.parseColor("#008000"), ((TextView) rise.findViewById(R.id.nepse)).getCurrentTextColor());
        View fall = row(cards, 3);
        // The decrease image turns point 1.10 and percent 0.27 into "-1.10" and "-0.27" and
        // colours the change red.
        assertEquals("Hydropower 400.20 -1.10 -0.27", text(fall, R.id.nepse, R.id.indexvalue, R.id.indexhigh, R.id.change));
        assertEquals(Color.parseColor("#d40607"), ((TextView) fall.findViewById(R.id.change)).getCurrentTextColor());

        assertNotNull(((PieChart) a.findViewById(R.id.chart1)).getData());
        assertNotNull(((PieChart) a.findViewById(R.id.chart2)).getData());
    }

    private static String rowText(TableRow r) {
        // The two cells are joined with no separator, so the expected strings run label and value
        // together.
        return ((TextView) r.getChildAt(0)).getText() + "" + ((TextView) r.getChildAt(1)).getText();
    }

    @Test
    public void turnoverCardShowsTheThreeListsAndTheDate() throws Exception {
        // The first row carries the date as "Symbol As of ..." and the subtitle is expected
        // without the "Symbol " prefix; the section rows Top Turnover, Top Gainer and Top Loser
        // switch lists and are not shown.
        feed.put(TURNOVER, "[{\"symbol\":\"Symbol As of 2024-05-02\",\"turn Over\":\"\",\"closing Price\":\"\"},"
                + "{\"symbol\":\"Top Turnover\",\"turn Over\":\"Turnover\",\"closing Price\":\"Close\"},"
                + "{\"symbol\":\"NABIL\",\"turn Over\":\"1506000.00\",\"closing Price\":\"1255\"},"
                + "{\"symbol\":\"Top Gainer\",\"turn Over\":\"% Change\",\"closing Price\":\"Close\"},"
                + "{\"symbol\":\"CHCL\",\"turn Over\":\"2.10\",\"closing Price\":\"523\"},"
                + "{\"symbol\":\"Top Loser\",\"turn Over\":\"% Change\",\"closing Price\":\"Close\"},"
                + "{\"symbol\":\"NTC\",\"turn Over\":\"-0.45\",\"closing Price\":\"884\"}]");

        Turnover a = open(Turnover.class);
        waitUntil(() -> ((RecyclerView) a.findViewById(R.id.loser)).getAdapter() != null);

        // A turnover of "1506000.00" is shown as "1506000", while the gainer's "2.10" keeps its
        // decimals.
        assertEquals("NABIL 1506000 1255;", turnRows(a, R.id.turnover));
        assertEquals("CHCL 2.10 523;", turnRows(a, R.id.gainer));
        assertEquals("NTC -0.45 884;", turnRows(a, R.id.loser));
        assertEquals("As of 2024-05-02", a.getSupportActionBar().getSubtitle());
    }

    @Test
    public void turnoverSectionRowsSwitchListsAndABrokenRowLeavesNoSubtitle() throws Exception {
        // Rows before the first section row go nowhere; rows without a digit are dropped; "*" is
        // stripped; a section row switches lists however it is worded.
        feed.put(TURNOVER, "[{\"symbol\":\"EARLY\",\"turn Over\":\"5\",\"closing Price\":\"1\"},"
                + "{\"symbol\":\"Turnover (Rs)\",\"turn Over\":\"\",\"closing Price\":\"\"},"
                + "{\"symbol\":\"ABC*\",\"turn Over\":\"5000.00\",\"closing Price\":\"100\"},"
                + "{\"symbol\":\"XYZ\",\"turn Over\":\"n/a\",\"closing Price\":\"9\"},"
                + "{\"symbol\":\"Loser\",\"turn Over\":\"\",\"closing Price\":\"\"},"
                + "{\"symbol\":\"LLL\",\"turn Over\":\"-3.5\",\"closing Price\":\"7\"},"
                + "{\"symbol\":\"Gainer\",\"turn Over\":\"\",\"closing Price\":\"\"},"
                + "{\"symbol\":\"GGG\",\"turn Over\":\"1.2\",\"closing Price\":\"8\"},"
                + "{\"symbol\":\"Symbol 2024-05-03\",\"turn Over\":\"\",\"closing Price\":\"\"}]");
        // Here the dated row comes last and has no "As of", so the subtitle is taken from wherever
        // that row appears, with only "Symbol " removed.
        Turnover a = open(Turnover.class);
        waitUntil(() -> ((RecyclerView) a.findViewById(R.id.loser)).getAdapter() != null);
        assertEquals("ABC 5000 100;", turnRows(a, R.id.turnover));
        assertEquals("GGG 1.2 8;", turnRows(a, R.id.gainer));
        assertEquals("LLL -3.5 7;", turnRows(a, R.id.loser));
        assertEquals("2024-05-03", a.getSupportActionBar().getSubtitle());

        // A row lacking a field ends the parse: rows before it stay, the subtitle is not set.
        feed.put(TURNOVER, "[{\"symbol\":\"Symbol As of X\",\"turn Over\":\"\",\"closing Price\":\"\"},"
                + "{\"symbol\":\"Turnover\",\"turn Over\":\"\",\"closing Price\":\"\"},"
                + "{\"symbol\":\"AAA\",\"turn Over\":\"10\",\"closing Price\":\"1\"},"
                + "{\"symbol\":\"BBB\",\"turn Over\":\"20\"}]");
        // A second screen is opened after the body changed, so it fetches the new body rather than
        // reusing the first screen's lists.
        Turnover b = open(Turnover.class);
        waitUntil(() -> ((RecyclerView) b.findViewById(R.id.loser)).getAdapter() != null);
        assertEquals("AAA 10 1;", turnRows(b, R.id.turnover));
        assertNull(b.getSupportActionBar().getSubtitle());
    }

    @Test
    public void turnoverTakesABareSymbolColumnHeader() throws Exception {
        // A row whose symbol is just "Symbol" is a column header under the section and is expected
        // to produce no list row.
        feed.put(TURNOVER, "[{\"symbol\":\"Turnover\",\"turn Over\":\"\",\"closing Price\":\"\"},"
                + "{\"symbol\":\"Symbol\",\"turn Over\":\"Turnover\",\"closing Price\":\"Close\"},"
                + "{\"symbol\":\"NABIL\",\"turn Over\":\"1506000.00\",\"closing Price\":\"1255\"}]");
        Turnover a = open(Turnover.class);
        waitUntil(() -> ((RecyclerView) a.findViewById(R.id.loser)).getAdapter() != null);
        assertEquals("NABIL 1506000 1255;", turnRows(a, R.id.turnover));
    }

    /**
     * Each company carries three fiscal years numbered 1 to 3; the tests expect the child rows in
     * reverse order, year 3 first.
     */
    private static final String DIVFULL = "[{\"Symbol\":\"NABIL\",\"registrar\":\"Nabil Investment\","
            + "\"Bonus1\":\"10\",\"Cash1\":\"20\",\"Total1\":\"30\",\"Distribution1\":\"2021/22\","
            + "\"Bonus2\":\"8\",\"Cash2\":\"22\",\"Total2\":\"30\",\"Distribution2\":\"2022/23\","
            + "\"Bonus3\":\"5\",\"Cash3\":\"15\",\"Total3\":\"20\",\"Distribution3\":\"2023/24\"},"
            + "{\"Symbol\":\"NTC\",\"registrar\":\"Sipla Capital\","
            + "\"Bonus1\":\"0\",\"Cash1\":\"50\",\"Total1\":\"50\",\"Distribution1\":\"2021/22\","
            + "\"Bonus2\":\"0\",\"Cash2\":\"45\",\"Total2\":\"45\",\"Distribution2\":\"2022/23\","
            + "\"Bonus3\":\"0\",\"Cash3\":\"40\",\"Total3\":\"40\",\"Distribution3\":\"2023/24\"}]";

    /**
     * Returns the view of the first attached fragment of the given type, or null while the pager
     * has not created that page yet.
     */
    private static <T extends Fragment> View page(DivtestActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * True only when the page exists, its list has an adapter and at least one group, so a wait on
     * it also rides out an adapter that is set but still empty.
     */
    private static boolean filled(View page) {
        return page != null && ((ExpandableListView) page.findViewById(R.id.listdiv)).getExpandableListAdapter() != null
                && ((ExpandableListView) page.findViewById(R.id.listdiv)).getExpandableListAdapter().getGroupCount() > 0;
    }

    @Test
    public void dividendCardShowsDividendAndInvestmentProposedTabs() throws Exception {
        // Both tab feeds are registered up front because the pager may create the second page
        // before it is selected.
        feed.put(FEED + "divfull.json.php", DIVFULL).put(FEED + "rightdiv.json.php",
                "[{\"Symbol\":\"CHCL\",\"Bonus\":\"10\",\"Cash\":\"0.53\",\"Total\":\"10.53\",\"Distribution\":\"2023/24\"},"
                + "{\"Symbol\":\"NABIL\",\"Bonus\":\"5\",\"Cash\":\"15\",\"Total\":\"20\",\"Distribution\":\"2023/24\"}]");

        DivtestActivity a = open(DivtestActivity.class);
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Dividend", tabs.getTabAt(0).getText());
        assertEquals("Investment Proposed", tabs.getTabAt(1).getText());

        waitUntil(() -> filled(page(a, Dividend.class)));
        // Within each group the years run 3, 2, 1, and the bonus, cash and total values keep their
        // feed text.
        assertEquals("NABIL Nabil Investment[5 15 20 2023/24|8 22 30 2022/23|10 20 30 2021/22]"
                + "NTC Sipla Capital[0 40 40 2023/24|0 45 45 2022/23|0 50 50 2021/22]",
                groups(page(a, Dividend.class), DIV_GROUP, DIV_CHILD));

        ViewPager pager = a.findViewById(R.id.view_pager);
        // Moving the pager is expected to move the tab selection with it, which the following
        // assertion checks.
        pager.setCurrentItem(1);
        waitUntil(() -> filled(page(a, Rightdiv.class)));
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("CHCL[10 0.53 10.53 2023/24]NABIL[5 15 20 2023/24]",
                groups(page(a, Rightdiv.class), new int[]{R.id.divcompany1}, DIV_CHILD));

        // Investment Proposed search narrows to matching symbols.
        ((EditText) page(a, Rightdiv.class).findViewById(R.id.editdivsearch)).setText("chc");
        assertEquals("CHCL[10 0.53 10.53 2023/24]",
                groups(page(a, Rightdiv.class), new int[]{R.id.divcompany1}, DIV_CHILD));
    }

    @Test
    public void dividendSearchMatchesSymbolOrRegistrarAndReopeningUsesTheDownload() throws Exception {
        feed.put(FEED + "divfull.json.php", DIVFULL);
        DivtestActivity a = open(DivtestActivity.class);
        waitUntil(() -> filled(page(a, Dividend.class)));
        View dividend = page(a, Dividend.class);
        EditText search = dividend.findViewById(R.id.editdivsearch);

        // "ntc" matches a symbol; "NABIL INV" matches no symbol but does match the registrar text
        // ignoring case; "none such" empties the list; clearing the text brings both groups back.
        search.setText("ntc");
        assertEquals("NTC Sipla Capital[]", groups(dividend, DIV_GROUP, new int[0]));
        search.setText("NABIL INV");
        assertEquals("NABIL Nabil Investment[]", groups(dividend, DIV_GROUP, new int[0]));
        search.setText("none such");
        assertEquals("", groups(dividend, DIV_GROUP, DIV_CHILD));
        search.setText("");
        assertEquals(2, ((ExpandableListView) dividend.findViewById(R.id.listdiv)).getExpandableListAdapter().getGroupCount());

        // The text fetched once is kept: the tab opens again, filled, with the feed gone.
        feed.put(FEED + "divfull.json.php", "[]");
        DivtestActivity again = open(DivtestActivity.class);
        waitUntil(() -> filled(page(again, Dividend.class)));
    }

    @Test
    public void unreachableFeedsEndTheWaitWithoutDataDownloaded() {
        // With the server stopped every request fails; the test expects no toast, the loading
        // dialogs to close, and Dividend.data left at "0".
        FeedServer.stop();
        open(DivtestActivity.class);
        open(Analysis.class);
        Screens.waitForDialogsToClose();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("0", Dividend.data); // nothing cached, so the next visit fetches again
    }

    @Test
    public void searchingOfflineBeforeAnyDataIsNoCrash() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A null active network makes the screens see no connection, so the searches run on lists
        // that never got data.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) page(open(DivtestActivity.class), Dividend.class).findViewById(R.id.editdivsearch)).setText("nabil");
        Analysis a = open(Analysis.class);
        ((EditText) a.findViewById(R.id.editdivsearch)).setText("nabil");
        // Analysis is expected never to set an adapter when offline, and typing into its search
        // must not create one.
        assertNull(((ExpandableListView) a.findViewById(R.id.listdiv)).getExpandableListAdapter());
    }

    @Test
    public void leavingTheDividendTabBeforeItsDownloadEnds() throws Exception {
        feed.put(FEED + "divfull.json.php", DIVFULL).put(FEED + "rightdiv.json.php", "[]");
        // The helper leaves the screen while its download is running; the empty-callback and
        // no-toast check expects the late result to be dropped quietly.
        Screens.leaveWhileLoading(DivtestActivity.class, a -> { });
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * NAME and DIFF are placeholders filled by week; every other weekly figure is the same for
     * each company.
     */
    private static final String WEEK = "{\"Traded Company\":\"NAME\",\"Week Open\":\"1240\",\"Week High\":\"1270\","
            + "\"Week Low\":\"1232\",\"Week Close\":\"1255\",\"Amount\":\"75300000\",\"Total Share\":\"60000\","
            + "\"No of Transactions\":\"1210\",\"Difference\":\"DIFF\",\"% Change\":\"1.21\",\"Average\":\"1251\","
            + "\"High 52\":\"1400\",\"Low 52\":\"980\"}";

    private static String week(String company, String diff) {
        return WEEK.replace("NAME", company).replace("DIFF", diff);
    }

    /** Adds a holding the way AddPortfolio stores it. */
    private static void hold(DBAdapter db, int id, String company, int shares, String symbol) {
        // Cost "100", price "131", type secondary, diff "0" and "new" are fixed, so only name,
        // share count and symbol vary between holdings.
        db.insertRow_portfolio(id, company, shares, "100", "131", symbol, "secondary", "0", "new");
    }

    private static String todaypro(Analysis a) {
        return ((TextView) a.findViewById(R.id.todaypro)).getText().toString();
    }

    private static int todayproColor(Analysis a) {
        // The cast expects the screen to set a plain colour background on the profit view.
        return ((ColorDrawable) a.findViewById(R.id.todaypro).getBackground()).getColor();
    }

    @Test
    public void analysisCardShowsWeeklyFiguresAndPortfolioProfit() throws Exception {
        hold(db(), 1, "Nabil Bank Ltd", 100, "NABIL");
        feed.put(FEED + "analysis.json.php", "[" + week("Nabil Bank Ltd", "15") + ","
                + week("Nepal Telecom", "-6") + "]");

        Analysis a = open(Analysis.class);
        // The profit text is empty until the download finishes, so a non-empty text marks the end
        // of the load.
        waitUntil(() -> !todaypro(a).isEmpty());

        // 100 shares times a weekly difference of 15 gives 1,500, shown with a thousands separator
        // and a green background; the second feed company is not held and adds nothing.
        assertEquals("Weekly Profit/Loss: Rs. 1,500", todaypro(a));
        assertEquals(Color.parseColor("#008000"), todayproColor(a));
        View root = a.findViewById(android.R.id.content);
        // Children list the twelve weekly fields in feed order, open through the 52-week low.
        assertEquals("Nabil Bank Ltd[1240 1270 1232 1255 75300000 60000 1210 15 1.21 1251 1400 980]"
                + "Nepal Telecom[1240 1270 1232 1255 75300000 60000 1210 -6 1.21 1251 1400 980]",
                groups(root, new int[]{R.id.company}, new int[]{R.id.open, R.id.high, R.id.low, R.id.close,
                        R.id.amount, R.id.total, R.id.nos, R.id.diff, R.id.change, R.id.avg, R.id.yearlyhigh, R.id.yearlylow}));
    }

    @Test
    public void weeklyProfitCountsEveryHoldingWhateverItsSymbolOrder() throws Exception {
        DBAdapter db = db();
        // The symbols are in the opposite order to the names and never appear in the feed, so
        // holdings must be matched to feed rows by company name.
        hold(db, 1, "Alpha Bank Ltd", 10, "ZZZ");
        hold(db, 2, "Beta Hydro Ltd", 20, "AAA");
        hold(db, 3, "Alpha Bank Ltd", 5, "ZZZ");
        // This holding has no feed row and adds nothing, just as the unheld feed company adds
        // nothing.
        hold(db, 4, "Gamma Ltd", 50, "GGG");
        // Feed names are matched after "Limited"/"Ltd." become "Ltd".
        feed.put(FEED + "analysis.json.php", "[" + week("Alpha Bank Limited", "-30") + ","
                + week("Beta Hydro Ltd.", "4") + "," + week("Other Co", "100") + "]");

        Analysis a = open(Analysis.class);
        waitUntil(() -> !todaypro(a).isEmpty());

        // (10 + 5) x -30 + 20 x 4
        assertEquals("Weekly Profit/Loss: Rs. -370", todaypro(a));
        assertEquals(Color.parseColor("#d40607"), todayproColor(a));

        ((EditText) a.findViewById(R.id.editdivsearch)).setText("beta");
        // The matching group keeps the feed's own spelling "Ltd." on display, even though it was
        // matched after normalising.
        assertEquals("Beta Hydro Ltd.[]", groups(a.findViewById(android.R.id.content), new int[]{R.id.company}, new int[0]));
    }
}
