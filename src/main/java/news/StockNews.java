/*
 * Shows a stock news feed in a fragment list. When the device is online, onCreateView loads a
 * banner ad, opens the local database and starts GetData; otherwise it only shows an error dialog.
 * GetData works in three steps: it shows a blocking progress dialog on the UI thread, then reads
 * the feed address and downloads the feed in the background, then attaches the resulting adapter
 * and a click handler back on the UI thread.
 */
package news;

import adapter.DBAdapter;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import talrovia.merostock.MapAddress;
import talrovia.merostock.OnlineStatus;
import talrovia.merostock.R;

/**
 * Fragment showing the stock news RSS feed.
 */
public class StockNews extends Fragment {

	/**
	 * Built in doInBackground and read in onPostExecute. AsyncTask runs onPostExecute only after
	 * doInBackground returns, so the list gets the adapter from this run.
	 */
	private RssListAdapter adapter;
	DBAdapter myDb;
	ProgressDialog pdialog;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.postlist, container, false);
		
		// The ad, the database and the download all depend on this check. Offline, the returned
		// view keeps an empty list and myDb is never assigned.
		if (OnlineStatus.getInstance(getActivity()).isOnline(getActivity())) {
			//Initialize mobile ad
			MobileAds.initialize(getActivity(),
					"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			AdRequest adRequest = new AdRequest.Builder().build();
			AdView myAdView = (AdView) rootView.findViewById(R.id.newsadView);
			myAdView.loadAd(adRequest);
			
			//Open database
			myDb = new DBAdapter(getActivity());
			// Closed again at the end of doInBackground, once the feed address has been read.
			myDb.open();
				
			// Run asynctask to get data
			GetData task = new GetData();
			task.execute();
		} else {
			//Access to internet is necessary
		      new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
		        .setTitleText("Oops...")
		        .setContentText("No Internet Connection!")
		        .show();				
		}
				
		return rootView;
	}

	@SuppressWarnings("deprecation")
	private class GetData extends AsyncTask<String, String, String> {
		SweetAlertDialog pDialog;
		
		protected void onPreExecute() {
			super.onPreExecute();
			//Create dialog to wait for processing
			pDialog = new SweetAlertDialog(getActivity(),
					SweetAlertDialog.PROGRESS_TYPE);
			pDialog.setTitleText("Please wait");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected void onPostExecute(String result) {
			//Set the JSON response to the view
			ListView newlist = (ListView) rootView.findViewById(R.id.newslist);
			newlist.setAdapter(adapter);
			newlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg1, View view,
						int position, long id) {
					// The clicked row is matched to the entry at the same index in
					// RSSHandler.links, so that list and the adapter's rows must be in the same
					// order. The link goes to MapAddress in the caller extra.
					String url = Uri.parse(RSSHandler.links.get(position))
							.toString();
					Intent intent = new Intent(getActivity(), MapAddress.class);
					intent.putExtra("caller", url);
					startActivity(intent);
				}
			});
			// Dismissed only after the adapter is attached. The toast shows even when the feed
			// came back empty.
			pDialog.dismiss();
			Toast.makeText(getActivity(), "Data Downloaded", Toast.LENGTH_LONG)
					.show();
		}

		@TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		protected String doInBackground(String... msg) {
			List<JSONObject> responseVal = new ArrayList<JSONObject>();
			try {
				//Get all the companies data from the database and get the address of rss feed
				Cursor C = myDb.getAllRows_Companies();
				// Only the first companies row is used, and its column 1 holds the feed address.
				// If anything here throws, the error is logged and responseVal stays the empty
				// list, so the adapter below is built with no rows.
				C.moveToFirst();
				String Url = C.getString(1);
				responseVal = RssReader.getLatestRssFeed(Url);
				C.close();
				myDb.close();
			} catch (Exception e) {
				Log.e("RSS ERROR", "Error loading RSS Feed Stream >> "
						+ e.getMessage() + " //" + e.toString());
			}

			//Use JSON array adapter
			adapter = new RssListAdapter(getActivity(), responseVal);
			return null;

		}
	}
}
