/*
 * Fetches vegetable prices as a JSON array and lists them in a ListView, one row per vegetable
 * with its unit, minimum, maximum and average. onCreateView inflates the view, keeps it in
 * rootView and, when online, loads a banner ad and starts GetData; offline it only shows an error
 * dialog. GetData reads the body on a background thread. Then, in onPostExecute, if the fragment
 * is still attached, it rebuilds oslist from the array and binds it through a SimpleAdapter.
 */
package talrovia.merostock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns off lint's API-level warnings for the whole class.
 */
@SuppressLint("NewApi")
public class VegRate extends Fragment {
    /**
     * Kept so that onPostExecute, which runs later, can find the ListView in this fragment's view.
     */
    View rootView;
    private static String url = "http://www.stockdata.example/nepse/veg.json.php";
    ListView list;
    SimpleAdapter adapter;
    InputStream is = null;
    String line = null;
    String result = null;

    private static final String TAG_veg = "vegetable";
    private static final String TAG_unit = "unit";
    private static final String TAG_min = "min";
    private static final String TAG_max = "max";
    private static final String TAG_avg = "avg";
    int count = 0;
    /**
     * Backing data for the SimpleAdapter; each map holds the keys vegetable, min, max and avg.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_veg, container, false);
        boolean isConnected = OnlineStatus.getInstance(getActivity()).isOnline(getActivity());
        if (isConnected) {
            // The ad view sits in the inflated rootView, not yet in the activity, so it is found
            // through rootView.
            MobileAds.initialize(getActivity(),"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView mAdView = rootView.findViewById(R.id.curadView);
            mAdView.loadAd(adRequest);
            // Started only after rootView is assigned, because onPostExecute reads it.
            new VegRate.GetData().execute();
        } else {

            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("No Internet Connection!")
                    .show();

        }

        return rootView;
    }

    private class GetData extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            // The dialog cannot be cancelled by the user, so onPostExecute must dismiss it while the
            // screen is there.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected String doInBackground(String... params) {

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                org.apache.http.HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception e) {
                // If the POST or the entity fails, is stays as it was, the reader below throws,
                // and result stays null.
                e.printStackTrace();
            }

//Convert response to string using String Builder
            try {
                // Reads the body as the turnover screen does: each byte is decoded as one
                // ISO-8859-1 char, and "\n" is re-added after every line.
                BufferedReader bReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1), 8);
                StringBuilder sBuilder = new StringBuilder();

                while ((line = bReader.readLine()) != null) {
                    sBuilder.append(line + "\n");
                }


                is.close();
                result = sBuilder.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Left before the download ended: the screen and its dialog are gone.
            if (getActivity() == null) return;
            // A failed download ends the wait with no list and no "Data Downloaded".
            if (result == null) { pDialog.dismiss(); return; }
            try {

                // Looked up from rootView on each run, after the attachment check above.
                list =  rootView.findViewById(R.id.listveg);
                JSONArray jArray = new JSONArray(result);
                // Cleared first so that a second run for the same fragment replaces the rows
                // instead of adding to them.
                oslist.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json = jArray.getJSONObject(i);
                    // Storing each json item in variable
                    String vegdata = json.getString(TAG_veg);
                    String unit = json.getString(TAG_unit);
                    String min = json.getString(TAG_min);
                    String max = json.getString(TAG_max);
                    String avg = json.getString(TAG_avg);
                    // Vegetable and unit form one label: "Tomato" and "kg" give "Tomato- kg",
                    // stored under the vegetable key.
                    String vegtable=vegdata+"- "+unit;
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(TAG_veg, vegtable);
                    map.put(TAG_min, min);
                    map.put(TAG_max, max);
                    map.put(TAG_avg, avg);
                    oslist.add(map);
                }


                // from and to are paired by index: vegetable, min, max and avg go to textcurrency,
                // textunit, textbuyingrs and textsellingrs, while the null key paired with dot
                // matches no map entry.
                adapter = new SimpleAdapter(getActivity(), oslist, R.layout.exchangelist, new String[]{TAG_veg, TAG_min, null, TAG_max, TAG_avg}, new int[]{R.id.textcurrency, R.id.textunit, R.id.dot, R.id.textbuyingrs, R.id.textsellingrs});
                // Binding data to listview

                list.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after a JSON error too, so the dialog ends whenever a body arrived and the
            // fragment is attached.
            pDialog.dismiss();
            Toast.makeText(getActivity(), "Data Downloaded", Toast.LENGTH_LONG).show();

        }

    }
}
