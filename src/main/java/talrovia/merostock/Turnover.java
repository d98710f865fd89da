/*
 * Downloads one JSON array of market rows and splits it into three lists, for top turnover,
 * gainers and losers, each shown in its own RecyclerView. onCreate checks connectivity and, when
 * online, loads a banner ad and starts GetData; offline it only shows an error dialog. GetData
 * shows a modal progress dialog and reads the response body on a background thread. Back on the UI
 * thread, it walks the rows in order, letting marker rows switch which list later rows join, sets
 * the subtitle, and attaches one adapter per list. The three adapter classes bind the same row
 * layout from the same three map keys.
 */
package talrovia.merostock;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Turnover extends AppCompatActivity {
    private RecyclerView turnview;
    private RecyclerView gainview;
    private RecyclerView loserview;
    private static String url = "http://stockdata.example/nepse/index.json.php";
    TextView api;
    TextView name;
    TextView ver;
    SimpleAdapter adapter;
    InputStream is = null;
    String line = null;
    String result = null;
    ListView list;
    private static final String TAG_symbol = "symbol";
    private static final String TAG_turnover = "turn Over";
    private static final String TAG_closing = "closing Price";
    int count = 0;
    /**
     * Rows that follow the "Turnover" marker row; filled in onPostExecute and then handed by
     * reference to turnAdapter, so the adapter reads this very list.
     */
    ArrayList<HashMap<String, String>> turnoslist = new ArrayList<HashMap<String, String>>();
    /**
     * Rows that follow the "Gainer" marker row, read by gainAdapter.
     */
    ArrayList<HashMap<String, String>> gainoslist = new ArrayList<HashMap<String, String>>();
    /**
     * Rows that follow the "Loser" marker row, read by loserAdapter.
     */
    ArrayList<HashMap<String, String>> loseroslist = new ArrayList<HashMap<String, String>>();

    /**
     * Created in onPostExecute only after parsing ends; until then the three RecyclerViews have no
     * adapter.
     */
    private Turnover.turnAdapter turnAdapter;
    private Turnover.gainAdapter gainAdapter;
    private Turnover.loserAdapter loserAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        setContentView(R.layout.layout_subindex);
        turnview = (RecyclerView) findViewById(R.id.turnover);
        gainview = (RecyclerView) findViewById(R.id.gainer);
        loserview = (RecyclerView) findViewById(R.id.loser);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Offline, no request is made and no adapters are attached, so the lists stay empty under
        // the error dialog.
        boolean isConnected = OnlineStatus.getInstance(this).isOnline(this);
        if (isConnected) {
            MobileAds.initialize(getApplicationContext(),"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView mAdView = (AdView) findViewById(R.id.turadView);
            mAdView.loadAd(adRequest);
            // Started only after setContentView and the three RecyclerView lookups, because its
            // onPostExecute uses those fields.
            new Turnover.GetData().execute();
        } else {

            new SweetAlertDialog(Turnover.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("No Internet Connection!")
                    .show();

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every action bar item, including the up arrow enabled in onCreate, closes the screen;
        // returning true marks the tap as handled.
        finish();
        return true;
    }
    /**
     * Binds one row of the turnover list; the gain and loser adapters below repeat this over their
     * own lists.
     */
    public class turnAdapter extends RecyclerView.Adapter<Turnover.turnAdapter.MyViewHolder> {

        private ArrayList<HashMap<String, String>> horizontalList;

        /**
         * Holds the three TextViews found once when a row is inflated, so binding a recycled row
         * does not search the view tree again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView symbol;
            public TextView turnover;
            public TextView closing;

            public MyViewHolder(View view) {
                super(view);
                symbol=view.findViewById(R.id.symbol);
                turnover=view.findViewById(R.id.turnover);
                closing=view.findViewById(R.id.closing);
            }
        }

        /**
         * Keeps the list passed in, not a copy; getItemCount and onBindViewHolder read it
         * directly.
         */
        public turnAdapter(ArrayList<HashMap<String, String>> horizontalList) {
            this.horizontalList = horizontalList;
        }

        @Override
        public Turnover.turnAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent so the row's layout params resolve, but not attached,
            // since RecyclerView adds the view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.turnover, parent, false);

            return new Turnover.turnAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(Turnover.turnAdapter.MyViewHolder holder, final int position) {
            // The keys must match those written in onPostExecute ("symbol", "turn Over", "closing
            // Price"); by then the turnover text has lost ".00" and the symbol its stars.
            holder.symbol.setText(horizontalList.get(position).get("symbol"));
            holder.turnover.setText(horizontalList.get(position).get("turn Over"));
            holder.closing.setText(horizontalList.get(position).get("closing Price"));
        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }
    }
    /**
     * Same binding as turnAdapter, over the rows that follow the "Gainer" marker.
     */
    public class gainAdapter extends RecyclerView.Adapter<Turnover.gainAdapter.MyViewHolder> {

        private ArrayList<HashMap<String, String>> horizontalList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView symbol;
            public TextView turnover;
            public TextView closing;

            public MyViewHolder(View view) {
                super(view);
                symbol=view.findViewById(R.id.symbol);
                turnover=view.findViewById(R.id.turnover);
                closing=view.findViewById(R.id.closing);
            }
        }

        public gainAdapter(ArrayList<HashMap<String, String>> horizontalList) {
            this.horizontalList = horizontalList;
        }

        @Override
        public Turnover.gainAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.turnover, parent, false);

            return new Turnover.gainAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(Turnover.gainAdapter.MyViewHolder holder, final int position) {
            holder.symbol.setText(horizontalList.get(position).get("symbol"));
            holder.turnover.setText(horizontalList.get(position).get("turn Over"));
            holder.closing.setText(horizontalList.get(position).get("closing Price"));
        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }
    }
    /**
     * Same binding again, over the rows that follow the "Loser" marker.
     */
    public class loserAdapter extends RecyclerView.Adapter<Turnover.loserAdapter.MyViewHolder> {

        private ArrayList<HashMap<String, String>> horizontalList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView symbol;
            public TextView turnover;
            public TextView closing;

            public MyViewHolder(View view) {
                super(view);
                symbol=view.findViewById(R.id.symbol);
                turnover=view.findViewById(R.id.turnover);
                closing=view.findViewById(R.id.closing);
            }
        }

        public loserAdapter(ArrayList<HashMap<String, String>> horizontalList) {
            this.horizontalList = horizontalList;
        }

        @Override
        public Turnover.loserAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.turnover, parent, false);

            return new Turnover.loserAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(Turnover.loserAdapter.MyViewHolder holder, final int position) {
            holder.symbol.setText(horizontalList.get(position).get("symbol"));
            holder.turnover.setText(horizontalList.get(position).get("turn Over"));
            holder.closing.setText(horizontalList.get(position).get("closing Price"));
        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }
    }
    /**
     * Does the download off the UI thread and all parsing and view work in onPostExecute on the UI
     * thread; it reads the outer fields url, is, line and result and fills the three lists.
     */
    private class GetData extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new SweetAlertDialog(Turnover.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            // Not cancellable, so the screen stays blocked until onPostExecute cancels or
            // dismisses the dialog.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * StandardCharsets comes from API 19; the annotation only informs lint and adds no runtime
         * version check.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected String doInBackground(String... params) {

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                // Sends a POST with no body; only the response body stream is kept, in the field
                // is, and the status code is not looked at.
                org.apache.http.HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception e) {
                // If the request throws, is keeps its earlier value (null on a first run), and the
                // reading block below still runs.
                e.printStackTrace();
            }

//Convert response to string using String Builder
            try {
                // Decodes bytes as ISO-8859-1, one char per byte, through an 8-char buffer; with
                // is null the reader constructor throws, the catch below takes it, and result
                // stays null.
                BufferedReader bReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1), 8);
                StringBuilder sBuilder = new StringBuilder();

                while ((line = bReader.readLine()) != null) {
                    // readLine strips line ends, so one "\n" is put back per line; a two-line body
                    // "[" and "]" becomes "[\n]\n".
                    sBuilder.append(line + "\n");
                }


                is.close();
                result = sBuilder.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when either step failed, which onPostExecute treats as no data.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // Stays null unless some row's symbol contains "Symbol"; passing null to setSubtitle
            // clears the subtitle.
            String title = null;
            // Section state: 0 before any marker row, then 1, 2 or 3 after a "Turnover", "Gainer"
            // or "Loser" row; rows seen while it is 0 are dropped.
            int check = 0;
            try {
                // With no body the dialog is cancelled and nothing is bound: no adapters, no
                // subtitle and no toast.
                if (result == null) {
                    pDialog.cancel();
                    return;
                } else {

                    JSONArray jArray = new JSONArray(result);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        String turndata = json.getString("symbol");
                        // "12345.00" becomes "12345"; a row missing any of these three keys makes
                        // getString throw, which ends the whole loop in the catch below.
                        String turnover = json.getString("turn Over").replace(".00", "");
                        String closing = json.getString("closing Price");
                        // Stars are removed before any marker test or storage, so "ABC*" is
                        // matched, stored and shown as "ABC".
                        String finalturndata = turndata.replace("*","");

                        if (finalturndata.contains("Symbol")) {
                            // Drops the first seven characters, "Symbol" plus one separator, so
                            // "Symbol X" gives "X" and a bare "Symbol" gives ""; it becomes the
                            // action bar subtitle after the loop.
                            title=finalturndata.substring(Math.min(7, finalturndata.length()));
                        }
                       // The current section is applied before this row's own marker test, so a
                       // marker row is judged under the section before it, and the section it
                       // opens starts with the next row.
                       if(check==1){
                           // Needs at least one digit in the turnover text: "12345" passes, but a
                           // heading such as "Turn Over" does not, so heading rows inside a
                           // section are left out.
                           if(turnover.matches(".*\\d+.*")) {
                               Log.e("turndata:", "yes");
                               // Storing each json item in variable
                               HashMap<String, String> map = new HashMap<String, String>();
                               map.put("symbol", finalturndata);
                               map.put("turn Over", turnover);
                               map.put("closing Price", closing);
                               turnoslist.add(map);
                           }
                        }
                       else if (check==2){
                           if(turnover.matches(".*\\d+.*")){
                               Log.e("gaindata:", "yes");
                               // Storing each json item in variable
                               HashMap<String, String> map = new HashMap<String, String>();
                               map.put("symbol", finalturndata);
                               map.put("turn Over", turnover);
                               map.put("closing Price", closing);
                               gainoslist.add(map);
                           }
                        }
                       else if(check==3) {
                           if(turnover.matches(".*\\d+.*")){
                               Log.e("loosedata:", "yes");
                               // Storing each json item in variable
                               HashMap<String, String> map = new HashMap<String, String>();
                               map.put("symbol", finalturndata);
                               map.put("turn Over", turnover);
                               map.put("closing Price", closing);
                               loseroslist.add(map);
                           }

                        }
                        // Markers are tested in this order, so a symbol containing both "Turnover"
                        // and "Gainer" sets section 1.
                        if(finalturndata.contains("Turnover")) {
                            Log.e("Turnover: ","yes");
                            check=1;
                        }else if (finalturndata.contains("Gainer")) {
                        Log.e("Gainer: ","yes");
                            check=2;
                        }else if(finalturndata.contains("Loser")){
                            Log.e("Loser: ","yes");
                            check=3;
                            }


                    }
                    // Set once after the loop, so the last row containing "Symbol" supplies the
                    // subtitle when there are several.
                    getSupportActionBar().setSubtitle(title);
                }
            } catch (JSONException e) {
                // A JSON error keeps the rows already added; the code below still binds them and
                // closes the dialog.
                e.printStackTrace();
            }
            // Each RecyclerView gets its own LayoutManager, since one manager cannot be attached
            // to two RecyclerViews at once.
            LinearLayoutManager turnManager
                    = new LinearLayoutManager(Turnover.this,
                    LinearLayoutManager.VERTICAL,
                    false);
            LinearLayoutManager gainManager
                    = new LinearLayoutManager(Turnover.this,
                    LinearLayoutManager.VERTICAL,
                    false);
            LinearLayoutManager loserManager
                    = new LinearLayoutManager(Turnover.this,
                    LinearLayoutManager.VERTICAL,
                    false);

            // Adapters are built only now, over lists that are already complete, so setAdapter
            // lays out every row without a later change notice.
            turnAdapter=new Turnover.turnAdapter(turnoslist);
            turnview.setLayoutManager(turnManager);
            turnview .setAdapter(turnAdapter);

            gainAdapter=new gainAdapter(gainoslist);
            gainview.setLayoutManager(gainManager);
            gainview .setAdapter(gainAdapter);

            loserAdapter=new loserAdapter(loseroslist);
            loserview.setLayoutManager(loserManager);
            loserview .setAdapter(loserAdapter);

            // Dismiss the progress dialog
            pDialog.dismiss();
            // Shown whenever a body arrived, even if parsing stopped early.
            Toast.makeText(Turnover.this, "Data Downloaded", Toast.LENGTH_SHORT).show();

        }

    }
}
