/*
 * Shows the stock holdings kept in the local database as a list, with a summary row per company
 * and portfolio totals. It refreshes prices from a network source and backs holdings up to, or
 * restores them from, a file or Google Drive. The stored address picks the source: a page scrape
 * (getdirect), an XML GET (GetData1) or a SOAP call (get), and the last two fall back to the
 * scrape. Each source rewrites the live tables, then getlive updates each holding and addlist
 * rebuilds oslist. CustomAdapter computes row profits while drawing and fills the broker and
 * shareinv arrays that Stock Details reads by position.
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

@SuppressLint("NewApi")
public class Myportfolio1 extends AppCompatActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Read in onCreate from column 3 of the companies cursor. Its content decides which fetch task
	 * runs in onCreate and on refresh, and get and GetData1 send their requests to it.
	 */
	private static String URL;
	private static final String SOAP_ACTION = "http://tempuri.org/GetLiveData";
	private static final String METHOD_NAME = "GetLiveData";
	/**
	 * Set from the tapped row in the list click handler. Edit and Delete use it with sharesel and
	 * opensel to pick the database row to change.
	 */
	public static String portsymbol;
	/**
	 * Market status text. Each fetch task sets it, and the Stock Details link sets it again from
	 * markettext just before Companydetails opens.
	 */
	public static String portnepmarket;
	Cursor data;
	/**
	 * Name of the tapped company. It is column 1 of its companies row, or the symbol itself when
	 * getRowCompanies finds no row. It is used as dialog message and toast text.
	 */
	static String comp;
	static int flag;
	private SweetAlertDialog pDialog;
	/**
	 * These keys name the fields of each row map in oslist, and addlist binds them to the row
	 * views through CustomAdapter.
	 */
	private static final String TAG_symbol = "company";
	private static final String TAG_open = "open";
	private static final String TAG_sharetype = "sharetype";
	private static final String TAG_ltp = "price";
	private static final String TAG_diff = "diff";
	private static final String TAG_ind = "ind";
	private static final String TAG_share = "share";
	private static final String TAG_stat="stat";
	String line;

	NumberFormat formatter;
	DBAdapter myDb;
	/**
	 * Rebuilt as a new array on every options-menu pick. The SD card write, driveContentsCallback
	 * and EditContentsAsyncTask all serialise it, so the Drive paths send the rows collected at
	 * menu time.
	 */
	JSONArray resultSet = null;
	SoapSerializationEnvelope envelope;
	Object resultRequestSOAP = null;
	private static final String TAG = "myportfolio";
	ProgressBar progressbackup;
	protected XmlPullParserFactory xmlPullParserFactory;
	protected XmlPullParser parser;

	/**
	 * One map per holding, plus a summary map after each company's holdings. Callers clear it
	 * before addlist because addlist only appends. GetData1 swaps in a new list of parsed stocks
	 * until getlive rebuilds it.
	 */
	ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
	private InterstitialAd interstitial;

	String lastp, sharesel, company, symbol="", opensel, myline = null,
			result_index = null, myresult = null, oldbrokercom;
	InputStream is, myindex = null;
	TextView markettext;
	RadioButton primar, bonus;

    ListView list;
	SimpleAdapter adapter;

	/**
	 * Totals that addlist resets to zero and recomputes on every rebuild. todayprofit sums share
	 * count times the difference column of each holding.
	 */
	double totalworth, totalinvest, todayprofit, buy, price;
	/**
	 * broker and shareinv are sized to oslist in addlist. getView fills them per drawn position
	 * with the sell rate and the invested amount, and Stock Details reads them back by the tapped
	 * position.
	 */
	double pro, netpro1, broker[], shareinv[];
	int totalshare, share, count = 0;
	/**
	 * True while a connection resolution is under way or after a failure with no resolution.
	 * onConnectionFailed then returns at once, and onActivityResult clears the flag.
	 */
	private boolean mResolvingError = false;

    @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);
		setContentView(R.layout.activity_myportfolio);

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		progressbackup = (ProgressBar) findViewById(R.id.progressbackup);

			progressbackup.setVisibility(View.INVISIBLE);
		// Opened here and again by most handlers, because several of them close the adapter after
		// use.
		myDb = new DBAdapter(this);
		myDb.open();
		netpro1 = 0;
		Cursor m = myDb.getAllRows_Companies();
		// The first companies value read here holds the data address for the whole activity.
		URL = m.getString(3);
		formatter = NumberFormat.getNumberInstance(new Locale("en", "IN"));
		Cursor portfolio = myDb.getAllRows_portfolio_byquote();
		// An empty portfolio gets the translucent help overlay, which closes on a tap.
		if (portfolio.getCount()==0){showOverLay(); }
		// Ads, analytics and the first price fetch run only when online. Offline, only the error
		// dialog appears, and onResume still builds the list from the database.
		if (OnlineStatus.getInstance(this).isOnline(this)) {
			FirebaseAnalytics.getInstance(this);
			// initialize the Google Mobile Ads SDK.
			MobileAds.initialize(getApplicationContext(),
					"ca-app-pub-0000000000000000/1111111111");
			MobileAds.initialize(getApplicationContext(),
					"ca-app-pub-0000000000000000/2222222222");
			// Loaded now so that the back and home handlers can show it on leaving.
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);

			final AdView adView = (AdView) findViewById(R.id.portadView);
			adView.loadAd(adRequest);
			// No fetch runs when there are no holdings. Otherwise the address content chooses the
			// scrape, the XML GET through the pull parser, or the SOAP call.
			if(portfolio.getCount()!=0) {
				if (URL.contains("nepalstock")) {
					new getdirect().execute();
				} else if (URL.contains(".asmx/")) {
					try {
						// GetData1 reads the parser field in doInBackground, so the parser has to
						// be created before that task runs.
						xmlPullParserFactory = XmlPullParserFactory.newInstance();
						xmlPullParserFactory.setNamespaceAware(false);
						parser = xmlPullParserFactory.newPullParser();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}
					Log.e("direct:", "getdata");
					new GetData1().execute(URL);
				} else {
					new get().execute();
				}
			portfolio.close();}
		} else {
			SweetAlertDialog pDialog = new SweetAlertDialog(this,
					SweetAlertDialog.ERROR_TYPE);
			pDialog.setTitleText("Oops...").setContentText(
					"No Internet Connection!").show();
		}
		list = (ListView) findViewById(R.id.portfoliolist);
		// A tap copies the row's symbol, share count, buy price and last price into fields. Edit
		// and Delete use symbol, count and buy price together to name the database row. Stock
		// Details uses the last price and the count.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				portsymbol = oslist.get(position).get(TAG_symbol);
				sharesel = oslist.get(position).get(TAG_share);
				opensel = oslist.get(position).get(TAG_open);
				lastp = oslist.get(position).get(TAG_ltp);
				myDb.open();
				data = myDb.getRowCompanies(portsymbol);
				if (data.getCount() == 0) {
					comp = portsymbol;
				} else {
					comp = data.getString(1);
				}

				// summary rows carry a blank company name and get no options
				if (!(comp.equals(" "))) {
					// The option text is matched by string in the click handler, so a renamed
					// entry must be renamed there too.
					final String[] option = { "Edit", "Delete", "Delete All","Market Depth","Stock Details" };

					final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							Myportfolio1.this, R.layout.dialoglayout,
							R.id.text1, option);

					AlertDialog.Builder builder = new AlertDialog.Builder(
							Myportfolio1.this);
					builder.setTitle("Select Option");
					builder.setAdapter(adapter,
							new DialogInterface.OnClickListener() {
								@SuppressLint("InflateParams")
								public void onClick(DialogInterface dialog,
										int item) {

									// The edit dialog offers radio buttons for share type and two
									// fields for a new price and count. A second confirmation
									// dialog runs before anything is written.
									if (option[item].equals("Edit")) {
										myDb.open();
										LayoutInflater layoutInflater = LayoutInflater
												.from(getBaseContext());
										final View promptView = layoutInflater
												.inflate(
														R.layout.portfolioeditdialog,
														null);
										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
												Myportfolio1.this);

										alertDialogBuilder.setView(promptView);
										primar = (RadioButton) promptView
												.findViewById(R.id.radiobuyingdialog);
										bonus = (RadioButton) promptView
												.findViewById(R.id.radiobonusdialog);
										final EditText buyprice = (EditText) promptView
												.findViewById(R.id.editbuyprice);
										final EditText noshare = (EditText) promptView
												.findViewById(R.id.editnoshare);

										alertDialogBuilder.setTitle("Edit");
										alertDialogBuilder.setMessage(comp);

										alertDialogBuilder.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {

														SweetAlertDialog pDialog = new SweetAlertDialog(
																Myportfolio1.this,
																SweetAlertDialog.WARNING_TYPE);
														pDialog.setCancelable(false);
														pDialog.setTitleText(
																"Edit").setContentText("Confirm Edit?")
														.setCancelText(
																"Cancel")
														.setConfirmText("Yes")
														.showCancelButton(
																true)
														.setConfirmClickListener(
																new SweetAlertDialog.OnSweetClickListener() {
																	@SuppressWarnings("deprecation")
																	@Override
																	public void onClick(
																			SweetAlertDialog sDialog) {

																		String newopen;
																		int newnoshare;
																		String newsharetype = null;
																		boolean primarys,
																				bonuss;

																		// empty fields keep the old values
																		if (buyprice
																				.getText()
																				.toString()
																				.equals("")
																				&& noshare
																						.getText()
																						.toString()
																						.equals("")) {
																			newopen = opensel;
																			newnoshare = Integer
																					.parseInt(sharesel);
																		} else if (buyprice
																				.getText()
																				.toString()
																				.equals("")) {
																			newopen = opensel;
																			newnoshare = Integer
																					.parseInt(noshare
																							.getText()
																							.toString());
																		} else if (noshare
																				.getText()
																				.toString()
																				.equals("")) {
																			newopen = buyprice
																					.getText()
																					.toString();
																			newnoshare = Integer
																					.parseInt(sharesel);
																		} else {

																			newopen = buyprice
																					.getText()
																					.toString();
																			newnoshare = Integer.parseInt(noshare
																					.getText()
																					.toString());

																		}
																		primarys = primar
																				.isChecked();
																		bonuss = bonus
																				.isChecked();
																		// Primary wins when both radio buttons are checked.
																		// Bonus forces the buy price to "0". With neither
																		// checked the type is secondary, the only type
																		// charged buying commission in addlist and getView.
																		if (primarys) {
																			newsharetype = "primary";
																		} else if (bonuss) {
																			newsharetype = "bonus";
																			newopen = "0";
																		} else {
																			newsharetype = "secondary";
																		}
																		// The old buy price and count find the row, and the
																		// new values replace them. For example, opensel
																		// "250" and sharesel "10" with an empty count field
																		// and price "260" store price "260" with 10 shares.
																		myDb.updateportfolio(
																				portsymbol,
																				opensel,
																				sharesel,
																				newopen,
																				newnoshare,
																				newsharetype);
																		Toast.makeText(
																				Myportfolio1.this,
																				"Data Updated:"
																						+ comp,
																				Toast.LENGTH_SHORT)
																				.show();

																		// The list is cleared before addlist because addlist
																		// appends to oslist.
																		oslist
																				.clear();
																		adapter
																				.notifyDataSetChanged();
																		addlist();
																		myDb.close();
																		sDialog.setTitleText(
																				"Edited!")
																				.setContentText(
																						portsymbol
																								+ " has been Edited!")
																				.setConfirmText(
																						"OK")
																				.showCancelButton(
																						false)
																				.setConfirmClickListener(
																						null)
																				.changeAlertType(
																						SweetAlertDialog.SUCCESS_TYPE);
																		sDialog.dismissWithAnimation();
																	}
																});
														pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
															@Override
															public void onClick(
																	SweetAlertDialog sDialog) {

																sDialog.dismissWithAnimation();
															}
														});
														pDialog.show();
													}
												});
										alertDialogBuilder
												.setNegativeButton(
														"Cancel",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																myDb.close();
															}
														});

										AlertDialog alertDialog = alertDialogBuilder
												.create();
										alertDialog.show();
									} else if (option[item]
											.equals("Delete")) {
										myDb.open();
										final SweetAlertDialog pDialog = new SweetAlertDialog(
												Myportfolio1.this,
												SweetAlertDialog.WARNING_TYPE);
										pDialog.setCancelable(false);
										pDialog.setTitleText("Are you sure?")
												.setContentText(
														"You won't get it back!")
												.setCancelText("Cancel plz!")
												.setConfirmText("Yes")
												.showCancelButton(true)
												.setConfirmClickListener(
														new SweetAlertDialog.OnSweetClickListener() {
															@Override
															public void onClick(
																	SweetAlertDialog sDialog) {
																// The row is matched by symbol, share count and buy
																// price, as copied from the tapped row.
																myDb.deleteRowportfoliobyname(
																		portsymbol,
																		sharesel,
																		opensel);
																Toast.makeText(
																		Myportfolio1.this,
																		"Data deleted:"
																				+ comp,
																		Toast.LENGTH_SHORT)
																		.show();
																oslist
																		.clear();
																adapter
																		.notifyDataSetChanged();
																addlist();
																data.close();
																myDb.close();
																sDialog.setTitleText(
																		"Deleted!")
																		.setContentText(
																				portsymbol
																						+ " has been deleted!")
																		.setConfirmText(
																				"OK")
																		.showCancelButton(
																				false)
																		.setConfirmClickListener(
																				null)
																		.changeAlertType(
																				SweetAlertDialog.SUCCESS_TYPE);
															}
														});
										pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog sDialog) {
												myDb.close();
												sDialog.dismissWithAnimation();
											}
										});
										pDialog.show();
									}
									 else if (option[item]
											.equals("Market Depth")) {
										 // The market depth screen opens only when online. The
										 // caller extra names this screen as its origin.
										 if (OnlineStatus.getInstance(Myportfolio1.this).isOnline(Myportfolio1.this)) {
										     Intent i = new Intent(getApplicationContext(), Marketdepth.class);
										     i.putExtra("caller","myportfolio");
										     startActivity(i);
										 }
									}
										else if (option[item]
											.equals("Stock Details")) {
										// The figures are rebuilt from the tapped row: worth is
										// shares times last price, and invested comes from
										// shareinv, which already holds any buying commission.
										NumberFormat formatters = NumberFormat.getNumberInstance(new Locale("en", "IN"));
										LayoutInflater stockdetails = LayoutInflater
												.from(getBaseContext());
										final View stockdetailsview = stockdetails
												.inflate(
														R.layout.stock_details,
														null);
										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
												Myportfolio1.this);

										alertDialogBuilder.setView(stockdetailsview);

										alertDialogBuilder.setTitle("Stock Details");
										alertDialogBuilder.setMessage(comp);
										TextView inv=(TextView)stockdetailsview.findViewById(R.id.txtportinv);
										TextView worth=(TextView)stockdetailsview.findViewById(R.id.txtportworth);
										TextView net=(TextView)stockdetailsview.findViewById(R.id.txtportpro);
										TextView brokerage=(TextView)stockdetailsview.findViewById(R.id.txtportbrok);
										TextView capitalGain=(TextView)stockdetailsview.findViewById(R.id.txtportcap);
										TextView netProfit=(TextView)stockdetailsview.findViewById(R.id.txtportnet);
										TextView nep=(TextView)stockdetailsview.findViewById(R.id.txtportsebon);
										TextView textClick= (TextView)stockdetailsview.findViewById(R.id.txtclick);
										// shareinv and broker hold values only for positions
										// getView has drawn since the last addlist. A position not
										// yet drawn reads 0.
										double invested=shareinv[position];
										double ltp = Double.parseDouble(lastp);
										int totalshare = Integer.parseInt(sharesel);
										double worths = totalshare * ltp;
										worth.setText((formatters.format(worths)));
										double profitloss = worths - invested;
										// The sell rate that getView stored for this position,
										// times the current worth.
										double brokerageAmount = (worths * broker[position]) ;
										double sebon=(worths* 0.00015);
										net.setText(formatters.format(profitloss));
										nep.setText("-"+formatters.format(sebon));
										if (profitloss > 0) {
                                            net.setTextColor(Color.parseColor("#008000"));
											} else {
                                            net.setTextColor(Color.parseColor("#d40607"));
                                        }

										inv.setText(formatters.format(invested));
										brokerage.setText("-"+formatters.format(brokerageAmount));
										// The fee, the brokerage and a fixed 25 come off before
										// tax. Example: 100 shares at 500 give worth 50000. With
										// invested 45000, profitloss is 5000. If the stored rate
										// were 0.004, brokerage is 200 and the fee 7.5, so total
										// is 4767.5 and the tax 238.375.
										double total =profitloss-sebon-brokerageAmount-25;
										double tax;
										// 5% capital gains tax on a positive result
										if(total>0){
											tax= total * 0.05;
											capitalGain.setText("-"+formatters.format(tax));
										} else
										{tax = 0; capitalGain.setText("-0");}

										// This equals total minus tax. In the example above it is
										// 4767.5 − 238.375 = 4529.125, shown in green.
										double netAmount =	profitloss-brokerageAmount-sebon-tax-25;
										if (netAmount > 0) {
											netProfit.setText(formatters.format(netAmount));
											netProfit.setTextColor(Color.parseColor("#008000"));
										} else {
											// Here netAmount ≤ 0 means total ≤ 0 and tax = 0, so this
											// is -netAmount: the loss shown as a positive number in
											// red.
											netProfit.setText(formatters.format(brokerageAmount+sebon+25-profitloss));
											netProfit.setTextColor(Color.parseColor("#d40607"));
										}


										alertDialogBuilder.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												});
										AlertDialog alertDialog = alertDialogBuilder
												.create();
										alertDialog.show();
										// The link opens Companydetails, so markettext must
										// already be set by a finished fetch when it is tapped.
										textClick.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												// markettext is set by whichever fetch task last
												// finished. Its text is handed on through the static
												// field.
												portnepmarket=markettext.getText().toString();
												Intent open_point = new Intent(getApplicationContext(),Companydetails.class);
												open_point.putExtra("caller", "myportfolio");
												startActivity(open_point);
											}
										});

									   }
							else if (option[item].equals("Delete All")) {
										final SweetAlertDialog pDialog = new SweetAlertDialog(
												Myportfolio1.this,
												SweetAlertDialog.WARNING_TYPE);

										pDialog.setCancelable(false);
										pDialog.setTitleText("Are you sure?")
												.setContentText(
														"Do you want to delete all records?")
												.setCancelText("Cancel")
												.setConfirmText("Yes")
												.showCancelButton(true)
												.setConfirmClickListener(
														new SweetAlertDialog.OnSweetClickListener() {
															@Override
															public void onClick(
																	SweetAlertDialog sDialog) {
																myDb.open();
																// The adapter is opened here because the Cancel
																// handler closes it.
																myDb.deleteAll_portfolio();
																Toast.makeText(
																		Myportfolio1.this,
																		"Data deleted:",
																		Toast.LENGTH_SHORT)
																		.show();
																oslist
																		.clear();
																adapter
																		.notifyDataSetChanged();
																addlist();
																myDb.close();
																sDialog.setTitleText(
																		"Deleted!")
																		.setContentText(
																				"All records have been deleted!")
																		.setConfirmText(
																				"OK")
																		.showCancelButton(
																				false)
																		.setConfirmClickListener(
																				null)
																		.changeAlertType(
																				SweetAlertDialog.SUCCESS_TYPE);

															}
														});

										pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog sDialog) {
												myDb.close();
												sDialog.dismissWithAnimation();
											}
										});

										pDialog.show();

									}
								}

							});
					AlertDialog alert = builder.create();
					alert.show();

					Toast.makeText(Myportfolio1.this, comp, Toast.LENGTH_SHORT).show();
				}
				data.close();
			}
		});

	}

