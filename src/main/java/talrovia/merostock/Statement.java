/*
 * Fetches the statement feed when the view is created and the device is online, also loading the
 * banner ad; when offline it only shows an alert. GetData reads the reply as text in the
 * background, then parses each element's company, quarter and image into oslist. It binds company
 * and quarter to statement_list rows and opens StatementDetails with the tapped row's image value.
 */
package talrovia.merostock;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the financial statements (company and quarter); a tap shows the statement's image in
 * StatementDetails. Downloads again each time the view is created while online, like Exchange.
 */
public class Statement extends Fragment {

    View rootView;
    private static String url = "http://www.stockfeed.example/nepse/statement.json.php";
    private static final String TAG_company = "company";
    private static final String TAG_quarter = "quarter";
    private static final String TAG_image = "image";
    /**
     * Holds rows in list order; the click listener indexes this list with the tapped position, so
     * it must match the adapter's data.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the exchange screen's layout, so the list and ad view carry its ids.
        rootView = inflater.inflate(R.layout.activity_exchange, container, false);
        if (OnlineStatus.getInstance(getActivity()).isOnline(getActivity())) {
            AdView mAdView = (AdView) rootView.findViewById(R.id.curadView);
            mAdView.loadAd(new AdRequest.Builder().build());
            new GetData().execute();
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
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                InputStream is = new DefaultHttpClient().execute(new HttpPost(url)).getEntity().getContent();
                // Decodes as ISO-8859-1, one character per byte; 8 is the reader's buffer size in
                // characters.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line endings, so each line gets "\n" back; JSON parsing
                    // ignores it.
                    sb.append(line + "\n");
                }
                is.close();
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray s = new JSONArray(result);
                for (int i = 0; i < s.length(); i++) {
                    JSONObject c = s.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    // getString throws when an element lacks one of the three keys, sending the
                    // whole parse to the catch.
                    map.put(TAG_company, c.getString(TAG_company));
                    map.put(TAG_quarter, c.getString(TAG_quarter));
                    map.put(TAG_image, c.getString(TAG_image));
                    oslist.add(map);
                }
                ListView list = (ListView) rootView.findViewById(R.id.listexchange);
                list.setAdapter(new SimpleAdapter(getActivity(), oslist, R.layout.statement_list,
                        new String[]{TAG_company, TAG_quarter}, new int[]{R.id.stcompany, R.id.stquarter}));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), StatementDetails.class);
                        // The image value goes to StatementDetails as the string extra "caller";
                        // tapping the third row sends the image of oslist.get(2).
                        intent.putExtra("caller", oslist.get(position).get(TAG_image));
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // a null (failed download) or malformed reply leaves the list empty
                e.printStackTrace();
            }
            // Outside the try, so the dialog closes on success and failure alike.
            pDialog.dismiss();
            Toast.makeText(getActivity(), "Data Downloaded", Toast.LENGTH_LONG).show();
        }
    }
}
