/*
 * Shows the market depth of one listed company, scraped from a web page, as a table of order rows
 * plus total buy and sell figures. onCreate fills nameList with "Name( SYMBOL )" strings from the
 * local company table. When opened with a "caller" extra, it takes symbol and comp from static
 * fields of the calling screen and fetches at once; otherwise the user picks a company in
 * showdialog, which sets symbol and comp, and search starts the fetch. Both paths build URL from
 * column 3 of the company row for symbol, then JsoupListView downloads the page off the main
 * thread and onPostExecute rebuilds the table.
 */
package talrovia.merostock;

import adapter.DBAdapter;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Marketdepth extends AppCompatActivity {
  /**
   * comp holds the company name shown above the table and symbol is the key passed to
   * getRowCompanies. Both are set by the caller branch in onCreate or by a pick in the dialog, and
   * read later by search and onPostExecute.
   */
  String comp;
    private ArrayAdapter adapter;
    Dialog listDialog;
    ListView listview;
    ArrayList nameList=new ArrayList();
    DBAdapter myDb;
    EditText company;
    ListView list;
    /**
     * Written by doInBackground; onPostExecute reads its own parameter, which receives the same
     * value.
     */
    Document doc;
    String val;
    String symbol;
    /**
     * Created in onPreExecute and cancelled at the end of onPostExecute, so each fetch shows a
     * wait dialog that blocks the screen until drawing ends.
     */
    SweetAlertDialog pDialog;
    /**
     * Rebuilt before every fetch as the fixed page address plus the company code.
     */
    String URL;
    SimpleAdapter adapter2;
    ArrayList<HashMap<String, String>> arraylist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_right);
        setContentView(R.layout.activity_marketdepth);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        company=(EditText) findViewById(R.id.marketsearch);
        LinearLayout l1 = (LinearLayout) findViewById(R.id.linmarkdepth);
        Animation animationSlideInRight =
                AnimationUtils.loadAnimation(this,
                        R.anim.translate);
        animationSlideInRight.reset();
        l1.clearAnimation();
        l1.startAnimation(animationSlideInRight);
        myDb=new DBAdapter(this);
        myDb.open();
        Cursor c2=myDb.getAllRows_Companies();
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = (AdView) findViewById(R.id.markadView);
        adView.loadAd(adRequest);
        // moveToNext runs once before the first add, so the list starts at the cursor's second
        // row; with fewer than two rows nothing is added.
        if (c2.moveToFirst() && c2.moveToNext()) {
            do{

            // Builds for example "Alpha( ALP )" from columns 1 and 2; the click handler in
            // showdialog splits this exact shape back into name and symbol, so the spacing here
            // and the substring offsets there must stay in step.
            String element = c2.getString(1) + "( " + c2.getString(2) + " )";
            nameList.add(element);
        }while (c2.moveToNext());}

        // Without a "caller" extra the screen waits for a dialog pick; "livedata" must match
        // exactly, while the portfolio and watchlist checks only need the text to contain those
        // words.
        String callerActivity = getIntent().getStringExtra("caller");
        if (callerActivity!=null){
            if (callerActivity.equals("livedata")){
                symbol= LiveData.symbol;
                comp=LiveData.compdetail;
            }
            else if (callerActivity.contains("myportfolio")){
                symbol=Myportfolio.portsymbol;
                comp=Myportfolio.comp;
            }
            else if (callerActivity.contains("watchlist")) {
                symbol = Watchlist.watchsymbol;
                comp = Watchlist.watchcompdetail;
            }
            URL = "http://nepalstock.com.np/marketdepthofcompany/";
            // Column 3 of the row found by symbol is the code appended to the page address.
            Cursor c=myDb.getRowCompanies(symbol);
            String code=c.getString(3);
            URL=URL+code;
            // Offline, an error dialog is shown instead and no wait dialog opens.
            if(OnlineStatus.getInstance(this).isOnline(this)){
                new JsoupListView().execute();
            }
            else{
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("No Internet Connection!")
                        .show();
                c.close();
            }
            c2.close();
        }
    }

    /**
     * Click handler from the layout; it only opens the company picker.
     */
    public void addlist(View view) {
        showdialog();
    }

        private void showdialog() {
            listDialog = new Dialog(this);
            listDialog.setTitle("Select Company");
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(R.layout.listviewdisplay, null, false);
            listDialog.setContentView(v);
            listDialog.setCancelable(true);

            //Preparing views
            list = (ListView) listDialog.findViewById(R.id.listview);
            // Runs when an entry is picked: it splits the chosen string into symbol and name, puts
            // the name in the search box and closes the picker.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    company.setText(null);
                    // getItemAtPosition reads through the adapter, so after filtering, position
                    // refers to the filtered entry and not to its index in nameList.
                    comp=(String) list.getItemAtPosition(position);
                    // Entries look like "Name( SYMBOL )"
                    symbol=comp.substring(comp.indexOf("(")+2,comp.indexOf(")")-1);
                    // Everything before "(" is the name, "Alpha" in that example.
                    comp=comp.substring(0,comp.indexOf("("));

                    company.setText(comp);

                        listDialog.cancel();

                }
            });

            // A new adapter per dialog starts unfiltered over the full nameList.
            adapter=new ArrayAdapter(this,android.R.layout.simple_list_item_1,nameList);
            list.setAdapter(adapter);
            listDialog.show();
            EditText filtertext=(EditText) listDialog.findViewById(R.id.test1);
            filtertext.addTextChangedListener(new TextWatcher() {


                // Each keystroke re-filters the picker with the whole current text; ArrayAdapter
                // applies the filter asynchronously.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // When user changed the Text
                    adapter.getFilter().filter(s);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

            });

        }


    /**
     * Fetches for the symbol last set by a pick or by the caller, not for whatever was typed; an
     * empty box does nothing.
     */
    public void search(View view) {
        if(!company.getText().toString().equals("")) {
            URL = "http://nepalstock.com.np/marketdepthofcompany/";
            Cursor c=myDb.getRowCompanies(symbol);
            String code=c.getString(3);
            URL=URL+code;
            if(OnlineStatus.getInstance(this).isOnline(this)){
               new  JsoupListView().execute();
            }
            else{
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("No Internet Connection!")
                        .show();
            }
        }
    }

    /**
     * Every menu item, including the up arrow enabled in onCreate, just closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        finish();

        return true;
    }

    /**
     * Downloads the page in doInBackground and draws it in onPostExecute on the main thread, with
     * the shared pDialog shown in between.
     */
    private class JsoupListView extends AsyncTask<Void, Void, Document> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(Marketdepth.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Document doInBackground(Void... params) {
            // On IOException, doc is set to null, so a failed refresh draws no earlier page.
            try {
                //Connect to the website
                doc = Jsoup.connect(URL).get();

            } catch (IOException e) {
                e.printStackTrace();
                doc = null;
            }
            return doc;
        }

        @Override
        protected void onPostExecute(Document doc) {
            TextView sign=(TextView)findViewById(R.id.txtsign);
            TextView buy = (TextView) findViewById(R.id.txtbuy);
            TextView sell = (TextView) findViewById(R.id.txtsell);
            // The name is set even when the download failed, so it stays visible above an empty
            // table.
            sign.setText(comp);

            TableLayout table = (TableLayout) findViewById(R.id.table);

            // Old rows and totals are removed first so that repeated searches do not append to
            // the previous table or keep the previous company's totals.
            table.removeAllViewsInLayout();
            buy.setText("");
            sell.setText("");
            // More than six tables are required because table 6 holds the totals and table 3 the
            // order rows; with fewer, or no document, the cleared screen is left empty.
            if(doc != null && doc.select("table").size()>6) {
                Element table1 = doc.select("table").get(6);
                Elements rows1= table1.select("tr");
                Log.d("Market depth: ",rows1.toString());
                // The first row of table 6 carries the totals: cell 1 is total buy and cell 3 is
                // total sell.
                Element row1 = rows1.get(0);
                Log.d("Market row: ", row1.toString());
                Elements col1 = row1.select("td");
                Log.d("total:Buy", col1.get(1).text());
                Log.d("total:sell", col1.get(3).text());
                buy.setText("Total Buy: " + col1.get(1).text());
                sell.setText("Total Sell: " + col1.get(3).text());

                buy.setTextColor(Color.WHITE);
                sell.setTextColor(Color.WHITE);

                Element table2 = doc.select("table").get(3);
                Elements rows = table2.select("tr");
                boolean hr = false;
                // Starts at 1, so the first row of table 3 is never drawn.
                for (int i = 1; i < rows.size(); i++) {
                    Element r = rows.get(i);
                    TableRow row = new TableRow(Marketdepth.this);

                    row.setGravity(Gravity.CENTER_HORIZONTAL);
                    row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    row.setPadding(0, 0, 0, 2);

                    Elements td = r.select("td");
                    Elements th = r.select("th");
                    Elements cols;
                    // A row with th cells is a header and gets a dark gray background and bold
                    // 16sp text.
                    if (th.size() > 0) {
                        hr = true;
                        cols = th;
                    } else {
                        cols = td;

                    }
                    // Rows with no cells are skipped; every other row shows only its first three
                    // cells.
                    if(cols.size()>0) {

                        TextView text = new TextView(Marketdepth.this);
                        text.setPadding(0, 0, 4, 3);
                        if (hr == true) {
                            row.setBackgroundColor(Color.DKGRAY);
                            text.setTextSize(16);
                            text.setTypeface(null, Typeface.BOLD);
                            text.setTextColor(Color.WHITE);
                        }

                        text.setText(cols.get(0).text());
                        // White is set on every cell, header or not, so the header branch only
                        // adds size, weight and background.
                        text.setTextColor(Color.WHITE);
                        row.addView(text);
                        TextView text2 = new TextView(Marketdepth.this);
                        text2.setPadding(0, 0, 4, 3);
                        if (hr == true) {
                            text2.setTextSize(16);
                            text2.setTypeface(null, Typeface.BOLD);
                            text2.setTextColor(Color.WHITE);
                        }
                        text2.setText(cols.get(1).text());
                        text2.setTextColor(Color.WHITE);
                        row.addView(text2);
                        TextView text3 = new TextView(Marketdepth.this);
                        text3.setPadding(0, 0, 4, 3);
                        if (hr == true) {
                            text3.setTextSize(16);
                            text3.setTypeface(null, Typeface.BOLD);
                            text3.setTextColor(Color.WHITE);
                        }
                        text3.setText(cols.get(2).text());
                        text3.setTextColor(Color.WHITE);
                        row.addView(text3);
                        table.addView(row);
                        // A 1-pixel white view after each row acts as a divider line.
                        View line = new View(Marketdepth.this);
                        line.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
                        line.setBackgroundColor(Color.WHITE);
                        table.addView(line);
                        // Cleared so the header style applies only to the row that had th cells.
                        hr = false;
                    }
                }
            }
            // Reached on every path, so the wait dialog closes even when nothing was drawn.
            pDialog.cancel();
        }
    }
}
