/*
 * Shows a weekly trading summary per company as an expandable list, with a total weekly profit or
 * loss for the user's holdings. onCreate sets up the screen and, when online, starts GetData,
 * which posts to the feed URL in the background and reads the whole reply into a string.
 * onPostExecute stores that string in the static data field and calls onresult. onresult parses
 * the JSON array into parallel group and child lists, keeps full copies for search, binds the
 * adapter, and sums quantity times weekly difference for companies found in the portfolio cursor.
 * The search box refills the shown lists from those copies.
 */
package talrovia.merostock;

import adapter.DBAdapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Analysis extends AppCompatActivity {

    private static String url = "http://www.stockfeed.example/nepse/analysis.json.php";
    InputStream is = null;
    String line = null;
    String result = null;

    /**
     * These keys are read from each JSON object and also used as the HashMap keys named in the
     * adapter's from arrays, so all three uses must stay identical.
     */
    private static final String TAG_company = "Traded Company";
    private static final String TAG_open = "Week Open";
    private static final String TAG_high = "Week High";
    private static final String TAG_low = "Week Low";
    private static final String TAG_close = "Week Close";
    private static final String TAG_amount = "Amount";
    private static final String TAG_total = "Total Share";
    private static final String TAG_nos = "No of Transactions";
    private static final String TAG_diff = "Difference";
    private static final String TAG_change = "% Change";
    private static final String TAG_avg = "Average";
    private static final String TAG_yearhigh = "High 52";
    private static final String TAG_yearlow = "Low 52";

    ExpandableListView expListView;

    ArrayList nameList = new ArrayList();
    /**
     * groupData and chilData are bound to the adapter: one map per company, and at the same index
     * a one-element list of its details. groupDatatemp and chilDatatemp hold the full parsed set
     * that the search copies from.
     */
    ArrayList groupData = new ArrayList();
    ArrayList chilData = new ArrayList();
    ArrayList child1 = new ArrayList();
    ArrayList groupDatatemp = new ArrayList();
    ArrayList chilDatatemp = new ArrayList();
    SimpleExpandableListAdapter expadapter;
    /**
     * Raw JSON text of the last download, shared by every instance because it is static; "0" means
     * nothing has been stored yet.
     */
    static String data = "0";

    DBAdapter myDb;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        setContentView(R.layout.activity_dividend);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        expListView = (ExpandableListView) findViewById(R.id.listdiv);
        EditText search = (EditText) findViewById(R.id.editdivsearch);
        myDb = new DBAdapter(this);
        myDb.open();

        search.setHint("Search by Stock");
        //This to keep indicator to right
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // Puts the expand indicator at the right edge: on a 1080-pixel screen at density 2 the
        // bounds are 980 to 1060. The relative setter exists from API 18 and follows layout
        // direction.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            expListView.setIndicatorBounds(width-GetPixelFromDips(50), width-GetPixelFromDips(10));
        else
            expListView.setIndicatorBoundsRelative(width-GetPixelFromDips(50), width-GetPixelFromDips(10));
        // Ads and the download start only when online; offline no adapter is ever built.
        if (OnlineStatus.getInstance(this).isOnline(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdView adView = (AdView) findViewById(R.id.divadView);
            adView.loadAd(adRequest);
            new GetData().execute();
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("No Internet Connection!")
                    .show();
        }

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The lists are refilled in place because the adapter holds references to
                // groupData and chilData. Taking index j from both full lists keeps each company
                // paired with its details.
                groupData.clear();
                chilData.clear();
                if (charSequence.length() != 0 && charSequence !=null) {

                    for (int j = 0; j < groupDatatemp.size(); j++) {
                        // This is a lower-cased substring test against the map's toString, so the
                        // key name is part of the searched text.
                        if (groupDatatemp.get(j).toString().toLowerCase().contains(charSequence.toString().toLowerCase())) {

                            groupData.add(groupDatatemp.get(j));
                            chilData.add(chilDatatemp.get(j));
                        }
                    }
                } else {
                    // An empty box restores the full set.
                    groupData.addAll(groupDatatemp);
                    chilData.addAll(chilDatatemp);
                }
                // the adapter exists only once the data has been parsed
                if (expadapter != null) {
                    expadapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Downloads the feed off the main thread while a non-cancelable progress dialog covers the
     * screen; onPostExecute runs on the main thread and may touch views.
     */
    private class GetData extends AsyncTask<String, String, String> {

        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

                pDialog = new SweetAlertDialog(Analysis.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.setTitleText("Please wait");
                pDialog.setCancelable(false);
                pDialog.show();


        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected String doInBackground(String... arg0) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                // The body is read whatever the HTTP status; a thrown error is only printed.
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // ISO-8859-1 maps each byte to one character, and each line gets its newline back.
                // If is is null, the reader setup throws, the catch prints it, and result keeps
                // its earlier value, null on a first run.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1), 8);
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String data) {
            // A failed download ends the wait with no list and no "Data Downloaded".
            if (data == null) { pDialog.dismiss(); return; }
            // onresult reads the static field, not this parameter, so it must be set first.
            Analysis.data = data;
            pDialog.dismiss();
            Toast.makeText(Analysis.this, "Data Downloaded", Toast.LENGTH_LONG).show();
            onresult();
        }
    }

    public void onresult() {
        try {
            // New lists each run; the adapter built below binds to these instances, and the search
            // listener later mutates them.
            groupData = new ArrayList();
            chilData = new ArrayList();

            JSONArray jArray = new JSONArray(data);
            // Portfolio rows: column 1 is compared with the company name, column 2 is read as the
            // held quantity.
            Cursor c = myDb.getAllRows_portfolio_byquote();
            String lastcompany = null;
            double weeklyprofit = 0;
            // lastcompany is set only when the cursor has rows and serves below as the sign that
            // holdings exist.
            if (c.getCount() > 0) {
                c.moveToLast();
                lastcompany = c.getString(1);
            }
            for (int i = 0; i < jArray.length(); i++) {

                JSONObject jData = jArray.getJSONObject(i);
                HashMap map = new HashMap();
                HashMap map1 = new HashMap();
                child1 = new ArrayList();

                // A missing key throws JSONException, which ends the whole parse before any
                // adapter is set.
                String company = jData.getString(TAG_company);
                String open = jData.getString(TAG_open);
                String high = jData.getString(TAG_high);
                String low = jData.getString(TAG_low);
                String close = jData.getString(TAG_close);
                String amount = jData.getString(TAG_amount);
                String total = jData.getString(TAG_total);
                String nos = jData.getString(TAG_nos);
                String diff = jData.getString(TAG_diff);
                String change = jData.getString(TAG_change);
                String avg = jData.getString(TAG_avg);
                String yearhigh = jData.getString(TAG_yearhigh);
                String yearlow = jData.getString(TAG_yearlow);


                //Data into hasmap to show company on parent Layout
                map.put(TAG_company, company);
                groupData.add(map);
                //Data into hashmap to show details on child layout

                map1.put(TAG_open, open);
                map1.put(TAG_high, high);
                map1.put(TAG_low, low);
                map1.put(TAG_close, close);
                map1.put(TAG_amount, amount);
                map1.put(TAG_total, total);
                map1.put(TAG_nos, nos);
                map1.put(TAG_diff, diff);
                map1.put(TAG_change, change);
                map1.put(TAG_avg, avg);
                map1.put(TAG_yearhigh, yearhigh);
                map1.put(TAG_yearlow, yearlow);
                //Add data into arraylist to pass as child


                child1.add(map1);
                chilData.add(child1);

                // Brings the feed's name toward the cursor's spelling for an exact, case-sensitive
                // match: "Sample Company Limited" becomes "Sample Company Ltd", then "Sample Co.
                // Ltd".
                String name = company.replace("Ltd.","Ltd").replace("Limited","Ltd").replace("Company","Co.").replace("Comapany","Co.");
                c.moveToFirst();

                if (c.moveToFirst()) {
                    do {
                        if (lastcompany != null) {
                            if (c.getString(1).equals(name)) {
                                // 100 shares with a difference of -2.5 add -250; diff is parsed
                                // only for matched companies.
                                double difference = Double.parseDouble(diff);
                                int qty = c.getInt(2);
                                double profit = qty * difference;
                                weeklyprofit = weeklyprofit + profit;
                            }
                        }
                    } while (c.moveToNext());
                }

            }
            groupDatatemp.addAll(groupData);
            chilDatatemp.addAll(chilData);
            // Group rows bind only the company; child rows bind the twelve detail keys to views in
            // the same order.
            expadapter = new SimpleExpandableListAdapter(this, groupData,
                    R.layout.list_row,
                    new String[]{TAG_company},
                    new int[]{R.id.company},
                    chilData,
                    R.layout.list_analysisdetails,

                    new String[]{TAG_open, TAG_high, TAG_low, TAG_close, TAG_amount, TAG_total, TAG_nos, TAG_diff, TAG_change, TAG_avg, TAG_yearhigh, TAG_yearlow},
                    new int[]{R.id.open, R.id.high, R.id.low, R.id.close, R.id.amount, R.id.total, R.id.nos, R.id.diff, R.id.change, R.id.avg, R.id.yearlyhigh, R.id.yearlylow}
            );


            expListView.setAdapter(expadapter);
            TextView todaypro = (TextView)findViewById(R.id.todaypro);

            // Formatted with the en-IN locale; zero or a gain is shown on green, a loss on red.
            todaypro.setText("Weekly Profit/Loss: Rs. " + NumberFormat.getNumberInstance((new Locale("en","IN"))).format(weeklyprofit));
            if(weeklyprofit>=0)
            {
                todaypro.setBackgroundColor(Color.parseColor("#008000"));
            }
            else
            {
                todaypro.setBackgroundColor(Color.parseColor("#d40607"));
            }
            // Closes the database opened in onCreate once the cursor has been read.
            myDb.close();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dips at density 2 give 20.5, cast to 20.
     */
    public int GetPixelFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

    /**
     * Any menu item, including the up arrow enabled in onCreate, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Analysis.this.finish();
        return true;
    }
}
