/*
 * Downloads a currency exchange table every time the view is created on an online device and lists
 * each currency with its unit, buying and selling values. onCreateView loads a banner ad and
 * starts GetData. GetData fetches the JSON on a background thread, then on the main thread parses
 * it into oslist, sets the action bar subtitle and binds a SimpleAdapter. Nothing is cached, so an
 * offline device gets only an error dialog and an empty list.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Exchange extends Fragment {

    /**
     * Kept as a field so onPostExecute can find the list view after the download ends.
     */
    View rootView;
    ListView list;
    private static String url = "http://www.stockfeed.example/nepse/exchange.json.php";
    /**
     * These keys are both the JSON property names read from the feed and the map keys the adapter
     * binds by, spaces included.
     */
    private static final String TAG_unit = "Unit";
    private static final String TAG_currency = "Currency";
    private static final String TAG_buying = "Buying Rs";
    private static final String TAG_selling = "Selling Rs";
    SimpleAdapter adapter;
    InputStream is = null;
    String line = null;
    String result = null;
    int count = 0;
    /**
     * Holds one map per currency row. The adapter binds directly to this list.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.activity_exchange,container,false);
        if(OnlineStatus.getInstance(getActivity()).isOnline(getActivity())){
            MobileAds.initialize(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView mAdView = (AdView) rootView.findViewById(R.id.curadView);
            mAdView.loadAd(adRequest);
            // A new task starts each time the view is created, so the table is downloaded again
            // every time.
            new GetData().execute();
        }

        else{
            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("Oops...")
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
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected String doInBackground(String... arg0) {
            try {
                //http post
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();


            } catch (Exception e) {
                // If the request throws, is stays null and the read below throws as well, so
                // result keeps its earlier value, which is null on the first run.
                e.printStackTrace();
            }
            //Read response to string
            try {
                // Decodes the body as ISO-8859-1 line by line, ending each line with a newline, so
                // the whole body reaches JSONArray.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1), 8);
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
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
                list = (ListView) rootView.findViewById(R.id.listexchange);
                JSONArray s = new JSONArray(result);
                // The subtitle uses the first element's untrimmed Currency value. An empty array
                // makes getJSONObject(0) throw, so no rows are listed.
                String text = s.getJSONObject(0).getString(TAG_currency);
                ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(text);
                // Clearing first keeps rows from an earlier run out of this list, which the new
                // adapter binds directly.
                oslist.clear();
                for (int i = 0; i < s.length(); i++) {
                    JSONObject c = s.getJSONObject(i);
                    // Only the currency name is trimmed; unit and rates are shown exactly as the
                    // feed sends them.
                    String currency = c.getString(TAG_currency).trim();
                    String unit = c.getString(TAG_unit);
                    String buying = c.getString(TAG_buying);
                    String selling = c.getString(TAG_selling);
                    HashMap<String, String> mainhash = new HashMap<>();
                    mainhash.put(TAG_currency, currency);
                    mainhash.put(TAG_unit, unit);
                    mainhash.put(TAG_buying, buying);
                    mainhash.put(TAG_selling, selling);
                    oslist.add(mainhash);

                }
                adapter = new SimpleAdapter(getActivity(),
                        oslist,
                        R.layout.exchangelist,
                        new String[]{TAG_currency, TAG_unit,null,TAG_buying,TAG_selling},
                        new int[]{R.id.textcurrency, R.id.textunit, R.id.dot,R.id.textbuyingrs,R.id.textsellingrs}
                );
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }

                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after a successful bind or after a JSONException alike, so the dialog closes
            // and "Data Downloaded" shows in both cases.
            pDialog.dismiss();
            Toast.makeText(getActivity(),"Data Downloaded",Toast.LENGTH_LONG).show();
        }
    }
}
