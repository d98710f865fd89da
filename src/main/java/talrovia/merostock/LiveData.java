/*
 * Shows a list of stock quotes, refreshing a local database from one of three network sources and
 * then rebuilding the list from that database. onCreate opens myDb, reads the source URL from the
 * companies table and, when online, starts GetData1 (HTTP GET parsed as XML), GetData (SOAP call)
 * or get (web page scraped with Jsoup). The first two write quote rows through myDb, set the index
 * and market status views, and end in addlist; when they get nothing they hand over to get, which
 * falls back to the rows already stored. addlist reads the live table into oslist and binds
 * CustomAdapter, whose item clicks add to the watchlist or open other screens. The tasks share
 * pDialog, oslist and the market fields, and myDb must be open before any of them finishes.
 */
package talrovia.merostock;

import adapter.DBAdapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint("NewApi")
public class LiveData extends AppCompatActivity {

    /**
     * Filled in onCreate from column 3 of the companies cursor. Its text picks the loader, and
     * GetData1 and GetData connect to it directly.
     */
    private static String URL;
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String METHOD_NAME = "GetLiveData";
    private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
    private static String url_direct = "http://nepalstock.com/about-us/contact-us";
    private static String url_direct1 = "http://www.nepalstock.com/";
    /**
     * Each task's onPreExecute puts a new non-cancelable progress dialog here and its
     * onPostExecute cancels it. When one task chains to get, get replaces the field with its own
     * dialog.
     */
    SweetAlertDialog pDialog;
    /**
     * Set only by GetData from the envelope response. It is not cleared on failure, but GetData
     * checks result first, and result is set to null when the call fails.
     */
    Object resultRequestSOAP = null;
    InputStream is;
    InputStream is_index = null;
    String line = null, line_index;
    /**
     * marketstatus, marketdate, marketpoint and marketdiffer hold the last text read before the
     * closing Status, AsOfDate, IndexValue and AbsoluteChange tags in GetData1. result_index holds
     * the banner text scraped by get.
     */
    String result = null, marketdiffer, marketstatus, marketpoint, marketdate, result_index = null;
    TextView markettext, api, ver, name;
    int flag, count = 0;

    /**
     * These are static, so they outlive this instance. The loaders set ind, differ and nepmarket,
     * and an item click sets symbol and compdetail.
     */
    static String ind, differ, symbol, compdetail, nepmarket;
    private static final String TAG_differ = "diff";
    /**
     * TAG_symbol, TAG_ltp, TAG_open and TAG_diff are the keys of the display maps built in
     * addlist. The same keys form the adapter's from-array.
     */
    private static final String TAG_symbol = "company";
    private static final String TAG_stat = "stat";
    private static final String TAG_ltp = "price";
    private static final String TAG_open = "open";
    private static final String TAG_diff = "diff";
    private static final String TAG_ind = "ind";
    ListView list;

    DBAdapter myDb;
    SoapSerializationEnvelope envelope;
    SimpleAdapter adapter;
    /**
     * Used two ways: GetData1 fills it with parsed rows (keys markdate, symbol, high and so on)
     * and judges success by whether it is empty. addlist then replaces its contents with display
     * rows read back from the database.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();

    /**
     * Built before each GetData1 run, in onCreate and on refresh, because doInBackground reads
     * this field rather than creating its own parser.
     */
    protected XmlPullParserFactory xmlPullParserFactory;
    protected XmlPullParser parser;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide animation for entering this screen; it runs before the layout is set.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        setContentView(R.layout.activity_live_data);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        list = (ListView) findViewById(R.id.listlive);
        oslist = new ArrayList<HashMap<String, String>>();

        // The database is opened here, before addlist or any task's onPostExecute reads or writes
        // it.
        myDb = new DBAdapter(this);
        myDb.open();

