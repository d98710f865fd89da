/*
 * Shows a searchable, expandable list of dividend history per stock symbol: each group row holds a
 * symbol and its registrar, and each group expands into three child rows of bonus, cash, total and
 * distribution values. While no feed has been cached, creating the view on an online device starts
 * GetData, which downloads the JSON in the background, stores it in the static data field and
 * calls onresult. onresult parses the JSON into the group and child lists and binds the adapter.
 * Later views reparse the cached string without the network. A TextWatcher on the search box
 * refills the shown lists from full copies that onresult keeps.
 */
package talrovia.merostock;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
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
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dividend extends Fragment {

    TextView api, name, ver;
    private static String url = "http://www.stockfeed.example/nepse/divfull.json.php";
    private static final String TAG_divsymbol = "Symbol";
    private static final String TAG_registrar = "registrar";
    private static final String TAG_bonus1 = "Bonus1";
    private static final String TAG_bonus2 = "Bonus2";
    private static final String TAG_bonus3 = "Bonus3";
    private static final String TAG_cash1 = "Cash1";
    private static final String TAG_cash2 = "Cash2";
    private static final String TAG_cash3 = "Cash3";
    private static final String TAG_total1 = "Total1";
    private static final String TAG_total2 = "Total2";
    private static final String TAG_total3 = "Total3";
    private static final String TAG_date1 = "Distribution1";
    private static final String TAG_date2 = "Distribution2";
    private static final String TAG_date3 = "Distribution3";
    /**
     * Raw JSON of the last successful download, shared by every instance of this fragment because
     * it is static; the value "0" means nothing has been downloaded yet, so onCreateView fetches
     * instead of reparsing.
     */
    static String data ="0";
    /**
     * Working fields for GetData's background thread: the response stream, the current line and
     * the finished text.
     */
    InputStream is = null;
    String line = null;
    String result = null;
    int count = 0;
    /**
     * groupData and chilData are the lists the adapter shows; groupDatatemp and chilDatatemp hold
     * the full parsed set so the search filter can rebuild them. Index i of each group list lines
     * up with index i of its child list.
     */
    ArrayList groupData = new ArrayList();
    ArrayList groupDatatemp = new ArrayList();
    ArrayList chilDatatemp = new ArrayList();
    ArrayList chilData = new ArrayList();
    SimpleExpandableListAdapter adapter;
    ExpandableListView expListView;

    ListView list;


    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View rootview = inflater.inflate(R.layout.activity_dividend,container,false);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenWidth=dm.widthPixels;
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        expListView=(ExpandableListView) rootview.findViewById(R.id.listdiv);
        // Before API 18 only absolute bounds exist; from API 18 the relative form follows layout
        // direction. At 1080 px wide and density 2.0 the indicator spans pixels 980 to 1060, near
        // the end edge.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2){
            expListView.setIndicatorBounds(screenWidth-
                    GetPixelFromDips(50), screenWidth-GetPixelFromDips(10));
        }
        else {
            expListView.setIndicatorBoundsRelative(screenWidth-
                    GetPixelFromDips(50), screenWidth-GetPixelFromDips(10));
        }
        EditText search = (EditText) rootview.findViewById(R.id.editdivsearch);
        // While data is still "0", an online device loads the ad and starts GetData, and an
        // offline one gets only an error dialog and an empty list. Once data is cached the string
        // is reparsed at once, with no ad or connectivity check.
        if (data.equals("0")) {
            if (OnlineStatus.getInstance(getActivity()).isOnline(getActivity())) {
                AdRequest adRequest = new AdRequest.Builder().build();
                MobileAds.initialize(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                AdView mAdView = (AdView) rootview.findViewById(R.id.divadView);
                mAdView.loadAd(adRequest);
                new GetData().execute();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("No Internet Connection!")
                        .show();

            }
        }
        else{
            onresult();
        }
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears and refills the same list objects the adapter was built on, so
                // notifyDataSetChanged shows the filtered rows; assigning new lists would leave
                // the adapter showing the old ones.
                groupData.clear();
                chilData.clear();
                if ((s.length() == 0) || (s == null)) {
                    groupData.addAll(groupDatatemp);
                    chilData.addAll(chilDatatemp);
                } else {
                    // Matches case-insensitively against the group map's toString, which contains
                    // the symbol and registrar text as well as the key names. For example, "bank"
                    // keeps any row whose symbol or registrar contains it, and "sym" keeps every
                    // row. The child list at the same index is copied along so the pairs stay
                    // aligned.
                    int l = groupDatatemp.size();
                    for (int i = 0; i < l; i++) {
                        if (groupDatatemp.get(i).toString().toLowerCase().contains(s.toString().toLowerCase())) {
                            groupData.add(groupDatatemp.get(i));
                            chilData.add(chilDatatemp.get(i));
                        }
                    }
                }
                // the adapter exists only once the data has been parsed
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return rootview;
    }

    /**
     * Converts density-independent pixels to whole pixels, rounding to nearest: 50 dp at density
     * 1.5 gives 75 + 0.5 = 75.5, which the cast truncates to 75.
     */
    public int GetPixelFromDips(float dips) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dips * scale + 0.5f);
    }
    public void onresult() {
        try {

            // Fresh lists replace the old ones before a new adapter is built on them, so reparsing
            // does not append to rows an earlier adapter still shows.
            groupData = new ArrayList();
            chilData = new ArrayList();
            // Every array element must have all fourteen keys read below. A missing key throws
            // JSONException, which ends parsing before any adapter is bound.
            JSONArray s = new JSONArray(data);
            for (int i = 0; i < s.length(); i++) {
                JSONObject c;
                ArrayList childHeader = new ArrayList();
                c = s.getJSONObject(i);

                HashMap mainhash = new HashMap();
                HashMap child3 = new HashMap();
                HashMap child2 = new HashMap();
                HashMap child1 = new HashMap();
                String div_symbol = c.getString(TAG_divsymbol);
                String div_bonus3 = c.getString(TAG_bonus3);
                String div_cash3 = c.getString(TAG_cash3);
                String div_total3 = c.getString(TAG_total3);
                String div_date3 = c.getString(TAG_date3);
                String div_bonus2 = c.getString(TAG_bonus2);
                String div_cash2 = c.getString(TAG_cash2);
                String div_total2 = c.getString(TAG_total2);
                String div_date2 = c.getString(TAG_date2);
                String div_bonus1 = c.getString(TAG_bonus1);
                String div_cash1 = c.getString(TAG_cash1);
                String div_total1 = c.getString(TAG_total1);
                String div_date1 = c.getString(TAG_date1);
                String div_registrar = c.getString(TAG_registrar);
                mainhash.put(TAG_divsymbol, div_symbol);
                mainhash.put(TAG_registrar, div_registrar);

                groupData.add(mainhash);

                // Every child row uses the same keys so one child layout binds all three years
                child3.put(TAG_bonus3, div_bonus3);
                child3.put(TAG_cash3, div_cash3);
                child3.put(TAG_total3, div_total3);
                child3.put(TAG_date3, div_date3);

                child2.put(TAG_bonus3, div_bonus2);
                child2.put(TAG_cash3, div_cash2);
                child2.put(TAG_total3, div_total2);
                child2.put(TAG_date3, div_date2);

                child1.put(TAG_bonus3, div_bonus1);
                child1.put(TAG_cash3, div_cash1);
                child1.put(TAG_total3, div_total1);
                child1.put(TAG_date3, div_date1);

                // Children are added in the order of the 3, 2, 1 suffixed fields, so the first
                // child row under a group shows Bonus3, Cash3, Total3 and Distribution3.
                childHeader.add(child3);
                childHeader.add(child2);
                childHeader.add(child1);

                chilData.add(childHeader);
            }

            // The full copies are refreshed only after the whole array parses, and they become the
            // source rows for the search filter.
            groupDatatemp.clear();
            chilDatatemp.clear();
            groupDatatemp.addAll(groupData);
            chilDatatemp.addAll(chilData);
            // Group rows bind symbol and registrar into list_group; each child row binds the four
            // shared keys into list_item.
            adapter = new SimpleExpandableListAdapter(
                    getActivity(),
                    groupData,
                    R.layout.list_group,
                    new String[]{TAG_divsymbol, TAG_registrar},
                    new int[]{R.id.divcompany1, R.id.divshareregistrar1},
                    chilData,
                    R.layout.list_item,
                    new String[]{TAG_bonus3, TAG_cash3, TAG_total3, TAG_date3},
                    new int[]{R.id.divbonus1, R.id.divcash1, R.id.divtotal1, R.id.divdate1}
            );

            expListView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Downloads the dividend feed off the main thread while a non-cancellable progress dialog
     * blocks the screen.
     */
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
            // If the request throws, is stays null and the read below throws too, so the method
            // returns whatever result already holds, which is null unless an earlier run in this
            // fragment set it.
            try {
                //http post
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();


            } catch (Exception e) {
                e.printStackTrace();
            }
            //Read response to string
            try {
                // Decodes the body as ISO-8859-1 one line at a time and ends each line with a
                // newline, so the returned text is the whole body, ready for JSONArray.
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
            // A failed download is not cached, so the next view fetches again.
            if (result == null) { pDialog.dismiss(); return; }
            // Caching the text here lets every later view of this fragment, in any instance, skip
            // the download.
            data = result;
            pDialog.dismiss();
            Toast.makeText(getActivity(), "Data Downloaded", Toast.LENGTH_LONG).show();
            onresult();
        }

    }

}
