/*
 * Checks three screens built on IpoResults against the feed server rule: each list must show every
 * element of its canned JSON, with values in the right row views. The chat must refuse a send with
 * an empty message, then post a filled one and show the server's updated list. Each test writes
 * the reply for a URL before opening the screen, since the screen starts its download in onCreate.
 */
package talrovia.merostock;

import static org.junit.Assert.assertEquals;
import static talrovia.merostock.NewsCardsTest.card;
import static talrovia.merostock.NewsCardsTest.cell;
import static talrovia.merostock.NewsCardsTest.loaded;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home cards ipo, rashi and chat. */
@RunWith(RobolectricTestRunner.class)
public class FeedCardsTest {
    /**
     * Kept in one constant because the test both seeds and reads back this URL.
     */
    static final String CHAT = "http://www.stockfeed.example/nepse/chat.json.php";
    @Rule
    public FeedServerRule feed = new FeedServerRule();

    @Test
    public void ipoResultsListTheFeed() throws Exception {
        feed.put("http://www.stockfeed.example/nepse/ipo.json.php",
                "[{\"company\":\"Upper Hydro\",\"units\":\"10\",\"result\":\"Allotted\"},"
                        + "{\"company\":\"Sky Energy\",\"units\":\"0\",\"result\":\"Not allotted\"}]");

        // Row 1 is the second element, so the checks confirm the row order follows the JSON array.
        ListView list = loaded(card(IpoResults.class), R.id.ipolist);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Sky Energy", cell(list, 1, R.id.ipocompany));
        assertEquals("0", cell(list, 1, R.id.ipounits));
        assertEquals("Not allotted", cell(list, 1, R.id.iporesult));
    }

    @Test
    public void horoscopeShowsOneRowPerSign() throws Exception {
        feed.put("http://www.stockfeed.example/nepse/rashi.json.php",
                "[{\"rashi\":\"Mesh\",\"prediction\":\"Hold\"},{\"rashi\":\"Brish\",\"prediction\":\"Buy\"}]");

        ListView list = loaded(card(Horoscope.class), R.id.rashilist);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Brish", cell(list, 1, android.R.id.text1));
        assertEquals("Buy", cell(list, 1, android.R.id.text2));
    }

    @Test
    public void chatSendsAMessageAndReadsItBackButRefusesAnEmptyOne() throws Exception {
        feed.put(CHAT, "[{\"name\":\"Ram\",\"message\":\"Market is up\"}]");
        ChatMainActivity chat = card(ChatMainActivity.class);
        ListView list = loaded(chat, R.id.chatlist);
        assertEquals("Market is up", cell(list, 0, android.R.id.text2));
        EditText name = (EditText) chat.findViewById(R.id.chatname);
        EditText message = (EditText) chat.findViewById(R.id.chatmessage);

        name.setText("Sita");
        // With the message empty the click only sets the error; no request goes out, so the list
        // keeps its one row.
        chat.findViewById(R.id.chatsend).performClick();
        assertEquals("Required", message.getError().toString());
        assertEquals(1, list.getAdapter().getCount());

        message.setText("NABIL looks strong");
        chat.findViewById(R.id.chatsend).performClick();
        // The POST runs in GetData, apart from the click, so the test waits for the reply to
        // redraw the list instead of checking at once.
        Screens.waitUntil(() -> list.getAdapter().getCount() == 2);
        // The new row comes last because the server appends it after Ram's message.
        assertEquals("Sita", cell(list, 1, android.R.id.text1));
        assertEquals("NABIL looks strong", cell(list, 1, android.R.id.text2));
        // The server holds the sent message and nothing from the refused one.
        assertEquals("[{\"name\":\"Ram\",\"message\":\"Market is up\"},"
                + "{\"name\":\"Sita\",\"message\":\"NABIL looks strong\"}]", feed.read(CHAT));
    }
}