        Cursor cc = myDb.getAllRows_Companies();
        // Column 3 of the cursor's current companies row is the source address that decides which
        // loader runs below.
        URL = cc.getString(3);
        // When offline, no task starts. addlist shows whatever live rows an earlier load left in
        // the database.
        if (!OnlineStatus.getInstance(this).isOnline(this)) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...") //Your Connection seems offline
                    .setContentText("No Internet Connection!")
                    .show();
            addlist();
        } else {
            // Analytics and the banner ad are set up only on the online path.
            FirebaseAnalytics.getInstance(this);
            MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView mAdView = findViewById(R.id.logliveadView);
            mAdView.loadAd(adRequest);
            // Source choice: a URL containing the same marker found in url_direct1 goes straight
            // to scraping, one with ".asmx/" in it is fetched as plain XML, and anything else is
            // called as a SOAP service.
            if (URL.contains("nepalstock")) {
                new get().execute();
            } else if (URL.contains(".asmx/")) {
                try {
                    xmlPullParserFactory = XmlPullParserFactory.newInstance();
                    // With namespace handling off, getName returns tag names as written, and
                    // getLoadedXmlValues compares those strings directly.
                    xmlPullParserFactory.setNamespaceAware(false);
                    parser = xmlPullParserFactory.newPullParser();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
                new GetData1().execute(URL);
            } else {
                new GetData().execute();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds the on-screen list from the live table and attaches a fresh CustomAdapter and click
     * listener each time it runs. Loaders call it only after their database writes, because it
     * discards whatever oslist held.
     */
    public void addlist() {
        // Drops the parsed XML maps or the previous display rows, so oslist ends up holding only
        // rows read back from the database.
        if (!oslist.isEmpty()) {
            oslist.clear();
        }
        // Columns 1 to 4 are read as company, price, open and change. Loaders insert (id, symbol,
        // close, open, diff), so the price column holds the close in the XML and SOAP paths and
        // the scraped last price in get.
        Cursor cursor = myDb.getAllRows_live_byquote();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    String company = cursor.getString(1);
                    String ltp = cursor.getString(2);
                    String open = cursor.getString(3);
                    String diff = cursor.getString(4);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(TAG_symbol, company);
                    map.put(TAG_ltp, ltp);
                    map.put(TAG_open, open);
                    map.put(TAG_diff, diff);
                    oslist.add(map);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        // The from and to arrays pair by position: symbol to companyname, price to lastprice, open
        // to openingprice, and the change to the TextView that CustomAdapter reads to colour the
        // row.
        adapter=new CustomAdapter(LiveData.this, oslist, R.layout.activity_live_data_list,
                new String[] {TAG_symbol,TAG_ltp,TAG_open,TAG_diff},
                new int[]{R.id.companyname,R.id.lastprice,R.id.openingprice,R.id.TextView});
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes oslist, the same list this adapter was built on. The chosen
                // symbol is kept in the static field for the dialog's handlers.
                symbol = oslist.get(position).get(TAG_symbol);
                final Cursor cc = myDb.getRowCompanies(symbol);
                // compdetail takes column 1 of the company row, and the toast shows the same
                // value.
                compdetail = cc.getString(1);
                Toast.makeText(LiveData.this, cc.getString(1), Toast.LENGTH_SHORT).show();
                cc.close();
                // The handler below dispatches by comparing these exact labels, so changing a
                // label here needs the matching equals changed too.
                final String[] option = new String[] {"Add to Watchlist","Stock Details","Market Depth"};
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(LiveData.this,R.layout.dialoglayout,R.id.text1, option);
                //Creating the instance of AlertDialog Builder
                AlertDialog.Builder builder = new AlertDialog.Builder(LiveData.this);
                //Setting a title for alert dialog Builder
                builder.setTitle("Select Option");
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(option[which].equals("Add to Watchlist")) {
                                    Cursor cc = myDb.getRowCompanies(symbol);
                                    // Column 3 of the company row is the index id stored with the
                                    // watchlist entry. The insert happens only when getRowIndex
                                    // finds no row, so a repeated tap just shows the "already
                                    // added" toast.
                                    String indexid = cc.getString(3);
                                    Cursor dd = myDb.getRowIndex(symbol);
                                    if(dd.getCount() == 0){
                                        myDb.insertRow_index(Integer.parseInt(indexid),symbol);
                                        Toast.makeText(LiveData.this, symbol + " added to watchlist", Toast.LENGTH_SHORT).show();
                                    }
                                    else {
                                        Toast.makeText(LiveData.this, symbol + " is already added to watchlist", Toast.LENGTH_SHORT).show();
                                    }
                                    cc.close();
                                }
                                else if (option[which].equals("Stock Details")) {
                                    // Both detail screens start only when online; offline the
                                    // choice does nothing. The "caller" extra tells the started
                                    // activity that it came from here.
                                    if (OnlineStatus.getInstance(LiveData.this).isOnline(LiveData.this)) {
                                        Intent myIntent = new Intent(getApplicationContext(), Companydetails.class);
                                        myIntent.putExtra("caller", "livedata");
                                        startActivity(myIntent);
                                    }
                                }
                                else if(option[which].equals("Market Depth")) {
                                    if (OnlineStatus.getInstance(LiveData.this).isOnline(LiveData.this)) {
                                        Intent myIntent = new Intent(getApplicationContext(), Marketdepth.class);
                                        myIntent.putExtra("caller", "livedata");
                                        startActivity(myIntent);
                                    }
                                }
                            }
                        });

                //Creating the alert dialog using the AlertDialog object builder
                AlertDialog diag = builder.create();
                //Displaying the alert dialog box
                diag.show();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refreshlive, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if (item.getItemId() == R.id.item_refreshlive) {
            if (OnlineStatus.getInstance(this).isOnline(this)) {
                // Empties the visible list while the new load runs. The refresh then picks its
                // source by the same rules as onCreate.
                if (!oslist.isEmpty()) {
                    oslist.clear();
                    adapter.notifyDataSetChanged();
                }
                if (URL.contains("nepalstock")) {
                    new get().execute();
                } else if (URL.contains(".asmx/")) {
                    try {
                        xmlPullParserFactory = XmlPullParserFactory.newInstance();
                        xmlPullParserFactory.setNamespaceAware(false);
                        parser = xmlPullParserFactory.newPullParser();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }
                    new GetData1().execute(URL);
                } else {
                    new GetData().execute();

                }
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...") //Your Connection seems offline
                        .setContentText("No Internet Connection!")
                        .show();
            }
            return true;
        } else if (item.getItemId() == R.id.item_depth) {
            startActivity(new Intent(getApplicationContext(), Marketdepth.class));
            return true;
        } else if (item.getItemId() == R.id.item_watchlist) {
            startActivity(new Intent(getApplicationContext(), Watchlist.class));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        // Items not matched above still report the event as handled.
        return true;
    }

    /**
     * Loads quotes by a plain HTTP GET of URL and pull-parses the XML reply. If no StockInfos rows
     * come back, it hands over to get.
     */
    private class GetData1 extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(LiveData.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urlstrings) {
            String response = "";

            URL url = null;
            try {
                url = new URL(urlstrings[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            HttpURLConnection con;
            try {
                con = (HttpURLConnection) url.openConnection();
                // Reads time out after 10 seconds and connects after 20; either raises
                // IOException, which leaves oslist empty.
                con.setReadTimeout(10000 /* milliseconds */);
                con.setConnectTimeout(20000 /* milliseconds */);
                con.setRequestMethod("GET");
                con.setDoInput(true);
                con.connect();

                InputStream stream = con.getInputStream();
                // A null encoding leaves the parser to detect the encoding from the stream.
                parser.setInput(stream, null);

                // The method always returns "". onPostExecute decides success from oslist, not
                // from this string.
                response = getLoadedXmlValues(parser);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Walks the XML events once. An opening StockInfos starts a new map, closing tags A to J
         * store the latest text under keys such as markdate, symbol and close, and a closing
         * StockInfos appends the map. For example,
         * <StockInfos><B>ABC</B><E>500.00</E></StockInfos> adds {symbol=ABC, close=500.00}.
         */
        private String getLoadedXmlValues(XmlPullParser parser) throws XmlPullParserException, IOException {
            int eventType = parser.getEventType();
            String text = null;
            // A new list, so rows from an earlier load are not mixed with this response and the
            // list the adapter on screen holds is not changed from this background thread.
            oslist = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (name.equals("StockInfos")) {
                            map = new HashMap<>();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Only the latest text event is kept, and END_TAG stores it under the
                        // element being closed. text is never reset, so an element with no text
                        // receives the text seen before it.
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        switch (name) {
                            case "Status":
                                marketstatus = text;
                                break;
                            case "AsOfDate":
                                marketdate = text;
                                break;
                            case "IndexValue":
                                marketpoint = text;
                                break;
                            case "AbsoluteChange":
                                marketdiffer = text;
                                break;
                            case "StockInfos":
                                // The guard covers a closing StockInfos seen before any opening
                                // one, when map is still null.
                                if (map != null)
                                    oslist.add(map);
                                break;
                            case "A":
                                map.put("markdate", text);
                                break;
                            case "B":
                                map.put("symbol", text);
                                break;
                            case "C":
                                map.put("high", text);
                                break;
                            case "D":
                                map.put("low", text);
                                break;
                            case "E":
                                map.put("close", text);
                                break;
                            case "F":
                                map.put("volume", text);
                                break;
                            case "G":
                                map.put("amount", text);
                                break;
                            case "H":
                                map.put("open", text);
                                break;
                            case "I":
                                map.put("tran", text);
                                break;
                            case "J":
                                map.put("differ", text);
                                break;
                        }
                        break;
                }
                eventType = parser.next();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty oslist means nothing was parsed, so the else branch falls back to scraping.
            if (!oslist.isEmpty()) {
                // Both tables written below by insertRow_live and insertRow are emptied first, so
                // rows from earlier loads don't stay alongside the new ones.
                myDb.deleteAll_live1();
                myDb.deleteAll();
                String nepind = marketpoint;
                differ = marketdiffer;
                // Removes a trailing run of zeros and a dot before it. For example, "1234.50"
                // becomes "1234.5", "1234.00" becomes "1234", and "0.00" becomes "0".
                nepind = nepind.replaceAll("\\.?0*$", "");
                ind = nepind;
                // Only the first ten characters of AsOfDate are kept. Rows whose markdate starts
                // differently are skipped below.
                String date = marketdate.substring(0, 10);
                getSupportActionBar().setSubtitle(date);

                pDialog.cancel();

                for (int i = 0; i < oslist.size(); i++) {
                    if (oslist.get(i).get("markdate").substring(0, 10).equals(date)) {
                        String symbol = oslist.get(i).get("symbol");
                        String high = oslist.get(i).get("high");
                        high = high.replaceAll("\\.?0*$", "");
                        String low = oslist.get(i).get("low");
                        low = low.replaceAll("\\.?0*$", "");
                        String close = oslist.get(i).get("close");
                        close = close.replaceAll("\\.?0*$", "");
                        String volume = oslist.get(i).get("volume");
                        String amount = oslist.get(i).get("amount");
                        String open = oslist.get(i).get("open");
                        open = open.replaceAll("\\.?0*$", "");
                        String tran = oslist.get(i).get("tran");
                        String differs = oslist.get(i).get("differ");
                        differs = differs.replaceAll("\\.?0*$", "");
                        // The id is the row's position in the parsed list plus one, so skipped
                        // rows leave gaps in the ids.
                        myDb.insertRow_live(i + 1, symbol, close, open, differs);
                        myDb.insertRow(i + 1, symbol, tran, high, low, close, volume, amount, open, differs);
                    }
                }

                TextView textView = (TextView) findViewById(R.id.portindex);
                markettext = (TextView) findViewById(R.id.textmarket);
                ImageView img = (ImageView) findViewById(R.id.imagelivestat);
                // The market counts as open only when the status text is exactly "true".
                if (marketstatus.equals("true")) {
                    nepmarket = "Market Open";
                    markettext.setBackgroundColor(Color.parseColor("#008000"));
                    markettext.setText("Market Open");
                } else {
                    nepmarket = "Market Closed";
                    markettext.setBackgroundColor(Color.parseColor("#d40607"));
                    markettext.setText("Market Close");
                }

                // differ is untrimmed here, so the "equal" icon shows only for the exact text
                // "0.00"; any other value without a minus sign keeps the rising icon.
                if (differ.contains("-")) {
                    textView.setBackgroundColor(Color.parseColor("#d40607"));
                    textView.setText("Nepse Index: " + nepind + "\n" + "Diff: " + differ);
                    img.setImageResource(R.drawable.ic_status_dec);
                } else {
                    textView.setBackgroundColor(Color.parseColor("#008000"));
                    textView.setText("Nepse Index: " + nepind + "\n" + "Diff: " + differ);
                    img.setImageResource(R.drawable.ic_status_inc);
                    if (differ.equals("0.00")) {
                        img.setImageResource(R.drawable.ic_status_equal);
                    }
                }
                // Must come after the inserts, because addlist clears oslist and refills it from
                // the database.
                addlist();
                Toast.makeText(LiveData.this, "Data Downloaded", Toast.LENGTH_LONG).show();
            } else {
                pDialog.cancel();
                new get().execute();
            }
        }
    }

    /**
     * Fallback loader: scrapes url_direct1 with Jsoup for the quote table text and the banner
     * text, then parses both by splitting on delimiters.
     */
    private class get extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(LiveData.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected String doInBackground(String... params) {
            String output = null;
            try {
                // Any failure while fetching or selecting is swallowed and leaves output null,
                // which onPostExecute treats as "show stored rows".
                Document doc = Jsoup.connect(url_direct1).get();
                // The banner text is stored in result_index even when the stock section turns out
                // empty.
                Elements elements = doc.select("div#top-notice-bar, div#banner");
                output = doc.select("div#stockData").text();
                result_index = elements.text();
                // An empty stock section, or page text containing "rror" (an error page), is
                // discarded.
                if (output.length() == 0 || output.contains("rror")) {
                    output = null;
                } else {
                    result = output;

                }
            } catch (Exception e) {
            }
            return output;
        }

        @Override
        protected void onPostExecute(String output) {
            try {
                Log.e("Market Data", String.valueOf(output));
                // No usable page: the list is rebuilt from whatever the live table already holds.
                if (output == null) {
                    if (!oslist.isEmpty()) {
                        oslist.clear();
                    }
                    pDialog.cancel();
                    addlist();
                    return;
                } else {
                    flag = 0;
                    pDialog.cancel();
                    // Only the live table is cleared on this path; the table written by insertRow
                    // is left as it was.
                    myDb.deleteAll_live1();
                    // Splits on runs of parentheses, whitespace, slashes and backslashes. For
                    // example, "ABC 1,200 (5) 1,150" gives ["ABC", "1,200", "5", "1,150"].
                    List<String> list = new ArrayList<String>(Arrays.asList(output.split("[()\\s\\\\/]+")));
                    String company = null;
                    String ltp = null;
                    int k = 0;
                    // k counts the position inside each group of four tokens: 1 is the company, 2
                    // the price, 3 is skipped, 4 the open, and then k resets.
                    for (int i = 0; i < list.size(); i++) {
                        k++;
                        if (k == 1) {
                            company = list.get(i);
                            // An empty token stops the loop; split yields one as the first element
                            // when the text begins with a delimiter.
                            if (company.equals("")) break;
                        } else if (k == 2) {
                            ltp = list.get(i);
                            ltp = ltp.replaceAll(",", "");
                        }
                        else if (k == 4) {
                            String open = list.get(i);
                            open = open.replaceAll(",", "");
                            // Commas were removed first so parseDouble accepts the numbers. In the
                            // example, 1200 - 1150 = 50.0, and the whole-number branch turns
                            // "50.0" into "50".
                            double diff = Double.parseDouble(ltp) - Double.parseDouble(open);
                            String differ = "";
                            if (diff == (int) diff)
                                differ = String.valueOf(diff).replace(".0", "");
                            else
                                differ = String.valueOf(diff);

                            double price = Double.parseDouble(ltp);
                            if (price == (int) price)
                                ltp = String.valueOf(price).replace(".0", "");
                            else
                                ltp = String.valueOf(price);

                            Log.e("Scrip:", company + ltp);
                            // i is the index of the fourth token in the group, so the ids come out
                            // as 4, 8, 12 and so on.
                            myDb.insertRow_live(i + 1, company, ltp, open, differ);

                            k = 0;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // index and market status from the banner text
            try {
                // result_index stays null until a page fetch succeeds in this instance. In that
                // case this method returns without calling addlist.
                if (result_index == null) {
                    pDialog.cancel();
                    Toast.makeText(LiveData.this, "Data Downloaded", Toast.LENGTH_LONG).show();
                    return;
                }
                List<String> index = new ArrayList<String>(Arrays.asList(result_index.split("[()\\s\\\\/]+")));

                TextView textView = (TextView) findViewById(R.id.portindex);
                markettext = (TextView) findViewById(R.id.textmarket);
                ImageView img = (ImageView) findViewById(R.id.imagelivestat);

                // Banner tokens 0 and 1 form the status text, token 3 is the index and token 4 the
                // change; token 2 is not used. Fewer than five tokens throws, which the catch
                // below absorbs.
                nepmarket = index.get(0) + " " + index.get(1);
                Log.i("market stat", nepmarket);
                ind = index.get(3);
                differ = index.get(4);

                if (differ.contains("-")) {
                    textView.setBackgroundColor(Color.parseColor("#d40607"));
                    textView.setText("Nepse Index: " + ind + "\n" + "Diff: " + differ);
                    img.setImageResource(R.drawable.ic_status_dec);
                } else {
                    textView.setBackgroundColor(Color.parseColor("#008000"));
                    textView.setText("Nepse Index: " + ind + "\n" + "Diff: " + differ);
                    img.setImageResource(R.drawable.ic_status_inc);
                    if (differ.equals("0.00")) {
                        img.setImageResource(R.drawable.ic_status_equal);
                    }
                }


                if (nepmarket.contains("Market Open")) {
                    markettext.setBackgroundColor(Color.parseColor("#008000"));
                    markettext.setText("Market Open");
                } else {
                    markettext.setBackgroundColor(Color.parseColor("#d40607"));
                    markettext.setText("Market Close");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after both parts even when one failed, so the list is rebuilt from the database
            // either way.
            pDialog.cancel();
            addlist();
        }
    }

    /**
     * SimpleAdapter that colours each row by the sign of its change value, after the normal text
     * binding.
     */
    public class CustomAdapter extends SimpleAdapter {
        public CustomAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // let the adapter handle setting up the row views
            View v = super.getView(position, convertView, parent);
            TextView txt = (TextView) v.findViewById(R.id.TextView);
            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.livedata);
            // The text has already been bound for this position. A minus sign gives light red,
            // exactly "0" gives transparent, and anything else gives green. Every branch sets a
            // colour, so a reused row never keeps the colour of its previous contents.
            String change = txt.getText().toString();
            if (change.contains("-")) {
                layout.setBackgroundColor(Color.parseColor("#ff6666"));
            } else if (change.equals("0")) {
                layout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                layout.setBackgroundColor(Color.parseColor("#008000"));
            }
            return v;
        }
    }

    /**
     * Calls the SOAP service at URL. Its onPostExecute writes quotes for the reported date into
     * both tables, or falls back to get when the call fails.
     */
    private class GetData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(LiveData.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected String doInBackground(String... params) {
            final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("Date", "");
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet switches ksoap2 to serialising the request for .NET style services.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.bodyOut = request;
            HttpTransportSE ht = new HttpTransportSE(URL);
            // debug keeps requestDump filled so that it can be printed after the call.
            ht.debug = true;
            try {
                ht.call(SOAP_ACTION, envelope);
                System.out.println("requestDump : " + ht.requestDump);

                resultRequestSOAP = envelope.getResponse();
                result = resultRequestSOAP.toString();
                System.out.println("OUTPUT : " + result);
            } catch (Exception exception) {
                exception.printStackTrace();
                // result is a field; cleared so a failed call falls back instead of reusing an
                // earlier load.
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A failed call returns null here, because doInBackground clears the result field in
            // its catch.
            if (result == null) {
                if (!oslist.isEmpty()) {
                    oslist.clear();
                }
                pDialog.cancel();
                new get().execute();
            } else {
                // The live table is cleared before the second check, so a null response at that
                // point reaches get with the table already empty.
                myDb.deleteAll_live1();

                if (resultRequestSOAP == null) {
                    if (!oslist.isEmpty()) {
                        oslist.clear();
                    }
                    pDialog.cancel();
                    new get().execute();
                } else {
                    myDb.deleteAll();
                    SoapObject financedata = (SoapObject) resultRequestSOAP;
                    // The response holds StockList, MarketStatus and IndexInfo. MarketStatus
                    // property 0 is the open flag and property 1 the date; IndexInfo's first child
                    // gives the index at property 1 and the change at property 5.
                    SoapObject stockList = (SoapObject) financedata.getProperty("StockList");
                    SoapObject marketStatus = (SoapObject) financedata.getProperty("MarketStatus");

                    String status = marketStatus.getProperty(0).toString();
                    String date = marketStatus.getProperty(1).toString().substring(0, 10);

                    SoapObject indexInfo = (SoapObject) financedata.getProperty("IndexInfo");
                    SoapObject prop = (SoapObject) indexInfo.getProperty(0);
                    String nepind = prop.getProperty(1).toString();
                    differ = prop.getProperty(5).toString();
                    nepind = nepind.replaceAll("\\.?0*$", "");
                    ind = nepind;
                    prop.getProperty(0).toString();
                    getSupportActionBar().setSubtitle(date);

                    double totalval = 0;
                    pDialog.cancel();
                    // Same filter as GetData1: only stocks whose property A starts with the same
                    // ten characters as the market date are stored, with id equal to the list
                    // position plus one.
                    for (int i = 0; i < stockList.getPropertyCount(); i++) {
                        SoapObject stock = (SoapObject) stockList.getProperty(i);
                        String marketdate = stock.getProperty("A").toString().substring(0, 10);
                        if (marketdate.equals(date)) {
                            String symbol = stock.getProperty("B").toString();
                            String high = stock.getProperty("C").toString();
                            high = high.replaceAll("\\.?0*$", "");
                            String low = stock.getProperty("D").toString();
                            low = low.replaceAll("\\.?0*$", "");
                            String close = stock.getProperty("E").toString();
                            close = close.replaceAll("\\.?0*$", "");
                            String volume = stock.getProperty("F").toString();
                            String amount = stock.getProperty("G").toString();
                            String open = stock.getProperty("H").toString();
                            open = open.replaceAll("\\.?0*$", "");
                            String tran = stock.getProperty("I").toString();
                            // This local variable hides the static differ inside the loop. After
                            // the loop, the display below uses the static value taken from
                            // IndexInfo.
                            String differ = stock.getProperty("J").toString();
                            differ = differ.replaceAll("\\.?0*$", "");
                            totalval = totalval + Double.parseDouble(amount);
                            myDb.insertRow_live(i + 1, symbol, close, open, differ);
                            myDb.insertRow(i + 1, symbol, tran, high, low, close, volume, amount, open, differ);
                        }
                    }

                    TextView textView = (TextView) findViewById(R.id.portindex);
                    markettext = (TextView) findViewById(R.id.textmarket);
                    ImageView img = (ImageView) findViewById(R.id.imagelivestat);

                    // As in GetData1, the market is shown as open only when the status text is
                    // exactly "true".
                    if (status.equals("true")) {
                        nepmarket = "Market Open";
                        markettext.setBackgroundColor(Color.parseColor("#008000"));
                        markettext.setText("Market Open");
                    } else {
                        nepmarket = "Market Closed";
                        markettext.setBackgroundColor(Color.parseColor("#d40607"));
                        markettext.setText("Market Close");
                    }

                    if (differ.contains("-")) {
                        textView.setBackgroundColor(Color.parseColor("#d40607"));
                        textView.setText("Nepse Index: " + nepind + "\n" + "Diff: " + differ);
                        img.setImageResource(R.drawable.ic_status_dec);
                    } else {
                        textView.setBackgroundColor(Color.parseColor("#008000"));
                        textView.setText("Nepse Index: " + nepind + "\n" + "Diff: " + differ);
                        img.setImageResource(R.drawable.ic_status_inc);
                        if (differ.equals("0.00")) {
                            img.setImageResource(R.drawable.ic_status_equal);
                        }
                    }

                    // Must run after the inserts, since addlist rebuilds oslist from the database.
                    addlist();
                    Toast.makeText(LiveData.this, "Data Downloaded", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
