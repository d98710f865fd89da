/*
 * Lists annual general meeting notices in a fragment with a search box. When the device is online,
 * onCreateView loads a banner ad and starts GetData. GetData posts to a fixed address off the UI
 * thread and returns the response body, then parses it on the UI thread into one map per notice
 * for a SimpleAdapter. The two lists share those maps, and the search filter refills oslist from
 * fullList. Offline, only an error dialog is shown and the list stays empty.
 */
package talrovia.merostock;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Agm extends Fragment {
	/**
	 * The server must answer with a JSON array of objects carrying the five keys below. The same
	 * strings are the map keys that the adapter binds to views.
	 */
	private static String url = "http://www.stockdata.example/nepse/agm.json.php";
	private static final String TAG_agm = "agm";
	private static final String TAG_company = "company";
	private static final String TAG_fiscal = "fiscal";
	private static final String TAG_bookclose = "bookclose";
	private static final String TAG_agenda = "agenda";
	/**
	 * fullList keeps the full parsed list. oslist is what the adapter shows, and the search
	 * rewrites it in place.
	 */
	ArrayList<HashMap<String, String>> fullList;
	ArrayList<HashMap<String, String>> oslist;
	View rootView;
	ListView list;
	/**
	 * is, line and result are written by doInBackground on a worker thread, and result is also the
	 * value it returns.
	 */
	InputStream is = null;
	String line = null;
	String result = null;
	 SimpleAdapter adapter;
		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	// Inflate the layout for this fragment
				rootView = inflater.inflate(R.layout.activity_agm, container, false);
				// Both lists are recreated with each new view, so rows from an earlier view are
				// not carried into this one.
				oslist = new ArrayList<HashMap<String, String>>();
				fullList = new ArrayList<HashMap<String, String>>();
	if(OnlineStatus.getInstance(getActivity()).isOnline(getActivity())){
		  MobileAds.initialize(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			AdRequest adRequest=new AdRequest.Builder().build();
			AdView adView=(AdView)rootView.findViewById(R.id.agmadView); 			
			adView.loadAd(adRequest);
				new GetData().execute();
		
	}else
	{
		  new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
	        .setTitleText("Oops...")
	        .setContentText("No Internet Connection!")
	        .show();
	}
				return rootView;
			}

			private class GetData extends AsyncTask<String, String, String> {
				@SuppressWarnings("deprecation")
				SweetAlertDialog pDialog;
				protected void onPreExecute() {
				super.onPreExecute();				
				 pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
			        pDialog.setTitleText("Please wait");
			        pDialog.setCancelable(false);
			        pDialog.show();
				}

				protected void onPostExecute(String result) {
					// Left before the download ended: the screen and its dialog are gone.
					if (getActivity() == null) return;
					// A failed download ends the wait with no list and no "Data Downloaded".
					if (result == null) { pDialog.dismiss(); return; }
					try {
						list=(ListView) rootView.findViewById(R.id.listagm);
							// result is the raw response body. A parse failure skips building the
							// list and the search, but the dialog is still dismissed and the toast
							// still shown.
							JSONArray jArray = new JSONArray(result);
							// getString throws when a key is missing, which ends the loop. Rows
							// already added stay in oslist, but no adapter is attached to show
							// them.
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject json_data = jArray
										.getJSONObject(i);
								String company = json_data.getString(TAG_company);
								String fis = json_data.getString(TAG_fiscal);
								String book = json_data.getString(TAG_bookclose);
								String agm = json_data.getString(TAG_agm);
								String agenda = json_data.getString(TAG_agenda);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put(TAG_company,company);
								map.put(TAG_fiscal,fis);
								map.put(TAG_bookclose,book);
								map.put(TAG_agm,agm);
								map.put(TAG_agenda,agenda);
								oslist.add(map);
							}
							// fullList receives the same map objects, not copies, so both lists
							// refer to one set of rows.
							for (HashMap<String, String> map : oslist)
								fullList.add(map);
							 // The adapter keeps a reference to oslist, which is why the search
							 // changes oslist's contents instead of swapping in a new list.
							 adapter = new SimpleAdapter(getActivity(), oslist,
							           R.layout.agmlist, new String[] { TAG_company,TAG_fiscal,TAG_bookclose,TAG_agm, TAG_agenda,
							             }, new int[] {R.id.agmcomp,R.id.fiscal,R.id.bookclose, R.id.agm, R.id.agenda});
							list.setAdapter(adapter);
							EditText ed = (EditText) rootView.findViewById(R.id.editsearchagm);
							ed.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence cs,
										int arg1, int arg2, int arg3) {
									// An empty query brings back every row. Otherwise a row stays
									// when its lowercased company name contains the lowercased
									// query, so typing "Bank" keeps "Alpha bank Ltd" and drops
									// "Alpha Hydro".
									if(cs.length() == 0 || cs == null){
										oslist.clear();
				                        oslist.addAll(fullList);
				                    }
				                    else{
				                        ArrayList<HashMap<String, String>> fTempList = new ArrayList<HashMap<String, String>>();
				                        Iterator<HashMap<String, String>> iterator = fullList.iterator();
				                        while (iterator.hasNext()) {
				                            HashMap<String, String> row = iterator.next();
				                            if((row.get(TAG_company).toLowerCase()).contains(
															cs.toString().toLowerCase())) { 
				                                fTempList.add(row);
				                            }
				                        }
				                        oslist.clear();
				                        oslist.addAll(fTempList);
				                    }
				                    // Needed because the adapter's list was changed directly and
				                    // the ListView would otherwise keep showing the old rows.
				                    adapter.notifyDataSetChanged();
								}

								@Override
								public void beforeTextChanged(CharSequence arg0,
										int arg1, int arg2, int arg3) {}

								@Override
								public void afterTextChanged(Editable arg0) {
								}
							});

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
			        pDialog.dismiss();
			        Toast.makeText(getActivity(), "Data Downloaded", Toast.LENGTH_LONG).show();
				}

				@TargetApi(Build.VERSION_CODES.KITKAT)
				@Override
				protected String doInBackground(String... params) {
					try {
						// The request is a POST with no body. If it throws, is keeps its earlier
						// value, which is null on the first run, and the read below then fails and
						// is only logged.
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(url);
						HttpResponse response = httpclient.execute(httppost);
						HttpEntity entity = response.getEntity();
						is = entity.getContent();
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// The body is decoded as ISO-8859-1 and read line by line, and each line
						// is rejoined with a trailing newline, so the JSON text reaches the parser
						// whole.
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is, StandardCharsets.ISO_8859_1), 8);
						StringBuilder sb = new StringBuilder();
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						is.close();
						result = sb.toString();
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
					// Stays null when nothing could be read; onPostExecute then only closes
					// the dialog.
					return result;
				}
			}
}
