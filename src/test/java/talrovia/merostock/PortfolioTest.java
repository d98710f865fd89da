/*
 * Robolectric tests for the portfolio flow: the code screen, the holdings list with its totals,
 * price refresh from a SOAP reply, a plain XML reply or a scraped page, per-holding actions,
 * backup and restore, adding a holding and the sell history. Each test seeds tables through the
 * shared DBAdapter, sets connectivity, enters through login("0000") and Screens.next, and after
 * each tap or menu choice runs the main looper with idle so posted work finishes before the
 * asserts. Dialog options are picked by position from the latest AlertDialog, and confirmations go
 * through the SweetAlert confirm button.
 */
package talrovia.merostock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.DBAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The portfolio behind the code, entered as the home card does (LoginActivity). */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {
    /**
     * Serves canned bodies per address; tests that stay offline register none.
     */
    @Rule public FeedServerRule feed = new FeedServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened fresh before each test; the upgrade test closes it and reopens it on a rebuilt
     * database.
     */
    private DBAdapter db;

    @Before
    public void db() {
        db = new DBAdapter(app).open();
    }

    /** What MainPage's daily refresh leaves in table companies: the settings record, then companies. */
    private void companies(String liveUrl) {
        // The live address decides the refresh source in these tests: an .asmx address gets SOAP,
        // one ending in /GetLive gets XML, and an address on the exchange site gets the scraped
        // page.
        db.insertRow_companies(1, "http://api.example/nepse/news.rss", "URL", liveUrl);
        db.insertRow_companies(2, "Nabil Bank Limited", "NABIL", "131");
        db.insertRow_companies(3, "Nepal Telecom", "NTC", "2790");
    }

    private void hold(int id, String quote, int shares, String buy, String today, String type, String diff, String old) {
        // Any symbol but NTC is filed under the first company; the argument order is the table's
        // column order, so cursor columns 2, 3, 5, 6 and 8 read shares, buy price, symbol, type
        // and the old/new flag.
        db.insertRow_portfolio(id, quote.equals("NTC") ? "Nepal Telecom" : "Nabil Bank Limited", shares, buy, today, quote, type, diff, old);
    }

    private void offline() {
        // A null active network makes the screens treat the device as offline and skip the price
        // refresh.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void online(NetworkInfo info) {
        // Restores a NetworkInfo saved before going offline, since the shadow gives no other way
        // back to the connected state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static void idle() {
        // Runs the main looper for one second, which also fires tasks posted with short delays,
        // such as dialog dismissals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(Object root, String text) {
        // findViewsWithText matches text contained anywhere, ignoring case, so the loop clicks
        // only a view whose text equals the label exactly; otherwise "Add" could hit a longer
        // label. No match throws AssertionError.
        View top = root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : ((Dialog) root).getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        top.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static void type(Object root, int id, String text) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((Dialog) root).findViewById(id);
        ((EditText) v).setText(text);
    }

    private static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((Dialog) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Picks item i of the last shown option list. */
    private static void choose(int i) {
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, i, i);
        idle();
    }

    private static void confirmSweet() {
        // The confirm button belongs to the SweetAlert library's dialog, which is how the screens
        // ask before saving or deleting.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
    }

    private static LoginActivity login(String code) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.unlocktext, code);
        click(login, "Login");
        return login;
    }

    private static Myportfolio open() {
        // "0000" is the code written to log.txt when the code screen first opens, so it opens the
        // portfolio in every test that has not changed the code.
        Myportfolio p = Screens.next(login("0000"), Myportfolio.class);
        idle();
        return p;
    }

    private static void menu(Activity a, int id) {
        // The item is passed straight to the handler with no inflated menu, so only its id
        // matters.
        a.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    private static String row(Myportfolio p, int pos, int id) {
        ListView list = p.findViewById(R.id.portfoliolist);
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
    }

    private Cursor holdings() {
        // Tests read columns from this cursor without moving it, so it is expected to be on its
        // first row already.
        return db.getAllRows_portfolio_byquote();
    }

    /**
     * One stock whose E field is the close and J field the change, an open market status with its
     * as-of time, and one index with value 2100.50 and change 10.45.
     */
    private static String soap(String close, String change) {
        return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<GetLiveDataResponse xmlns=\"http://tempuri.org/\"><GetLiveDataResult><StockList><StockInfos>"
                + "<A>2024-05-02T15:00:00</A><B>NABIL</B><C>1.00</C><D>1.00</D><E>" + close + "</E><F>1</F>"
                + "<G>1.00</G><H>1.00</H><I>1</I><J>" + change + "</J></StockInfos></StockList><MarketStatus>"
                + "<IsOpen>true</IsOpen><AsOf>2024-05-02T15:00:00</AsOf></MarketStatus><IndexInfo><IndexInfos>"
                + "<N>NEPSE</N><V>2100.50</V><H>0</H><L>0</L><P>0.5</P><C>10.45</C></IndexInfos></IndexInfo>"
                + "</GetLiveDataResult></GetLiveDataResponse></soap:Body></soap:Envelope>";
    }

    @Test
    public void codeOpensPortfolioAndCanBeChanged() throws Exception {
        companies("http://api.example/nepse/live.asmx");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Opening the code screen writes the default code to log.txt in the app's files directory,
        // and a change rewrites it.
        assertEquals("0000", new String(Files.readAllBytes(new File(app.getFilesDir(), "log.txt").toPath())));
        a.findViewById(R.id.changeunlock).performClick();
        type(a, R.id.oldcode, "0000");
        type(a, R.id.newcode, "4321");
        click(a, "Change");
        assertEquals("Password Changed", ShadowToast.getTextOfLatestToast());
        assertEquals("4321", new String(Files.readAllBytes(new File(app.getFilesDir(), "log.txt").toPath())));
        Screens.next(login("4321"), Myportfolio.class);
    }

    @Test
    public void wrongOrEmptyCodeIsRefused() {
        LoginActivity a = login("1111");
        assertEquals("Password Incorrect!!! Please try again",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(a, R.id.unlocktext, "");
        click(a, "Login");
        assertEquals("Required", ((EditText) a.findViewById(R.id.unlocktext)).getError().toString());
        // Neither the wrong nor the empty code starts any screen.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** Buying charges on secondary lots, 5% tax on a positive net only, Net rows. */
    @Test
    public void holdingsListedWithNetRowsAndTotals() {
        companies("http://api.example/nepse/live.asmx");
        hold(1, "NABIL", 100, "450", "500", "secondary", "5", "new");
        hold(2, "NTC", 20, "900", "880", "primary", "-4", "new");
        hold(3, "NABIL", 50, "0", "500", "bonus", "5", "old");
        offline();
        Myportfolio p = open();
        // 170 shares come from 100 + 20 + 50; worth 92,600 is 150 × 500 plus 20 × 880; profit
        // 29,299 is 92,600 less the 63,301 invested, which is 45,000 + 18,000 plus 301 of charges
        // on the secondary lot only.
        assertEquals("170", text(p, R.id.totalsharevalue));
        assertEquals("Rs. 63,301", text(p, R.id.totalinvestmentvalue));
        assertEquals("Rs. 92,600", text(p, R.id.totalworthvalue));
        assertEquals("Rs. 29,299", text(p, R.id.profitlossvalue));
        // Today's change is 150 × 5 + 20 × (−4) = 670; the net figure under it also takes off
        // selling charges and tax.
        assertEquals("Rs. 670", text(p, R.id.todayprofitlossvalue));
        assertEquals("Rs. 27,194.41", text(p, R.id.netprofitlossvalue));
        // Rows are grouped by symbol and each group closes with a Net row: two lots and their Net,
        // then the single lot and its Net, five rows in all.
        assertEquals(5, ((ListView) p.findViewById(R.id.portfoliolist)).getAdapter().getCount());
        assertEquals("Net:", row(p, 2, R.id.portbuying));
        assertEquals("150", row(p, 2, R.id.portshare));
        assertEquals("27,727", row(p, 2, R.id.portprofit));
        assertEquals("NTC", row(p, 3, R.id.portcompany));
        assertEquals("-533", row(p, 4, R.id.portprofit));
    }

    @Test
    public void commissionBands() {
        // Each band includes its upper bound: 50,000 still pays 0.006 and 50,000.01 pays 0.0055;
        // 10,000,000 pays 0.0045 and anything above pays 0.004. The delta of 0 demands exact
        // values.
        assertEquals(0.006, ShareCommission.getRate(50000), 0);
        assertEquals(0.0055, ShareCommission.getRate(50000.01), 0);
        assertEquals(0.0055, ShareCommission.getRate(500000), 0);
        assertEquals(0.005, ShareCommission.getRate(2000000), 0);
        assertEquals(0.0045, ShareCommission.getRate(10000000), 0);
        assertEquals(0.004, ShareCommission.getRate(10000000.01), 0);
        assertEquals(0.01, ShareCommission.getOldRate(50000), 0);
        assertEquals(0.009, ShareCommission.getOldRate(500000), 0);
        assertEquals(0.008, ShareCommission.getOldRate(1000000), 0);
        assertEquals(0.007, ShareCommission.getOldRate(1000000.01), 0);
    }

    private static void updated() {
        // Waits for the toast the refresh shows, then idles so the list rebuild that follows it
        // has run before the asserts.
        Screens.waitUntil(() -> "Data Updated".equals(ShadowToast.getTextOfLatestToast()));
        idle();
    }

    private void assertRefreshed(Myportfolio p, String index, String today) {
        // The holding was stored with price "131" and diff "0", so the fetched close and a diff of
        // 5 must replace them, and 100 shares × 5 gives Rs. 500.
        updated();
        assertEquals("Market Open", text(p, R.id.textportmarket));
        assertEquals(index, text(p, R.id.textportindex));
        assertEquals(today, row(p, 0, R.id.porttoday));
        assertEquals("5", row(p, 0, R.id.portdiff));
        assertEquals("Rs. 500", text(p, R.id.todayprofitlossvalue));
    }

    /** SOAP on open; a SOAP refresh that fails after it reads the page instead of the old reply. */
    @Test
    public void refreshFromSoapServiceAndPageWhenItFails() throws Exception {
        companies("http://api.example/nepse/live.asmx");
        feed.put("http://api.example/nepse/live.asmx", soap("1255.00", "5.00"));
        hold(1, "NABIL", 100, "450", "131", "secondary", "0", "new");
        Myportfolio p = open();
        assertRefreshed(p, "Nepse Index: 2100.5\nDiff: 10.45", "1255");
        // The subtitle keeps only the date part of the reply's as-of time.
        assertEquals("2024-05-02", p.getSupportActionBar().getSubtitle());
        // An empty SOAP body makes the refresh fail, so the page scrape is expected to run instead
        // of reusing the earlier reply.
        feed.put("http://api.example/nepse/live.asmx", "");
        feed.put("http://www.nepalstock.com/", "<div id=\"top-notice-bar\">Market Open</div><div id=\"banner\">"
                + "NEPSE 2100.50 10.45</div><div id=\"stockData\">NABIL 1,300 (45) 1,255</div>");
        // Clearing the toasts keeps updated from matching the toast left by the refresh on open.
        ShadowToast.reset();
        menu(p, R.id.item_refresh);
        updated();
        // In "1,300 (45) 1,255" the first number is the price, shown without its comma.
        assertEquals("1300", row(p, 0, R.id.porttoday));
    }

    /** Opened offline, the screen closes on back once the connection is back, with no ad to show. */
    @Test
    public void backAfterGoingOnlineClosesTheScreen() {
        companies("http://api.example/nepse/live.asmx");
        // The connected NetworkInfo is saved before going offline so that online can bring it
        // back.
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        offline();
        Myportfolio p = open();
        online(network);
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }

    /** With only the settings record stored, the add and sale screens open with no company to pick. */
    @Test
    public void addAndSaleScreensOpenWithOnlyTheSettingsRecord() {
        db.insertRow_companies(1, "http://api.example/nepse/news.rss", "URL", "http://api.example/nepse/live.asmx");
        offline();
        Myportfolio p = open();
        menu(p, R.id.item_save);
        Screens.next(p, AddPortfolio.class);
        menu(p, R.id.item_history);
        Screens.next(p, Sellhistory.class);
    }

    /** An install from before version 18 gets the sell history table when it is upgraded. */
    @Test
    public void upgradeFromBeforeVersion18CreatesSellHistory() {
        db.close();
        app.deleteDatabase(DBAdapter.DATABASE_NAME);
        // An empty database stamped version 17 makes the reopen below run the upgrade path, and
        // the insert then fails unless that path created the sell table.
        SQLiteDatabase old = app.openOrCreateDatabase(DBAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        old.setVersion(17);
        old.close();
        db = new DBAdapter(app).open();
        db.insertRow_sell(1, "Nabil Bank Limited", 10, "100", "120", "", "", "", "Secondary");
        assertEquals(1, db.getAllRows_sell().getCount());
    }

    @Test
    public void refreshFromXmlOnOpenAndByMenu() throws Exception {
        String url = "http://api.example/nepse/live.asmx/GetLive";
        String xml = "<Live><StockInfos><A>2024-05-02T15:00:00</A><B>NABIL</B><C>1.00</C><D>1.00</D><E>%s</E>"
                + "<F>1</F><G>1.00</G><H>1.00</H><I>1</I><J>5.00</J></StockInfos><Status>true</Status>"
                + "<AsOfDate>2024-05-02T15:00:00</AsOfDate><IndexValue>2100.50</IndexValue>"
                + "<AbsoluteChange>10.45</AbsoluteChange></Live>";
        companies(url);
        feed.put(url, String.format(xml, "1255.00"));
        hold(1, "NABIL", 100, "450", "131", "secondary", "0", "new");
        Myportfolio p = open();
        assertRefreshed(p, "Nepse Index: 2100.5\nDiff: 10.45", "1255");
        feed.put(url, String.format(xml, "1260.50"));
        ShadowToast.reset();
        menu(p, R.id.item_refresh);
        updated();
        // The close "1260.50" is shown as "1260.5", so the XML price is shown as a number rather
        // than the raw text.
        assertEquals("1260.5", row(p, 0, R.id.porttoday));
    }

    /** The scrape stores price, open and change in their own columns: today's change is 5, not the open 1250. */
    @Test
    public void refreshFromNepalstockPage() throws Exception {
        companies("http://nepalstock.com/live");
        feed.put("http://www.nepalstock.com/", "<div id=\"top-notice-bar\">Market Open</div><div id=\"banner\">"
                + "NEPSE 2100.50 10.45</div><div id=\"stockData\">NABIL 1,255 (5) 1,250 NTC 884 (-4) 888</div>");
        hold(1, "NABIL", 100, "450", "131", "secondary", "0", "new");
        // The scrape keeps the index as text, "2100.50", where the SOAP and XML paths show
        // "2100.5".
        assertRefreshed(open(), "Nepse Index: 2100.50\nDiff: 10.45", "1255");
    }

    @Test
    public void tapHoldingShowsDetailsAndOpensDepthAndCompany() throws Exception {
        companies("http://api.example/nepse/live.asmx");
        feed.put("http://api.example/nepse/live.asmx", soap("500.00", "5.00"));
        hold(1, "NABIL", 100, "450.50", "131", "secondary", "0", "new");
        Myportfolio p = open();
        updated();
        ListView list = p.findViewById(R.id.portfoliolist);
        list.performItemClick(null, 0, 0);
        choose(4);
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        // Worth 50,000 is 100 × 500; broker −300 is 0.6% of it and SEBON −7.5 is 0.015%; −215.772
        // is 5% of a taxable gain of 4,315.44, and net 4,099.67 is that gain less the tax.
        assertEquals("50,000", text(details, R.id.txtportworth));
        assertEquals("-300", text(details, R.id.txtportbrok));
        assertEquals("-7.5", text(details, R.id.txtportsebon));
        assertEquals("-215.772", text(details, R.id.txtportcap));
        assertEquals("4,099.67", text(details, R.id.txtportnet));
        details.findViewById(R.id.txtclick).performClick();
        Intent company = shadowOf(p).getNextStartedActivity();
        assertEquals(Companydetails.class.getName(), company.getComponent().getClassName());
        assertEquals("myportfolio", company.getStringExtra("caller"));
        list.performItemClick(null, 0, 0);
        // The market-depth choice leaves the symbol in the static Myportfolio.portsymbol for the
        // next screen to read.
        choose(3);
        Intent depth = shadowOf(p).getNextStartedActivity();
        assertEquals(Marketdepth.class.getName(), depth.getComponent().getClassName());
        assertEquals("NABIL", Myportfolio.portsymbol);
    }

    /** With no price refresh the Stock Details company line still opens Companydetails. */
    @Test
    public void detailsCompanyLineWorksWithoutRefresh() {
        companies("http://api.example/nepse/live.asmx");
        hold(1, "NABIL", 100, "450", "500", "secondary", "0", "new");
        offline();
        Myportfolio p = open();
        ((ListView) p.findViewById(R.id.portfoliolist)).performItemClick(null, 0, 0);
        choose(4);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtclick).performClick();
        assertEquals(Companydetails.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    /** Restore from SD Card before any backup exists keeps the holdings and the sales. */
    @Test
    public void restoreWithoutBackupFileKeepsRows() {
        companies("http://api.example/nepse/live.asmx");
        hold(1, "NABIL", 100, "450", "500", "secondary", "0", "new");
        db.insertRow_sell(1, "Nabil Bank Limited", 10, "100", "120", "", "", "", "Secondary");
        offline();
        Myportfolio p = open();
        menu(p, R.id.item_backup);
        // Card restore with no backup file must leave the portfolio row, and the sell-history
        // restore after it must leave the sale.
        choose(3);
        assertEquals(1, holdings().getCount());
        menu(p, R.id.item_history);
        Sellhistory s = Screens.next(p, Sellhistory.class);
        menu(s, 1);
        choose(1);
        assertEquals(1, db.getAllRows_sell().getCount());
    }

    /** A lot bought at 450.50 (shown 450.5) is found by its stored price for Edit and Delete. */
    @Test
    public void tapHoldingEditsDeletesAndDeletesAll() {
        companies("http://api.example/nepse/live.asmx");
        hold(1, "NABIL", 100, "450.50", "500", "secondary", "0", "new");
        hold(2, "NTC", 20, "900", "880", "primary", "0", "new");
        offline();
        Myportfolio p = open();
        ListView list = p.findViewById(R.id.portfoliolist);
        list.performItemClick(null, 0, 0);
        choose(0);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        type(edit, R.id.editnoshare, "200");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        confirmSweet();
        Cursor c = holdings();
        // The edit changes the share count while the buy price keeps its stored text "450.50", so
        // the lot is matched by that text rather than the displayed 450.5.
        assertEquals(200, c.getInt(2));
        assertEquals("450.50", c.getString(3));
        assertEquals("200", row(p, 0, R.id.portshare));
        list.performItemClick(null, 0, 0);
        choose(1);
        confirmSweet();
        // Rows are sorted by symbol, so position 0 is the 450.50 lot and deleting it leaves only
        // the other holding.
        assertEquals("NTC", holdings().getString(5));
        assertEquals(1, holdings().getCount());
        list.performItemClick(null, 0, 0);
        choose(2);
        confirmSweet();
        assertEquals(0, holdings().getCount());
    }

    /** Backup, then restore into a portfolio that was empty when the screen opened. */
    private Myportfolio backupAndRestore(int backup, int restore, String restored) {
        companies("http://api.example/nepse/live.asmx");
        hold(1, "NABIL", 100, "450.50", "500", "secondary", "5", "new");
        offline();
        Myportfolio p = open();
        menu(p, R.id.item_backup);
        choose(backup);
        Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Backup"));
        // The portfolio is emptied before a new screen opens, so the restore lands in a screen
        // that showed no holdings.
        db.deleteAll_portfolio();
        Myportfolio empty = open();
        menu(empty, R.id.item_backup);
        choose(restore);
        Screens.waitUntil(() -> restored.equals(ShadowToast.getTextOfLatestToast()));
        Cursor c = holdings();
        assertEquals(1, c.getCount());
        assertEquals("450.50", c.getString(3));
        // Rs. 500 is 100 shares × the restored diff of 5, which shows the open screen recounts its
        // totals after a restore.
        assertEquals("Rs. 500", text(empty, R.id.todayprofitlossvalue));
        return empty;
    }

    @Test
    public void backupToSdCardAndRestore() throws Exception {
        backupAndRestore(1, 3, "Restore from backup");
        File file = new File(Environment.getExternalStorageDirectory(), "MeroStock/backup.txt");
        JSONArray rows = new JSONArray(new String(Files.readAllBytes(file.toPath())));
        // The share count is stored as the text "100", not a number.
        assertEquals("100", rows.getJSONObject(0).get("numofshare"));
        assertEquals("NABIL", rows.getJSONObject(0).get("QUOTE"));
    }

    @Test
    public void backupToCloudAndRestore() {
        Myportfolio p = backupAndRestore(0, 2, "Restored from cloud");
        menu(p, R.id.item_backup);
        choose(0);
        Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Backup"));
        // The cloud backup is expected to write into a "drive" folder under the app's files
        // directory.
        assertTrue(new File(app.getFilesDir(), "drive").list().length > 0);
        hold(2, "NTC", 20, "900", "880", "primary", "0", "new");
        menu(p, R.id.item_backup);
        choose(2);
        // After a second holding is added, the cloud restore brings the count back to one, so
        // restore replaces the table rather than merging into it.
        Screens.waitUntil(() -> holdings().getCount() == 1 && "Restored from cloud".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addPortfolioPicksCompanyAndNeedsAllFields() {
        companies("http://api.example/nepse/live.asmx");
        offline();
        Myportfolio p = open();
        menu(p, R.id.item_save);
        AddPortfolio add = Screens.next(p, AddPortfolio.class);
        click(add, "Add");
        assertEquals("Please enter complete details", ShadowToast.getTextOfLatestToast());
        // Submitting with no fields shows the toast and marks the share count field as Required.
        assertEquals("Required", ((EditText) add.findViewById(R.id.sharenumber)).getError().toString());
        click(add, "Select company");
        Dialog pick = ShadowDialog.getLatestDialog();
        type(pick, R.id.test1, "Tele");
        ListView names = pick.findViewById(R.id.listview);
        // The picker filters the company names as the user types, so "Tele" leaves one entry.
        Screens.waitUntil(() -> names.getCount() == 1);
        names.performItemClick(null, 0, 0);
        assertEquals("Nepal Telecom", text(add, R.id.add_company));
        type(add, R.id.sharenumber, "20");
        type(add, R.id.buying, "900");
        click(add, "Add");
        assertEquals("Records Added", ShadowToast.getTextOfLatestToast());
        Cursor c = holdings();
        // A holding added here is stored with the type "secondary" and the flag "new".
        assertEquals("NTC 20 900 secondary new", c.getString(5) + " " + c.getInt(2) + " " + c.getString(3) + " " + c.getString(6) + " " + c.getString(8));
    }

    private static void sale(Sellhistory s, int type, String shares, String buy, String sell, String base) {
        menu(s, R.id.item_selladd);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(R.id.selleditcompany).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        type(d, R.id.selleditnoshare, shares);
        type(d, R.id.selleditbuyprice, buy);
        type(d, R.id.selleditsellprice, sell);
        type(d, R.id.selleditbase, base);
        // The type is chosen by clicking its radio button in the dialog before the positive button
        // saves the sale.
        d.findViewById(type).performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The sale figures: broker, SEBON, flat 25 and 5% CGT (on the base price for bonus shares, bought at 0). */
    @Test
    public void sellHistoryAddsFiguresDeletesAndBacksUp() throws Exception {
        companies("http://api.example/nepse/live.asmx");
        offline();
        Myportfolio p = open();
        menu(p, R.id.item_history);
        Sellhistory s = Screens.next(p, Sellhistory.class);
        sale(s, R.id.sellradiosecondarydialog, "100", "100", "120", "");
        sale(s, R.id.sellradiobonusdialog, "10", "100", "500", "200");
        ExpandableListView groups = s.findViewById(R.id.expandableListsell);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        Map<?, ?> secondary = (Map<?, ?>) groups.getExpandableListAdapter().getChild(0, 0);
        // Investment 10,086.5 is 10,000 plus 60 broker, 1.5 SEBON and 25; broker 72 and SEBON 1.8
        // are 0.6% and 0.015% of the 12,000 worth; tax 90.735 is 5% of 1,913.5 − 72 − 1.8 − 25 =
        // 1,814.7, and net is 1,814.7 − 90.735.
        assertEquals("Nepal Telecom( NTC ) 10086.5 12000.0 1913.5 72.0 1.8 90.735 1723.965",
                ((Map<?, ?>) groups.getExpandableListAdapter().getGroup(0)).get("companies") + " " + secondary.get("investment") + " "
                        + secondary.get("worth") + " " + secondary.get("proloss") + " " + secondary.get("broker") + " "
                        + secondary.get("sebon") + " " + secondary.get("capital") + " " + secondary.get("netpro"));
        Map<?, ?> bonus = (Map<?, ?>) groups.getExpandableListAdapter().getChild(1, 0);
        assertEquals("0.0", bonus.get("investment"));
        // The bonus lot sells for 5,000; less 30, 0.75 and 25 it is 4,944.25, and less the 2,000
        // base value (10 × 200) the taxable gain is 2,944.25, so tax is 147.2125 and net
        // 4,797.0375.
        assertEquals(147.2125, Double.parseDouble((String) bonus.get("capital")), 1e-3);
        assertEquals(4797.0375, Double.parseDouble((String) bonus.get("netpro")), 1e-3);

        groups.expandGroup(0);
        View child = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
        // Clicking the child of the first group and confirming deletes that sale, leaving only the
        // bonus sale.
        groups.performItemClick(child, 1, 0);
        confirmSweet();
        assertEquals(1, db.getAllRows_sell().getCount());

        menu(s, 1);
        // The sell-history menu item 1 offers backup at 0 and restore at 1; the backup goes to
        // MeroStock/sellback.txt on external storage.
        choose(0);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MeroStock/sellback.txt").length() > 0);
        db.deleteAll_sell();
        menu(s, 1);
        choose(1);
        assertEquals("Restored from backup", ShadowToast.getTextOfLatestToast());
        assertEquals("Bonus", db.getAllRows_sell().getString(8));
    }

    /** A bonus sale needs no buy price (stored as 0); an empty share count or price is refused. */
    @Test
    public void saleNeedsItsFiguresButNoBuyPriceForBonus() {
        companies("http://api.example/nepse/live.asmx");
        offline();
        Myportfolio p = open();
        menu(p, R.id.item_history);
        Sellhistory s = Screens.next(p, Sellhistory.class);
        sale(s, R.id.sellradiobonusdialog, "10", "0", "500", "200");
        // The bonus sale was entered with buy price "0" and is stored with that value.
        assertEquals("0", db.getAllRows_sell().getString(3));
        // The first two attempts lack the share count and the sell price; the last lacks both buy
        // price and base. Each is refused and none is stored.
        sale(s, R.id.sellradiosecondarydialog, "", "100", "120", "");
        sale(s, R.id.sellradiosecondarydialog, "10", "100", "", "");
        sale(s, R.id.sellradiobonusdialog, "10", "", "500", "");
        assertEquals("Please enter complete details", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getAllRows_sell().getCount());
        assertEquals(1, ((ExpandableListView) s.findViewById(R.id.expandableListsell)).getExpandableListAdapter().getGroupCount());
    }
}
