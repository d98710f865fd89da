/*
 * Robolectric tests of the launch splash and the home screen MainPage. Each test stores feed
 * replies through FeedServerRule, builds the activity, and calls settle() so background work has
 * finished. It then reads the companies and broker tables through DBAdapter, along with the toasts
 * and SweetAlert dialogs. The cases cover the first download, a repeat launch, a pre-filled broker
 * table, no network, an unreachable feed, and the activity each home card starts.
 */
package talrovia.merostock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.DBAdapter;
import feedserver.FeedServer;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Base URL under which serve() stores the company list (stocklist.json.php) and the broker
     * list (listedbroker.json.php).
     */
    static final String FEED = "http://www.stockfeed.example/nepse/";
    /**
     * The rule wraps each test, and feed.put maps a full URL to the reply body returned for it.
     */
    @Rule public FeedServerRule feed = new FeedServerRule();
    /**
     * Application context shared by DBAdapter, the connectivity shadow and the intents the tests
     * build.
     */
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The company list starts with a settings record holding the news URL, the quote "URL" and the
     * live source URL, with close 0. The broker list adds a "--" row with an empty code and an
     * "After The End" row. The first test expects only the named broker to be stored.
     */
    void serve(String company, String broker) throws Exception {
        feed.put(FEED + "stocklist.json.php", "[{\"Company Name\":\"http://api.example/news.rss\",\"Close\":0,"
                + "\"Quote\":\"URL\",\"value\":\"http://api.example/live.asmx\"},{\"Company Name\":\"" + company
                + "\",\"Close\":1250.5,\"Quote\":\"NABIL\",\"value\":\"131\"}]");
        feed.put(FEED + "listedbroker.json.php", "[{\"firm name\":\"" + broker + "\",\"code\":\"1\",\"telno\":\"01-4231111\","
                + "\"address\":\"Kathmandu\"},{\"firm name\":\"--\",\"code\":\"\",\"telno\":\"\",\"address\":\"\"},"
                + "{\"firm name\":\"After The End\",\"code\":\"9\",\"telno\":\"\",\"address\":\"\"}]");
    }

    /** Waits until every AsyncTask MainPage queued has finished and posted its result. */
    static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so the flag turns true
        // only after every task queued before this marker has run.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        Screens.waitUntil(done::get);
        // Idling the main looper then delivers the results those tasks posted back, such as toasts
        // and dialog dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String rows(boolean broker, int col) {
        DBAdapter db = new DBAdapter(ctx).open();
        Cursor c = broker ? db.getAllRows_broker() : db.getAllRows_Companies();
        StringBuilder sb = new StringBuilder();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) sb.append(c.getString(col)).append(';');
        c.close();
        return sb.toString();
    }

    /**
     * Reads the content or title text view of a SweetAlert dialog by its library view id.
     */
    static String text(Dialog d, boolean content) {
        int id = content ? cn.pedant.SweetAlert.R.id.content_text : cn.pedant.SweetAlert.R.id.title_text;
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so whatever MainPage
     * starts on launch runs here.
     */
    MainPage home() {
        return Robolectric.buildActivity(MainPage.class, new Intent(ctx, MainPage.class)).setup().get();
    }

    @Test
    public void launcherSplashAnimatesThenHomeDownloadsCompaniesAndBrokers() throws Exception {
        serve("Nabil Bank Limited", "Kumari Securities");
        // The package's launcher intent must resolve to Splashscreen.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(Splashscreen.class.getName(), launch.getComponent().getClassName());
        long start = System.currentTimeMillis();
        ActivityController<Splashscreen> c = Robolectric.buildActivity(Splashscreen.class, launch).create();
        Splashscreen splash = c.get();
        // Both splash views already carry an animation right after create, before start.
        assertNotNull(splash.findViewById(R.id.lin_lay).getAnimation());
        assertNotNull(splash.findViewById(R.id.splash1).getAnimation());
        c.start().postCreate(null).resume().visible();

        Screens.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The next screen is started only after at least 3500 ms, measured from before create.
        assertTrue(System.currentTimeMillis() - start >= 3500);
        Screens.waitUntil(splash::isFinishing);
        MainPage home = Screens.next(splash, MainPage.class);
        settle();

        assertEquals("http://api.example/news.rss;Nabil Bank Limited;", rows(false, 1));
        assertEquals("URL;NABIL;", rows(false, 2));
        // Column 0 holds the close, so 1250.5 in the feed reads back as "1250", and the settings
        // record reads as 0.
        assertEquals("0;1250;", rows(false, 0));
        assertEquals("Kumari Securities;", rows(true, 1));
        assertEquals("Data Downloaded", ShadowToast.getTextOfLatestToast());
        // Two toasts are shown, one per downloaded list. With a stored broker table, the later
        // test sees only one.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please wait", text(ShadowDialog.getLatestDialog(), false));
        // The latest dialog is the "Please wait" progress, and it has been dismissed once loading
        // ended.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(home.getSupportActionBar().isShowing());
    }

    @Test
    public void sameDayAgainDownloadsNothing() throws Exception {
        serve("Nabil Bank Limited", "Kumari Securities");
        home();
        settle();
        // The feed now answers with other names, so any second download would change the tables.
        serve("Renamed Bank", "Other Broker");
        int dialogs = ShadowDialog.getShownDialogs().size();
        home();
        settle();
        // The second launch shows no new dialog and no new toast, and the stored names stay those
        // of the first reply.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("http://api.example/news.rss;Nabil Bank Limited;", rows(false, 1));
    }

    @Test
    public void filledBrokerTableIsNotFetchedAgain() throws Exception {
        // A broker row stored before launch means the broker list is not downloaded again, while
        // companies still are.
        new DBAdapter(ctx).open().insertRow_broker(0, "Stored Broker", "5", "01-1", "Patan");
        serve("Nabil Bank Limited", "Kumari Securities");
        home();
        settle();
        assertEquals("http://api.example/news.rss;Nabil Bank Limited;", rows(false, 1));
        assertEquals("Stored Broker;", rows(true, 1));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void offlineShowsTheDialogAndDownloadsNothing() throws Exception {
        serve("Nabil Bank Limited", "Kumari Securities");
        // A null active network makes the connectivity check report no connection.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home();
        settle();
        assertEquals("Oops...", text(ShadowDialog.getLatestDialog(), false));
        assertEquals("No Internet Connection!", text(ShadowDialog.getLatestDialog(), true));
        assertEquals("", rows(false, 1) + rows(true, 1));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** The feed server can't be reached on the first launch: nothing is stored, no success toast, the dialog closes. */
    @Test
    public void unreachableFeedOnFirstLaunchStoresNothing() {
        // Stopping the feed server makes every feed request fail.
        FeedServer.stop();
        home();
        settle();
        assertEquals("", rows(false, 1) + rows(true, 1));
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachCardOpensItsScreen() {
        // Offline, MainPage stores nothing (as the offline test shows), so the only started
        // activities are those the cards open.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainPage home = home();
        // cards and screens are parallel arrays: card i must start screens[i].
        int[] cards = {R.id.portfolio, R.id.live, R.id.news, R.id.finance, R.id.liststock, R.id.subindex,
                R.id.turnover, R.id.listbroker, R.id.dividend, R.id.exchange, R.id.ipo, R.id.about, R.id.notice,
                R.id.tools, R.id.chat, R.id.nepseEd, R.id.rashi, R.id.analysis};
        String[] screens = {"LoginActivity", "LiveData", "news.NewsActivity", "Financial", "Company", "Subindex",
                "Turnover", "Listedbroker", "DivtestActivity", "TodaysRate", "IpoResults", "About", "Notices",
                "Tools", "ChatMainActivity", "NepseEducation", "Horoscope", "Analysis"};
        for (int i = 0; i < cards.length; i++) {
            assertTrue(home.findViewById(cards[i]).performClick());
            // Names with a dot are already full class names; the others get the app package
            // prefix.
            String name = screens[i].contains(".") ? screens[i] : "talrovia.merostock." + screens[i];
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // click.
            assertEquals(name, shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
