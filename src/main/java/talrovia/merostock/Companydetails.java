/*
 * Shows one stock's details. When the device is online, onCreate reads the market, symbol and name
 * from static fields of the screen named by the "caller" extra, loads that symbol's row from the
 * DBAdapter database, fills the text views and colours the closing price and difference by sign.
 * Two click handlers then fetch web pages with Jsoup on AsyncTasks: floorsheet lists trades from
 * the first HTML table, and pricehistory plots closing prices on mChart. The tasks share the
 * fields doc, pDialog and oslist_floorsheet, and each one switches visibility between the chart
 * area and the list area. When the screen opens online, an interstitial ad is loaded; it is shown
 * on back press.
 */
package talrovia.merostock;

import adapter.DBAdapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Companydetails extends AppCompatActivity {

    /**
     * These keys name the JSON fields that floorsheetdetails reads, and they are also the map keys
     * of each trade row; SimpleAdapter uses the same keys to pick the values it binds to the list
     * item's views.
     */
    private static final String TAG_symbol = "Stock Symbol";
    private static final String TAG_buyer = "Buyer Broker";
    private static final String TAG_seller = "Seller Broker";
    private static final String TAG_Qty = "Quantity";
    private static final String TAG_rate = "Rate";

    private static final String TAG_COMPANIES = "Traded Companies";

    private static final String TAG_TRAN = "No.of Transaction";
    private static final String TAG_MAX = "Max. Price";
    private static final String TAG_MIN = "Min. Price";
    private static final String TAG_CLOSE = "Closing Price";
    private static final String TAG_VOLUME = "Total Share";
    private static final String TAG_AMOUNT = "Amount";
    private static final String TAG_LASTCLOSE = "Previous Closing";
    private static final String TAG_DIFF = "Difference Rs.";

    /**
     * Copied as strings from the database cursor in onCreate. The sign of diff also decides
     * whether the difference and closing price are drawn red or green.
     */
    String market, tranos, maxprice, minprice, todayclose, totalshare, amt, prevclString, diff;

    private static String url_floorsheet = "http://api.example/nepse/floorsheet.json.php";
    private static String url;

    /**
     * These are the stream and the line and text buffers that floorsheetdetails uses while it
     * reads an HTTP reply into one string.
     */
    InputStream is = null, is_floorsheet = null;
    String line = null, line_floorsheet = null;
    String result = null, result_floorsheet = null;

    /**
     * Holds the trade rows shown in list_floorsheet. Both floorsheet tasks append to this one
     * list, so floorsheet empties it before a repeat fetch.
     */
    ArrayList<HashMap<String, String>> oslist_floorsheet = new ArrayList<HashMap<String, String>>();
    ListView list_floorsheet;

    SimpleAdapter adapter;
    SweetAlertDialog pDialog;

    DBAdapter myDb;
    Cursor cur;

    String url_floor, url_price;
    /**
     * Both stay empty when onCreate runs offline or when the caller extra matches none of the
     * three branches, and the page addresses built later then carry an empty symbol.
     */
    String compsymbol = "", compname = "";

    private LineChart mChart;
    private Typeface mTf;

    RelativeLayout layout, relayout;
    Document doc;

    /**
     * flag1 starts at 1, and floorsheet sets it to 0 on its first request, so only later requests
     * clear the earlier rows.
     */
    int flag = 0, flag1 = 1;

    private GoogleApiClient client;

    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        setContentView(R.layout.activity_companydetails);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The database is opened here and stays open for the activity, because pricehistory later
        // reads a second cursor from it.
        myDb = new DBAdapter(Companydetails.this);
        myDb.open();
        list_floorsheet = (ListView) findViewById(R.id.listviewfloorsheet);
        layout = (RelativeLayout) findViewById(R.id.linlayout);
        mChart = (LineChart) findViewById(R.id.chart1);
        relayout = (RelativeLayout) findViewById(R.id.linlayoutfloor);
        relayout.setVisibility(View.INVISIBLE);
        // All reading of the caller and of the database happens inside this check, so when offline
        // the text views keep whatever the layout gives them.
        if (OnlineStatus.getInstance(Companydetails.this).isOnline(Companydetails.this)) {
            interstitial = new InterstitialAd(Companydetails.this);
            interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
            // The caller extra selects which screen's static fields supply the market, symbol and
            // name. The watchlist branch still takes its market from LiveData.
            String caller = getIntent().getStringExtra("caller");
            if (caller.equals("myportfolio")) {
                market = Myportfolio.portnepmarket;
                compsymbol = Myportfolio.portsymbol;
                compname = Myportfolio.comp;

            } else if (caller.equals("livedata")) {
                market = LiveData.nepmarket;
                compsymbol = LiveData.symbol;
                compname = LiveData.compdetail;
            }
            else if (caller.equals("watchlist")) {
                market = LiveData.nepmarket;
                compsymbol = Watchlist.watchsymbol;
                compname = Watchlist.watchcompdetail;
            }
            TextView companyname = (TextView) findViewById(R.id.comp);
            TextView textno = (TextView) findViewById(R.id.textno);
            TextView textmax = (TextView) findViewById(R.id.textmax);
            TextView textmin = (TextView) findViewById(R.id.textmin);
            TextView closing = (TextView) findViewById(R.id.textclosing);
            TextView totalqty = (TextView) findViewById(R.id.textshare);
            TextView totalamt = (TextView) findViewById(R.id.textamount);
            TextView previous = (TextView) findViewById(R.id.textprevious);
            TextView difference = (TextView) findViewById(R.id.textdiff);


            // Columns 2 to 9 of this cursor are read by position, so their order must match the
            // table's columns: transactions, max, min, close, total shares, amount, previous
            // close, difference.
            cur = myDb.getRowname(compsymbol);


            // When no row matches the symbol, the name and price views are left unchanged.
            if (cur.getCount() > 0) {
                tranos = cur.getString(2);
                maxprice = cur.getString(3);
                minprice = cur.getString(4);
                todayclose = cur.getString(5);
                totalshare = cur.getString(6);
                amt = cur.getString(7);
                prevclString = cur.getString(8);
                diff = cur.getString(9);


                companyname.setText(compname);
                textno.setText(tranos);
                textmax.setText("Rs. " + maxprice);
                textmin.setText("Rs. " + minprice);
                closing.setText("Rs. " + todayclose);
                totalqty.setText(totalshare);
                totalamt.setText("Rs. " + amt);
                previous.setText("Rs. " + prevclString);
                difference.setText("Rs. " + diff);


                // A minus sign anywhere in the string marks a fall. For example, "-12.5" turns
                // both the difference and the closing price red (#d40607), while "12.5" turns them
                // green (#008000).
                if (diff.contains("-")) {
                    difference.setTextColor(Color.parseColor("#d40607"));
                    closing.setTextColor(Color.parseColor("#d40607"));

                } else {
                    difference.setTextColor(Color.parseColor("#008000"));
                    closing.setTextColor(Color.parseColor("#008000"));
                }
            }

        }

        // The app-indexing client is built on every create, whether or not the device is online.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();


    }


    /**
     * Click handler. It builds the floorsheet page address from compsymbol with a 500-row limit,
     * and if the device is online it starts JsoupListViewFloor; otherwise it shows a plain alert
     * with an OK button.
     */
    public void floorsheet(View v) {
        url_floor = null;
        url_floor = "http://nepalstock.com/main/floorsheet/index/1/contract-no/desc/?contract-no=&stock-symbol=";
        url_floor = url_floor + compsymbol + "&buyer=&seller=&_limit=500";

        if (OnlineStatus.getInstance(Companydetails.this).isOnline(Companydetails.this)) {


            // flag1 is 0 only after an earlier request here, and the adapter exists only once a
            // fetch drew rows. Clearing the shared list first keeps a second fetch from appending
            // its rows after the old ones.
            if (flag1 == 0 && adapter != null) {
                oslist_floorsheet.clear();
                adapter.notifyDataSetChanged();
            }
            flag1 = 0;

            // An AsyncTask instance can run only once, so each click creates a new task.
            new JsoupListViewFloor().execute();
        } else {
            try {
                AlertDialog.Builder ad = new AlertDialog.Builder(Companydetails.this);
                ad.setTitle("Message");
                ad.setMessage("No Internet Connection!!! Please try again");
                ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        ad.show().dismiss();
                    }
                });
                ad.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts compsymbol as the form field "year" to url_floorsheet and reads the whole reply as
     * ISO-8859-1 text. Back on the UI thread, it parses that text as a JSON array of trade objects
     * and appends them to oslist_floorsheet.
     */
    private class floorsheetdetails extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog = new SweetAlertDialog(Companydetails.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @TargetApi(19)
        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("year", compsymbol));
            // http post

            try {
                HttpClient httpclient = new DefaultHttpClient();

                HttpPost httppost = new HttpPost(url_floorsheet);

                httppost.setEntity(new UrlEncodedFormEntity(param));

                HttpEntity entity = httpclient.execute(httppost).getEntity();
                // If the request throws, is_floorsheet keeps its earlier value, null at first; the
                // read below then fails, the exception is logged, and the previous
                // result_floorsheet is returned.
                is_floorsheet = entity.getContent();

            } catch (Exception e) {
                e.printStackTrace();
            }


            // convert response to string
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is_floorsheet, StandardCharsets.ISO_8859_1), 8);
                StringBuilder sb = new StringBuilder();
                while ((line_floorsheet = reader.readLine()) != null) {
                    // readLine strips line endings, so a newline is appended after each line to
                    // rebuild the text.
                    sb.append(line_floorsheet + "\n");
                }
                is_floorsheet.close();
                result_floorsheet = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result_floorsheet;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                layout.setVisibility(View.INVISIBLE);
                mChart.setVisibility(View.INVISIBLE);
                relayout.setVisibility(View.VISIBLE);
                list_floorsheet.setVisibility(View.VISIBLE);
                // A reply that is not a JSON array, or an object missing any of the five keys,
                // throws JSONException. The list then keeps only the rows added so far, but the
                // dialog below is still dismissed.
                JSONArray json = new JSONArray(result);

                for (int i = 0; i < json.length(); i++) {
                    JSONObject obj = json.getJSONObject(i);
                    String symbol = obj.getString(TAG_symbol);
                    String buyer = obj.getString(TAG_buyer);
                    String seller = obj.getString(TAG_seller);
                    String qty = obj.getString(TAG_Qty);
                    String rate = obj.getString(TAG_rate);

                    HashMap<String, String> map_floorsheet = new HashMap<String, String>();
                    map_floorsheet.put(TAG_symbol, symbol);
                    map_floorsheet.put(TAG_buyer, buyer);
                    map_floorsheet.put(TAG_seller, seller);
                    map_floorsheet.put(TAG_Qty, qty);
                    map_floorsheet.put(TAG_rate, rate);

                    oslist_floorsheet.add(map_floorsheet);
                }

                // Binds symbol, rate, quantity, seller and buyer, in that order, to portcompany,
                // portprofit, portshare, portbuying and porttoday in the item layout.
                adapter = new SimpleAdapter(Companydetails.this,
                        oslist_floorsheet, R.layout.displayfloorsheet, new String[]{TAG_symbol, TAG_rate, TAG_Qty, TAG_seller, TAG_buyer},
                        new int[]{R.id.portcompany,R.id.portprofit,R.id.portshare,R.id.portbuying,R.id.porttoday});

                list_floorsheet.setAdapter(adapter);

                list_floorsheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {

                    }
                });


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Also reached after a JSONException, so the progress dialog, which cannot be
            // cancelled, is closed and the toast is shown in both cases.
            pDialog.dismiss();
            Toast.makeText(Companydetails.this, "Data Downloaded", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("back", "onBackPressed Called");
        // the ad is only created when the activity was opened online
        if (interstitial != null && OnlineStatus.getInstance(Companydetails.this).isOnline(Companydetails.this)) {
            // An ad that has already loaded is shown at once. Otherwise the listener set next
            // shows it when loading finishes, while finish() below runs straight away either way.
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
            interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    interstitial.show();
                }
            });

        }
        finish();
    }

    /**
     * Click handler. It reads column 3 of the company row for compsymbol as the code for the
     * price-history page address, requesting 70 rows. It then shows the chart area, hides the
     * list, sets the chart description and touch, and starts JsoupPrice if online, or shows an
     * error dialog if not.
     */
    public void pricehistory(View v) {
        url_price = null;
        Cursor cur1 = myDb.getRowCompanies(compsymbol);
        String code = cur1.getString(3);
        url_price = "http://nepalstock.com/main/stockwiseprices/index/1/Date/desc/?stock-symbol=";
        url_price = url_price + code + "&_limit=70";

        Description description = new Description();
        description.setText("Last 60 Days Price History");

        layout.setVisibility(View.VISIBLE);
        mChart.setVisibility(View.VISIBLE);
        relayout.setVisibility(View.INVISIBLE);
        list_floorsheet.setVisibility(View.INVISIBLE);

        // With zero offsets the plot fills the whole view, which is why the axis labels are set
        // further down to sit inside the chart.
        mChart.setViewPortOffsets(0, 0, 0, 0);

        mChart.getDescription().setEnabled(true);

        mChart.setDescription(description);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        if (OnlineStatus.getInstance(Companydetails.this).isOnline(Companydetails.this)) {
            new JsoupPrice().execute();
        } else {
            new SweetAlertDialog(Companydetails.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...").setContentText("No Internet Connection!").show();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    /**
     * Downloads the floorsheet page at url_floor on a background thread. On the UI thread, it
     * turns the rows of the page's first table into trade maps and shows them in list_floorsheet.
     */
    private class JsoupListViewFloor extends AsyncTask<Void, Void, Document> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new SweetAlertDialog(Companydetails.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Document doInBackground(Void... params) {

            try {
                // doc is a field shared with JsoupPrice. On an IOException it is set to null, so
                // no page from an earlier fetch of either task is shown as this one.
                doc = Jsoup.connect(url_floor).get();


            } catch (IOException e) {
                e.printStackTrace();
                doc = null;
            }

            return doc;
        }

        @Override
        protected void onPostExecute(Document result) {

            // A failed download only closes the dialog. No toast is shown, and the visible area
            // does not switch to the list.
            if (result == null) {
                pDialog.dismiss();
                return;
            }
            layout.setVisibility(View.INVISIBLE);
            mChart.setVisibility(View.INVISIBLE);
            relayout.setVisibility(View.VISIBLE);
            list_floorsheet.setVisibility(View.VISIBLE);

            Elements tables = result.select("table");
            // Only the first table on the page is read.
            Element table = tables.get(0);
            Elements rows = table.select("tr");
            Log.e("rows:  ", String.valueOf(rows.size()));
            // Rows 0 and 1 are skipped. A row counts as a trade only if it has more than six
            // cells, and cells 2 to 6 are taken as symbol, buyer, seller, quantity and rate. For
            // example, 2 leading rows followed by 500 trade rows give 500 maps.
            for (int i = 2; i < rows.size(); ++i) {
                Element el = rows.get(i);
                Elements cells = el.select("td");
                if (cells.size() > 6) {
                    String symbol = cells.get(2).text();
                    String buyer = cells.get(3).text();
                    String seller = cells.get(4).text();
                    String qty = cells.get(5).text();
                    String rate = cells.get(6).text();

                    HashMap<String, String> map_floorsheet = new HashMap<String, String>();
                    map_floorsheet.put(TAG_symbol, symbol);
                    map_floorsheet.put(TAG_buyer, buyer);
                    map_floorsheet.put(TAG_seller, seller);
                    map_floorsheet.put(TAG_Qty, qty);
                    map_floorsheet.put(TAG_rate, rate);

                    oslist_floorsheet.add(map_floorsheet);
                }


                // This step is inside the row loop, so a new adapter over the whole shared list is
                // set on every pass from row 2 onward, and the last one covers every row added. A
                // table with fewer than three rows creates no adapter, so adapter stays null for
                // the check in floorsheet.
                adapter = new SimpleAdapter(Companydetails.this,
                        oslist_floorsheet, R.layout.displayfloorsheet, new String[]{TAG_symbol, TAG_rate, TAG_Qty, TAG_seller, TAG_buyer},
                        new int[]{R.id.portcompany, R.id.portprofit, R.id.portshare, R.id.portbuying, R.id.porttoday});

                list_floorsheet.setAdapter(adapter);

                list_floorsheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {

                    }
                });
            }
            // Runs whether or not any row qualified, so "Data Downloaded" appears even when the
            // list is empty.
            pDialog.dismiss();
            Toast.makeText(Companydetails.this, "Data Downloaded", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Downloads the price-history page at url_price on a background thread and plots its closing
     * prices on mChart, keeping a map from each x value to its date for the axis labels and the
     * marker.
     */
    private class JsoupPrice extends AsyncTask<Void, Void, Document> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(Companydetails.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Document doInBackground(Void... params) {

            try {
                doc = Jsoup.connect(url_price).get();


            } catch (IOException e) {
                e.printStackTrace();
                doc = null;
            }

            return doc;
        }

        @Override
        protected void onPostExecute(Document result) {

            if (result == null) {
                pDialog.dismiss();
                return;
            }
            // Removes any data drawn by an earlier call before this page's values are read.
            mChart.clear();

            Elements tables = result.select("table");
            Element table = tables.get(0);
            Elements rows = table.select("tr");

            ArrayList<Entry> yVals = new ArrayList<Entry>();

            final HashMap<Integer, String> map = new HashMap<Integer, String>();

            // Each row from index 2 with more than six cells supplies its date from cell 1 and its
            // closing price from cell 7. The row index i is used as x, so x starts at 2 and
            // follows page order. For example, row 5 with close "450" becomes Entry(5, 450), and
            // map stores 5 mapped to that row's date.
            for (int i = 2; i < rows.size(); ++i) {
                Element el = rows.get(i);
                Elements cells = el.select("td");

                if (cells.size() > 6) {

                    String price_close = cells.get(7).text();
                    String date = cells.get(1).text();

                    map.put(i, date);

                    yVals.add(new Entry(i, Float.parseFloat(price_close)));

                }

            }


            if (mChart.getData() != null &&
                    mChart.getData().getDataSetCount() > 0) {
                LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
                set1.setValues(yVals);
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
            } else {
                // create a dataset and give it a type
                LineDataSet set1 = new LineDataSet(yVals, "Last 60 days price");

                // Draws a cubic curve at intensity 0.2 with a filled area and no point circles.
                // The circle radius and colour set below take effect only if circles are turned
                // on.
                set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                set1.setCubicIntensity(0.2f);
                set1.setDrawFilled(true);
                set1.setDrawCircles(false);
                set1.setLineWidth(1.8f);
                set1.setCircleRadius(4f);
                set1.setCircleColor(Color.WHITE);
                set1.setHighLightColor(Color.rgb(244, 117, 117));
                set1.setColor(Color.parseColor("#928dab"));
                set1.setFillDrawable(ContextCompat.getDrawable(Companydetails.this, R.drawable.gradient));
                set1.setFillAlpha(100);
                set1.setDrawHorizontalHighlightIndicator(true);
                // The fill is drawn down to y = -10 instead of to the axis minimum.
                set1.setFillFormatter(new IFillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return -10f;
                    }
                });
                Log.e("@Data:  ", "Loaded");

                // create a data object with the datasets
                LineData data = new LineData(set1);
                data.setValueTextSize(9f);
                // Point values are hidden on the line; the marker shows a value when a point is
                // touched.
                data.setDrawValues(false);

                // set data
                mChart.setData(data);
            }

            mChart.getLegend().setEnabled(false);

            mChart.animateXY(2000, 2000);

            // The marker receives the same date map, so a touched point shows its closing price
            // together with the date of its row.
            CustomMarkerView mv = new CustomMarkerView(Companydetails.this, R.layout.custom_marker_view_layout, map);
            mv.setChartView(mChart); // For bounds control
            mChart.setMarker(mv); // Set the marker to the chart

            mChart.invalidate();
            pDialog.dismiss();

            // The axis styling comes after invalidate(), so it is applied on the redraws that the
            // running 2000 ms animation triggers.
            XAxis xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
            xAxis.setDrawGridLines(false);
            xAxis.setAxisLineColor(Color.WHITE);
            xAxis.setLabelCount(3);
            // Granularity 1 keeps the labels on whole x values, and whole x values are the only
            // keys in map.
            xAxis.setGranularity(1);
            xAxis.setTextColor(Color.WHITE);


            xAxis.setGranularityEnabled(true);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    // The cast truncates the axis value, for example 5.0 to 5, to look up the date
                    // stored for that row.
                    return map.get((int) value);
                }
            });
            YAxis leftAxis = mChart.getAxisLeft();
            // Asks for about six labels without forcing exactly six.
            leftAxis.setLabelCount(6, false);
            leftAxis.setTextColor(Color.WHITE);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            leftAxis.setDrawGridLines(false);
            leftAxis.setAxisLineColor(Color.WHITE);


            Toast.makeText(Companydetails.this, "Data Downloaded", Toast.LENGTH_LONG).show();

        }
    }
}
