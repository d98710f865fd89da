/*
 * Shows market index data on one screen. When the device is online, onCreate reads an address from
 * the local database, styles two pie charts and starts JsoupListView, which downloads a
 * stock-exchange web page on a worker thread and scrapes its index tables. The scraped rows feed
 * three views: the shared oslist backs a horizontal RecyclerView of cards through
 * HorizontalAdapter, the parsed index values become slices of mChart and mChart1, and a summary
 * table is rebuilt as TableRows. Three further tasks fetch index data by SOAP, by XML over HTTP
 * GET, or by HTTP POST, and share fields such as URL, parser, oslist and resultRequestSOAP.
 */
package talrovia.merostock;

import adapter.DBAdapter;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Subindex extends AppCompatActivity {
    private RecyclerView horizontal_recycler_view ;
    private RecyclerView vertical_recycler_view;
    private HorizontalAdapter horizontalAdapter;
    private SweetAlertDialog pDialog;
    InputStream is = null;
    String line = null;
    String result = null;
    int count=0;
    /**
     * Static, so it outlives one activity instance. onCreate fills it from column 3 of the
     * companies cursor and then appends METHOD_NAME, and GetData and CallWebService read it as
     * their endpoint. Because it is reassigned from the database before the append, a second
     * onCreate does not stack two suffixes.
     */
    private static String URL ;
    private PieChart mChart,mChart1;
    /**
     * Created once in onCreate and reused by GetData1, which gives it a fresh input stream per
     * request; it stays null if the device was offline at creation or the factory threw.
     */
    protected XmlPullParser parser;
    protected XmlPullParserFactory xmlPullParserFactory;
    private static final String URLnepse = "http://nepalstock.com/";
    private static final String SOAP_ACTION = "http://tempuri.org/GetIndices";
    private static final String METHOD_NAME = "GetIndices";
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Shared result list for the loaders. Rows are only appended, so a loader that runs twice adds
     * its rows twice. HorizontalAdapter keeps this same list object, not its own list.
     */
    ArrayList<HashMap<String,String>> oslist =
            new ArrayList<>();
    /**
     * Set in GetData.doInBackground on the worker thread and read in its onPostExecute; if a later
     * call throws, it keeps the previous response.
     */
    Object resultRequestSOAP = null;
    TextView name,ver,api;
    SoapSerializationEnvelope envelope;
    DBAdapter myDb;
    Document doc;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        setContentView(R.layout.activity_subindex);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        horizontal_recycler_view = findViewById(R.id.horizontal_recycler_view);

        // Ad, chart setup and every network task sit behind this check; offline, only the error
        // dialog is shown and mChart, mChart1 and parser stay null.
        if(OnlineStatus.getInstance(this).isOnline(this)) {
            myDb = new DBAdapter(this);
            myDb.open();
            // Reads column index 3 from whatever row the cursor is on when getAllRows_Companies
            // returns it; the cursor and database are closed right after, so the value must be
            // taken into URL first.
            Cursor cursor=myDb.getAllRows_Companies();
            URL = cursor.getString(3);
            cursor.close();
            myDb.close();

            MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView mAdView = findViewById(R.id.indadView);
            mAdView.loadAd(adRequest);

            mChart = findViewById(R.id.chart1);
            mChart1 = findViewById(R.id.chart2);

            mChart.setHoleColor(Color.rgb(235, 235, 235));
            mChart1.setHoleColor(Color.rgb(235, 235, 235));

            mChart.setHoleRadius(50.0f);
            mChart1.setHoleRadius(50.0f);

            mChart.setContentDescription("");
            mChart1.setContentDescription("");
            mChart.setDrawCenterText(true);
            mChart1.setDrawCenterText(true);
            mChart.setDrawHoleEnabled(true);
            mChart1.setDrawHoleEnabled(true);
            mChart.setRotationAngle(0);
            mChart1.setRotationAngle(0);
            // enable rotation of the chart by touch
            mChart.setRotationEnabled(true);
            mChart1.setRotationEnabled(true);
            // show raw values instead of percentages
            mChart.setUsePercentValues(false);
            mChart1.setUsePercentValues(false);

            // mChart is later filled from the second table in the index panel and mChart1 from the
            // first (see JsoupListView.onPostExecute).
            mChart.setCenterText("Market\nSub-Indices");
            mChart1.setCenterText("NEPSE\nIndex");

            // Extra offsets are left, top, right, bottom, giving the chart 10 of space on top and
            // 5 on the other sides.
            mChart.setExtraOffsets(5, 10, 5, 5);
            mChart1.setExtraOffsets(5, 10, 5, 5);

            // A coefficient near 1 makes a flung chart slow down gradually; 0 would stop it at
            // once.
            mChart.setDragDecelerationFrictionCoef(0.95f);
            mChart1.setDragDecelerationFrictionCoef(0.95f);

            mChart.setTransparentCircleColor(Color.WHITE);
            mChart1.setTransparentCircleColor(Color.WHITE);
            // Alpha 110 of 255 leaves the white ring a little under half opaque.
            mChart.setTransparentCircleAlpha(110);
            mChart1.setTransparentCircleAlpha(110);

            // With transparent circle and hole both at radius 50, MPAndroidChart draws the
            // translucent ring only where it exceeds the hole, so no ring shows outside the hole
            // edge.
            mChart.setTransparentCircleRadius(50f);
            mChart1.setTransparentCircleRadius(50f);

            mChart.setHighlightPerTapEnabled(true);
            mChart1.setHighlightPerTapEnabled(true);

            // If the factory throws, parser stays null and the scrape below still starts, since
            // JsoupListView never touches the parser.
            try {
                URL += METHOD_NAME;
                xmlPullParserFactory = XmlPullParserFactory.newInstance();
                xmlPullParserFactory.setNamespaceAware(false);
                parser = xmlPullParserFactory.newPullParser();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // The only task started in onCreate; everything shown on screen comes from its
            // onPostExecute.
            new JsoupListView().execute();
        }
        else
        {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("No Internet Connection!")
                    .show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home-up arrow enabled in onCreate, closes the activity.
        finish();
        return true;
    }

    /**
     * Downloads the page on a worker thread and builds every view on the UI thread in
     * onPostExecute; the Document travels between the two as the task result.
     */
    private class JsoupListView extends AsyncTask<Void, Void, Document> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the shared pDialog field so onPostExecute can close it;
            // setCancelable(false) keeps the user from dismissing it while loading.
            pDialog = new SweetAlertDialog(Subindex.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Document doInBackground(Void... voids) {
            // On IOException the field doc keeps its earlier value (null on the first run), which
            // onPostExecute treats as failure.
            try {
                // Connect to the web site
                doc = Jsoup.connect(URLnepse).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return doc;
        }

        @Override
        protected void onPostExecute(Document doc) {
            ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
            ArrayList<String> labels = new ArrayList<String >();
            ArrayList<PieEntry> subentries = new ArrayList<PieEntry>();
            ArrayList<String> sublabels = new ArrayList<String >();
            // Failure path: the dialog is cancelled and the list, charts and table keep what they
            // already showed.
            if (doc == null) {
                pDialog.cancel();
                return;
            }
            TableLayout tabindex = findViewById(R.id.tabindex);
            // Old summary rows are removed first so each run rebuilds the table rather than adding
            // below the previous rows.
            tabindex.removeAllViewsInLayout();
            // Page layout this relies on: the first table inside div#market-watch is the summary,
            // and the fifth div.panel-body (index 4) holds two tables; Elements.get throws
            // IndexOutOfBoundsException if fewer are present.
            Elements marketWatch = doc.select("div#market-watch").select("table");
            Element summaryTable = marketWatch.get(0);
            Element nepseIndex = doc.select("div.panel-body").get(4);
            Element nepseSubIndex = nepseIndex.select("table").get(0);
            Element tmp1 = nepseIndex.select("table").get(1);
            Elements marketIndex = nepseSubIndex.select("tr");

            // the first row is the header and the last one is skipped
            for (int i = 1; i < marketIndex.size()-1; i++) {
                // A data row needs at least five td cells: name, value, point change, percent
                // change, and an arrow image in the fifth. Rows with no td cells, such as rows
                // built only from th, fail the size check and are skipped.
                Elements Field = marketIndex.get(i).select("td");
                if(Field.size()>0) {
                    String indexname = Field.get(0).text();
                    String indexvalue = Field.get(1).text();
                    String pointchange = Field.get(2).text();
                    String changepercent = Field.get(3).text();
                    String img = Field.get(4).select("img").attr("src");
                    // Thousands separators are stripped before parsing, e.g. "1,234.56" becomes
                    // "1234.56" and a slice of value 1234.56; the stripped text is also what the
                    // card shows.
                    String value = indexvalue.replace(",","");

                    // Rows of the first table go to subentries, which end up in mChart1.
                    subentries.add(new PieEntry(Float.parseFloat(value), indexname));
                    sublabels.add(indexname);

                    HashMap<String, String> nepseitem = new HashMap<>();
                    nepseitem.put("nepse", indexname);
                    nepseitem.put("indexvalue", value);
                    nepseitem.put("pointchange", pointchange);
                    nepseitem.put("changepercent", changepercent);
                    nepseitem.put("img", img);
                    // The keys match the ones HorizontalAdapter.onBindViewHolder reads.
                    oslist.add(nepseitem);
                }
            }

            Elements nepseSubindex = tmp1.select("tr");
            // Same bounds as the loop above: with 6 tr rows, i runs from 1 to 4, so four rows are
            // read and the first and last are left out.
            for (int i = 1; i < nepseSubindex.size() - 1; i++) {
                Elements Field = nepseSubindex.get(i).select("td");
                if(Field.size()>0) {
                    String indexname = Field.get(0).text();
                    String indexvalue = Field.get(1).text();
                    String pointchange = Field.get(2).text();
                    String changepercent = Field.get(3).text();
                    String img = Field.get(4).select("img").attr("src");
                    String value = indexvalue.replace(",","");
                    // Rows of the second table go to entries, shown in mChart.
                    entries.add(new PieEntry(Float.parseFloat(value), indexname));
                    labels.add(indexname);

                    HashMap<String, String> nepseitem = new HashMap<>();
                    nepseitem.put("nepse", indexname);
                    nepseitem.put("indexvalue", value);
                    nepseitem.put("pointchange", pointchange);
                    nepseitem.put("changepercent", changepercent);
                    nepseitem.put("img", img);
                    oslist.add(nepseitem);

                }
            }
            // Cards appear in page order, first-table rows before second-table rows, since both
            // loops append to the same list.
            pDialog.dismiss();
            // A new adapter is attached on each run, over the shared oslist that earlier runs may
            // already have filled.
            horizontalAdapter = new HorizontalAdapter(oslist);
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(Subindex.this, LinearLayoutManager.HORIZONTAL, false);
            horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
            horizontal_recycler_view.setAdapter(horizontalAdapter);

            PieDataSet dataSet = new PieDataSet(entries, "Index");
            dataSet.setSliceSpace(3f);
            PieDataSet subdataSet = new PieDataSet(subentries, "Sub-Index");
            subdataSet.setSliceSpace(3f);

            ArrayList<Integer> colors = new ArrayList<Integer>();

            // The palette joins four ColorTemplate sets and holo blue; MPAndroidChart picks a
            // slice's color by its index modulo the list size, so colors repeat only once the
            // slices outnumber the palette.
            for (int c : ColorTemplate.JOYFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.COLORFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.LIBERTY_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.PASTEL_COLORS)
                colors.add(c);

            colors.add(ColorTemplate.getHoloBlue());

            // Both data sets use the same palette list.
            dataSet.setColors(colors);
            subdataSet.setColors(colors);

            mChart.getDescription().setEnabled(false);
            mChart1.getDescription().setEnabled(false);

            PieData data = new PieData(dataSet);
            mChart.setData(data);
            PieData subdata = new PieData(subdataSet);
            mChart1.setData(subdata);

            // undo all highlights
            mChart.highlightValues(null);
            mChart1.highlightValues(null);
            // invalidate redraws with the new data, and animateXY runs the X and Y animations for
            // 1500 ms each.
            mChart.invalidate();
            mChart.animateXY(1500, 1500);
            mChart1.invalidate();
            mChart1.animateXY(1500, 1500);

            // Unlike the index loops, this one reads through the last row; only row 0 is skipped.
            Elements NepseStock = summaryTable.select("tr");
            for (int i = 1; i < NepseStock.size(); i++) {
                // A TableRow is made for every tr but is added only when the row has td cells.
                TableRow row = new TableRow(Subindex.this);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                row.setPadding(0, 0, 0, 2);

                Elements Field = NepseStock.get(i).select("td");
                if(Field.size()>0) {
                    String nepse = Field.get(0).text();
                    String value = Field.get(1).text();
                    Log.e("Nepserow "+i, nepse+"  "+value);

                    TextView label_text = new TextView(Subindex.this);
                    label_text.setPadding(0, 0, 4, 3);
                    label_text.setTypeface(null, Typeface.BOLD);
                    label_text.setTextSize(14);
                    label_text.setText(nepse);
                    label_text.setTextColor(Color.WHITE);
                    row.addView(label_text);

                    TextView value_text = new TextView(Subindex.this);
                    value_text.setPadding(0, 0, 4, 3);
                    value_text.setTextSize(14);
                    value_text.setText(value);
                    value_text.setTextColor(Color.WHITE);
                    row.addView(value_text);

                    // Each label/value row is followed by a 1-pixel dark gray divider added
                    // straight to tabindex, not inside the row.
                    tabindex.addView(row);

                    View lineview = new View(Subindex.this);
                    lineview.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
                    lineview.setBackgroundColor(Color.DKGRAY);
                    tabindex.addView(lineview);
                }
            }

        }
    }

    /**
     * Binds each map in the list to one card inflated from subindexlist. The list is held by
     * reference, so rows appended to oslist later appear only after a notify call or a new
     * adapter.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

        private ArrayList<HashMap<String, String>> horizontalList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView nepse,indexvalue,indexlow,indexhigh,turnover,change;

            /**
             * Only nepse, indexvalue, indexhigh and change are looked up and bound; the other
             * declared views are not assigned here.
             */
            public MyViewHolder(View view) {
                super(view);
                nepse = view.findViewById(R.id.nepse);
                indexvalue = view.findViewById(R.id.indexvalue);
                indexhigh = view.findViewById(R.id.indexhigh);
                change = view.findViewById(R.id.change);
            }
        }

        public HorizontalAdapter(ArrayList<HashMap<String, String>> horizontalList) {
            this.horizontalList = horizontalList;
        }

        @Override
        public HorizontalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.subindexlist, parent, false);

            return new HorizontalAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(HorizontalAdapter.MyViewHolder holder, final int position) {
            holder.nepse.setText(horizontalList.get(position).get("nepse"));
            holder.indexvalue.setText(horizontalList.get(position).get("indexvalue"));
            // The indexhigh view displays the pointchange entry.
            holder.indexhigh.setText(horizontalList.get(position).get("pointchange"));
            holder.change.setText(horizontalList.get(position).get("changepercent"));

            // a "decrease" arrow image marks a falling index
            if (horizontalList.get(position).get("img").contains("decrease"))
            {
                // The sign comes only from the image: a minus is prefixed to both change texts,
                // e.g. pointchange "12.5" shows as "-12.5", and the name and changes turn red.
                holder.indexhigh.setText("-"+horizontalList.get(position).get("pointchange"));
                holder.change.setText("-"+horizontalList.get(position).get("changepercent"));
                holder.change.setTextColor(Color.parseColor("#d40607"));
                holder.indexhigh.setTextColor(Color.parseColor("#d40607"));
                holder.nepse.setTextColor(Color.parseColor("#d40607"));
            }
            else
            {
                // Any image source without "decrease" counts as a rise and is shown green. Both
                // branches set colors because a recycled holder would otherwise keep the previous
                // row's color.
                holder.change.setTextColor(Color.parseColor("#008000"));
                holder.indexhigh.setTextColor(Color.parseColor("#008000"));
                holder.nepse.setTextColor(Color.parseColor("#008000"));
            }
        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }
    }

    /**
     * Fetches XML by HTTP GET from the address passed to execute, streams it into the shared
     * parser and collects index records into oslist. The returned string is always empty, so
     * onPostExecute only logs an empty value.
     */
    private class GetData1 extends AsyncTask<String, Void, String > {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(Subindex.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String  doInBackground(String... strUrl) {
            URL urlConnect = null;
            String itemXML ="";
            try{
                urlConnect = new URL(strUrl[0]);
            }catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                HttpURLConnection httpConn = (HttpURLConnection) urlConnect.openConnection();
                // Reads time out after 10 s and connecting after 20 s; a timeout surfaces as an
                // IOException, which is printed, and itemXML stays empty.
                httpConn.setReadTimeout(10000);
                httpConn.setConnectTimeout(20000);
                httpConn.setRequestMethod("GET");
                httpConn.setDoInput(true);
                httpConn.connect();
                InputStream stream = httpConn.getInputStream();
                // A null encoding tells the pull parser to detect the encoding from the stream.
                parser.setInput(stream,null);
                itemXML = getLoadedXmlValues(parser);
            }catch (IOException e){
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }	return itemXML;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("xmlresult: ", result);
        }

        /**
         * Walks the events until END_DOCUMENT and remembers the latest text. A closing IndexValue
         * or IndexName tag stores that text in the current map, and a closing IndexInfoAPI adds
         * the map to oslist. Each opening IndexInfoAPI starts a new map, so records never share
         * one.
         */
        private String getLoadedXmlValues(XmlPullParser parser) throws  XmlPullParserException, IOException{
            int eventType = parser.getEventType();
            String tagName = "";
            String text = null;
            HashMap<String,String> indexdata = null;
            while(eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for TEXT events, but tagName is only compared in the START_TAG
                // and END_TAG cases, where it is set.
                tagName = parser.getName();
                switch(eventType) {
                    case XmlPullParser.TEXT:
                        // Only the latest text event is kept, so an element's stored value is
                        // whatever text came just before its end tag.
                        text = parser.getText();
                        break;
                    case XmlPullParser.START_TAG:
                        if(tagName.equals("IndexInfoAPI")){
                            indexdata = new HashMap<>();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        switch (tagName) {
                            case "IndexValue":
                                indexdata.put("IndexValue", text);
                                Log.e("IndexValue", text);
                                break;
                            case "IndexName":
                                indexdata.put("IndexName", text);
                                Log.e("IndexName:", text);
                                break;
                            case "IndexInfoAPI":
                                if (indexdata != null) {
                                    oslist.add(indexdata);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                }
                eventType = parser.next();
            }
            return "";
        }
    }

    /**
     * Sends an HTTP POST with no body to the path of URL and returns the response body as a
     * string, or null if the response has no entity or the call throws.
     */
    private class CallWebService extends AsyncTask<String,String,String> {
        String result;
        @Override
        protected void onPostExecute(String result) {
            Log.e("soap result",result);
        }
        @Override
        protected String doInBackground(String... params) {
            Uri datauri = Uri.parse(URL);
            HttpClient httpclient = new DefaultHttpClient();
            // The port is fixed at 443 whatever URL says; only host and scheme are taken from it,
            // and the query string is dropped because only getPath is sent.
            HttpHost httpHost = new HttpHost(datauri.getHost(), 443, datauri.getScheme());
            HttpPost httpPost = new HttpPost(datauri.getPath());
            try {
                HttpResponse httpResponse = httpclient.execute(httpHost, httpPost);
                HttpEntity entity = httpResponse.getEntity();
                if (entity != null) {
                    result = EntityUtils.toString(entity);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Calls the GetIndices SOAP operation at URL, keeps the raw response in resultRequestSOAP, and
     * in onPostExecute splits its records between the two charts and the shared list.
     */
    private class GetData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(Subindex.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            SoapObject request = new SoapObject("http://tempuri.org/",METHOD_NAME);
            request.addProperty("Date", "");

            // VER11 is SOAP 1.1. dotNet makes ksoap2 serialize the request
            // in the form .NET services expect.
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            // setOutputSoapObject already stores the request as bodyOut, so the next line repeats
            // that assignment.
            envelope.setOutputSoapObject(request);
            envelope.bodyOut = request;

            // 600000 ms, that is ten minutes, is the transport timeout; debug makes requestDump
            // hold the sent XML for the print below.
            HttpTransportSE httpTransport = new HttpTransportSE(URL,600000);
            httpTransport.debug=true;
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                System.out.println("requestDump : "+httpTransport.requestDump);
                resultRequestSOAP = envelope.getResponse();
                // This is the activity's result field, which starts null, so a failure on the
                // first run makes onPostExecute return early; on a later failure it keeps the
                // earlier value.
                result = resultRequestSOAP.toString();
                Log.e("OUTPUT : ", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            String date = null;

            ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
            ArrayList<String> labels = new ArrayList<String >();

            ArrayList<PieEntry> subentries = new ArrayList<PieEntry>();
            ArrayList<String> sublabels = new ArrayList<String >();

            // Either check ends the task with the dialog cancelled and no views changed.
            if (result == null)
            {
                pDialog.cancel();
                return;
            }
            if (resultRequestSOAP == null) {
                pDialog.cancel();
                return;
            }
            SoapObject response = (SoapObject) resultRequestSOAP;
            // Each property of the response is one index record, and its fields are read by name.
            for(int i=0;i<response.getPropertyCount();i++){
                SoapObject root1 = (SoapObject) response.getProperty(i);
                // Only the first ten characters of the Date text are kept. After the loop, date
                // holds the last record's value for the subtitle; with no records it stays null
                // and the subtitle reads "As of: null".
                date = root1.getProperty("Date").toString().substring(0,10);
                Log.e("Date: ",date);
                // IndexType "1" marks a sub-index
                if (root1.getProperty("IndexType").toString().equals("1"))
                {
                    // Records whose IndexType is "1" go to subentries and mChart1, and all others
                    // go to entries and mChart.
                    subentries.add(new PieEntry(Float.parseFloat(root1.getProperty("IndexValue").toString()), root1.getProperty("IndexName").toString()));
                    sublabels.add(root1.getProperty("IndexName").toString());
                }
                else
                {
                    entries.add(new PieEntry(Float.parseFloat(root1.getProperty("IndexValue").toString()), root1.getProperty("IndexName").toString()));
                    labels.add(root1.getProperty("IndexName").toString());
                }

                // Each record also becomes a card map in oslist, with IndexHigh, IndexLow,
                // StatTurnOver and AbsoluteChange kept as strings.
                HashMap<String,String> nepse = new HashMap<>();
                nepse.put("nepse",root1.getProperty("IndexName").toString());
                nepse.put("indexvalue",root1.getProperty("IndexValue").toString());
                nepse.put("indexhigh",root1.getProperty("IndexHigh").toString());
                nepse.put("indexlow",root1.getProperty("IndexLow").toString());
                nepse.put("turnover",root1.getProperty("StatTurnOver").toString());
                nepse.put("change",root1.getProperty("AbsoluteChange").toString());
                oslist.add(nepse);
            }
            horizontalAdapter = new HorizontalAdapter(oslist);
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(Subindex.this, LinearLayoutManager.HORIZONTAL, false);
            horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
            horizontal_recycler_view.setAdapter(horizontalAdapter);
            pDialog.dismiss();

            Toast.makeText(Subindex.this, "Data Downloaded",Toast.LENGTH_SHORT).show();
            // The action bar already exists here, since onCreate called getSupportActionBar on it
            // before any task started.
            getSupportActionBar().setSubtitle("As of: "+date);
            PieDataSet dataSet = new PieDataSet(entries, "Index");
            dataSet.setSliceSpace(3f);
            PieDataSet subdataSet = new PieDataSet(subentries, "Sub-Index");
            subdataSet.setSliceSpace(3f);

            ArrayList<Integer> colors = new ArrayList<Integer>();

            for (int c : ColorTemplate.JOYFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.COLORFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.LIBERTY_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.PASTEL_COLORS)
                colors.add(c);

            colors.add(ColorTemplate.getHoloBlue());

            dataSet.setColors(colors);
            subdataSet.setColors(colors);

            mChart.getDescription().setEnabled(false);
            mChart1.getDescription().setEnabled(false);

            PieData data = new PieData(dataSet);
            mChart.setData(data);
            PieData subdata = new PieData(subdataSet);
            mChart1.setData(subdata);

            // undo all highlights
            mChart.highlightValues(null);
            mChart1.highlightValues(null);
            mChart.invalidate();
            mChart.animateXY(1500, 1500);
            mChart1.invalidate();
            mChart1.animateXY(1500, 1500);
        }
    }
}
