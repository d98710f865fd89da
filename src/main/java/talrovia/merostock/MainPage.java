/*
 * Hosts the app's home screen: a grid of cards, each opening another screen through onClick, plus
 * an optional push-message dialog built from the launch extras. On creation it opens the local
 * database and reads a stored day stamp from the index table. When online and that stamp differs
 * from today's, it writes the new stamp and starts compudate, which downloads the company list and
 * replaces the stored companies. Getbroker fetches the broker list only while the broker table is
 * empty. Both tasks fetch on a background thread, then write through the shared myDb adapter in
 * onPostExecute on the main thread, using the class's stream and result fields as buffers.
 */
package talrovia.merostock;

import adapter.DBAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import news.NewsActivity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate as the click listener of every card, so onClick dispatches on the clicked
 * view's id.
 */
public class MainPage extends AppCompatActivity implements View.OnClickListener {
    /**
     * Cursor over the index table; the first column of its first row is read into day and compared
     * with today's stamp.
     */
    Cursor cur;
    /**
     * Feed addresses; urlbroker is fetched by Getbroker and url_company by compudate, both with a
     * POST request.
     */
    private static String urlbroker = "http://www.stockfeed.example/nepse/listedbroker.json.php";
    private static String url = "http://www.stockfeed.example/nepse/lasttran.json.php";
    private static String url_index = "http://www.stockfeed.example/nepse/marketindex.php";
    private static String url_company = "http://www.stockfeed.example/nepse/stocklist.json.php";
    /**
     * Request code passed to requestPermissions; the user's answer comes back tagged with this
     * value.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Asked for together whenever any one of the three is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS
    };
    static String totalamt;
    static Double index;
    /**
     * Opened once in onCreate and kept open, because both download tasks write through it after
     * onCreate has returned.
     */
    DBAdapter myDb;
    Cursor record;
    int share = 0, buy = 0, price = 0;
    int totalshare = 0, totalworth = 0;
    int totalinvest = 0, flag = 0, day = 0;
    private static final String TAG = "MainActivity";
    private SweetAlertDialog pDialog;
    /**
     * Today's stamp: the year's digits followed by the day-of-year digits, compared with day to
     * decide whether to refresh.
     */
    int dayofyear = 0;

    /**
     * Per-feed buffers written from background threads: Getbroker uses the _broker set and
     * compudate the _company set, so each result field keeps its last value between runs.
     */
    InputStream is = null, is_index = null, is_company = null, is_broker = null;
    String line = null, line_index = null, line_company = null, line_broker = null;
    String result = null, result_index = null, result_company = null, result_broker = null;
    int count = 0;
    static int flag1 = 0;
    /**
     * JSON keys read from feed entries: broker entries use telno, address, firm name and code;
     * company entries use Company Name, Close, Quote and value.
     */
    private static final String TAG_QUOTE = "Quote";
    private static final String TAG_TEL = "telno";
    private static final String TAG_ADDRESS = "address";
    private static final String TAG_FIRMNAME = "firm name";
    private static final String TAG_CODE = "code";
    private static final String TAG_third = "Third";

    private static final String TAG_VALUE = "value";
    private static final String TAG_CLOSE = "Close";
    private static final String TAG_COMPANIES = "quote";
    private static final String TAG_COMPANIES_NAME = "Company Name";
    private static final String TAG_LASTCLOSE = "Last Close";

