/*
 * Lists banks with their interest values and logos, filters them by bank name, and opens a map
 * screen for a tapped row. The JSON reply is cached in the static datamain, so a new view rebuilds
 * the list from that string without a download. onCreateView starts GetData only while datamain
 * holds "0" and the device is online. GetData fetches the feed in the background, caches a
 * non-null reply and calls onresult. onresult fills oslist, copies it into fullList and binds
 * CustomAdapter. The search box and refresh change oslist in place so the bound adapter sees the
 * change.
 */
package talrovia.merostock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BankInterest extends Fragment {

    ListView list;
    View rootView;
    private static String url = "http://stockfeed.example/nepse/bankinterest.json.php";
    InputStream is = null;
    String line = null;
    String result = null;
    /**
     * Shared by all instances; "0" means nothing is cached, and any other value is parsed as JSON.
     */
    static String datamain = "0";
    private static final String TAG_image = "image";
    private static final String TAG_bank = "bank";
    /**
     * The "interest" value is shown in the row and is also passed as the extra to the map screen.
     */
    private static final String TAG_link = "interest";

    /**
     * oslist backs the adapter and holds the visible rows; fullList holds every parsed row for the
     * filter.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> fullList;
    SimpleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_listedcompany, container, false);
        final EditText editsearch = (EditText) rootView.findViewById(R.id.editsearch);
        list = (ListView) rootView.findViewById(R.id.listcompanies);
        // fullList starts empty for each new view and is filled only by onresult.
        fullList = new ArrayList<HashMap<String, String>>();

        // With cached data, the ad and the download are skipped and the list is rebuilt at once.
        if (datamain.equals("0")) {
            if (OnlineStatus.getInstance(getActivity()).isOnline(getActivity())) {
                MobileAds.initialize(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                AdRequest adRequest = new AdRequest.Builder().build();
                AdView adView = (AdView) rootView.findViewById(R.id.curadView);
                adView.loadAd(adRequest);
                new GetData().execute();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("No Internet Connection!")
                        .show();
            }
        } else {
            onresult();
        }

        editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Matches are gathered in a temporary list, then oslist's contents are replaced in
                // place, because the adapter keeps a reference to that list. The match is a
                // lower-cased substring test on the bank name.
                if (charSequence.length() != 0 && charSequence != null) {
                    List<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();
                    for (HashMap<String, String> d : fullList) {
                        if (d.get("bank").toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            temp.add(d);
                        }
                    }
                    //update listview adapter
                    oslist.clear();
                    oslist.addAll(temp);

                } else {
                    // An empty box shows every row again.
                    oslist.clear();
                    oslist.addAll(fullList);

                }
                // the adapter exists only once the data has been loaded (offline it never is)
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return rootView;
    }

    private class GetData extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is non-cancelable, so it stays up until onPostExecute dismisses it.
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected String doInBackground(String... arg0) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                // The body is read whatever the HTTP status; a thrown error is only printed.
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // ISO-8859-1 maps each byte to one character. If the request failed, is is null,
                // the reader setup throws, and result keeps its earlier value, which is null on
                // the first run.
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

        protected void onPostExecute(String data) {
            // Left before the download ended: the screen and its dialog are gone.
            if (getActivity() == null) return;
            // A failed download is not cached, so the next view fetches again.
            if (data == null) { pDialog.dismiss(); return; }
            // Caching the reply here lets later views of this fragment skip the download.
            datamain = data;
            pDialog.dismiss();
            Toast.makeText(getActivity(), "Data Downloaded", Toast.LENGTH_LONG).show();
            onresult();
        }
    }

    public void onresult() {
        try {
            // Parses the cached string, not the task's result; oslist is cleared first so a
            // refresh does not stack rows.
            JSONArray jArray = new JSONArray(datamain);
            oslist.clear();

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jData = jArray.getJSONObject(i);

                String bank = jData.getString(TAG_bank);
                String interest = jData.getString(TAG_link);
                String image = jData.getString(TAG_image);

                HashMap<String, String> map = new HashMap<String, String>();

                map.put(TAG_bank, bank);
                map.put(TAG_link, interest);
                map.put(TAG_image, image);
                oslist.add(map);
            }

            // Every parsed row is appended to fullList, the source the filter copies from.
            for (HashMap<String, String> x : oslist) {
                fullList.add(x);
            }

            // SimpleAdapter binds only bank and interest; the logo is added in getView.
            adapter = new CustomAdapter(getActivity(), oslist,
                    R.layout.company_list, new String[]{TAG_bank, TAG_link}, new int[]{R.id.companies, R.id.interest});

            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads from oslist, the list the adapter shows, so the position matches the
                    // tapped row even while filtered.
                    String link = oslist.get(i).get(TAG_link);
                    Intent intent = new Intent(getActivity(), MapAddress.class);
                    intent.putExtra("caller", link);
                    startActivity(intent);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds each bank's logo on top of SimpleAdapter's text binding.
     */
    public class CustomAdapter extends SimpleAdapter {

        public CustomAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // super.getView reuses convertView and binds the text. Glide then loads the image URL
            // for the same position into that row's ImageView, with the request tied to the
            // fragment's lifecycle.
            View v = super.getView(position, convertView, parent);

            ImageView i = (ImageView) v.findViewById(R.id.imageView);
            String s = oslist.get(position).get(TAG_image);
            Glide.with(BankInterest.this).load(s).into(i);

            return v;
        }
    }

    /**
     * When online, clears the shown rows and downloads again; this relies on onresult having
     * already created adapter. Offline, the current list stays as it is.
     */
    public void refresh(View v) {
        if (OnlineStatus.getInstance(getActivity()).isOnline(getActivity())) {
            oslist.clear();
            adapter.notifyDataSetChanged();
            new GetData().execute();
        } else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("No Internet Connection!")
                    .show();
        }
    }
}