/**
 * A full-screen translucent dialog over the activity. Tapping anywhere on its layout dismisses it.
 */
private void showOverLay() {
	final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
	dialog.setContentView(R.layout.transparent);
	RelativeLayout transparent = (RelativeLayout) dialog
			.findViewById(R.id.transparent);
	transparent.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			dialog.dismiss();
		}
	});
	dialog.show();
}

	/**
	 * Takes the clicked View, as Android layout click handlers do, and opens AddPortfolio.
	 */
	public void addport(View view) {
		Intent openStartingPoint = new Intent(getApplicationContext(),
				AddPortfolio.class);
		startActivity(openStartingPoint);
	}

	@Override
	public void onBackPressed() {
		Log.d("back", "onBackPressed Called");
		// The interstitial is shown if it has already loaded. Otherwise a listener shows it when
		// it loads. The activity finishes in both cases, and also when offline.
		if (OnlineStatus.getInstance(this).isOnline(this) && interstitial != null) {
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
	 * Rebuilds oslist and the totals from the portfolio rows in the order the database returns
	 * them. A summary row is added each time column 5 (company) changes and once after the last
	 * row, so one company's holdings must be adjacent to share one summary. It appends, so callers
	 * clear oslist first.
	 */
	public void addlist() {
		final String pre = "Rs. ";
		pro = 0;
		todayprofit = 0;
		NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("en",
				"IN"));
		String formatterp;

		TextView tshare = (TextView) findViewById(R.id.totalsharevalue);
		TextView tinv = (TextView) findViewById(R.id.totalinvestmentvalue);
		TextView tworth = (TextView) findViewById(R.id.totalworthvalue);
		TextView portpro = (TextView) findViewById(R.id.profitlossvalue);
		TextView today = (TextView) findViewById(R.id.todayprofitlossvalue);
		TextView netpro = (TextView) findViewById(R.id.netprofitlossvalue);

		totalshare = 0;
		totalinvest = 0;
		totalworth = 0;
		netpro1 = 0;

		myDb.open();
		Cursor data = myDb.getAllRows_portfolio_byquote();
		boolean result = data.moveToFirst();
		String prevcompany = "";
		String newsharetype = null;
		int noofshare = 0;
		int shareprofit = 0;
		int totalshare1 = 0;
		String opends=null,difflast=null,ind=null,close;

		data.moveToFirst();
		if (result == true) {
			do {
				company = data.getString(5);

				// a new company starts: add the summary row of the previous one
				if (!(prevcompany.equals(company))) {
					if (!(prevcompany.equals(""))) {

						 formatterp = formatter.format(shareprofit);
						HashMap<String, String> map1 = new HashMap<String, String>();
						// A blank symbol and the buy price "0.0001" mark a summary row. The values
						// are numeric strings because CustomAdapter parses buy, share and price
						// text of every row before it checks for the marker.
						map1.put(TAG_symbol, " ");
						map1.put(TAG_open, "0.0001");
						map1.put(TAG_share, String.valueOf(totalshare1));
						map1.put(TAG_ltp, "100");
						map1.put(TAG_sharetype,newsharetype);
						map1.put(TAG_diff, difflast);
						map1.put(TAG_ind, ind);
						map1.put("profit", formatterp);

						oslist.add(map1);
						Log.d("Total Share, profit: ", prevcompany + "  "
								+ String.valueOf(totalshare1));
						totalshare1 = 0;
						shareprofit = 0;
					}
				}

				prevcompany = company;
				share = data.getInt(2);
				buy = data.getDouble(3);
				// Whole numbers drop their ".0", so 250.0 becomes "250" while 250.5 stays "250.5".
				if (buy == (int) buy) {
					opends = String.valueOf(buy).replace(".0", "");
				} else {
					opends = String.valueOf(buy);
				}
				price = data.getDouble(4);
				if (price == (int) price) {
					close = String.valueOf(price).replace(".0", "");
				} else {
					close = String.valueOf(price);
				}
					newsharetype = data.getString(6);
					difflast=data.getString(7);
					ind=data.getString(8);
					noofshare = data.getInt(2);

					// Today's change of a holding is its count times its difference. For example,
					// 100 shares with difference "-2.5" add -250 to todayprofit.
					double d=(noofshare*Double.parseDouble(difflast));
				todayprofit = todayprofit+d ;
				// An empty or null share type is treated as primary, which carries no buying
				// commission.
				if ((newsharetype==null)||(newsharetype.length()==0)) {
					newsharetype="primary";
				}
				totalshare = totalshare + share;

				double investment = share * buy;
				double worth = share * price;
				double sellrate = ShareCommission.getRate(worth);
				double commission;

				if(ind.equals("new"))
				{
					// The rate depends on column 8: "new" uses getRate, any other value uses getOldRate.
					// The result is a rate multiplied by the amount, not an amount.
					commission = ShareCommission.getRate(investment);
				}
				else{
					commission = ShareCommission.getOldRate(investment);
				}

				// Only secondary holdings pay buying charges, which are rate times investment,
				// 0.015% of it, and a fixed 25. With investment 10000 and a rate of 0.004 that is
				// 40 + 1.5 + 25 = 66.5, so 10066.5 goes into totalinvest.
				if (newsharetype.equals("secondary")) {
					commission = commission * investment + investment * 0.00015 + 25;
					totalinvest = totalinvest + (share * buy) + commission;
				} else {
					totalinvest = totalinvest + (share * buy) ;
					commission=0;
				}

				totalworth = totalworth + (share * price);
				// The profit subtracts the selling charges too: the sell rate times worth, 0.015%
				// of worth and another 25. For worth 12000 at a sell rate of 0.004: 12000 −
				// 10066.5 − 48 − 1.8 − 25 = 1858.7, and after the 5% tax 1765.765 is added to
				// netpro1.
				double profit = (worth - (investment+commission)-(sellrate*worth)- (worth*0.00015))-25;

				if (profit > 0) {
					double tax = (profit * 0.05);
					profit = profit - tax;

					netpro1 = netpro1 + profit;

				}else{
					netpro1 =netpro1+profit;

				}
				// The sum is cut to an int at every step, so each holding loses its fraction
				// before the company's summary row shows the total.
				shareprofit = (int) (shareprofit + profit);
				totalshare1 = totalshare1 + share;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(TAG_symbol, company);
				map.put(TAG_open, opends);
				map.put(TAG_share, String.valueOf(share));
				map.put(TAG_ltp, close);
				map.put(TAG_sharetype, newsharetype);
				map.put(TAG_diff, difflast);
				map.put(TAG_ind, ind);
				// Holding rows carry "0" here, and getView computes and shows their own profit.
				map.put("profit", "0");

				oslist.add(map);
			} while (data.moveToNext());

			formatterp = formatter.format(shareprofit);
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put(TAG_symbol, " ");
			map1.put(TAG_open, "0.0001");
			map1.put(TAG_share, String.valueOf(totalshare1));
			// The final summary uses the last holding's close instead of "100". Either one parses
			// as a number in getView.
			map1.put(TAG_ltp, close);
			map1.put(TAG_sharetype, newsharetype);
			map1.put(TAG_diff, difflast);
			map1.put(TAG_ind, ind);
			map1.put("profit", formatterp);
			oslist.add(map1);

			Log.d("Total Share, profit: ", prevcompany + "  "
					+ String.valueOf(totalshare1));

			// The arrays are sized after all holding and summary rows are added, so every list
			// position has a slot. They are reallocated on each rebuild.
			broker = new double[oslist.size()];
			shareinv = new double[oslist.size()];

			// The invested total is cut to an int before it is shown, and profit1 below uses the
			// same cut value.
			String format = formatter.format((int) totalinvest);

			tshare.setText(String.valueOf(totalshare));
			tinv.setText(pre + format);
			tworth.setText(pre + formatter.format(totalworth));

			// The gross gain is worth minus invested, including any buying commission but no
			// selling charges. netpro1 includes both and the tax.
			double profit1 = totalworth - ((int) totalinvest);
			String today1 = formatter.format((int) todayprofit);

			netpro.setText(pre + formatter.format(netpro1));
			if (netpro1 > 0) {
				netpro.setBackgroundColor(Color.parseColor("#008000"));
			} else {
				netpro.setBackgroundColor(Color.parseColor("#d40607"));
			}

			// A zero change for the day counts as a gain and is coloured green.
			if (todayprofit >= 0) {
				today.setBackgroundColor(Color.parseColor("#008000"));
				today.setText(pre + today1);
			} else {
				today.setBackgroundColor(Color.parseColor("#d40607"));
				today.setText(pre + today1);
			}
			String sprofit1 = formatter.format((int) profit1);
			if (totalinvest > totalworth) {
				portpro.setBackgroundColor(Color.parseColor("#d40607"));
				portpro.setText(pre + sprofit1);
			} else {

				portpro.setBackgroundColor(Color.parseColor("#008000"));
				portpro.setText(pre + sprofit1);
			}
		} else {
			// With no rows, every total is shown as zero and the list gets an empty adapter.
			netpro1 = 0;
			tshare.setText("0");
			tinv.setText(pre + "0");
			tworth.setText(pre + "0");
			portpro.setText(pre + "0");
			netpro.setText(pre + "0");
			today.setText(pre + "0");

		}

		data.close();

        // A new adapter is made on each rebuild. The from and to arrays pair each map key with a
        // view id by index, so both must keep the same order.
        adapter = new CustomAdapter(
				this,
				oslist,
				R.layout.displayportfolio,
				new String[] { TAG_symbol, TAG_open, TAG_share, TAG_ltp,
						TAG_sharetype, TAG_diff, TAG_ind, "profit" },
				new int[] { R.id.portcompany, R.id.portbuying,
						R.id.portshare, R.id.porttoday, R.id.porttype,
						R.id.portdiff, R.id.portbroker, R.id.portprofit });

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
		overridePendingTransition(R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_right);
		// The adapter is reopened because handlers that ran while the screen was hidden may have
		// closed it.
		myDb.open();
		Log.d("on Resume", "Started");
		Cursor p = myDb.getAllRows_portfolio_byquote();
		if (p.getCount() != 0) {

		boolean result = p.moveToFirst();
		if (result == true) {
			do {
				share = p.getInt(2);
				buy = p.getDouble(3);
				price = p.getDouble(4);
				String newsharetype = p.getString(6);
				String ind =p.getString(8);

				double investment = share * buy;

				double commission;

				if(ind.equals("new"))
				{
					commission = ShareCommission.getRate(investment);
				}
				else{
					commission = ShareCommission.getOldRate(investment);
				}

				if (newsharetype.equals("secondary")) {
                    totalinvest = (int) (totalinvest + (share * buy)+ (investment * 0.00015)+(commission * investment) + 25);
				} else {
					totalinvest = totalinvest + (share * buy);
				}

				totalworth = totalworth + (share * price);

			} while (p.moveToNext());
			p.close();
		}
		}
		// Clearing before addlist stops it from appending to old rows. This runs on every resume,
		// the first one after onCreate included, so the list always reflects the database.
		oslist.clear();
		addlist();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns early when there are no holdings and leaves the list as it is. For each held
	 * company, column 2 (close) and column 4 (difference) of its getRowlive row go to
	 * updateRowlive. A company with no live row gets its stored price (column 4) and "0". Then the
	 * list is rebuilt.
	 */
	public void getlive() {
		myDb.open();

		Cursor c = myDb.getAllRows_portfolio_byquote();
		if (c.getCount() == 0) {
			return;
		}
		String company;
		c.moveToFirst();
		do {
			company = c.getString(5);
			String price = c.getString(4);
			Cursor cc = myDb.getRowlive(company);
			if (cc.moveToFirst()) {
				String close = cc.getString(2);
                String diff=cc.getString(4);
				myDb.updateRowlive(company, close,diff);

			} else {

				myDb.updateRowlive(company, price, "0");
			}
            cc.close();
		} while (c.moveToNext());
        c.close();
		myDb.close();
		oslist.clear();
		addlist();
		adapter.notifyDataSetChanged();
	}

	/**
	 * A SimpleAdapter that reads the bound text back out of each row's views to compute profit and
	 * colours. Every row's buy, share, price and diff text must therefore parse as a number.
	 */
	public class CustomAdapter extends SimpleAdapter {

		public CustomAdapter(Context context,
				List<? extends Map<String, ?>> lst, int resource,
				String[] from, int[] to) {
			super(context, lst, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView,
                            ViewGroup parent) {

			// first let's get your custom view
			View v = super.getView(position, convertView, parent);

			TextView symbolns = (TextView) v
					.findViewById(R.id.portcompany);
			TextView ltpns = (TextView) v.findViewById(R.id.porttoday);
						final TextView opens = (TextView) v
					.findViewById(R.id.portbuying);
			final TextView shares = (TextView) v
					.findViewById(R.id.portshare);
			final TextView type = (TextView) v
					.findViewById(R.id.porttype);

			final TextView brokers = (TextView) v.findViewById(R.id.portbroker);
			final ImageView statimg = (ImageView) v.findViewById(R.id.imgstat);
			TextView diff = (TextView) v.findViewById(R.id.portdiff);
			TextView profit = (TextView) v.findViewById(R.id.portprofit);
			// The bound profit text is read before it is overwritten below. For a summary row it
			// holds the group profit that addlist formatted.
			final String total1 = profit.getText().toString();
			double ltp = Double.parseDouble(ltpns.getText().toString());
			double buyprice = Double.parseDouble(opens.getText().toString());
			double sharecount = Double.parseDouble(shares.getText().toString());
			final String difference = diff.getText().toString();
			double buying1 = (buyprice * sharecount);
			double worth = (sharecount*ltp);
			double buyrate;
			String ind = brokers.getText().toString();
			// The buying rate uses the same choice on the ind column as addlist does.
			if (ind.equals("new")) {
				buyrate = ShareCommission.getRate(buying1);
			}
			else {
				buyrate = ShareCommission.getOldRate(buying1);
			}

			double sellrate = ShareCommission.getRate(worth);
			// Saved per position so the Stock Details dialog can price the sale of the tapped row.
			Myportfolio1.this.broker[position] = sellrate;

			// for commission
			double commission = 0;
			// Same buying charges as in addlist. A secondary purchase of 10000 at rate 0.004 gives
			// 1.5 + 40 + 25 = 66.5.
			if (type.getText().toString().equals("secondary"))
				commission = (buying1 * 0.00015) + (buyrate * buying1) + 25;

			if ((Float.parseFloat(difference) > 0)) {

				statimg.setImageResource(R.drawable.ic_status_inc);
			} else if ((Float.parseFloat(difference) < 0)) {

				statimg.setImageResource(R.drawable.ic_status_dec);
			} else {
				statimg.setImageResource(R.drawable.ic_status_equal);
			}

			// Saved per position and read back by Stock Details as the amount invested.
			double invested = buying1 + commission;
			shareinv[position] = invested;

			// Shows the gap as a whole number without a sign, coloured by direction. Invested
			// 10066.5 against worth 12000 shows 1,933 in green. Break-even counts as a loss.
			if (invested >= worth) {
				profit.setText((formatter.format((int) (invested - worth))));
				symbolns.setTextColor(Color.parseColor("#d40607"));
				ltpns.setTextColor(Color.parseColor("#d40607"));
				opens.setTextColor(Color.parseColor("#d40607"));
				shares.setTextColor(Color.parseColor("#d40607"));

				profit.setTextColor(Color.parseColor("#d40607"));
			} else {

				profit.setText((formatter.format((int) (worth - invested))));
				symbolns.setTextColor(Color.parseColor("#008000"));
				ltpns.setTextColor(Color.parseColor("#008000"));
				opens.setTextColor(Color.parseColor("#008000"));
				shares.setTextColor(Color.parseColor("#008000"));

				profit.setTextColor(Color.parseColor("#008000"));
			}

			// "0.0001" marks the per-company summary row
			if (opens.getText().toString().equals("0.0001")) {
				statimg.setImageResource(R.drawable.ic_status);
				opens.setText("Net:");
				opens.setTypeface(Typeface.DEFAULT_BOLD);
				shares.setTypeface(Typeface.DEFAULT_BOLD);
				profit.setTypeface(Typeface.DEFAULT_BOLD);
				profit.setBackgroundColor(Color.LTGRAY);
				shares.setBackgroundColor(Color.LTGRAY);
				opens.setBackgroundColor(Color.LTGRAY);
				// The computed figure is replaced by the group profit from addlist. A leading
				// minus in that formatted text makes it red.
				profit.setText(total1);
				if (total1.contains("-")) {
					profit.setTextColor(Color.parseColor("#d40607"));
				} else {

					profit.setTextColor(Color.parseColor("#008000"));
				}
				symbolns.setText("");
				ltpns.setText("Diff: " + difference);
				ltpns.setTextSize(12);
				if ((difference.contains("-"))) {
					ltpns.setTextColor(Color.parseColor("#d40607"));
				} else {
					ltpns.setTextColor(Color.parseColor("#008000"));
				}

				pro = 0;
			}
			else {
				// Row views are recycled, so a holding row undoes the bold text, grey background
				// and smaller size that a summary row may have left on the same view.
				opens.setTypeface(Typeface.DEFAULT);
				shares.setTypeface(Typeface.DEFAULT);
				profit.setTypeface(Typeface.DEFAULT);
				ltpns.setTypeface(Typeface.DEFAULT);
				ltpns.setTextSize(14);
				profit.setBackgroundColor(Color.TRANSPARENT);
				opens.setBackgroundColor(Color.TRANSPARENT);
				shares.setBackgroundColor(Color.TRANSPARENT);

			}

			return v;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		myDb.close();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.refresh, menu);
		return true;
	}

	private static final int REQUEST_CODE_RESOLUTION = 3;
	/**
	 * Used when a backup file already exists. The DriveId found for it goes to
	 * EditContentsAsyncTask, which overwrites it with resultSet.
	 */
	final ResultCallback<DriveApi.DriveIdResult> idCallback = new ResultCallback<DriveApi.DriveIdResult>() {
		@Override
		public void onResult(DriveApi.DriveIdResult result) {
			if (!result.getStatus().isSuccess()) {
				Log.d("file status:", "Cannot find DriveId. Are you authorized to view this file?");
				return;
			}
			DriveId driveId = result.getDriveId();
			DriveFile file = driveId.asDriveFile();
			new EditContentsAsyncTask().execute(file);
		}
	};


	/**
	 * Used when no backup file exists. It writes resultSet into the new contents and creates a
	 * starred text file named backup.txt in the Drive root. fileCallback reports the result.
	 */
	private final ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback =
			new ResultCallback<DriveApi.DriveContentsResult>() {
				@Override
				public void onResult(DriveApi.DriveContentsResult result) {
					if (!result.getStatus().isSuccess()) {
						Toast.makeText(Myportfolio1.this, "Error while trying to create new file contents", Toast.LENGTH_LONG).show();
						return;
					}
					final DriveContents driveContents = result.getDriveContents();
					(new Thread() {
						@Override
						public void run() {
							OutputStream outputStream = driveContents.getOutputStream();
							Writer writer = new OutputStreamWriter(outputStream);
							try {
								writer.write(resultSet.toString());
								writer.close();
							} catch (IOException e) {
								Log.e(TAG, e.getMessage());
							}

							MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
									.setTitle("backup.txt")
									.setMimeType("text/plain")
									.setStarred(true).build();

							Drive.DriveApi.getRootFolder(mGoogleApiClient)
									.createFile(mGoogleApiClient, changeSet, driveContents)
									.setResultCallback(fileCallback);
						}
					}).start();
				}
			};


	/**
	 * The progress bar is hidden only when creation succeeds. On failure it stays visible next to
	 * the error toast.
	 */
	private final ResultCallback<DriveFolder.DriveFileResult> fileCallback =
			new ResultCallback<DriveFolder.DriveFileResult>() {
				@Override
				public void onResult(DriveFolder.DriveFileResult result) {
					if (!result.getStatus().isSuccess()) {
						Toast.makeText(Myportfolio1.this, "Error while trying to create the file", Toast.LENGTH_LONG).show();
						return;
					}
					Toast.makeText(getBaseContext(),"Backup to cloud done",Toast.LENGTH_SHORT).show();
					progressbackup.setVisibility(View.INVISIBLE);
					Log.d("File Id: ", String.valueOf(result.getDriveFile().getDriveId()));
				}
			};
	private GoogleApiClient mGoogleApiClient;

	private static String url_direct = "http://nepalstock.com/about-us/contact-us";
	private static String url_direct1 = "http://www.nepalstock.com/";
	String marketdate,marketpoint,marketdiffer,marketstatus,result,getlive,getmarket,resourceid;

	/**
	 * 0 means no Drive action, 1 backup and 2 restore. The menu sets it before connecting, and
	 * GetFileTask reads it after onConnected.
	 */
	int status;

	// Called whenever the API client fails to connect.
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.e(TAG, "GoogleApiClient connection failed: " + result.toString());
		// A resolvable failure starts the resolution screen once, and its result returns to
		// onActivityResult. If that screen cannot start, a reconnect is tried.
		if (mResolvingError) {
			return;
		} else if (result.hasResolution()) {
			try {
				mResolvingError = true;
				result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
			} catch (IntentSender.SendIntentException e) {
				mGoogleApiClient.connect();
			}
		} else {
			mResolvingError = true;
		}
	}

	private static final int REQUEST_RESOLVE_ERROR = 1001;
	private static final String DIALOG_ERROR = "dialog_error";

	@Override
	public void onConnected(Bundle arg0) {
		// The Drive sync is requested first, then GetFileTask looks for the backup file and acts
		// on status.
		Log.e(TAG, "API client connected.");
		Drive.DriveApi.requestSync(mGoogleApiClient).setResultCallback(
				new ResultCallback<com.google.android.gms.common.api.Status>() {
					@Override
					public void onResult(com.google.android.gms.common.api.Status status) {
						if (!status.getStatus().isSuccess()) {
							Log.e("SYNCING", "ERROR"
									+ status.getStatusMessage());
						} else {
							Log.e("SYNCING","SUCCESS");
						}

					}
				});
		new Query.Builder()
				.addFilter(
						Filters.eq(SearchableField.TITLE,
								"backup.txt")).build();
		new GetFileTask().execute();

	}

	@Override
	public void onConnectionSuspended(int arg0) {
		Log.e(TAG, "GoogleApiClient connection suspended");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The flag is cleared on any result. A reconnect happens only when the user resolved the
		// problem and no connection is already open or opening.
		if (requestCode == REQUEST_RESOLVE_ERROR) {
			mResolvingError = false;
			if (resultCode == RESULT_OK && !mGoogleApiClient.isConnecting()
					&& !mGoogleApiClient.isConnected()) {
				mGoogleApiClient.connect();
			}
		}
	}



	/**
	 * The query blocks with await, so it runs in the background. Only the first file titled
	 * backup.txt is used. With no match, new contents are requested and driveContentsCallback
	 * creates the file from resultSet.
	 */
	private class GetFileTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object[] objects) {
			Query query = new Query.Builder().addFilter(
					Filters.eq(SearchableField.TITLE, "backup.txt"))
					.build();
			DriveApi.MetadataBufferResult result = Drive.DriveApi.query(mGoogleApiClient,
					query).await();
			if (result.getMetadataBuffer().getCount() > 0) {
				resourceid=String.valueOf(result.getMetadataBuffer().get(0).getDriveId().getResourceId());
				Log.d("Value of id",resourceid);

				// 1 = backup to the existing file, 2 = restore from it
				if (status==1) {
					Drive.DriveApi.fetchDriveId(mGoogleApiClient, resourceid)
							.setResultCallback(idCallback);
					Log.d("Google:","update");
				}
				else if (status==2)
				{
					Drive.DriveApi.fetchDriveId(mGoogleApiClient, resourceid)
							.setResultCallback(restoreIdCallback);
					Log.d("Google:","fetch");
				}

			} else {
				Drive.DriveApi.newDriveContents(mGoogleApiClient).setResultCallback(
						driveContentsCallback);
				Log.d("Google:","create new");

			}

			return null;
		}


	}
	/**
	 * Opens the file write-only and writes resultSet as bytes. It returns true only when the
	 * commit succeeds, and an open failure or an IOException gives false.
	 */
	public class EditContentsAsyncTask extends AsyncTask<DriveFile,Void, Boolean> {
		@Override
		protected Boolean doInBackground(DriveFile... args) {
			DriveFile file = args[0];
			try {
				DriveApi.DriveContentsResult driveContentsResult = file.open(
						mGoogleApiClient, DriveFile.MODE_WRITE_ONLY, null).await();
				if (!driveContentsResult.getStatus().isSuccess()) {
					return false;
				}
				DriveContents driveContents = driveContentsResult.getDriveContents();
				OutputStream outputStream = driveContents.getOutputStream();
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
			// On false nothing is shown and the progress bar stays as it is.
			if (!result) {
				return;
			}
			Log.d("Update: ", "Done");
			progressbackup.setVisibility(View.INVISIBLE);
			Toast.makeText(Myportfolio1.this,"Backup to cloud done",Toast.LENGTH_LONG).show();
		}
	}

	@SuppressLint("Recycle")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The app's folder on external storage, holding the SD card backup file.
		String path = Environment.getExternalStorageDirectory()
				+ File.separator + "MeroStock";

		resultSet = new JSONArray();
		int itemId = item.getItemId();
		if (itemId == R.id.item_backup) {
			// The folder and an empty file are created up front. A restore from a file never
			// written then reads null from readLine and returns.
			new File(path).mkdirs();
			final File myFile = new File(path, "backup.txt");
			if (!myFile.exists()) {

				try {
					myFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

            final String[] option1 = new String[] { "Backup to Cloud", "Backup to SD Card", "Restore from Cloud","Restore from SD Card" };
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.select_dialog_item, option1);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("Backup Portfolio");
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					myDb.open();
					Cursor curCSV = myDb.getAllRows_portfolio_byquote();
					// Reset before the choice, so a Drive connection opened for some other reason
					// does nothing in GetFileTask.
					status = 0;

					if (curCSV != null) {
						// serialise every portfolio row as a JSON object
						curCSV.moveToFirst();
						while (curCSV.isAfterLast() == false) {
							int numColumns = curCSV.getColumnCount();
							JSONObject rowObject = new JSONObject();
							// Each column is stored as a string under its column name, with null
							// as "". Restore reads back the keys _id, companies, numofshare,
							// Buyingprice, todayclose, QUOTE and sharetype, so these column names
							// must not change.
							for (int i = 0; i < numColumns; i++) {
								if (null != curCSV.getColumnName(i)) {
									try {
										if (null != curCSV.getString(i)) {
											Log.d("TAG_NAME",
													curCSV.getString(i));
											rowObject.put(
													curCSV.getColumnName(i),
													curCSV.getString(i));
										} else {
											rowObject.put(
													curCSV.getColumnName(i), "");
										}
									} catch (Exception e) {
										Log.d("TAG_NAME", e.getMessage());
									}
								}

							}
							resultSet.put(rowObject);
							curCSV.moveToNext();
						}
						curCSV.close();
						// The whole array is written as one line of JSON. The restore path reads
						// only the first line, which holds all of it.
						if (option1[item].equals("Backup to SD Card")) {
							try {
								FileOutputStream f = new FileOutputStream(
										myFile);
								OutputStreamWriter myOutWriters = new OutputStreamWriter(
										f);
								myOutWriters.write(resultSet.toString());
								myOutWriters.close();
								f.close();
								Toast.makeText(getBaseContext(), "Backup done",
										Toast.LENGTH_SHORT).show();

							} catch (IOException e) {
							}
						}
						if (option1[item].equals("Backup to Cloud")) {
							status = 1;
							Log.d("Backup to cloud:", "processing");
							// The client is built once and reused on later picks. Connecting leads
							// to onConnected, or to onConnectionFailed when the user must pick an
							// account or grant access.
							if (mGoogleApiClient == null) {
								// Since no account name is passed, the user is
								// prompted to choose.
								mGoogleApiClient = new GoogleApiClient.Builder(Myportfolio1.this)
										.addApi(Drive.API)
										.addScope(Drive.SCOPE_FILE)
										.addConnectionCallbacks(Myportfolio1.this)
										.addOnConnectionFailedListener(Myportfolio1.this)
										.build();
							}
							// the work continues in onConnected
							mGoogleApiClient.connect();

					progressbackup.setVisibility(View.VISIBLE);


						}
						else if (option1[item].equals("Restore from Cloud"))
						{
							status =2;
							if (mGoogleApiClient == null) {
								// Since no account name is passed, the user is
								// prompted to choose.
								mGoogleApiClient = new GoogleApiClient.Builder(Myportfolio1.this)
										.addApi(Drive.API)
										.addScope(Drive.SCOPE_FILE)
										.addConnectionCallbacks(Myportfolio1.this)
										.addOnConnectionFailedListener(Myportfolio1.this)
										.build();
							}
							// the work continues in onConnected
							mGoogleApiClient.connect();

							progressbackup.setVisibility(View.VISIBLE);
						}
						else  if (option1[item].equals("Restore from SD Card")){

							// Holdings are removed before the file is read, so a restore replaces
							// the portfolio instead of adding to it.
							if (curCSV.getCount() > 0) {
								myDb.deleteAll_portfolio();
							}

	        /*-------------now reading from the file--------------------------*/

								String line = null;
								InputStream instream = null;
								try {
									instream = new FileInputStream(myFile);

										// Prepare the file for reading
										InputStreamReader inputreader = new InputStreamReader(instream);
										BufferedReader buffreader = new BufferedReader(inputreader);
										line = buffreader.readLine();

								} catch (IOException e) {
								}

								if (line == null) {
									return;
								}
								try {
			/* ----------------saving to database-----------------------------------*/

									JSONArray jsonArray = new JSONArray(line);
									// Each row goes back in with its saved _id. Missing diff and
									// old keys get defaults, as the existing comment describes.
									for (int i = 0; i < jsonArray.length(); i++) {

										final JSONObject objJson = jsonArray.getJSONObject(i);
										String strid = objJson.getString("_id");
										String strcompanies = objJson.getString("companies");
										String strnumofshare = objJson.getString("numofshare");
										String strbuying = objJson.getString("Buyingprice");
										String strtodays = objJson.getString("todayclose");
										String strquotes = objJson.getString("QUOTE");
										String strsharetype = objJson.getString("sharetype");
										// Older backups may lack these keys. "0" and "old" are
										// used instead, and "old" makes addlist pick the getOldRate
										// rate.
										String strdiff = objJson.has("diff") ? objJson.getString("diff") : "0";
										String old = objJson.has("old") ? objJson.getString("old") : "old";


										myDb.insertRow_portfolio(Integer.parseInt(strid),strcompanies,Integer.parseInt(strnumofshare),strbuying,strtodays,strquotes,strsharetype,strdiff,old);


									}
									// The list is cleared and rebuilt so the restored rows appear
									// at once.
									oslist.clear();
									adapter.notifyDataSetChanged();
									addlist();

									Toast.makeText(getBaseContext(), "Restore from backup", Toast.LENGTH_SHORT).show();

								} catch (JSONException e1) {
			 						e1.printStackTrace();
								}

						}

					}
				}
			});

			builder.create().show();
		} else if (itemId == R.id.item_refresh) {
			if (OnlineStatus.getInstance(this).isOnline(this)) {
				// Old rows are cleared now, and the fetch task rebuilds them through getlive when
				// it finishes.
				if (!oslist.isEmpty()) {
					oslist.clear();
					adapter.notifyDataSetChanged();
				}
				myDb.open();
				Cursor data = myDb.getAllRows_portfolio_byquote();

				if (data.getCount() != 0) {
					// The same source choice as in onCreate, based on the stored address.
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
					data.close();
				}
			} else {
				SweetAlertDialog pDialog = new SweetAlertDialog(this,
						SweetAlertDialog.ERROR_TYPE);
				pDialog.setTitleText("Oops...").setContentText(
						"No Internet Connection!").show();
			}
		} else if (itemId == R.id.item_save) {

			Intent openStartingPoint = new Intent(getApplicationContext(),
					AddPortfolio.class);
			startActivity(openStartingPoint);

		} else if (itemId == R.id.item_history) {
			Intent i = new Intent(getApplicationContext(),
					Sellhistory.class);
			startActivity(i);
		} else if (itemId == android.R.id.home) {
			// The home button behaves like back: it shows the interstitial if possible and
			// finishes.
			if (OnlineStatus.getInstance(this).isOnline(this) && interstitial != null) {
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

		return true;
	}


	/**
	 * Reads the Drive file read-only and joins its lines without separators. It discards the
	 * contents handle because nothing is written, and returns null when the file cannot be opened.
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
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				contents = builder.toString();
			} catch (IOException e) {
				Log.e(TAG, "IOException while reading from the stream", e);
			}

			driveContents.discard(mGoogleApiClient);
			return contents;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(Myportfolio1.this,
						"Error while reading from the file",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (result == null) {
				return;
			}

			try {

				// The same fields and defaults as the SD card restore, followed by a list rebuild.
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {

					final JSONObject objJson = jsonArray.getJSONObject(i);
					String strid = objJson.getString("_id");
					String strcompanies = objJson.getString("companies");
					String strnumofshare = objJson.getString("numofshare");
					String strbuying = objJson.getString("Buyingprice");
					String strtodays = objJson.getString("todayclose");
					String strquotes = objJson.getString("QUOTE");
					String strsharetype = objJson.getString("sharetype");
					String strdiff = objJson.has("diff") ? objJson.getString("diff") : "0";
					String old = objJson.has("old") ? objJson.getString("old") : "old";


					myDb.insertRow_portfolio(Integer.parseInt(strid), strcompanies, Integer.parseInt(strnumofshare), strbuying, strtodays, strquotes, strsharetype, strdiff,old);
				}
				oslist.clear();
				adapter.notifyDataSetChanged();
				addlist();

				Toast.makeText(getBaseContext(),"Restored from cloud",Toast.LENGTH_SHORT).show();
				progressbackup.setVisibility(View.INVISIBLE);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.d("Data from Cloud: ", result);
		}


	}
		/**
		 * Passes the found DriveId straight to the read task.
		 */
		private final ResultCallback<DriveApi.DriveIdResult> restoreIdCallback = new ResultCallback<DriveApi.DriveIdResult>() {
			@Override
			public void onResult(DriveApi.DriveIdResult result) {
				new RetrieveDriveFileContentsAsyncTask().execute(result.getDriveId());
			}
		};




	/**
	 * A SOAP call with an empty Date property, using a .NET-style envelope. The raw response
	 * object stays in resultRequestSOAP for onPostExecute, and its string form becomes the result.
	 */
	private class get extends AsyncTask<String, String, String> {

		@TargetApi(Build.VERSION_CODES.KITKAT)
		protected String doInBackground(String... params) {

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("Date", "");
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			envelope.bodyOut = request;

			HttpTransportSE aht = new HttpTransportSE(URL);
			aht.debug = true;

			try {
				aht.call(SOAP_ACTION, envelope);

				resultRequestSOAP = envelope.getResponse();
				result = resultRequestSOAP.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(Myportfolio1.this,
					SweetAlertDialog.PROGRESS_TYPE);
			pDialog.setTitleText("Please wait");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		protected void onPostExecute(String result) {
			myDb.open();

			// no SOAP data: fall back to the exchange's web page
			if (result == null) {
				if (!oslist.isEmpty()) {

					oslist.clear();
				}
				pDialog.cancel();
				new getdirect().execute();

			}

			else {
				pDialog.cancel();

				myDb.deleteAll_live1();
				SoapObject market;
				SoapObject response = (SoapObject) resultRequestSOAP;
				if (resultRequestSOAP == null) {
					if (!oslist.isEmpty()) {
						oslist.clear();
					}
					pDialog.cancel();

					new getdirect().execute();
					return;
				}
				myDb.deleteAll();
				SoapObject stocklist = (SoapObject) response
						.getProperty("StockList");
				// MarketStatus property 0 is the open flag and property 1 the date, cut to its
				// first 10 characters. The first IndexInfo entry gives the index value (property
				// 1) and its change (property 5).
				market = (SoapObject) response.getProperty("MarketStatus");
				String marketstatus=market.getProperty(0).toString();
				String marketdate = market.getProperty(1).toString().substring(0, 10);
                SoapObject indexinfo = (SoapObject) response.getProperty("IndexInfo");
                SoapObject index = (SoapObject)indexinfo.getProperty(0);
				String marketpoint = index.getProperty(1).toString();
				String marketdiffer= index.getProperty(5).toString();
				// The regex strips trailing zeros after a decimal point, and the point itself when
				// nothing is left after it. "1234.5600" becomes "1234.56" and "1234.000" becomes
				// "1234".
				String indexPoint = marketpoint.replaceAll("\\.?0*$", "");

				getSupportActionBar().setSubtitle(marketdate);

				// Only stocks dated on the market date are stored. The ids are i+1, so a skipped
				// stock leaves a gap in the numbering.
				for (int i = 0; i < stocklist.getPropertyCount(); i++) {

					SoapObject c = (SoapObject) stocklist.getProperty(i);
					String markdate = c.getProperty("A").toString();
					if (markdate.substring(0, 10).equals(marketdate)) {

						String company = c.getProperty("B").toString();
                            String high = c.getProperty("C").toString().replaceAll("\\.?0*$", "");
							String low = c.getProperty("D").toString().replaceAll("\\.?0*$", "");
							String close = c.getProperty("E").toString().replaceAll("\\.?0*$", "");
							String volume = c.getProperty("F").toString();
							String amount = c.getProperty("G").toString();
							String open = c.getProperty("H").toString().replaceAll("\\.?0*$", "");
							String trans = c.getProperty("I").toString();
							String differ = c.getProperty("J").toString().replaceAll("\\.?0*$", "");

						myDb.insertRow_live(i + 1, company, close, open,
								differ);

						myDb.insertRow(i + 1, company, trans, high, low, close,
								volume, amount, open,differ);
					}
				}
				Log.e("symbol", "nepse");
				// getlive copies the new closes and differences to the holdings and rebuilds the
				// list.
				getlive();

                TextView textViewIndex = (TextView) findViewById(R.id.textportindex);
                markettext = (TextView) findViewById(R.id.textportmarket);
				ImageView imageView = (ImageView)findViewById(R.id.imagestat1);
				// The status arrives as the text "true" or something else, and anything else
				// counts as closed.
				if (marketstatus.equals("true")) {
					portnepmarket="Market Open";
					markettext.setBackgroundColor(Color
							.parseColor("#008000"));
					markettext.setText("Market Open");
				} else {
					portnepmarket="Market Closed";
					markettext.setBackgroundColor(Color
							.parseColor("#d40607"));
					markettext.setText("Market Close");
				}
				if (marketdiffer.contains("-")) {
					textViewIndex.setBackgroundColor(Color.parseColor("#d40607"));
					textViewIndex.setText("Nepse Index: "	+ indexPoint + "\nDiff: " + marketdiffer);
				   imageView.setImageResource(R.drawable.ic_status_dec);
				} else {
					textViewIndex.setBackgroundColor(Color.parseColor("#008000"));
					textViewIndex.setText("Nepse Index: "	+ indexPoint + "\nDiff: " + marketdiffer);
                    imageView.setImageResource(R.drawable.ic_status_inc);
						 // The flat icon is chosen only in this branch, for a change of exactly
						 // "0.00".
						 if (marketdiffer.equals("0.00")) {
                             imageView.setImageResource(R.drawable.ic_status_equal);
						 }
				}

				Toast.makeText(Myportfolio1.this, "Data Updated",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Plain GET of the stored address, parsed with the pull parser. Reads time out after 10 s and
	 * connects after 20 s. The returned string is empty after a parse and null when the fetch
	 * failed; onPostExecute then decides by whether oslist got any rows.
	 */
	private class GetData1 extends
			AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(Myportfolio1.this,
					SweetAlertDialog.PROGRESS_TYPE);
			pDialog.setTitleText("Please wait");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the fetch fails, so onPostExecute does not take oslist for parsed stocks.
			String result = null;
			URL url = null;

			try {
				url = new URL(params[0]);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(20000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();
                // A null encoding lets the pull parser detect it from the stream.
                parser.setInput(conn.getInputStream(), null);
                result  = getLoadedXmlValues(parser);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

			return result;
		}


		// fills oslist with one map per StockInfos element and stores the market fields
		private String getLoadedXmlValues(XmlPullParser parser) throws XmlPullParserException, IOException {
			int eventType = parser.getEventType();
			HashMap<String,String> stockData = null;
			String text  = null;
			// oslist doubles as scratch storage here: each map holds one parsed stock, not a
			// portfolio row, until getlive rebuilds the list in onPostExecute. It is a new list, so
			// the one the shown adapter holds is not changed from this background thread.
			oslist = new ArrayList<HashMap<String, String>>();
			while (eventType != XmlPullParser.END_DOCUMENT){
				String name = parser.getName();
				switch (eventType){
					case XmlPullParser.START_TAG:
						if(name.equals("StockInfos")){
							// A new map starts at each StockInfos element. Fields A to J are
							// stored at their end tags from the last text event seen, and the map
							// joins oslist when StockInfos closes.
							stockData = new HashMap<>();
						}
						break;
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;
					case XmlPullParser.END_TAG:
						switch(name){
                            case "A":
                                stockData.put("markdate", text);
                                break;
							case "B":
								stockData.put("symbol", text);
								break;
							case "C":
								stockData.put("high", text);
								break;
							case "D":
								stockData.put("low", text);
								break;
							case "E":
								stockData.put("close", text);
								break;
							case "F":
								stockData.put("volume", text);
								break;
							case "G":
								stockData.put("amount", text);
								break;
							case "H":
								stockData.put("open", text);
								break;
							case "I":
								stockData.put("tran", text);
								break;
							case "J":
								stockData.put("differ", text);
								break;
							case "StockInfos":
								 if (stockData != null) {
								   oslist.add(stockData);
								    }
							    break;
							// The market fields are written to activity fields, which
							// onPostExecute reads after the background thread is done.
							case "Status":
								marketstatus=text;
								break;
							case "AsOfDate":
								marketdate=text;
								break;
							case "IndexValue":
								marketpoint=text;
								break;
							case "AbsoluteChange":
								marketdiffer=text;
								break;
							default:
								break;
						}
					default: break;
				}
				eventType = parser.next();
			}
			return "";
		}


		protected void onPostExecute(String result) {

			Log.e("direct:", "getdata1");
			// A failed fetch or an empty list means the XML gave no stocks, and the page scraper is
			// tried instead.
			if (result != null && !oslist.isEmpty()) {
				myDb.deleteAll_live1();
                myDb.deleteAll();
				Log.e("direct:", "getdata2");
				// Only the first 10 characters of the date are compared, matching the cut done on
				// each stock's markdate below.
				String marketdat= marketdate.substring(0,10);
                String difference = marketdiffer;
				String indexPoint = marketpoint.replaceAll("\\.?0*$", "");

                getSupportActionBar().setSubtitle(marketdat);
				pDialog.cancel();
				// The same filter, trimming and double insert as the SOAP path, here over the
				// parsed maps.
				for (int i = 0; i < oslist.size(); i++) {
                    String markdate = oslist.get(i).get("markdate");
					markdate=markdate.substring(0,10);
                    if (markdate.equals(marketdat))
                    {
                        String company = oslist.get(i).get("symbol");
                        String high = oslist.get(i).get("high").replaceAll("\\.?0*$", "");
                        String low = oslist.get(i).get("low").replaceAll("\\.?0*$", "");
                        String close = oslist.get(i).get("close").replaceAll("\\.?0*$", "");
                        String volume = oslist.get(i).get("volume");
                        String amount = oslist.get(i).get("amount");
                        String open = oslist.get(i).get("open").replaceAll("\\.?0*$", "");
                        String transper = oslist.get(i).get("tran");
                        String differ = oslist.get(i).get("differ").replaceAll("\\.?0*$", "");

                        myDb.insertRow_live(i + 1, company, close, open, differ);

                        myDb.insertRow(i + 1, company, transper, high, low, close,
                                volume, amount, open,differ);
                    }
				}
				getlive();

				TextView textViewIndex = (TextView) findViewById(R.id.textportindex);
				markettext = (TextView) findViewById(R.id.textportmarket);
				ImageView imageView = (ImageView)findViewById(R.id.imagestat1);
				if (marketstatus.equals("true")) {
					portnepmarket="Market Open";
					markettext.setBackgroundColor(Color
							.parseColor("#008000"));
					markettext.setText("Market Open");
				} else {
					portnepmarket="Market Closed";
					markettext.setBackgroundColor(Color
							.parseColor("#d40607"));
					markettext.setText("Market Close");
				}
				if (difference.contains("-")) {
					textViewIndex.setBackgroundColor(Color.parseColor("#d40607"));
					textViewIndex.setText("Nepse Index: "	+ indexPoint + "\nDiff: " + difference);
					imageView.setImageResource(R.drawable.ic_status_dec);
				} else {
					textViewIndex.setBackgroundColor(Color.parseColor("#008000"));
					textViewIndex.setText("Nepse Index: "	+ indexPoint + "\nDiff: " + difference);
					imageView.setImageResource(R.drawable.ic_status_inc);
					if (difference.equals("0.00")) {
						imageView.setImageResource(R.drawable.ic_status_equal);
					}
				}
				Toast.makeText(Myportfolio1.this, "Data Updated",
						Toast.LENGTH_SHORT).show();
                }
                else {

					pDialog.cancel();
					new getdirect().execute();
			Log.e("direct:", "getdata1");
			}
		}

    }


	/**
	 * Scrapes two pages with jsoup. One gives the stock data block, the other the notice bar and
	 * banner with the market status and index. The stock text is returned for onPostExecute, and
	 * the market text goes to myresult.
	 */
	private class getdirect extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(Myportfolio1.this,
					SweetAlertDialog.PROGRESS_TYPE);
			pDialog.setTitleText("Please wait");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@TargetApi(Build.VERSION_CODES.KITKAT)
		protected String doInBackground(String... params) {
			Elements stockdata;
			Elements marketdata;
			String text = null;
			try {
				Document document = Jsoup.connect(url_direct).get();
				stockdata = document.select("div#stockData");
				Document document1 = Jsoup.connect(url_direct1).get();
				marketdata = document1.select("div#top-notice-bar, div#banner");
				text = stockdata.text();
				myresult = marketdata.text();

				Log.e("Market Data", text);
				// Page text containing "rror" counts as no data and returns null. An exception
				// returns whatever stock text was read before it, or null.
				if ((text.length() >= 0) && (!text.contains("rror"))) {
					result = text;
					return text;
				} else {

					return null;
				}

			} catch (Exception e) {
				return text;
			}

		}

		@SuppressWarnings("deprecation")
		protected void onPostExecute(String result) {

			try {

				// With no stock text the method returns here, so the market text and getlive are
				// skipped.
				if (result == null) {
					pDialog.cancel();
					Toast.makeText(Myportfolio1.this, "Data Downloaded",
							Toast.LENGTH_LONG).show();
					return;
				} else {


					myDb.deleteAll_live1();

					// the page text comes in groups of four tokens per company
					List<String> array = new ArrayList<String>(
							Arrays.asList(result.split("[()\\s\\\\/]+")));
					String data = null;
					String company = null, opends = null;
					double ltp = 1;
					int x = 0;
					for (int i = 0; i < array.size(); i++) {
						x++;

						if (x == 1) {
							data = array.get(i);
							// An empty token ends parsing.
							if (data.equals("")) {

								break;
							}
							company = data;
						} else if (x == 2) {

							opends = array.get(i).replaceAll(",", "");
						} else if (x == 4) {

							String price = array.get(i).replaceAll(",", "");
							double newDiff = (Double.parseDouble(opends) - (Double
                                    .parseDouble(price)));

							String diff = String
									.valueOf((newDiff == (int) newDiff) ? String
											.valueOf(newDiff).replace(".0", "")
											: String.valueOf(newDiff));
							ltp = Double.parseDouble(opends);
							opends = String
									.valueOf((ltp == (int) ltp) ? String
											.valueOf(ltp).replace(".0", "")
											: String.valueOf(ltp));

						// The id is the token index plus one, not a running count of companies.
						myDb.insertRow_live(i + 1, company, opends, price, diff);
							x = 0;

						}
					}
				}

			}

			catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (myresult == null) {
					pDialog.cancel();
					Toast.makeText(Myportfolio1.this, "Data Downloaded",
							Toast.LENGTH_LONG).show();
					return;
				}

				// The first two tokens form the status text, and tokens 3 and 4 give the index
				// value and its change. Any missing token throws, and the catch below leaves the
				// labels unchanged.
				List<String> array = new ArrayList<String>(
						Arrays.asList(myresult.split("[()\\s\\\\/]+")));

				TextView textViewIndex = (TextView) findViewById(R.id.textportindex);
				markettext = (TextView) findViewById(R.id.textportmarket);
				ImageView imageView = (ImageView)findViewById(R.id.imagestat1);
				portnepmarket=array.get(0) + " " + array.get(1);
				Log.e("market stat",portnepmarket);

				String point = array.get(3);
				String difference = array.get(4);
				if (difference.contains("-")) {
					textViewIndex.setBackgroundColor(Color.parseColor("#d40607"));
					textViewIndex.setText("Nepse Index: "	+ point + "\nDiff: " + difference);
					imageView.setImageResource(R.drawable.ic_status_dec);
				} else {
					textViewIndex.setBackgroundColor(Color.parseColor("#008000"));
					textViewIndex.setText("Nepse Index: "	+ point + "\nDiff: " + difference);
					imageView.setImageResource(R.drawable.ic_status_inc);
					if (difference.equals("0.00")) {
						imageView.setImageResource(R.drawable.ic_status_equal);
					}
				}
				// Any status text that contains "Market Open" counts as open, and everything else
				// as closed.
				if (portnepmarket.contains("Market Open")) {
					markettext.setBackgroundColor(Color
							.parseColor("#008000"));
					markettext.setText("Market Open");
				} else {
					markettext.setBackgroundColor(Color
							.parseColor("#d40607"));
					markettext.setText("Market Close");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			pDialog.cancel();
			// Reached whenever both texts were present, even if parsing threw. getlive then
			// rebuilds the list from the live rows written above.
			getlive();
			Log.e("symbol", "nepalstock");

			Toast.makeText(Myportfolio1.this, "Data Updated",
					Toast.LENGTH_SHORT).show();


		}

	}

}
