/*
 * Shows the user's watchlist: each symbol stored in the index table is joined with its price row
 * from the live table, above a banner with the index value and market status. On open it copies
 * the index and status from LiveData's static fields and builds the list with addlist. Refresh
 * runs GetData, a SOAP call that rewrites the live and stock tables; if that call fails, it runs
 * get, which scrapes the exchange page instead. Both tasks end by calling addlist. The shared
 * oslist backs the adapter and must be cleared before addlist runs again, because addlist only
 * appends.
 */
package talrovia.merostock;

import adapter.DBAdapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Watchlist extends AppCompatActivity {
	ListView list;
	TextView markettext;
    DBAdapter myDb;
    /**
     * The streams and line fields below are not read anywhere in this class.
     */
    InputStream is = null,is_index = null;
    private static String url_direct = "http://nepalstock.com.np";
    /**
     * result_index holds the scraped banner text, written by get.doInBackground and read by its
     * onPostExecute.
     */
    String line = null,result_index = null;
    private static final String TAG_symbol = "company";
    private static final String TAG_open = "open";
    private static final String TAG_differ = "diff";
    private static final String TAG_ltp = "price";
    private static final String TAG_diff = "diff";
    private static final String TAG_stat = "stat";
    private static final String TAG_ind = "ind";
    /**
     * day and dayofyear come from the first index row and are written back by Delete All; ind and
     * differ hold the index value and its change shown in the banner.
     */
    String dayofyear,line_index,ind,differ;
    /**
     * The raw SOAP response is kept here, and not only as a string, so that onPostExecute can cast
     * it back to a SoapObject and walk its properties.
     */
    Object  resultRequestSOAP = null;
    int day;
    String result;
    SweetAlertDialog pDialog;
    /**
     * The SOAP endpoint is read from the companies table in onCreate and again before each
     * refresh, so GetData always uses the stored value.
     */
    private static  String URL;
    /**
     * Market status text. It is tested with contains("Market Open") in onCreate and in get, and it
     * is set to "Market Open" or "Market Closed" by GetData.
     */
    static String nepmarket;
    private static final String METHOD_NAME = "GetLiveData";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
    SimpleAdapter adapter;
    /**
     * These are static and public because the Stock Details and Market Depth intents carry only a
     * caller tag; the chosen symbol and its company detail are left here instead.
     */
    public static  String watchsymbol,watchcompdetail;
    /**
     * Row maps keyed "symbol", "ltp", "open" and "diff", shared by addlist, the adapter and both
     * tasks.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
    SoapSerializationEnvelope envelope;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        setContentView(R.layout.activity_live_data);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The ad unit string is passed through as given; ad loading does not affect the list.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = (AdView) findViewById(R.id.logliveadView);
        mAdView.loadAd(adRequest);
        myDb=new DBAdapter(this);
		myDb.open();
        // get URL from companies table
        Cursor cc = myDb.getAllRows_Companies();
        // Column 3 of the companies cursor is taken as the service URL used by GetData.
        URL = cc.getString(3);
        cc.close();

        list=(ListView)findViewById(R.id.listlive);
        TextView portindex=(TextView)findViewById(R.id.portindex);
        markettext = (TextView)findViewById(R.id.textmarket);
       ImageView imagestat = (ImageView)findViewById(R.id.imagelivestat);
        // LiveData's fields are only copied when its index is set, so the banner keeps its layout
        // defaults until another screen has loaded data.
        if(LiveData.ind !=null)
        {
            ind=LiveData.ind;
            differ = LiveData.differ;
            nepmarket=LiveData.nepmarket;
            // A minus sign in the change marks a fall: red banner and down icon. Anything else is
            // green with an up icon.
            if(differ.contains("-")){
                portindex.setBackgroundColor(Color.parseColor("#d40607"));
                portindex.setText("Nepse Index: " + ind + "\nDiff: " + differ);
                imagestat.setImageResource(R.drawable.ic_status_dec);

            }
            else{
                portindex.setBackgroundColor(Color.parseColor("#008000"));
                portindex.setText("Nepse Index: " + ind + "\nDiff: " + differ);
                imagestat.setImageResource(R.drawable.ic_status_inc);
            }
            // This runs after the branch above, so a change of exactly "0.00" replaces the up icon
            // with the equal icon.
            if(differ.equals("0.00")){
                imagestat.setImageResource(R.drawable.ic_status_equal);
            }
            if(nepmarket.contains("Market Open"))
            {
                markettext.setBackgroundColor(Color.parseColor("#008000"));
                markettext.setText("Market Open");
            }
            else{
                markettext.setBackgroundColor(Color.parseColor("#d40607"));
                markettext.setText("Market Close");
            }
        }
        addlist();
	}
    /**
     * Rebuilds the visible list from the database. Each index row's column 1 is looked up with
     * getRowlive, and only symbols that have a live row are added to oslist. Afterwards a fresh
     * CustomAdapter and click listener are attached. Callers must clear oslist first, or rows are
     * appended twice.
     */
    public void addlist()
    {
        Cursor cindex = myDb.getAllRows_index();
        cindex.moveToFirst();
        // The first index row's values are saved so that Delete All can reinsert that row after
        // wiping the table.
        day = cindex.getInt(0);
        dayofyear = cindex.getString(1);
        if(cindex.getCount()>=1)
        {
            Cursor clive = null;
            if (cindex.moveToFirst()) { //add data from cursor to arraylist
                do {
                    String symbol =cindex.getString(1);
                    clive = myDb.getRowlive(symbol);
                    // Symbols with no live price row are skipped silently, so the list can be
                    // shorter than the watchlist.
                    if(clive.getCount()>0) {
                        Log.d("Watchlist companies", clive.getString(1));
                        // Live row columns 2, 3 and 4 are stored under ltp, open and diff. These
                        // match the close, previous closing and difference values written by
                        // insertRow_live.
                        String ltp = clive.getString(2);
                        String open = clive.getString(3);
                        String diff = clive.getString(4);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("symbol", symbol);
                        map.put("ltp", ltp);
                        map.put(TAG_open, open);
                        map.put(TAG_diff, diff);
                        oslist.add(map);
                    }
                    clive.close();
                } while (cindex.moveToNext());
            }
            cindex.close();
                // Each key maps to a view in the row layout in array order, so the diff value
                // lands in R.id.TextView, which CustomAdapter reads for coloring.
                adapter = new CustomAdapter(Watchlist.this, oslist,
                        R.layout.activity_live_data_list, new String[]{
                        "symbol", "ltp", TAG_open, TAG_diff},
                        new int[]{R.id.companyname, R.id.lastprice,
                                R.id.openingprice, R.id.TextView});
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes oslist directly, and that holds because the adapter
                        // was built on the same list.
                        watchsymbol = oslist.get(position).get("symbol");
                        Cursor cc = myDb.getRowCompanies(watchsymbol);
                        // Column 1 of the company row is stored for the details and depth screens.
                        watchcompdetail = cc.getString(1);
                        cc.close();
                        final String items[] = {"Delete", "Delete All", "Market Depth", "Stock Details"};
                        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(Watchlist.this, R.layout.dialoglayout, R.id.text1, items);
                        AlertDialog.Builder builder = new AlertDialog.Builder(Watchlist.this);
                        builder.setTitle("Select Option");
                        builder.setAdapter(adapter1, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                if (items[item].equals("Stock Details")) {
                                    // The network screens open only when OnlineStatus reports a
                                    // connection; otherwise the choice does nothing.
                                    if(OnlineStatus.getInstance(Watchlist.this).isOnline(Watchlist.this)) {
                                        Intent  cdet = new Intent(getApplicationContext(), Companydetails.class);
                                        cdet.putExtra("caller","watchlist");
                                        startActivity(cdet);
                                    }


                                } else if (items[item].equals("Delete")) {
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Watchlist.this, SweetAlertDialog.WARNING_TYPE);
                                    sweetAlertDialog.setTitleText("Are you sure?");
                                    sweetAlertDialog.setContentText("You won't get it back! do you want to delete "+watchsymbol);
                                    sweetAlertDialog.setCancelText("Cancel plz!");
                                    sweetAlertDialog.setConfirmText("Yes");
                                    sweetAlertDialog.showCancelButton(true);
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // The row is deleted by name before the list is
                                            // rebuilt, so the next addlist no longer finds it.
                                            myDb.deleteRowindexbyname(watchsymbol);
                                            sDialog.setTitleText("Deleted!")
                                                    .setContentText(watchsymbol+" has been deleted!")
                                                    .setConfirmText("OK")
                                                    .showCancelButton(false)
                                                    .setConfirmClickListener(null)
                                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            // Clearing and notifying first empties the old
                                            // adapter; addlist then refills oslist and attaches a
                                            // new adapter.
                                            oslist.clear();
                                            adapter.notifyDataSetChanged();
                                            addlist();
                                            Toast.makeText(Watchlist.this,"Data deleted:"+watchsymbol,Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        }
                                    });
                                    sweetAlertDialog.show();
                                } else if (items[item].equals("Market Depth")) {
                                    if(OnlineStatus.getInstance(Watchlist.this).isOnline(Watchlist.this)) {
                                        Intent  mar = new Intent(getApplicationContext(), Marketdepth.class);
                                        mar.putExtra("caller","watchlist");
                                        startActivity(mar);


                                    }

                                } else if (items[item].equals("Delete All")) {
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Watchlist.this, SweetAlertDialog.WARNING_TYPE);
                                    sweetAlertDialog.setTitleText("Are you sure?");
                                    sweetAlertDialog.setContentText("Do you want to Delete All Records?");
                                    sweetAlertDialog.setCancelText("Cancel");
                                    sweetAlertDialog.setConfirmText("Yes");
                                    sweetAlertDialog.showCancelButton(true);
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // The whole index table is wiped. The saved first row
                                            // (day, dayofyear) is reinserted afterwards, and the
                                            // activity closes instead of rebuilding the list.
                                            myDb.deleteAll_index();
                                            Toast.makeText(Watchlist.this,"Data deleted",Toast.LENGTH_SHORT).show();
                                            oslist.clear();
                                            adapter.notifyDataSetChanged();
                                            sDialog.dismissWithAnimation();
                                            myDb.insertRow_index(day, dayofyear);
                                            finish();
                                        }
                                    });
                                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        });
                                        sweetAlertDialog.show();

                                }
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
        }
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.watchlist, menu);
		return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh reloads the URL and clears the list before starting GetData, so the screen stays
        // empty until a task calls addlist.
        if(id==R.id.item_refresh) {
            if(OnlineStatus.getInstance(Watchlist.this).isOnline(Watchlist.this)){
                // get URL from companies table
                Cursor cc = myDb.getAllRows_Companies();
                URL = cc.getString(3);
                cc.close();
                if (!oslist.isEmpty()) {
                    oslist.clear();
                    adapter.notifyDataSetChanged();
                }
                new GetData().execute();

          }
            else {
                new SweetAlertDialog(Watchlist.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("No Internet Connection!")
                    .show();
            }

        }
        if (id == android.R.id.home) {

            finish();
        }
        // Every item, including unknown ones, is reported as handled.
        return true;
	}

    /**
     * Fetches live data from the SOAP service's GetLiveData method. Its progress dialog is created
     * in onPreExecute and cancelled in onPostExecute, or in get's onPostExecute when the call
     * fails.
     */
    private class GetData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new SweetAlertDialog(Watchlist.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#e4f93e"));
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }


        @Override
        @TargetApi(19)
        protected String doInBackground(String... params) {

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                // The Date property is sent empty, and the response's own MarketStatus date is
                // used to filter rows later.
                request.addProperty("Date", "");
                envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
                // dotNet makes ksoap2 send the parameter qualified by the namespace, as ASP.NET
                // style services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                envelope.bodyOut = request;
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                androidHttpTransport.debug = true;


            try {
                    androidHttpTransport.call(SOAP_ACTION, envelope);
                    System.out.println("requestDump : " + androidHttpTransport.requestDump);

                    resultRequestSOAP = envelope.getResponse();
                    result = resultRequestSOAP.toString();
                    System.out.println("OUTPUT : " + result);
            } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
            return result;
        }



        @Override
        protected void onPostExecute(String result) {
            // On failure, both live tables are emptied before scraping starts. addlist runs at
            // once, before get finishes, and get calls it again with the scraped rows.
            if (result == null) {
                if (!oslist.isEmpty()) {
                    oslist.clear();
                }
                // Dismiss the progress dialog after receiving data from API
                pDialog.cancel();
                myDb.deleteAll_live1();
                myDb.deleteAll();
                // fall back to scraping the exchange website
                new get().execute();
                addlist();
                return;

            }
                if (resultRequestSOAP != null) {
                    // Both tables are wiped before the response is read, so the stored rows
                    // contain only this response's data.
                    myDb.deleteAll_live1();
                    myDb.deleteAll();
                    SoapObject response = (SoapObject) resultRequestSOAP;
                    SoapObject data = (SoapObject) response.getProperty("StockList");
                    SoapObject market = (SoapObject) response.getProperty("MarketStatus");
                    String isopen = market.getProperty(0).toString();
                    // The first ten characters of the status timestamp are the trading date that
                    // every stock row is compared with.
                    String date = market.getProperty(1).toString().substring(0, 10);
                    SoapObject indexInfo = (SoapObject) response.getProperty("IndexInfo"); // table
                    SoapObject index = (SoapObject) indexInfo.getProperty(0); // table name
                    String nepseindex = index.getProperty(1).toString(); // column name
                    differ = index.getProperty(5).toString();
                    // This pattern removes trailing zeros and a dangling dot: "1234.50" becomes
                    // "1234.5", and "1500.00" becomes "1500".
                    String subInd = nepseindex.replaceAll("\\.?0*$" , "");
                    ind = subInd;
                    String indexdate = index.getProperty(0).toString();
                    getSupportActionBar().setSubtitle(date);
                    pDialog.cancel();


                    // StockList entries name their columns A to J; A is the row timestamp and B is
                    // the symbol.
                    for (int i = 0; i < data.getPropertyCount(); i++) {
                        SoapObject Info = (SoapObject) data.getProperty(i);
                        String DATE = Info.getProperty("A").toString();

                       // Only rows from the status date are stored, so older entries in StockList
                       // are skipped. Row ids come from the list position i + 1, so skipped rows
                       // leave gaps.
                       if(DATE.substring(0,10).equals(date))
                        {

                            String SYMBOL = Info.getProperty("B").toString();
                            String HIGH = Info.getProperty("C").toString().replaceAll("\\.?0*$" , "");
                            String LOW = Info.getProperty("D").toString().replaceAll("\\.?0*$" , "");
                            String CLOSE = Info.getProperty("E").toString().replaceAll("\\.?0*$" , "");
                            String VOLUME = Info.getProperty("F").toString();
                            String AMOUNT = Info.getProperty("G").toString();
                            String PREVIOUS_CLOSING = Info.getProperty("H").toString().replaceAll("\\.?0*$" , "");
                            String TRAN = Info.getProperty("I").toString();
                            String DIFFERENCE = Info.getProperty("J").toString().replaceAll("\\.?0*$" , "");
                            // The live table receives close, previous closing and difference in
                            // the order addlist reads as ltp, open and diff; the full stock table
                            // also gets transactions, high, low, volume and amount.
                            myDb.insertRow_live(i + 1, SYMBOL, CLOSE, PREVIOUS_CLOSING, DIFFERENCE);
                            myDb.insertRow(i + 1, SYMBOL, TRAN, HIGH, LOW, CLOSE, VOLUME, AMOUNT, PREVIOUS_CLOSING, DIFFERENCE);
                        }
                    }
                    TextView portindex = (TextView) findViewById(R.id.portindex);
                    markettext = (TextView) findViewById(R.id.textmarket);
                    ImageView imagestat = (ImageView) findViewById(R.id.imagelivestat);
                    // The service reports the open flag as the text "true"; any other value counts
                    // as closed.
                    if(isopen.equals("true")) {
                            nepmarket="Market Open";
                            markettext.setBackgroundColor(Color.parseColor("#008000"));
                            markettext.setText("Market Open");
                        }

                       else {
                            nepmarket="Market Closed";
                            markettext.setBackgroundColor(Color.parseColor("#d40607"));
                            markettext.setText("Market Close");
                        }
                        if (differ.contains("-")) {
                            portindex.setBackgroundColor(Color.parseColor("#d40607"));
                            portindex.setText("Nepse Index: " + subInd + "\nDiff: " + differ);
                            imagestat.setImageResource(R.drawable.ic_status_dec);

                        } else {
                            portindex.setBackgroundColor(Color.parseColor("#008000"));
                            portindex.setText("Nepse Index: " + subInd + "\nDiff: " + differ);
                            imagestat.setImageResource(R.drawable.ic_status_inc);
                            if(differ.equals("0.00")){
                                imagestat.setImageResource(R.drawable.ic_status_equal);
                            }
                        }
                    addlist();
                    Toast.makeText(Watchlist.this, "Data Downloaded", Toast.LENGTH_LONG).show();
                }
        }


    }
    /**
     * Scrapes the exchange home page when the SOAP call fails. The stock block's text becomes the
     * task result, and the notice bar and banner text go to result_index, which is used for market
     * status and index.
     */
    private class get extends AsyncTask<String, String, String> {
        Document doc = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            }

        @Override
        @TargetApi(19)
        protected String doInBackground(String... params) {
            String data=null;
            try {
                // Jsoup downloads and parses the page on the background thread, and both
                // selections come from this single fetch.
                doc = Jsoup.connect(url_direct).get();
                Elements ne = doc.select("div#stockData");
                Elements idx = doc.select("div#top-notice-bar, div#banner");
                data = ne.text();
                result_index = idx.text();
                Log.i("Market Data",data);
            // An empty block, or text containing "rror" (which catches "Error" and "error"), is
            // treated as no data, so onPostExecute only redraws from the database.
            if(data.length()==0 || data.contains("rror")){
               return null;
            }
            }catch (Exception e){
                // If the fetch throws before data is assigned, null is returned. The page text is
                // returned only if the failure comes later.
                return data;
            }
            result = data;
            return data;
        }



        @Override
        protected void onPostExecute(String result) {
            try {
                if (result == null) {
                    if (!oslist.isEmpty()) {
                        oslist.clear();
                    }
                    // Dismiss the progress dialog after receiving data from API
                    pDialog.cancel();
                    addlist();
                    return;

                }
                pDialog.cancel();
                myDb.deleteAll_live1();
                // The text is split on runs of parentheses, whitespace, slashes and backslashes,
                // giving a flat token list that is read four tokens per company.
                List<String> listdata = new ArrayList<String>(Arrays.asList(result.split("[()\\s\\\\/]+")));
                String PRICE=null,symbol=null,CLOSE=null;

                int row=0;

                // each company takes four tokens: symbol, price, (unused), previous closing
                for (int j = 0; j < listdata.size(); j++)
                {
                    row++;
                    if(row==1)
                    {
                        symbol= listdata.get(j);
                        // An empty symbol token ends the parse, and companies after it are not
                        // stored.
                        if(symbol.equals(""))
                            break;
                    }
                    else if(row==2)
                    {
                        PRICE=listdata.get(j).replaceAll(",","");

                    }
                    else if(row==4)
                    {
                        String PREVIOUS=listdata.get(j).replaceAll(",","");
                        // Continuing the example: 1234 - 1200 gives 34.0. Since it is whole, ".0"
                        // is removed and "34" is stored; a value like 12.5 is kept as is.
                        double DIF=Double.parseDouble(PRICE)-Double.parseDouble(PREVIOUS);
                        String DIFF=null;
                        if (DIF==(int) DIF) {
                            DIFF = String.valueOf(DIF).replace(".0","");
                        } else {
                            DIFF = String.valueOf(DIF);
                        }
                        // The price gets the same whole-number trim, so 1234.0 is stored as
                        // "1234".
                        double CL=Double.parseDouble(PRICE);
                        if (CL==(int) CL) {
                            CLOSE= String.valueOf(CL).replace(".0","");
                        } else {
                            CLOSE = String.valueOf(CL);
                        }

                        row=0;
                        // The id is the token index of the fourth token plus one, so the first
                        // company gets 4, the next 8, and so on.
                        myDb.insertRow_live(j+1,symbol,CLOSE,PREVIOUS,DIFF);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

                try {
                    // Without banner text, the dialog is closed and the method returns before
                    // addlist, so the list is not redrawn here.
                    if (result_index == null) {
                        pDialog.cancel();
                        Toast.makeText(Watchlist.this,"Data Downloaded",Toast.LENGTH_LONG).show();
                        return;
                    }
                        List<String> li = new ArrayList<String>(Arrays.asList(result_index.split("[()\\s\\\\/]+")));
                        TextView portindex = (TextView) findViewById(R.id.portindex);
                        markettext = (TextView) findViewById(R.id.textmarket);
                        ImageView imagestat = (ImageView) findViewById(R.id.imagelivestat);
                        // The first two banner tokens form the status text, and tokens 3 and 4 are
                        // read as the index value and its change.
                        nepmarket = li.get(0)+" "+li.get(1);
                        Log.i("market stat", nepmarket);
                        ind = li.get(3);
                        differ = li.get(4);

                        if (differ.contains("-")) {
                            // This path colors the banner text, not its background as onCreate and
                            // GetData do.
                            portindex.setTextColor(Color.parseColor("#d40607"));
                            portindex.setText("Nepse Index: " + ind + "\nDiff: " + differ);
                            imagestat.setImageResource(R.drawable.ic_status_dec);

                        } else {
                            portindex.setTextColor(Color.parseColor("#008000"));
                            portindex.setText("Nepse Index: " + ind + "\nDiff: " + differ);
                            imagestat.setImageResource(R.drawable.ic_status_inc);
                            if(differ.equals("0.00")){
                                imagestat.setImageResource(R.drawable.ic_status_equal);
                            }
                        }
                        if (nepmarket.contains("Market Open")) {
                            markettext.setBackgroundColor(Color.parseColor("#008000"));
                            markettext.setText("Market Open");
                        } else {
                            markettext.setBackgroundColor(Color.parseColor("#d40607"));
                            markettext.setText("Market Close");
                        }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Runs after both parsing blocks even if either threw, so the list always reflects
                // whatever was inserted.
                addlist();
                Toast.makeText(Watchlist.this,"Data Downloaded",Toast.LENGTH_LONG).show();


        }


    }
    /**
     * Colors each row by its difference value, which is read back from the bound view rather than
     * from the data map.
     */
    public class CustomAdapter extends SimpleAdapter {
        public CustomAdapter(Context context, List<? extends Map<String, ?>> data,
                             int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the current row view from the ListView
            View view = super.getView(position,convertView,parent);
            final TextView textView =(TextView)view.findViewById(R.id.TextView);
            RelativeLayout relativeLayout=(RelativeLayout) view.findViewById(R.id.livedata);
            String tex = textView.getText().toString();
            // Any minus sign gives a light red row, exactly "0" gives no color, and anything else,
            // including an empty value, gives green.
            if(tex.contains("-")){
                relativeLayout.setBackgroundColor(Color.parseColor("#ff6666"));
            }
            else if(tex.equals("0")){
                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            }else
                relativeLayout.setBackgroundColor(Color.parseColor("#008000"));

            return view;
        }
    }



}
