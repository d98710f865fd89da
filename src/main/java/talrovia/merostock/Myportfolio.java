/*
 * Shows the user's stock holdings as a list with per-row and per-company profit, loss and charges,
 * refreshes their prices from one of three remote sources, and backs the holdings up to, or
 * restores them from, a local file or a Drive file. onCreate reads the source URL from the
 * companies table, builds the list with addlist and picks a fetch task by that URL; the SOAP and
 * XML tasks hand over to the HTML scraping task when they get nothing, and each successful path
 * ends in getlive, which copies live prices into the portfolio rows and calls addlist again.
 * addlist fills oslist and the summary totals, then CustomAdapter colours each row and records
 * per-row investment and broker rate in shareinv and broker, which the Stock Details dialog reads
 * back by position. The backup menu serialises every portfolio row into resultSet, and the Drive
 * callbacks chain from onConnected through GetFileTask, using the status field to choose between
 * overwriting, creating and restoring.
 */
package talrovia.merostock;

import adapter.DBAdapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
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

/**
 * The activity itself is the Google API client's connection and failure listener, so onConnected
 * and onConnectionFailed here serve both cloud backup and cloud restore.
 */
@SuppressLint("NewApi")
public class Myportfolio extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Keys into each oslist row map; addlist writes them and the from array at the end of addlist
     * binds them to row views, so renaming a key means changing both places.
     */
    private static final String TAG_ltp = "price";
    private static final String TAG_diff = "diff";
    private static final String TAG_symbol = "company";
    private static final String TAG_share = "share";
    private static final String TAG_sharetype = "sharetype";
    private static final String TAG_open = "open";
    private static final String TAG_ind = "ind";
    private static final String TAG_stat = "stat";
    private static String url_direct = "http://nepalstock.com/about-us/contact-us";
    /**
     * Page scraped by getdirect: its stockData div supplies the prices, and its notice bar and
     * banner supply the market status and index.
     */
    private static String url_direct1 = "http://www.nepalstock.com/";
    /**
     * Price source read in onCreate from column 3 of the first companies row; substrings of it
     * decide which fetch task runs in onCreate and on refresh.
     */
    private static String URL;
    /**
     * Action, method name and namespace for the GetLiveData SOAP call made by the get task.
     */
    private static final String SOAP_ACTION = "http://tempuri.org/GetLiveData";
    private static final String METHOD_NAME = "GetLiveData";
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * sharesel, opensel and lastp hold the tapped row's share count, raw stored buy price and last
     * price for the option dialogs; marketstatus, marketdate, marketpoint and marketdiffer are
     * filled by GetData1's parser and read in its onPostExecute.
     */
    String sharesel, opensel, company, result, line, resourceid, lastp, marketstatus, marketdate, marketpoint, marketdiffer, oldbrokercom, restoregoogle;
    static int flag;
    String symbol = "";
    /**
     * Company name of the tapped row, or its symbol when no company row matches; shown as the
     * dialog message and in toasts.
     */
    static String comp;
    static String test;
    /**
     * Symbol of the tapped row, set before the option dialog opens; public static, so other
     * classes can read it without intent extras.
     */
    public static String portsymbol;
    /**
     * Market status text, set by each fetch task and again just before Companydetails is started
     * from Stock Details.
     */
    public static String portnepmarket;
    DBAdapter myDb;
    private SweetAlertDialog pDialog;
    SoapSerializationEnvelope envelope;
    ListView list;
    JSONArray resultSet;
    SimpleAdapter adapter;
    ProgressBar progressbackup;
    private InterstitialAd interstitial;
    RadioButton primar, bonus;
    InputStream is = null;
    /**
     * Running totals that every addlist call resets and rebuilds; todayprofit sums shares times
     * each holding's change for the day.
     */
    double buy, price, totalworth, pro, netpro1, todayprofit, totalinvest;
    String myline = null;
    String myresult = null;
    String result_index = null;
    String getlive, getmarket;
    TextView markettext;
    /**
     * status is 0 for the SD card options, 1 for cloud backup and 2 for cloud restore; GetFileTask
     * reads it on a background thread to pick the Drive callback.
     */
    int share, totalshare, status;
    /**
     * Current broker rate per list position, sized to oslist in addlist and filled by
     * CustomAdapter.getView as rows are drawn; Stock Details multiplies the present worth by it.
     */
    double broker[];
    /**
     * en-IN number format, which groups digits as in 12,34,567; CustomAdapter uses this field,
     * while addlist and Stock Details build their own local copies.
     */
    NumberFormat formatter;

    private static final String TAG = "myportfolio";
    private static final String DIALOG_ERROR = "dialog_error";
    /**
     * Request code passed to startResolutionForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    private static final int REQUEST_CODE_RESOLUTION = 3;
    /**
     * Raw SOAP response kept by get.doInBackground so onPostExecute can cast it and walk its
     * properties.
     */
    Object resultRequestSOAP = null;
    /**
     * Drive client built on the first cloud option chosen and reused for every later backup or
     * restore.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Backing list of the portfolio adapter; addlist appends holding and subtotal rows to it, and
     * GetData1 also fills it with parsed stock entries until getlive rebuilds the portfolio rows.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<>();
    /**
     * True while a resolution activity is running or after an unresolvable failure;
     * onConnectionFailed returns early while it is set, and only onActivityResult clears it.
     */
    private boolean mResolvingError = false;
    /**
     * Company lookup cursor of the last tap; the tap handler closes it, and the Delete confirm
     * closes it again.
     */
    Cursor data;
    /**
     * Pull parser created before each GetData1 run and read on that task's background thread.
     */
    protected XmlPullParser parser;
    protected XmlPullParserFactory xmlPullParserFactory;
    int count = 0;
    InputStream myindex = null;
    /**
     * Investment including buying charges per list position, filled by CustomAdapter.getView and
     * read by Stock Details for the tapped position.
     */
    double[] shareinv;
    /**
     * False until the first onResume after onCreate, so that resume does not rebuild the list
     * onCreate has just built.
     */
    boolean firststart = false;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation on entry; onResume plays the mirrored pair when the screen comes
        // back.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        setContentView(R.layout.activity_myportfolio);
        firststart = false;

        // Toggle the soft keyboard when the activity starts
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        progressbackup = (ProgressBar) findViewById(R.id.progressbackup);
        // Visible only while a cloud backup or restore runs; the Drive success callbacks hide it
        // again.
        progressbackup.setVisibility(View.INVISIBLE);

        list = (ListView) findViewById(R.id.portfoliolist);
        markettext = (TextView) findViewById(R.id.textportmarket);
        myDb = new DBAdapter(this);
        // Opened here and closed in onDestroy; several dialog handlers close the database
        // themselves, which is why later handlers reopen it before use.
        myDb.open();
        netpro1 = 0;
        // Reads column 3 of the cursor getAllRows_Companies returns, so that cursor must already
        // be positioned on a row when it comes back.
        URL = myDb.getAllRows_Companies().getString(3);
        formatter = NumberFormat.getNumberInstance(new Locale("en", "IN"));

        // With no holdings a tap-to-dismiss overlay is shown instead of building the list, and
        // adapter stays null until a later addlist call.
        Cursor c = myDb.getAllRows_portfolio_byquote();

        if (c.getCount() == 0) {
            showOverLay();
        } else {
            addlist();
        }

        // Ads and price fetching run only when OnlineStatus reports a connection; offline, the
        // list keeps the prices last stored in the database.
        boolean network_connection_status = OnlineStatus.getInstance(this).isOnline(this);
        if (network_connection_status) {

            FirebaseAnalytics.getInstance(this);

            MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/1111111111");
            MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/2222222222");

            // The interstitial is loaded now and shown later on back or home navigation.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);

            // Banner AdView
            AdView mAdViewbanner = (AdView) findViewById(R.id.portadView);
            // The same request object is reused for the banner view.
            mAdViewbanner.loadAd(adRequest);

            // Prices are fetched only when at least one holding exists.
            if (!(c.getCount() == 0)) {

                // Clears the rows addlist just built, so the list stays blank until the fetch
                // task's getlive rebuilds it.
                if (!oslist.isEmpty()) {
                    oslist.clear();
                    adapter.notifyDataSetChanged();
                }
                // The source is chosen by substring of URL: the scraped site goes straight to
                // getdirect, an .asmx/ URL is read as plain XML by GetData1, and any other URL is
                // called through SOAP by get. GetData1 and get both hand over to getdirect when
                // they get no data.
                if (URL.contains("nepalstock")) {
                    new getdirect().execute();
                } else if (URL.contains(".asmx/")) {
                    try {
                        // A new parser is created for each run with namespace awareness off, so
                        // getName returns tag names as written in the document.
                        xmlPullParserFactory = XmlPullParserFactory.newInstance();
                        xmlPullParserFactory.setNamespaceAware(false);
                        parser = xmlPullParserFactory.newPullParser();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }
                    new GetData1().execute(URL);
                } else {
                    new get().execute();
                }
                c.close();
            }
        } else {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);

            pDialog.setTitleText("Oops...")
                    .setContentText("No Internet Connection!")
                    .show();
        }

        // Click to get stock details
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View selectedItem,
                                    int position, long id) {

                // Row fields are read from oslist by position, so they line up with the rows
                // addlist built; subtotal rows carry the symbol " ".
                portsymbol = oslist.get(position).get(TAG_symbol);
                sharesel = oslist.get(position).get(TAG_share);
                // stored is the buy price column exactly as kept in the database and is passed to
                // the edit and delete calls; TAG_open holds a display form with a trailing .0
                // removed.
                opensel = oslist.get(position).get("stored");
                lastp = oslist.get(position).get(TAG_ltp);

                myDb.open();
                // Looks up the company for the symbol; when none is found the symbol itself is
                // shown as the name.
                data = myDb.getRowCompanies(portsymbol);
                if (data.getCount() == 0) {
                    comp = portsymbol;
                } else {
                    comp = data.getString(1);
                }

                // A comp of a single space, which a subtotal row yields when no company matches
                // its symbol, skips the option dialog entirely.
                if (!(comp.equals(" "))) {

                    // Options are matched by their text in the handler below, so renaming a label
                    // means changing the matching equals test as well.
                    final String option[] = {"Edit", "Delete", "Delete All", "Market Depth", "Stock Details"};

                    ArrayAdapter<String> adap = new ArrayAdapter<String>(Myportfolio.this,
                            R.layout.dialoglayout, R.id.text1, option);

                    AlertDialog.Builder alert = new AlertDialog.Builder(Myportfolio.this);
                    alert.setTitle("Select Option");
                    alert.setAdapter(adap, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (option[i].equals("Edit")) {
                                // Opened here; closed by Cancel or after the confirmed update.
                                myDb.open();

                                LayoutInflater li = LayoutInflater.from(getBaseContext());
                                View promptsView = li.inflate(R.layout.portfolioeditdialog, null);
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        Myportfolio.this);

                                alertDialogBuilder.setView(promptsView);
                                primar = (RadioButton) promptsView
                                        .findViewById(R.id.radiobuyingdialog);
                                bonus = (RadioButton) promptsView
                                        .findViewById(R.id.radiobonusdialog);
                                final EditText buypri = (EditText) promptsView
                                        .findViewById(R.id.editbuyprice);
                                final EditText noofsha = (EditText) promptsView
                                        .findViewById(R.id.editnoshare);

                                alertDialogBuilder.setTitle("Edit");
                                alertDialogBuilder.setMessage(comp);
                                // OK only opens a second confirmation; nothing is written until
                                // Yes is pressed on that SweetAlert dialog.
                                alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {

                                        final SweetAlertDialog pDialog = new SweetAlertDialog(Myportfolio.this, SweetAlertDialog.WARNING_TYPE);
                                        pDialog.setTitleText("Edit");
                                        pDialog.setContentText("Confirm Edit?");
                                        pDialog.setCancelText("Cancel");
                                        pDialog.setConfirmText("Yes");
                                        pDialog.showCancelButton(true);
                                        pDialog.setCancelable(false);

                                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                                String buyprice;
                                                int sharenum;
                                                // Blank fields fall back to the tapped row's values:
                                                // a blank price with 50 typed as shares gives
                                                // buyprice = opensel and sharenum 50. Share text
                                                // that is not an integer makes parseInt throw.
                                                if (buypri.getText().toString().equals("") && noofsha.getText().toString().equals("")) {
                                                    buyprice = opensel;
                                                    sharenum = Integer.parseInt(sharesel);
                                                } else if (buypri.getText().toString().equals("")) {
                                                    buyprice = opensel;
                                                    sharenum = Integer.parseInt(noofsha.getText().toString());
                                                } else if (noofsha.getText().toString().equals("")) {
                                                    buyprice = buypri.getText().toString();
                                                    sharenum = Integer.parseInt(sharesel);
                                                } else {
                                                    buyprice = buypri.getText().toString();
                                                    sharenum = Integer.parseInt(noofsha.getText().toString());
                                                }

                                                // Primary is checked first, then bonus; bonus forces
                                                // the buy price to "0" so addlist counts no cost,
                                                // and anything else is secondary, the only type
                                                // addlist charges buying fees on.
                                                boolean selectedPri = primar.isChecked();
                                                boolean selectedBon = bonus.isChecked();
                                                String type = null;
                                                if (selectedPri) {
                                                    type = "primary";
                                                } else if (selectedBon) {
                                                    type = "bonus";
                                                    buyprice = "0";
                                                } else {
                                                    type = "secondary";
                                                }
                                                // The tapped row's old price and share count are
                                                // passed alongside the new price, share count and
                                                // type.
                                                myDb.updateportfolio(portsymbol, opensel,
                                                        sharesel, buyprice, sharenum, type);
                                                Toast.makeText(Myportfolio.this, "Data Updated:" + comp, Toast.LENGTH_SHORT).show();
                                                // Rebuilds the rows from the database so the edit
                                                // shows at once.
                                                oslist.clear();
                                                adapter.notifyDataSetChanged();
                                                addlist();

                                                myDb.close();

                                                // The dialog is switched to a success state and then
                                                // dismissed straight away.
                                                sDialog.setTitleText("Edited!")
                                                        .setContentText(portsymbol + " has been Edited!")
                                                        .setConfirmText("OK")
                                                        .showCancelButton(false)
                                                        .setConfirmClickListener(null)
                                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                                sDialog.dismissWithAnimation();

                                            }
                                        });

                                        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        });
                                        pDialog.show();

                                    }
                                });
                                alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        myDb.close();

                                    }
                                });
                                alertDialogBuilder.show();

                            } else if (option[i].equals("Delete")) {
                                // Opened here; either button of the confirmation closes it.
                                myDb.open();

                                final SweetAlertDialog pDialog = new SweetAlertDialog(Myportfolio.this, SweetAlertDialog.WARNING_TYPE);
                                pDialog.setTitleText("Are you sure?");
                                pDialog.setContentText("You won't get it back!");
                                pDialog.setCancelText("Cancel plz!");
                                pDialog.setConfirmText("Yes");
                                pDialog.showCancelButton(true);
                                pDialog.setCancelable(false);

                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // The row to remove is given by symbol, share count and
                                        // stored buy price together.
                                        myDb.deleteRowportfoliobyname(portsymbol, sharesel, opensel);
                                        Toast.makeText(Myportfolio.this, "Data deleted:" + comp, Toast.LENGTH_SHORT).show();
                                        oslist.clear();
                                        adapter.notifyDataSetChanged();
                                        addlist();
                                        data.close();
                                        myDb.close();

                                        sDialog.setTitleText("Deleted!")
                                                .setContentText(portsymbol + " has been deleted!")
                                                .setConfirmText("OK")
                                                .showCancelButton(false)
                                                .setConfirmClickListener(null)
                                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    }
                                });
                                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        myDb.close();
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                                pDialog.show();

                            } else if (option[i].equals("Market Depth")) {
                                // Market Depth opens only when online and does nothing otherwise;
                                // portsymbol already holds the tapped row's symbol.
                                boolean network_connection_status = OnlineStatus.getInstance(Myportfolio.this).isOnline(Myportfolio.this);
                                if (network_connection_status) {
                                    Intent in = new Intent(getApplicationContext(), Marketdepth.class);
                                    in.putExtra("caller", "myportfolio");
                                    startActivity(in);
                                }
                            } else if (option[i].equals("Stock Details")) {

                                NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("en", "IN"));

                                LayoutInflater li = LayoutInflater.from(getBaseContext());
                                View promptsView = li.inflate(R.layout.stock_details, null);
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        Myportfolio.this);

                                alertDialogBuilder.setView(promptsView);
                                alertDialogBuilder.setTitle("Stock Details");
                                alertDialogBuilder.setMessage(comp);

                                final TextView txtinv = (TextView) promptsView.findViewById(R.id.txtportinv);
                                final TextView txtworth = (TextView) promptsView.findViewById(R.id.txtportworth);
                                final TextView txtpro = (TextView) promptsView.findViewById(R.id.txtportpro);
                                final TextView txtbrok = (TextView) promptsView.findViewById(R.id.txtportbrok);
                                final TextView txtcap = (TextView) promptsView.findViewById(R.id.txtportcap);
                                final TextView txtnet = (TextView) promptsView.findViewById(R.id.txtportnet);
                                final TextView txtsebon = (TextView) promptsView.findViewById(R.id.txtportsebon);
                                final TextView txtcompany = (TextView) promptsView.findViewById(R.id.txtclick);
                                // Uses the investment and broker rate that CustomAdapter stored
                                // for this position when it drew the row.
                                double investmentinStock=shareinv[position];
                                double ltp=Double.parseDouble(lastp);
                                double noshare=Integer.parseInt(sharesel);
                                // Example: last price 500 and 10 shares give a worth of 5,000;
                                // against an investment of 4,000 the profit before charges is
                                // 1,000.
                                double worthofstock=ltp*noshare;
                                txtworth.setText(formatter.format(worthofstock));
                                double allprofit=worthofstock-investmentinStock;
                                double brokerage=worthofstock*broker[position];
                                // SEBON fee at 0.015% of present worth: 5,000 × 0.00015 = 0.75.
                                double sebon=worthofstock*0.00015;
                                txtpro.setText(formatter.format(allprofit));
                                txtsebon.setText("-"+formatter.format(sebon));
                                if(allprofit>0){
                                    txtpro.setTextColor(Color.parseColor("#008000"));
                                }else {
                                    txtpro.setTextColor(Color.parseColor("#d40607"));
                                }
                                txtinv.setText(formatter.format(investmentinStock));
                                txtbrok.setText("-"+formatter.format(brokerage));
                                // The tax base subtracts fees and the flat 25: profit 1,000,
                                // brokerage 20 (a rate of 0.004 for illustration) and SEBON 0.75
                                // give 954.25, taxed at 5% for 47.71; a base of zero or less means
                                // no tax.
                                double beforecapgain=allprofit-sebon-brokerage-25;
                                double capgain=0;
                                if(beforecapgain>0){
                                    capgain = beforecapgain * 0.05;
                                    txtcap.setText("-"+formatter.format(capgain));
                                }
                                else {
                                    capgain = 0;
                                    txtcap.setText("-"+0);
                                }
                                // Net = profit − brokerage − SEBON − tax − 25, so the example
                                // gives 1,000 − 20 − 0.75 − 47.71 − 25 = 906.54.
                                double allnetprofit=allprofit-brokerage-sebon-capgain-25;
                                if(allnetprofit>0){
                                    txtnet.setText(formatter.format(allnetprofit));
                                    txtnet.setTextColor(Color.parseColor("#008000"));
                                }else {
                                    // For a loss the magnitude is shown in red: profit −200,
                                    // brokerage 10 and SEBON 0.6 give −235.6, displayed as 235.6.
                                    double allnetloss=allprofit-(brokerage+sebon+25);
                                    double netloss=0-allnetloss;
                                    txtnet.setText(formatter.format(netloss));
                                    txtnet.setTextColor(Color.parseColor("#d40607"));
                                }

                                alertDialogBuilder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {


                                            }
                                        });
                                alertDialogBuilder.show();

                                // Tapping the company line copies the current market text into
                                // portnepmarket and opens Companydetails.
                                txtcompany.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        portnepmarket = markettext.getText().toString();
                                        Intent in = new Intent(getApplicationContext(), Companydetails.class);
                                        in.putExtra("caller", "myportfolio");
                                        startActivity(in);
                                    }
                                });

                            } else if (option[i].equals("Delete All")) {

                                // Delete All opens the database only inside the confirm handler,
                                // while Cancel closes it either way.
                                final SweetAlertDialog pDialog = new SweetAlertDialog(Myportfolio.this, SweetAlertDialog.WARNING_TYPE);
                                pDialog.setTitleText("Are you sure?");
                                pDialog.setContentText("Do you want to delete all records?");
                                pDialog.setCancelText("Cancel");
                                pDialog.setConfirmText("Yes");
                                pDialog.showCancelButton(true);
                                pDialog.setCancelable(false);

                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        myDb.open();
                                        // Removes every holding; addlist then takes its empty
                                        // branch and shows zero for each total.
                                        myDb.deleteAll_portfolio();
                                        Toast.makeText(Myportfolio.this, "Data deleted:", Toast.LENGTH_SHORT).show();
                                        oslist.clear();
                                        adapter.notifyDataSetChanged();
                                        addlist();
                                        myDb.close();

                                        sDialog.setTitleText("Deleted!")
                                                .setContentText("All records have been deleted!")
                                                .setConfirmText("OK")
                                                .showCancelButton(false)
                                                .setConfirmClickListener(null)
                                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    }
                                });
                                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        myDb.close();
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                                pDialog.show();

                            }
                        }

                    });
                    AlertDialog al = alert.create();
                    al.show();
                    // Shows the company name as a toast alongside the option dialog.
                    Toast.makeText(Myportfolio.this, comp, Toast.LENGTH_SHORT).show();
                }
                // Closes the company cursor on every tap, subtotal rows included.
                data.close();
            }
        });

    }

    /**
     * Full-screen translucent overlay from R.layout.transparent, dismissed by a tap anywhere on
     * it; onCreate shows it when the portfolio is empty.
     */
    private void showOverLay() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.transparent);

        RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.transparent);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        Log.d("back", "onBackPressed Called");

        boolean network_connection_status = OnlineStatus.getInstance(this).isOnline(this);
        // interstitial is null when onCreate ran offline. A loaded ad is shown now; otherwise the
        // listener shows it once it loads, and the activity finishes right after in both cases.
        if (network_connection_status && interstitial != null) {

            if (interstitial.isLoaded()) {
                interstitial.show();
            }

            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitial.show();
                }
            });
        }
        finish();
    }

    /**
     * Rebuilds oslist and the six summary views from the portfolio table, read in quote order,
     * then installs a new CustomAdapter. Rows are appended, so callers clear oslist first. Each
     * company's holdings come together and are followed by a subtotal row, marked by symbol " "
     * and open price 0.0001, which CustomAdapter styles as a Net line.
     */
    @SuppressWarnings("deprecation")
    public void addlist() {

        pro = 0;
        todayprofit = 0;
        // Local formatter used for the summary totals and the subtotal rows' profit text.
        NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("en", "IN"));

        TextView totalsharevalue = (TextView) findViewById(R.id.totalsharevalue);
        TextView totalinvestmentvalue = (TextView) findViewById(R.id.totalinvestmentvalue);
        TextView totalworthvalue = (TextView) findViewById(R.id.totalworthvalue);
        TextView profitlossvalue = (TextView) findViewById(R.id.profitlossvalue);
        TextView todayprofitlossvalue = (TextView) findViewById(R.id.todayprofitlossvalue);
        TextView netprofitlossvalue = (TextView) findViewById(R.id.netprofitlossvalue);

        totalshare = 0;
        totalinvest = 0;
        totalworth = 0;
        netpro1 = 0;
        int sum = 0, profit = 0;
        String priceopen, today, prevcompany = "";
        String diff = null;
        String ind = null;
        String sharetype = null;
        myDb.open();
        Cursor c = myDb.getAllRows_portfolio_byquote();
        c.moveToFirst();

        // An empty table takes the else branch, which shows zero for every total.
        if (c.moveToFirst()) {

            do {
                company = c.getString(5);
                // Emits the previous company's subtotal when the quote changes; the first row
                // skips this because prevcompany is still empty. diff, ind and sharetype still
                // hold the previous holding's values here, so the subtotal carries them, and its
                // TAG_ltp of 100 is filler the adapter replaces with the change text.
                if (!prevcompany.equals(company) && !prevcompany.equals("")) {
                    HashMap<String, String> item = new HashMap<>();
                    item.put(TAG_symbol, " ");
                    item.put(TAG_open, "0.0001");
                    item.put(TAG_share, String.valueOf(sum));
                    item.put(TAG_ltp, "100");
                    item.put(TAG_sharetype, sharetype);
                    item.put(TAG_diff, diff);
                    item.put(TAG_ind, ind);
                    item.put("profit", formatter.format(profit));
                    oslist.add(item);
                    Log.d("Total Share, profit: ", prevcompany+"  "+String.valueOf(sum));
                    // sum and profit restart for the next company.
                    sum = 0;
                    profit = 0;
                }
                prevcompany = company;

                share = c.getInt(2);
                buy = c.getDouble(3);

                // Whole prices lose their .0 for display: 120.0 becomes "120", while 120.5 stays
                // as it is.
                if (buy == (int) buy) {
                    priceopen = String.valueOf(buy);
                    priceopen = priceopen.replace(".0", "");
                } else {
                    priceopen = String.valueOf(buy);
                }

                price = c.getDouble(4);

                if (price == (int) price) {
                    today = String.valueOf(price);
                    today = today.replace(".0", "");
                } else {
                    today = String.valueOf(price);
                }
                sharetype = c.getString(6);
                diff = c.getString(7);
                ind = c.getString(8);
                // Today's change is shares × diff from column 7: 100 shares with a diff of −2.5
                // subtract 250. A diff that is not a number makes parseDouble throw.
                todayprofit = todayprofit + c.getInt(2) * Double.parseDouble(diff);
                // A blank share type counts as primary, so no buying charges are added for it.
                if (sharetype == null || sharetype.length() == 0) {
                    sharetype = "primary";
                }
                totalshare = totalshare + share;
                double totalbuyingvalue = share * buy;
                double presentday = share * price;
                double brokercom, brokercompresent;
                // The buying side uses getRate only when ind is exactly "new". The
                // present-value side below always uses getRate.
                if (ind.equals("new")) {
                    brokercom = ShareCommission.getRate(totalbuyingvalue);
                } else {
                    brokercom = ShareCommission.getOldRate(totalbuyingvalue);
                }
                brokercompresent = ShareCommission.getRate(presentday);
                // Buying charges: SEBON fee, broker commission and the flat 25
                double charges;
                // Only secondary buys carry charges. With a buy rate of 0.004 for illustration,
                // 100 shares at 200 give 20,000, charges of 3 + 80 + 25 = 108, and 20,108 added to
                // the invested total.
                if (sharetype.equals("secondary")) {
                    charges = (0.00015 * totalbuyingvalue) + (brokercom * totalbuyingvalue) + 25;
                    totalinvest = totalinvest + share * buy + charges;
                } else {
                    totalinvest = totalinvest + share * buy;
                    charges = 0;
                }
                totalworth = totalworth + share * price;

                // Continuing at a price of 250: worth 25,000, difference 4,892, present brokerage
                // 100 at the same rate, SEBON 3.75, and netprofit 4,763.25 before tax.
                double askdifference = presentday - (totalbuyingvalue + charges);
                double brokerage = (brokercompresent * presentday);

                double sebon = 0.00015 * presentday;
                double netprofit = askdifference - brokerage - sebon - 25;
                if (netprofit > 0) {
                    // 5% capital gain tax on a positive result
                    netprofit = netprofit - (0.05 * netprofit);
                    // 4,763.25 less 5% leaves 4,525.09 added to netpro1; a negative netprofit is
                    // added unchanged, with no tax.
                    netpro1 = netpro1 + netprofit;
                } else {
                    netpro1 = netpro1 + netprofit;
                }
                // The company subtotal is cast to int at each step, so each holding's fraction is
                // dropped as it is added.
                profit = (int) (profit + netprofit);

                sum = sum + share;

                // Holding rows carry profit "0"; CustomAdapter overwrites the shown value with its
                // own gross figure.
                HashMap<String, String> item = new HashMap<>();
                item.put(TAG_symbol, company);
                item.put(TAG_open, priceopen);
                item.put("stored", c.getString(3));
                item.put(TAG_share, String.valueOf(share));
                item.put(TAG_ltp, today);
                item.put(TAG_sharetype, sharetype);
                item.put(TAG_diff, diff);
                item.put(TAG_ind, ind);
                item.put("profit", "0");
                oslist.add(item);
            } while (c.moveToNext());

            // Subtotal for the last company, added after the loop; its TAG_ltp is the last
            // holding's price rather than the filler 100.
            HashMap<String, String> item = new HashMap<>();
            item.put(TAG_symbol, " ");
            item.put(TAG_open, "0.0001");
            item.put(TAG_share, String.valueOf(sum));
            item.put(TAG_ltp, today);
            item.put(TAG_sharetype, sharetype);
            item.put(TAG_diff, diff);
            item.put(TAG_ind, ind);
            item.put("profit", formatter.format(profit));
            oslist.add(item);
            Log.d("Total Share, profit: ", prevcompany+"  "+String.valueOf(sum));
            // Sized to the finished oslist so every position, subtotal rows included, has a slot
            // for getView to fill.
            broker = new double[oslist.size()];
            shareinv=new double[oslist.size()];

            // The invested total is truncated for display: 20,108.9 shows as 20,108.
            int roundedinvest = (int) totalinvest;

            totalsharevalue.setText(String.valueOf(totalshare));
            totalinvestmentvalue.setText("Rs. " + formatter.format(roundedinvest));
            totalworthvalue.setText("Rs. " + formatter.format(totalworth));

            // Calculating profit or loss for entire portolio
            double overallprofit = totalworth - (int) totalinvest;

            // Today's total is truncated to int before formatting, so −250.7 shows as −250.
            String todaypro = formatter.format((int) todayprofit);

            netprofitlossvalue.setText("Rs. " + formatter.format((netpro1)));
            // A net figure of exactly zero gets the loss colour, while a zero for today gets the
            // gain colour.
            if (netpro1 > 0) {
                netprofitlossvalue.setBackgroundColor(Color.parseColor("#008000"));
            } else {
                netprofitlossvalue.setBackgroundColor(Color.parseColor("#d40607"));
            }
            // Setting color for todays profit or loss
            if (todayprofit >= 0) {
                todayprofitlossvalue.setBackgroundColor(Color.parseColor("#008000"));
                todayprofitlossvalue.setText("Rs. " + todaypro);
            } else {
                todayprofitlossvalue.setBackgroundColor(Color.parseColor("#d40607"));
                todayprofitlossvalue.setText("Rs. " + todaypro);
            }
            // The overall figure is red only when the invested total strictly exceeds the worth;
            // equal values show green.
            String totalpro = formatter.format((int) overallprofit);
            // Setting color for overall profit or loss
            if (totalinvest > totalworth) {
                profitlossvalue.setBackgroundColor(Color.parseColor("#d40607"));
                profitlossvalue.setText("Rs. " + totalpro);
            } else {
                profitlossvalue.setBackgroundColor(Color.parseColor("#008000"));
                profitlossvalue.setText("Rs. " + totalpro);
            }
        } else {
            netpro1 = 0;
            totalsharevalue.setText("0");
            totalinvestmentvalue.setText("Rs. 0");
            totalworthvalue.setText("Rs. 0");
            profitlossvalue.setText("Rs. 0");
            netprofitlossvalue.setText("Rs. 0");
            todayprofitlossvalue.setText("Rs. 0");
        }
        c.close();

        // Calling Custom Adapter
        String[] from = {TAG_symbol, TAG_open, TAG_share, TAG_ltp,
                TAG_sharetype, TAG_diff, TAG_ind, "profit"};
        int[] to = {R.id.portcompany, R.id.portbuying, R.id.portshare,
                R.id.porttoday, R.id.porttype, R.id.portdiff, R.id.portbroker, R.id.portprofit};
        // A new adapter is bound on every call; on the empty branch oslist has no rows, so getView
        // never reads broker or shareinv.
        adapter = new CustomAdapter(Myportfolio.this,
                oslist, R.layout.displayportfolio, from, to);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("on Stop", "started");
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onRestart() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

        // Later resumes, such as returning from AddPortfolio or Sellhistory, reload from the
        // database; the first one after onCreate only sets the flag.
        if (firststart) {
            oslist.clear();
            addlist();
            adapter.notifyDataSetChanged();
        } else {
            firststart = true;
        }
    }


    // Database Field For Live Data
    public void getlive() {
        // Copies the latest price and change from the live table into every holding by quote, then
        // closes the database and rebuilds the list. Each fetch task calls this after filling the
        // live table.
        myDb.open();
        Cursor c1 = myDb.getAllRows_portfolio_byquote();
        // Returns before moveToFirst, so an empty portfolio skips both the update and the list
        // rebuild.
        if (c1.getCount() == 0) {return; }
        c1.moveToFirst();
        do {
            String quote = c1.getString(5);
            String startprice = c1.getString(4);
            Cursor c = myDb.getRowlive(quote);
            if (c.moveToFirst()) {
                // Columns 2 and 4 of the live row are read as today's close and change, the values
                // the fetch tasks pass to insertRow_live.
                String todayclose = c.getString(2);
                String diff = c.getString(4);
                myDb.updateRowlive(quote, todayclose, diff);
            } else {
                // With no live row for the quote, the holding keeps its stored price and its
                // change resets to "0".
                myDb.updateRowlive(quote, startprice, "0");
            }
            c.close();
        } while (c1.moveToNext());

        c1.close();
        myDb.close();
        oslist.clear();
        addlist();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the open in onCreate.
        myDb.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Backups go to MeroStock/backup.txt on external storage; the backup menu creates the
        // folder and an empty file when missing, before any option is picked.
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + "MeroStock";
        // Reset on every menu selection; the backup dialog fills it, and the Drive callbacks read
        // it later from other threads.
        resultSet = new JSONArray();
        int id = item.getItemId();
        if (id == R.id.item_backup) {
            (new File(dirPath)).mkdirs();
            final File myFile = new File(dirPath, "backup.txt");
            if (!myFile.exists()) {
                try {
                    myFile.createNewFile();//create a new file
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            final String options[] = new String[]{"Backup to Cloud", "Backup to SD Card", "Restore from Cloud", "Restore from SD Card"};
            ArrayAdapter<String> adap = new ArrayAdapter<>(Myportfolio.this,
                    android.R.layout.select_dialog_item, options);
            AlertDialog.Builder builder = new AlertDialog.Builder(Myportfolio.this);
            builder.setTitle("Backup Portfolio");
            builder.setAdapter(adap, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Every option, restores included, first serialises all rows into resultSet:
                    // each row becomes an object keyed by column name, with null values stored as
                    // empty strings.
                    myDb.open();

                    Cursor c = myDb.getAllRows_portfolio_byquote();
                    // Reset to 0 here, so only the two cloud options set 1 or 2.
                    status = 0;

                    if (c != null) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            int totalColumn = c.getColumnCount();
                            JSONObject rowObject = new JSONObject();
                            for (int i = 0; i < totalColumn; i++) {
                                if (c.getColumnName(i) != null) {
                                    try {
                                        if (c.getString(i) != null) {
                                            Log.d("TAG_NAME", c.getString(i));
                                            rowObject.put(c.getColumnName(i),
                                                    c.getString(i));
                                        } else {
                                            rowObject.put(c.getColumnName(i), "");
                                        }
                                    } catch (Exception e) {
                                        Log.d("TAG_NAME", e.getMessage());
                                    }
                                }
                            }
                            resultSet.put(rowObject);
                            c.moveToNext();
                        }
                        c.close();
                        // The SD backup writes the whole array as one line, which the SD restore
                        // reads back with a single readLine. A write failure is dropped without
                        // any message.
                        if (options[which].equals("Backup to SD Card")) {
                            try {
                                FileOutputStream f = new FileOutputStream(myFile);
                                OutputStreamWriter myOutWriter =
                                        new OutputStreamWriter(f);
                                myOutWriter.write(resultSet.toString());

                                myOutWriter.close();

                                f.close();
                                Toast.makeText(Myportfolio.this.getBaseContext(),
                                        "Backup done", Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                            }
                        } else if (options[which].equals("Backup to Cloud")) {
                            // status 1 tells GetFileTask to overwrite an existing Drive file.
                            status = 1;
                            Log.d("Backup to cloud:", "processing");
                            if (mGoogleApiClient == null) {
                                mGoogleApiClient = new GoogleApiClient.Builder(Myportfolio.this)
                                        .addApi(Drive.API)
                                        .addScope(Drive.SCOPE_FILE)
                                        .addConnectionCallbacks(Myportfolio.this)
                                        .addOnConnectionFailedListener(Myportfolio.this)
                                        .build();
                            }
                            // A client that is already connected reports no second onConnected.
                            if (mGoogleApiClient.isConnected()) onConnected(null); else mGoogleApiClient.connect();
                            // The progress bar is hidden again by fileCallback or
                            // EditContentsAsyncTask on success.
                            progressbackup.setVisibility(View.VISIBLE);

                        } else if (options[which].equals("Restore from Cloud")) {
                            // status 2 tells GetFileTask to fetch the file for restore; when no
                            // file exists, a new one is created from resultSet instead.
                            status = 2;
                            if (mGoogleApiClient == null) {
                                mGoogleApiClient = new GoogleApiClient.Builder(Myportfolio.this)
                                        .addApi(Drive.API)
                                        .addScope(Drive.SCOPE_FILE)
                                        .addConnectionCallbacks(Myportfolio.this)
                                        .addOnConnectionFailedListener(Myportfolio.this)
                                        .build();
                            }
                            // A client that is already connected reports no second onConnected.
                            if (mGoogleApiClient.isConnected()) onConnected(null); else mGoogleApiClient.connect();
                            progressbackup.setVisibility(View.VISIBLE);

                        } else if (options[which].equals("Restore from SD Card")) {
                            // Only the first line is read; a missing or unreadable file leaves
                            // aBuffer null, and the restore stops without any message.
                            String aBuffer = null;
                            try {
                                FileInputStream f = new FileInputStream(myFile);
                                BufferedReader rd = new BufferedReader(new InputStreamReader(f));
                                aBuffer = rd.readLine();
                            } catch (IOException e) {
                            }
                            if (aBuffer == null)
                                return;
                            try {
                                JSONArray array = new JSONArray(aBuffer);
                                // Existing rows are deleted only once the file has been read and
                                // parsed.
                                if (c.getCount() > 0) {
                                    myDb.deleteAll_portfolio();
                                }

                                // Each object needs _id, companies, numofshare, Buyingprice,
                                // todayclose, QUOTE and sharetype; a missing key throws
                                // JSONException after the delete, so only the rows inserted before
                                // it remain.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jo = array.getJSONObject(i);
                                    String id = jo.getString("_id");
                                    String companies = jo.getString("companies");
                                    String numofshare = jo.getString("numofshare");
                                    String Buyingprice = jo.getString("Buyingprice");
                                    String todayclose = jo.getString("todayclose");
                                    String QUOTE = jo.getString("QUOTE");
                                    String sharetype = jo.getString("sharetype");
                                    String diff, old;
                                    // Backups without diff or old are restored with "0" and "old".
                                    if (jo.has("diff")) {
                                        diff = jo.getString("diff");
                                    } else {
                                        diff = "0";
                                    }
                                    if (jo.has("old")) {
                                        old = jo.getString("old");
                                    } else {
                                        old = "old";
                                    }
                                    // _id and numofshare must parse as integers; a
                                    // NumberFormatException is not caught by the JSONException
                                    // handler.
                                    myDb.insertRow_portfolio(Integer.parseInt(id), companies, Integer.parseInt(numofshare), Buyingprice, todayclose, QUOTE, sharetype, diff, old);
                                }
                                oslist.clear();
                                addlist();
                                Toast.makeText(Myportfolio.this.getBaseContext(),
                                        "Restore from backup", Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            });
            builder.create().show();

        } else if (id == R.id.item_refresh) {
            boolean network_connection_status = OnlineStatus.getInstance(this).isOnline(this);
            if (network_connection_status) {
                // Clears the list before fetching, as onCreate does, then picks the same source by
                // URL.
                if (!oslist.isEmpty()) {
                    oslist.clear();
                    adapter.notifyDataSetChanged();
                }
                myDb.open();

                Cursor c = myDb.getAllRows_portfolio_byquote();
                // With no holdings nothing is fetched.
                if (!(c.getCount() == 0)) {
                    if (URL.contains("nepalstock")) {
                        new getdirect().execute();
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
                        new get().execute();
                    }

                    c.close();
                }
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);

                pDialog.setTitleText("Oops...")
                        .setContentText("No Internet Connection!")
                        .show();
            }
        } else if (id == R.id.item_save) {
            Intent in = new Intent(getApplicationContext(), AddPortfolio.class);
            startActivity(in);
        } else if (id == R.id.item_history) {
            Intent in = new Intent(getApplicationContext(), Sellhistory.class);
            startActivity(in);
        } else if (id == android.R.id.home) {
            boolean network_connection_status = OnlineStatus.getInstance(this).isOnline(this);
            // Same ad handling as onBackPressed before the screen closes.
            if (network_connection_status && interstitial != null) {

                if (interstitial.isLoaded()) {
                    interstitial.show();
                }

                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        interstitial.show();
                    }
                });
            }
            finish();
        }
        return true;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e(TAG, "GoogleApiClient connection failed: " + result.toString());
        // A resolution already in progress, or an earlier unresolvable failure, makes this failure
        // return here.
        if (mResolvingError) {
            return;
        }

        // A resolvable failure launches the resolution activity; onActivityResult with
        // REQUEST_RESOLVE_ERROR clears the flag and reconnects on RESULT_OK.
        if (result.hasResolution()) {
            try {
                mResolvingError = true;
                result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                // There was an error with the resolution intent. Try again.
                mGoogleApiClient.connect();
            }
        } else {
            // With no resolution the flag stays set, and only onActivityResult clears it, so later
            // failures return early.
            mResolvingError = true;

        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.e(TAG, "API client connected.");

        // The sync result is only logged; the file lookup below starts without waiting for it. The
        // menu also calls this method directly with null when the client is already connected.
        Drive.DriveApi.requestSync(mGoogleApiClient).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
            @Override
            public void onResult(com.google.android.gms.common.api.Status status) {
                if (!status.getStatus().isSuccess()) {
                    Log.e("SYNCING", "ERROR" + status.getStatusMessage());
                } else {
                    Log.e("SYNCING", "SUCCESS");
                }
            }

        });

        new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, "backup.txt"))
                .build();
        // GetFileTask runs the blocking query off the main thread, and the status set by the menu
        // decides what follows.
        new GetFileTask().execute();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.e(TAG, "GoogleApiClient connection suspended");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_RESOLVE_ERROR:
                // Cleared whatever the result, so a later failure can start a new resolution.
                mResolvingError = false;
                if (resultCode == RESULT_OK) {
                    if (!mGoogleApiClient.isConnecting() &&
                            !mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.connect();
                    }
                }
                break;
        }

    }

    // Thread to fetch google drive file based on Query
    private class GetFileTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {

            Query query = new Query.Builder()
                    .addFilter(Filters.eq(SearchableField.TITLE, "backup.txt"))
                    .build();
            // await blocks, so this must stay in doInBackground; the first match titled backup.txt
            // is used when several exist.
            DriveApi.MetadataBufferResult result = Drive.DriveApi.query(mGoogleApiClient, query).await();
            // When a file is found, status 1 overwrites it, status 2 restores from it and status 0
            // does nothing; with no match a new file is created from resultSet whatever status
            // holds.
            if (result.getMetadataBuffer().getCount() > 0) {
                resourceid = String.valueOf(result.getMetadataBuffer().get(0).getDriveId().getResourceId());
                Log.d("Value of id", resourceid);
                if (status == 1) {
                    Drive.DriveApi.fetchDriveId(mGoogleApiClient, resourceid)
                            .setResultCallback(idCallback);
                    Log.d("Google:", "update");
                } else if (status == 2) {
                    Drive.DriveApi.fetchDriveId(mGoogleApiClient, resourceid)
                            .setResultCallback(restoreIdCallback);
                    Log.d("Google:", "fetch");
                }
            } else {
                Drive.DriveApi.newDriveContents(mGoogleApiClient)
                        .setResultCallback(driveContentsCallback);
                Log.d("Google:", "create new");
            }
            return null;
        }
    }

    // Update Google Drive File (Preexisting)
    final ResultCallback<DriveApi.DriveIdResult> idCallback = new ResultCallback<DriveApi.DriveIdResult>() {
        @Override
        public void onResult(DriveApi.DriveIdResult result) {
            // A failed lookup is only logged, and the progress bar stays visible.
            if (!result.getStatus().isSuccess()) {
                Log.d("file status:", "Cannot find DriveId. Are you authorized to view this file?");
                return;
            }
            DriveFile file = result.getDriveId().asDriveFile();

            // Writing is handed to EditContentsAsyncTask because its open and commit calls await.
            new EditContentsAsyncTask().execute(file);

        }
    };

    // Create New Google Drive File
    private final ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback =
            new ResultCallback<DriveApi.DriveContentsResult>() {
                @Override
                public void onResult(DriveApi.DriveContentsResult result) {
                    if (!result.getStatus().isSuccess()) {
                        Toast.makeText(Myportfolio.this, "Error while trying to create new file contents", Toast.LENGTH_LONG).show();
                        return;
                    }
                    final DriveContents driveContents = result.getDriveContents();

                    // Perform I/O off the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            // write content to DriveContents
                            OutputStream outputStream = driveContents.getOutputStream();
                            Writer writer = new OutputStreamWriter(outputStream);
                            try {
                                // Writes the JSON built by the last backup dialog choice; an
                                // IOException is logged and the file is still created with
                                // whatever was written.
                                writer.write(resultSet.toString());
                                writer.close();
                            } catch (IOException e) {
                                Log.e(TAG, e.getMessage());
                            }

                            // A starred text/plain file titled backup.txt, the title GetFileTask
                            // searches for.
                            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                    .setTitle("backup.txt")
                                    .setMimeType("text/plain")
                                    .setStarred(true).build();

                            // create a file in root folder
                            Drive.DriveApi.getRootFolder(mGoogleApiClient)
                                    .createFile(mGoogleApiClient, changeSet, driveContents)
                                    .setResultCallback(fileCallback);
                        }
                    }.start();
                }
            };

    private final ResultCallback<DriveFolder.DriveFileResult> fileCallback =
            new ResultCallback<DriveFolder.DriveFileResult>() {
                @Override
                public void onResult(DriveFolder.DriveFileResult result) {
                    // On failure the progress bar stays visible, as only success hides it.
                    if (!result.getStatus().isSuccess()) {
                        Toast.makeText(Myportfolio.this, "Error while trying to create the file", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(Myportfolio.this.getBaseContext(),
                            "Backup to cloud done", Toast.LENGTH_SHORT).show();
                    progressbackup.setVisibility(View.INVISIBLE);
                    Log.d("File Id: ", String.valueOf(result.getDriveFile().getDriveId()));
                }
            };

    // Overwrite the existing Google Drive file with the current backup
    public class EditContentsAsyncTask extends AsyncTask<DriveFile, Void, Boolean> {

        @Override
        protected Boolean doInBackground(DriveFile... args) {
            DriveFile file = args[0];
            try {
                // Opens the found file for writing, writes the whole JSON and commits; the
                // commit's status becomes the task result.
                DriveApi.DriveContentsResult driveContentsResult = file.open(
                        mGoogleApiClient, DriveFile.MODE_WRITE_ONLY, null).await();
                if (!driveContentsResult.getStatus().isSuccess()) {
                    return false;
                }
                DriveContents driveContents = driveContentsResult.getDriveContents();

                OutputStream outputStream = driveContents.getOutputStream();
                // getBytes uses the platform default charset.
                outputStream.write(resultSet.toString().getBytes());

                com.google.android.gms.common.api.Status status =
                        driveContents.commit(mGoogleApiClient, null).await();
                return status.getStatus().isSuccess();
            } catch (IOException e) {
                Log.e(TAG, "IOException while appending to the output stream", e);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On failure nothing is shown and the progress bar stays visible.
            if (!result) {
                return;
            }
            Log.d("Update: ", "Done");
            progressbackup.setVisibility(View.INVISIBLE);
            Toast.makeText(Myportfolio.this, "Backup to cloud done", Toast.LENGTH_LONG).show();
        }
    }

    // Restore From Google Drive
    private final ResultCallback<DriveApi.DriveIdResult> restoreIdCallback = new ResultCallback<DriveApi.DriveIdResult>() {
        @Override
        public void onResult(DriveApi.DriveIdResult result) {
            // Reading is handed to an AsyncTask because opening and reading the Drive file block.
            new RetrieveDriveFileContentsAsyncTask()
                    .execute(result.getDriveId());
        }
    };

    /**
     * Reads the whole Drive file off the main thread and, in onPostExecute, replaces the holdings
     * with the rows it holds.
     */
    public class RetrieveDriveFileContentsAsyncTask
            extends AsyncTask<DriveId, Boolean, String> {

        @Override
        protected String doInBackground(DriveId... params) {
            String contents = null;

            DriveFile file = params[0].asDriveFile();
            DriveApi.DriveContentsResult driveContentsResult =
                    file.open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, null).await();
            if (!driveContentsResult.getStatus().isSuccess()) {
                return null;
            }
            DriveContents driveContents = driveContentsResult.getDriveContents();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(driveContents.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            try {
                // Lines are joined without separators; the backup is written as one JSON line, so
                // this yields the same text.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                contents = builder.toString();
            } catch (IOException e) {
                Log.e(TAG, "IOException while reading from the stream", e);
            }

            // Contents opened read-only are discarded rather than committed.
            driveContents.discard(mGoogleApiClient);
            return contents;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                Toast.makeText(Myportfolio.this, "Error while reading from the file",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (result == null) {
                return;
            }

            try {
                // Parsed before the delete, so malformed JSON leaves the holdings untouched; a
                // missing key later in the loop throws after the delete, leaving only the rows
                // inserted so far.
                JSONArray array = new JSONArray(result);
                // The backup replaces the holdings, as the SD card restore does.
                myDb.deleteAll_portfolio();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);
                    String id = jo.getString("_id");
                    String companies = jo.getString("companies");
                    String numofshare = jo.getString("numofshare");
                    String Buyingprice = jo.getString("Buyingprice");
                    String todayclose = jo.getString("todayclose");
                    String QUOTE = jo.getString("QUOTE");
                    String sharetype = jo.getString("sharetype");
                    String diff, old;
                    if (jo.has("diff")) {
                        diff = jo.getString("diff");
                    } else {
                        diff = "0";
                    }
                    if (jo.has("old")) {
                        old = jo.getString("old");
                    } else {
                        old = "old";
                    }
                    myDb.insertRow_portfolio(Integer.parseInt(id), companies, Integer.parseInt(numofshare), Buyingprice, todayclose, QUOTE, sharetype, diff, old);
                }
                oslist.clear();
                addlist();
                Toast.makeText(Myportfolio.this.getBaseContext(),
                        "Restored from cloud", Toast.LENGTH_SHORT).show();
                progressbackup.setVisibility(View.INVISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("Data from Cloud: ", result);
        }
    }


    // Async task to get data from the SOAP service
    private class get extends AsyncTask<String, String, String> {

        /**
         * Sends GetLiveData with an empty Date to URL over HTTP; any exception makes the result
         * null.
         */
        @SuppressWarnings("deprecation")
        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected String doInBackground(String... args) {

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("Date", "");

            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet mode formats the request for a .NET web service.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    URL);
            androidHttpTransport.debug = true;

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);

                // The response object is kept for onPostExecute; its string form only serves as a
                // non-null signal of success.
                resultRequestSOAP = envelope.getResponse();
                result = resultRequestSOAP.toString();
            } catch (Exception e) {
                // A failed call leaves no result, so onPostExecute falls back to the website.
                resultRequestSOAP = null;
                result = null;
                e.printStackTrace();
            }
            return result;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new SweetAlertDialog(Myportfolio.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String xml) {

            myDb.open();
            // A null result means the call failed, and the scraped site is tried instead.
            if (xml == null) {
                if (!oslist.isEmpty()) {
                    oslist.clear();
                }
                pDialog.cancel();
                new getdirect().execute();
            } else {
                pDialog.cancel();
                // Both the live and the main price tables are emptied before being refilled from
                // StockList.
                myDb.deleteAll_live1();
                SoapObject resultSOAP=(SoapObject)resultRequestSOAP;
                if(resultRequestSOAP==null){
                    if (!oslist.isEmpty()) {
                        oslist.clear();
                    }
                    pDialog.cancel();
                    new getdirect().execute();
                }else{
                    myDb.deleteAll();
                    // The response holds StockList, MarketStatus and IndexInfo: MarketStatus
                    // property 0 is the open flag as the text "true" and property 1 a date whose
                    // first 10 characters are kept, while IndexInfo's first child gives the index
                    // at property 1 and its change at property 5.
                    SoapObject soapObject_StockList = (SoapObject) resultSOAP.getProperty("StockList");
                    SoapObject soapObject_MarketStatus = (SoapObject) resultSOAP.getProperty("MarketStatus");
                    String marketstatus = soapObject_MarketStatus.getProperty(0).toString();
                    String marketdate = soapObject_MarketStatus.getProperty(1).toString().substring(0, 10);
                    SoapObject soapObject_IndexInfo = (SoapObject) resultSOAP.getProperty("IndexInfo");
                    SoapObject soapObject_IndexValue = (SoapObject) soapObject_IndexInfo.getProperty(0);
                    String marketpoint = soapObject_IndexValue.getProperty(1).toString();
                    String marketdiffer = soapObject_IndexValue.getProperty(5).toString();
                    // Strips trailing zeros and then a trailing dot: "1234.50" becomes "1234.5"
                    // and "1234.00" becomes "1234".
                    String uptodatemarketpoint=marketpoint.replaceAll("\\.?0*$", "");
                    getSupportActionBar().setSubtitle(marketdate);
                    for (int i = 0; i < soapObject_StockList.getPropertyCount(); i++) {
                        SoapObject companyDetail = (SoapObject) soapObject_StockList.getProperty(i);
                        String markdate = companyDetail.getProperty("A").toString();
                        // Only entries whose A date starts with the market date are stored; ids
                        // are i + 1, so skipped entries leave gaps.
                        if (markdate.substring(0, 10).equals(marketdate)) {
                            String symbol = companyDetail.getProperty("B").toString();
                            String high = companyDetail.getProperty("C").toString();
                            String low = companyDetail.getProperty("D").toString();
                            String close = companyDetail.getProperty("E").toString();
                            String volume = companyDetail.getProperty("F").toString();
                            String amount = companyDetail.getProperty("G").toString();
                            String open = companyDetail.getProperty("H").toString();
                            String transaction = companyDetail.getProperty("I").toString();
                            String differ = companyDetail.getProperty("J").toString();
                            String uptodatehigh=high.replaceAll("\\.?0*$", "");
                            String uptodatelow=low.replaceAll("\\.?0*$", "");
                            String uptodateclose=close.replaceAll("\\.?0*$", "");
                            String uptodateopen=open.replaceAll("\\.?0*$", "");
                            String uptodatediffer=differ.replaceAll("\\.?0*$", "");
                            // The live table gets close, open and change for getlive; the main
                            // table gets the full quote.
                            myDb.insertRow_live(i + 1, symbol, uptodateclose, uptodateopen,uptodatediffer);
                            myDb.insertRow(i + 1, symbol, transaction, uptodatehigh,uptodatelow , uptodateclose, volume, amount, uptodateopen, uptodatediffer);
                        }
                    }
                    Log.e("symbol", "nepse");

                    // Reloads portfolio prices from the live table just filled, then rebuilds the
                    // list.
                    getlive();
                    TextView textView = (TextView) findViewById(R.id.textportindex);
                    markettext = (TextView) findViewById(R.id.textportmarket);
                    ImageView indeximage = (ImageView) findViewById(R.id.imagestat1);

                    // The text "true" means open; any other value counts as closed.
                    if (marketstatus.equals("true")) {
                        portnepmarket = "Market Open";
                        markettext.setBackgroundColor(Color.parseColor("#008000"));
                        markettext.setText("Market Open");
                    } else {
                        portnepmarket = "Market Closed";
                        markettext.setBackgroundColor(Color.parseColor("#d40607"));
                        markettext.setText("Market Close");
                    }

                    // A change containing "-" shows red with the down icon; exactly "0.00" gets
                    // the level icon, and any other value the up icon.
                    if (marketdiffer.contains("-")) {
                        textView.setBackgroundColor(Color.parseColor("#d40607"));
                        textView.setText("Nepse Index: " + uptodatemarketpoint + "\n" + "Diff: " + marketdiffer);
                        indeximage.setImageResource(R.drawable.ic_status_dec);
                    } else {
                        textView.setBackgroundColor(Color.parseColor("#008000"));
                        textView.setText("Nepse Index: " + uptodatemarketpoint + "\n" + "Diff: " + marketdiffer);
                        indeximage.setImageResource(R.drawable.ic_status_inc);
                        if (marketdiffer.equals("0.00")) {
                            indeximage.setImageResource(R.drawable.ic_status_equal);
                        }
                    }
                    Toast.makeText(Myportfolio.this, "Data Updated", Toast.LENGTH_SHORT).show();
                }
                }
        }
    }

    /**
     * Reads URL as plain XML over HTTP GET with a pull parser, collecting StockInfos entries into
     * oslist and market fields into activity fields; when no entry arrives it hands over to
     * getdirect.
     */
    private class GetData1 extends AsyncTask<String, Void, String> {

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(Myportfolio.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
            list.setAdapter(null);
        }

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            String result = "";
            try {

                url = new URL(params[0]);
                try {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Read timeout 10 s and connect timeout 20 s; an IOException leaves result
                    // empty and oslist holding whatever the parser had added.
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(20000);
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);

                    connection.connect();
                    InputStream inputStream = connection.getInputStream();

                    // A null encoding lets the parser detect the encoding from the stream.
                    parser.setInput(inputStream, null);

                    result = getLoadedXmlValues(parser);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                url = null;
                e.printStackTrace();

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // Always returns an empty string, so onPostExecute decides by whether oslist received
            // entries.
            return result;
        }

        /**
         * oslist is used as a scratch buffer here: while this runs it holds parsed stock entries,
         * not portfolio rows, so onPreExecute takes the adapter off the list meanwhile. getlive
         * clears it and rebuilds the portfolio rows and the adapter afterwards.
         */
        private String getLoadedXmlValues(XmlPullParser parser) throws XmlPullParserException, IOException {

            // text holds the latest TEXT event and is stored by the next end tag: <B>ABC</B> puts
            // "ABC" under symbol. An empty element produces no TEXT event, so it takes the
            // previous text.
            String text = null;
            int event = parser.getEventType();
            if (!oslist.isEmpty()) {
                oslist.clear();
            }

            HashMap<String, String> item = null;
            // Runs until END_DOCUMENT; whitespace between tags arrives as TEXT too, but is
            // overwritten before the next leaf end tag.
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:

                        // Each StockInfos start tag begins a new entry map.
                        if (name.equals("StockInfos")) {
                            item = new HashMap<>();
                        }
                        break;

                    case XmlPullParser.TEXT:

                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        switch (name) {
                            // The letter tags need a StockInfos start tag before them, or item is
                            // still null.
                            case "A":
                                item.put("markdate", text);
                                break;
                            case "B":
                                item.put("symbol", text);
                                break;
                            case "C":
                                item.put("high", text);
                                break;
                            case "D":
                                item.put("low", text);
                                break;
                            case "E":
                                item.put("close", text);
                                break;
                            case "F":
                                item.put("volume", text);
                                break;
                            case "G":
                                item.put("amount", text);
                                break;
                            case "H":
                                item.put("open", text);
                                break;
                            case "I":
                                item.put("tran", text);
                                break;
                            // Market fields go to activity fields rather than the entry map, and
                            // onPostExecute reads them.
                            case "Status":
                                marketstatus = text;
                                break;
                            case "J":
                                item.put("differ", text);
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
                            // A closing StockInfos tag appends the finished entry to oslist.
                            case "StockInfos":
                                if(item!=null)  {oslist.add(item);}
                                break;
                        }
                        break;

                }
                event = parser.next();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Entries in oslist mean success; otherwise getdirect is tried. marketdate must have
            // at least 10 characters, and marketstatus, marketdiffer and marketpoint must all have
            // been parsed.
            if (!oslist.isEmpty()) {
                myDb.deleteAll_live1();
                myDb.deleteAll();
                String marketstatus1 = marketstatus;
                String marketdate1 = marketdate.substring(0, 10);
                String marketdiffer1 = marketdiffer;
                String uptodatemarketpoint = marketpoint.replaceAll("\\.?0*$", "");
                getSupportActionBar().setSubtitle(marketdate1);
                pDialog.cancel();
                for (int i = 0; i < oslist.size(); i++) {
                    String markdate = oslist.get(i).get("markdate");
                    // Same date filter and i + 1 ids as the SOAP path.
                    if (markdate.substring(0, 10).equals(marketdate1)) {
                        String symbol = oslist.get(i).get("symbol");
                        String high = oslist.get(i).get("high");
                        String low = oslist.get(i).get("low");
                        String close = oslist.get(i).get("close");
                        String volume = oslist.get(i).get("volume");
                        String amount = oslist.get(i).get("amount");
                        String open = oslist.get(i).get("open");
                        String transaction = oslist.get(i).get("tran");
                        String differ = oslist.get(i).get("differ");
                        String uptodatehigh = high.replaceAll("\\.?0*$", "");
                        String uptodatelow = low.replaceAll("\\.?0*$", "");
                        String uptodateclose = close.replaceAll("\\.?0*$", "");
                        String uptodateopen = open.replaceAll("\\.?0*$", "");
                        String uptodatediffer = differ.replaceAll("\\.?0*$", "");
                        myDb.insertRow_live(i + 1, symbol, uptodateclose, uptodateopen, uptodatediffer);
                        myDb.insertRow(i + 1, symbol, transaction, uptodatehigh, uptodatelow, uptodateclose, volume, amount, uptodateopen, uptodatediffer);
                    }
                }
                // getlive clears the parsed entries from oslist and rebuilds the portfolio rows
                // and the adapter.
                getlive();
                TextView textView = (TextView) findViewById(R.id.textportindex);
                markettext = (TextView) findViewById(R.id.textportmarket);
                ImageView indeximage = (ImageView) findViewById(R.id.imagestat1);

                if (marketstatus1.equals("true")) {
                    portnepmarket = "Market Open";
                    markettext.setBackgroundColor(Color.parseColor("#008000"));
                    markettext.setText("Market Open");
                } else {
                    portnepmarket = "Market Closed";
                    markettext.setBackgroundColor(Color.parseColor("#d40607"));
                    markettext.setText("Market Close");
                }

                if (marketdiffer1.contains("-")) {
                    textView.setBackgroundColor(Color.parseColor("#d40607"));
                    textView.setText("Nepse Index: " + uptodatemarketpoint + "\n" + "Diff: " + marketdiffer1);
                    indeximage.setImageResource(R.drawable.ic_status_dec);
                } else {
                    textView.setBackgroundColor(Color.parseColor("#008000"));
                    textView.setText("Nepse Index: " + uptodatemarketpoint + "\n" + "Diff: " + marketdiffer1);
                    indeximage.setImageResource(R.drawable.ic_status_inc);
                    if (marketdiffer1.equals("0.00")) {
                        indeximage.setImageResource(R.drawable.ic_status_equal);
                    }
                }
                Toast.makeText(Myportfolio.this, "Data Updated", Toast.LENGTH_SHORT).show();
            }else {
                pDialog.cancel();
                new getdirect().execute();
            }
        }

    }

    // Async task to get data from nepalstock
    private class getdirect extends AsyncTask<String, String, String> {

        // Asking user to wait
        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(Myportfolio.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        // Downloading data from the URL in background
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @SuppressWarnings("deprecation")
        protected String doInBackground(String... args) {

            Document doc = null;
            String resultmarket = null;
            try {

                // The notice bar and banner text go to myresult for the index and market status,
                // and the stockData div text is returned for prices.
                doc = Jsoup.connect(url_direct1).get();
                Elements time = doc.select("div#top-notice-bar, div#banner");
                resultmarket = doc.select("div#stockData").text();
                myresult = time.text();
                Log.e("Market Data", resultmarket);
                // Text containing "rror" counts as a failed page and yields null.
                if (resultmarket.length() < 0 || resultmarket.contains("rror")) {
                    resultmarket = null;
                } else {
                    result = resultmarket;
                }
            } catch (Exception e) {
                // return whatever was read before the failure
            }
            return resultmarket;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String resultmarket) {

            try {
                // With no price text the dialog closes and getlive is not run, so holdings keep
                // their stored prices.
                if (resultmarket == null) {
                    pDialog.cancel();
                    Toast.makeText(Myportfolio.this, "Data Downloaded",
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // Only the live table is cleared on this path; the main price table is left as
                    // it was.
                    myDb.deleteAll_live1();
                    // Splits on runs of parentheses, whitespace, backslashes and slashes; the
                    // tokens are then read four at a time as symbol, today's close, an ignored
                    // token and yesterday's close.
                    List<String> items = new ArrayList<>(
                            Arrays.asList(resultmarket.split("[()\\s\\\\/]+")));
                    int j = 0;
                    String todayclose = null, yesterdayclose, stock = null;
                    for (int i = 0; i < items.size(); i++) {
                        j++;
                        if (j == 1) {
                            stock = items.get(i);
                            // An empty token in the symbol slot ends the parse.
                            if (stock.equals(""))
                                break;
                        } else if (j == 2) {
                            todayclose = items.get(i);
                            // Commas are digit-group separators and are removed before parsing.
                            todayclose = todayclose.replaceAll(",", "");
                        } else if (j == 4) {
                            yesterdayclose = items.get(i);
                            yesterdayclose = yesterdayclose.replaceAll(",", "");
                            double diff = 0;
                            // Example: tokens ABC, 1,200, x and 1,150 give today 1200, yesterday
                            // 1150 and a change of 50.0, stored as "50".
                            diff = Double.parseDouble(todayclose)
                                    - Double.parseDouble(yesterdayclose);
                            String differ;

                            if (diff == (int) diff) {
                                differ = String.valueOf(diff);
                                differ = differ.replace(".0", "");
                            } else {
                                differ = String.valueOf(diff);
                            }
                            if ((Double.parseDouble(todayclose)) == (int) ((Double
                                    .parseDouble(todayclose)))) {
                                todayclose = String.valueOf(Double.parseDouble(todayclose));
                                todayclose = todayclose.replace(".0", "");
                            } else {
                                todayclose = String.valueOf(Double.parseDouble(todayclose));
                            }
                            // The id is one past the index of the yesterday-close token, so ids
                            // step by four: 4, 8, 12 and so on.
                            myDb.insertRow_live(i + 1, stock, todayclose, yesterdayclose, differ);
                            j = 0;
                        }
                    }
                }
            } catch (Exception e1) {
                // A token that fails to parse ends the loop; rows inserted before it remain.
                e1.printStackTrace();
            }

            try {
                // With myresult null the dialog closes and getlive is skipped.
                if (myresult == null) {
                    pDialog.cancel();
                    Toast.makeText(Myportfolio.this, "Data Downloaded",
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // Tokens 0 and 1 form the market status text, token 3 the index and token 4
                    // its change; fewer than five tokens throw, the catch below absorbs it, and
                    // getlive still runs.
                    List<String> items1 = new ArrayList<>(
                            Arrays.asList(myresult.split("[()\\s\\\\/]+")));

                    TextView textView = (TextView) findViewById(R.id.textportindex);
                    markettext = (TextView) findViewById(R.id.textportmarket);
                    ImageView indeximage = (ImageView) findViewById(R.id.imagestat1);

                    portnepmarket = items1.get(0) + " " + items1.get(1);
                    Log.e("market stat", portnepmarket);
                    String marketpoint = items1.get(3);
                    String marketdiffer = items1.get(4);

                    if (marketdiffer.contains("-")) {
                        textView.setBackgroundColor(Color.parseColor("#d40607"));
                        textView.setText("Nepse Index: " + marketpoint + "\n"
                                + "Diff: " + marketdiffer);
                        indeximage.setImageResource(R.drawable.ic_status_dec);
                    } else {
                        textView.setBackgroundColor(Color.parseColor("#008000"));
                        textView.setText("Nepse Index: " + marketpoint + "\n"
                                + "Diff: " + marketdiffer);
                        indeximage.setImageResource(R.drawable.ic_status_inc);
                        if (marketdiffer.equals("0.00")) {
                            indeximage.setImageResource(R.drawable.ic_status_equal);
                        }
                    }

                    // The market counts as open only when the joined tokens contain "Market Open".
                    if ((portnepmarket.contains("Market Open"))) {
                        markettext.setBackgroundColor(Color.parseColor("#008000"));
                        markettext.setText("Market Open");
                    } else {
                        markettext.setBackgroundColor(Color.parseColor("#d40607"));
                        markettext.setText("Market Close");
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Reached whether or not the index text parsed, refreshing holdings from the live
            // table.
            pDialog.cancel();
            getlive();
            Log.e("symbol", "nepalstock");
            Toast.makeText(Myportfolio.this, "Data Updated", Toast.LENGTH_SHORT)
                    .show();

        }
    }



    /**
     * SimpleAdapter that computes each row's gross profit or loss from its bound texts, colours
     * the row, stores per-position values for Stock Details, and restyles subtotal rows as Net
     * lines.
     */
    public class CustomAdapter extends SimpleAdapter {

        public CustomAdapter(Context context,
                             List<? extends Map<String, ?>> data, int resource, String[] from,
                             int[] to) {
            super(context, data, resource, from, to);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Values are read back from the views SimpleAdapter just bound, so every row's price,
            // buying and share texts must parse as numbers; a subtotal's filler price of 100 keeps
            // its price text parseable.
            View v = super.getView(position, convertView, parent);
            TextView compa = (TextView) v.findViewById(R.id.portcompany);
            TextView today = (TextView) v.findViewById(R.id.porttoday);
            TextView buying = (TextView) v.findViewById(R.id.portbuying);
            TextView sha = (TextView) v.findViewById(R.id.portshare);
            TextView shtype = (TextView) v.findViewById(R.id.porttype);
            TextView broklimit = (TextView) v.findViewById(R.id.portbroker);
            ImageView img = (ImageView) v.findViewById(R.id.imgstat);
            TextView dif = (TextView) v.findViewById(R.id.portdiff);
            TextView stat = (TextView) v.findViewById(R.id.portprofit);
            // The bound profit text is kept before stat is overwritten, so subtotal rows can
            // restore it below.
            String checkp=stat.getText().toString();
            double ltp=Double.parseDouble(today.getText().toString());
            double open=Double.parseDouble(buying.getText().toString());
            double sh=Double.parseDouble(sha.getText().toString());
            String differ=dif.getText().toString();

            double buyingv=open*sh;
            double worth=sh*ltp;
            double brokernow;
            // Checking broker commission percentage
            if(broklimit.getText().toString().equals("new")){
                // Same rate choice as addlist, applied to the row's buying value.
                brokernow= ShareCommission.getRate(buyingv);
            }else {
                brokernow= ShareCommission.getOldRate(buyingv);
            }
            // present brokerage limit
            double currentbroker=ShareCommission.getRate(worth);
            // Stores the rate for the present worth, which Stock Details multiplies by the worth
            // again.
            broker[position]=currentbroker;
            // Buying charges for secondary shares: SEBON fee, broker commission and the flat 25
            double charges = 0;
            if(shtype.getText().toString().equals("secondary")){
                // Example: 100 shares at 200 with a rate of 0.004 give charges of 3 + 80 + 25 =
                // 108.
                charges=0.00015*buyingv+brokernow*buyingv+25;
            }

            // Check difference price for img display
            if (Float.parseFloat(differ) > 0) {

                // The icon follows the sign of the day's change text; a change that is not a
                // number makes parseFloat throw.
                img.setImageResource(R.drawable.ic_status_inc);
            } else if (Float.parseFloat(differ) < 0) {

                img.setImageResource(R.drawable.ic_status_dec);
            } else {
                img.setImageResource(R.drawable.ic_status_equal);
            }
            // Investment including buying charges, read back by Stock Details for this position.
            shareinv[position]=buyingv+charges;
            // Adding profit or loss
            if(shareinv[position]>=worth){
                // The shown value is the magnitude and the colour carries the sign, with
                // break-even counted as a loss; 25,000 worth against 20,108 invested takes the
                // other branch and shows 4,892 in green.
                double difference=shareinv[position]-worth;
                stat.setText(formatter.format((int)(difference)));
                compa.setTextColor(Color.parseColor("#d40607"));
                today.setTextColor(Color.parseColor("#d40607"));
                buying.setTextColor(Color.parseColor("#d40607"));
                sha.setTextColor(Color.parseColor("#d40607"));
                stat.setTextColor(Color.parseColor("#d40607"));
            }else {
                double difference=worth-shareinv[position];
                stat.setText(formatter.format((int)(difference)));
                compa.setTextColor(Color.parseColor("#008000"));
                today.setTextColor(Color.parseColor("#008000"));
                buying.setTextColor(Color.parseColor("#008000"));
                sha.setTextColor(Color.parseColor("#008000"));
                stat.setTextColor(Color.parseColor("#008000"));
            }


            // Text coloring and Bold Text for total value for last row
            if ((buying.getText().toString()).equals("0.0001")) {

                // 0.0001 in the buying column marks a subtotal row built by addlist; its buying,
                // share and profit cells become a bold grey Net line.
                img.setImageResource(R.drawable.ic_status);

                buying.setText("Net:");
                buying.setTypeface(Typeface.DEFAULT_BOLD);
                sha.setTypeface(Typeface.DEFAULT_BOLD);
                stat.setTypeface(Typeface.DEFAULT_BOLD);
                stat.setBackgroundColor(Color.LTGRAY);
                sha.setBackgroundColor(Color.LTGRAY);
                buying.setBackgroundColor(Color.LTGRAY);
                // Restores addlist's summed net profit, which includes selling charges and tax,
                // unlike the gross figure on holding rows.
                stat.setText(checkp);
                if (checkp.contains("-")) {

                    stat.setTextColor(Color.parseColor("#d40607"));
                }
                else {
                    stat.setTextColor(Color.parseColor("#008000"));
                }
                compa.setText("");
                // The change of the company's last holding is shown in place of a price.
                today.setText("Diff: " + differ);
                today.setTextSize(12);
                if (differ.contains("-")) {
                    today.setTextColor(Color.parseColor("#d40607"));
                }else {
                    today.setTextColor(Color.parseColor("#008000"));
                }
                pro=0;
            } else {
                // Recycled views may still carry subtotal styling, so normal rows reset typeface,
                // text size and background.
                buying.setTypeface(Typeface.DEFAULT);
                sha.setTypeface(Typeface.DEFAULT);
                stat.setTypeface(Typeface.DEFAULT);
                today.setTypeface(Typeface.DEFAULT);
                today.setTextSize(14);
                stat.setBackgroundColor(Color.TRANSPARENT);
                buying.setBackgroundColor(Color.TRANSPARENT);
                sha.setBackgroundColor(Color.TRANSPARENT);
            }

            return v;
        }


    }


}