    private static final String TAG_fourth = "Fourth";
    private static final String TAG_fifth = "Fifth";
    private static final String TAG_sixth = "Sixth";
    private static final String TAG_seventh = "Seventh";
    private InterstitialAd interstitial;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide animation for arriving at this screen; onResume applies the right-hand pair when
        // the screen comes back.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        setContentView(R.layout.main_page);
        // Runtime permission prompts exist only from API 23, the first level above LOLLIPOP_MR1;
        // older devices grant these permissions at install.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            verifyStoragePermissions(this);
        }
        // A push message arrives under the "merostock" extra; when present and non-empty it is
        // shown in a dialog over the home screen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String value = extras.getString("merostock");
            String imageuri = extras.getString("image");
            if (value != null && !value.isEmpty()) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.push_display, null);
                final TextView text = (TextView) view.findViewById(R.id.pushtext);
                ImageView image = (ImageView) view.findViewById(R.id.pushimg);
                text.setText(value);
                // The "image" extra only acts as a switch: the bitmap is always read from the
                // private file named myImage, and if that file is absent the trace is printed and
                // the dialog opens without a picture.
                if (imageuri != null) {
                    try {
                        FileInputStream fis = openFileInput("myImage");
                        Bitmap b = BitmapFactory.decodeStream(fis);
                        image.setImageBitmap(b);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();

                    }
                }
                final Dialog dialog = new Dialog(this, android.R.style.Theme_Dialog);
                // Transparent window background so only the inflated push layout is visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(view);
                dialog.show();
            }
        }
        CardView portfolio = (CardView) findViewById(R.id.portfolio);
        CardView live = (CardView) findViewById(R.id.live);
        CardView turnover = (CardView) findViewById(R.id.turnover);
        CardView subindex = (CardView) findViewById(R.id.subindex);
        CardView liststock = (CardView) findViewById(R.id.liststock);
        CardView listbroker = (CardView) findViewById(R.id.listbroker);
        CardView exchange = (CardView) findViewById(R.id.exchange);
        CardView dividend = (CardView) findViewById(R.id.dividend);
        CardView chat = (CardView) findViewById(R.id.chat);
        CardView news = (CardView) findViewById(R.id.news);
        CardView finance = (CardView) findViewById(R.id.finance);
        CardView analysis = (CardView) findViewById(R.id.analysis);
        CardView rashi = (CardView) findViewById(R.id.rashi);
        CardView tools = (CardView) findViewById(R.id.tools);
        CardView nepsEd = (CardView) findViewById(R.id.nepseEd);
        CardView notice = (CardView) findViewById(R.id.notice);
        CardView about = (CardView) findViewById(R.id.about);
        CardView ipo = (CardView) findViewById(R.id.ipo);

        // All eighteen cards share this activity as listener, and each id has its own case in
        // onClick.
        portfolio.setOnClickListener(this);
        live.setOnClickListener(this);
        turnover.setOnClickListener(this);
        subindex.setOnClickListener(this);
        liststock.setOnClickListener(this);
        listbroker.setOnClickListener(this);
        exchange.setOnClickListener(this);
        dividend.setOnClickListener(this);
        chat.setOnClickListener(this);
        news.setOnClickListener(this);
        finance.setOnClickListener(this);
        analysis.setOnClickListener(this);
        rashi.setOnClickListener(this);
        tools.setOnClickListener(this);
        nepsEd.setOnClickListener(this);
        notice.setOnClickListener(this);
        about.setOnClickListener(this);
        ipo.setOnClickListener(this);
        myDb = new DBAdapter(this);
        myDb.open();
        getSupportActionBar().show();
        // A count of 0 means no stamp has ever been stored, which forces a first download below.
        cur = myDb.getAllRows_index();
        count = cur.getCount();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
        // String concatenation, not addition: year 1234 and day 45 give "123445", parsed to
        // 123445, while day 5 gives 12345.
        String date = String.valueOf(year) + String.valueOf(dayOfYear);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), which the refresh test below relies
        // on.
        int dayofweek = c.get(Calendar.DAY_OF_WEEK);
        c.get(Calendar.YEAR);
        dayofyear = Integer.parseInt(date);
        // The stored stamp is read only when a row exists; otherwise day stays 0 and can never
        // equal today's stamp.
        if (count != 0) {
            cur.moveToFirst();
            day = cur.getInt(0);
        }

        // Analytics, ads and the refresh all need the network; offline, only an error dialog is
        // shown and the stored data stays as it is.
        if (OnlineStatus.getInstance(this).isOnline(this)) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Merostock");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Main Page");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.loadAd(adRequest);
            // Refresh the stored data once a day, skipping Saturdays unless nothing is stored yet
            if (dayofyear != day && (dayofweek <= 6 || count == 0)) {
                // A first run inserts the index row from today's stamp; later runs pass today's
                // stamp and the previously stored one to updateRowindex.
                if (count == 0) {
                    myDb.insertRow_index(dayofyear, String.valueOf(dayofyear));
                } else {
                    myDb.updateRowindex(dayofyear, String.valueOf(day));
                }
                // The index cursor is no longer needed once the stamp has been written.
                cur.close();
                // The company refresh runs on each qualifying day, but the broker list is fetched
                // only while its table is empty, so a filled broker table is never refreshed here.
                new compudate().execute();
                Cursor broker = myDb.getAllRows_broker();
                if (broker.getCount() == 0) {
                    new Getbroker().execute();
                    broker.close();
                }
            }


        }
        else {
            SweetAlertDialog errorDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            errorDialog.setTitleText("Oops...")
                    .setContentText("No Internet Connection!")
                    .show();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("MissingSuperCall")


    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A progress dialog still showing when the activity is destroyed is cancelled, so its
        // window is not left attached to a dead activity.
        if (pDialog != null && pDialog.isShowing()) {

            pDialog.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        // Each card id maps to exactly one target activity; the portfolio card opens
        // LoginActivity.
        switch (view.getId()) {
            case R.id.portfolio:

                Intent intentlogin = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intentlogin);
                break;
            case R.id.live:
                Intent intentlive = new Intent(getApplicationContext(), LiveData.class);
                startActivity(intentlive);
                break;
            case R.id.news:

                startActivity(new Intent(getApplicationContext(), NewsActivity.class));
                break;
            case R.id.finance:
                Intent intentfinance = new Intent(getApplicationContext(), Financial.class);
                startActivity(intentfinance);
                break;
            case R.id.liststock:
                Intent intentstock = new Intent(getApplicationContext(), Company.class);
                startActivity(intentstock);
                break;
            case R.id.subindex:
                Intent intentsubindex = new Intent(getApplicationContext(), Subindex.class);
                startActivity(intentsubindex);
                break;
            case R.id.turnover:
                Intent intentturnover = new Intent(getApplicationContext(), Turnover.class);
                startActivity(intentturnover);
                break;
            case R.id.listbroker:

                startActivity(new Intent(getApplicationContext(), Listedbroker.class));
                break;
            case R.id.dividend:

                startActivity(new Intent(getApplicationContext(), DivtestActivity.class));
                break;
            case R.id.exchange:

                startActivity(new Intent(getApplicationContext(), TodaysRate.class));
                break;
            case R.id.ipo:

                startActivity(new Intent(getApplicationContext(), IpoResults.class));
                break;

            case R.id.about:

                startActivity(new Intent(getApplicationContext(), About.class));
                break;
            case R.id.notice:

                startActivity(new Intent(getApplicationContext(), Notices.class));
                break;
            case R.id.tools:

                startActivity(new Intent(getApplicationContext(), Tools.class));
                break;
            case R.id.chat:

                startActivity(new Intent(getApplicationContext(), ChatMainActivity.class));
                break;
            case R.id.nepseEd:

                startActivity(new Intent(getApplicationContext(), NepseEducation.class));
                break;
            case R.id.rashi:

                startActivity(new Intent(getApplicationContext(), Horoscope.class));
                break;
            case R.id.analysis:

                startActivity(new Intent(getApplicationContext(), Analysis.class));
                break;

        }

    }

    /**
     * Downloads the broker directory; onCreate starts it only while the broker table is empty.
     */
    private class Getbroker extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }


        @Override
        protected void onPostExecute(String result) {
            // Null means the download or read failed, so nothing is written and no toast appears.
            if (result == null) {
                return;
            }
            try {
                JSONArray jArray = new JSONArray(result);
                // Rows are stored in feed order, with the array index as the first argument. The
                // first entry whose firm name contains "--" ends the loop, skipping that entry and
                // every later one. A JSONException part-way keeps the rows already inserted and
                // skips the toast.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    if (json_data.getString(TAG_FIRMNAME).contains("--"))
                        break;
                    String name = json_data.getString(TAG_FIRMNAME);
                    String code = json_data.getString(TAG_CODE);
                    String tel = json_data.getString(TAG_TEL);
                    String address = json_data.getString(TAG_ADDRESS);
                    myDb.insertRow_broker(i, name, code, tel, address);

                }
                Toast.makeText(MainPage.this, "Data Downloaded", Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected String doInBackground(String... arg0) {
            // POST to urlbroker; on any failure the trace is printed and is_broker keeps its
            // previous value.
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(urlbroker);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is_broker = entity.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                // Reads the body as ISO-8859-1 line by line, adding a newline after each line. If
                // is_broker is null, building the reader throws, the exception is caught, and
                // result_broker is returned unchanged: null unless an earlier run set it.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is_broker, StandardCharsets.ISO_8859_1), 8);
                StringBuilder sb = new StringBuilder();
                while ((line_broker = reader.readLine()) != null) {
                    sb.append(line_broker + "\n");
                }
                is_broker.close();
                result_broker = sb.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result_broker;
        }
    }

    /**
     * Refreshes the stored company list, covering the screen with a non-cancellable progress
     * dialog until the result has been handled.
     */
    private class compudate extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(MainPage.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On failure the dialog is dismissed and the stored companies are left untouched.
            if (result == null) {
                pDialog.dismiss();
                return;
            }
            try {
                Cursor companies = myDb.getAllRows_Companies();
                // The response is parsed before deleteAll_Companies1, so a body that is not a JSON
                // array throws first and the old rows stay in place. An error inside the loop,
                // after the delete, leaves only the entries inserted so far.
                JSONArray jArray = new JSONArray(result);
                myDb.deleteAll_Companies1();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    String companies_name = json_data.getString(TAG_COMPANIES_NAME);
                    // Close is read as an int and passed first, ahead of the name, quote and
                    // value.
                    int lastclose = json_data.getInt(TAG_CLOSE);
                    String quote = json_data.getString(TAG_QUOTE);
                    String value = json_data.getString(TAG_VALUE);
                    myDb.insertRow_companies(lastclose, companies_name, quote, value);

                }
                companies.close();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached on both the success and the JSONException path, so the dialog closes and the
            // toast shows even after a parse error.
            pDialog.dismiss();
            Toast.makeText(MainPage.this, "Data Downloaded", Toast.LENGTH_LONG).show();

        }

        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected String doInBackground(String... arg0) {
            // Same fetch-and-read sequence as Getbroker, but for url_company, and exceptions are
            // dropped without printing a trace.
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url_company);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is_company = entity.getContent();
            } catch (Exception e) {
            }
            try {

                BufferedReader reader = new BufferedReader(new InputStreamReader(is_company, StandardCharsets.ISO_8859_1), 8);
                StringBuilder sb = new StringBuilder();
                while ((line_company = reader.readLine()) != null) {
                    sb.append(line_company + "\n");
                }
                is_company.close();
                result_company = sb.toString();

            } catch (Exception e) {
            }
            return result_company;
        }
    }

    /**
     * Checks the three permissions and, if any one is missing, asks for all three at once; the
     * answer arrives later with request code 1.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have the storage and account permissions
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readpermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int accountpermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS);
        if (permission != PackageManager.PERMISSION_GRANTED || readpermission != PackageManager.PERMISSION_GRANTED || accountpermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }
}
