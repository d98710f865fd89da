/*
 * Downloads a JSON array from a feed URL and lists it with a SimpleAdapter; the URL, the layouts
 * and the pairing of JSON keys to row views are constructor fields, so subclasses pass only their
 * own values. onCreate sets the layout and, when online() finds a network, starts GetData with no
 * arguments. GetData shows a progress dialog, fetches in the background, then turns each array
 * element into a map of its tag values and sets a fresh adapter on the list.
 */
package talrovia.merostock;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists IPO results: company, units allotted and result. Horoscope and ChatMainActivity list their
 * feeds the same way.
 */
public class IpoResults extends AppCompatActivity {
    private final String url;
    /**
     * layout is the screen, listId the ListView inside it, and row the layout of each list row.
     */
    private final int layout, listId, row;
    /**
     * tags and to run in parallel: tags[i] is both a JSON key and a form field name, and its value
     * is shown in view to[i].
     */
    private final String[] tags;
    private final int[] to;

    public IpoResults() {
        this("http://www.stockfeed.example/nepse/ipo.json.php", R.layout.activity_ipo, R.id.ipolist,
                R.layout.iporow, new String[]{"company", "units", "result"},
                new int[]{R.id.ipocompany, R.id.ipounits, R.id.iporesult});
    }

    /**
     * Package-private so subclasses in this package can supply their own feed and views.
     */
    IpoResults(String url, int layout, int listId, int row, String[] tags, int[] to) {
        this.url = url;
        this.layout = layout;
        this.listId = listId;
        this.row = row;
        this.tags = tags;
        this.to = to;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (online())
            new GetData().execute();
    }

    /**
     * Returns true when a network is connected; otherwise it shows an error alert and returns
     * false, so callers simply skip the download.
     */
    boolean online() {
        if (OnlineStatus.getInstance(this).isOnline(this))
            return true;
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("No Internet Connection!")
                .show();
        return false;
    }

    /** Without arguments reads the feed; with one value per tag posts them first. */
    class GetData extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(IpoResults.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... values) {
            try {
                // Every request is a POST, even a plain read.
                HttpPost httppost = new HttpPost(url);
                // With no values the POST has no body; with values, value i is sent as form field
                // tags[i], url-encoded in UTF-8, so ChatMainActivity's two values become
                // name=...&message=....
                if (values.length > 0) {
                    List<NameValuePair> fields = new ArrayList<NameValuePair>();
                    for (int i = 0; i < values.length; i++)
                        fields.add(new BasicNameValuePair(tags[i], values[i]));
                    httppost.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
                }
                return EntityUtils.toString(new DefaultHttpClient().execute(httppost).getEntity());
            } catch (Exception e) {
                // Any failure, whether network, HTTP or more values than tags, ends here and hands
                // onPostExecute a null.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
            try {
                // A null or malformed reply throws here, and a missing tag throws at getString, so
                // the list stays as it was and no toast shows.
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    // For example, {"company":"Upper Hydro","units":"10","result":"Allotted"}
                    // becomes a map with those three entries, shown in ipocompany, ipounits and
                    // iporesult.
                    JSONObject json_data = jArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    for (String tag : tags)
                        map.put(tag, json_data.getString(tag));
                    oslist.add(map);
                }
                ListView list = (ListView) findViewById(listId);
                // A new adapter replaces the old one, so each reply, including the one after a
                // chat POST, redraws the whole list.
                list.setAdapter(new SimpleAdapter(IpoResults.this, oslist, row, tags, to));
                Toast.makeText(IpoResults.this, "Data Downloaded", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try, so the dialog closes whether or not parsing succeeded.
            pDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item, the Up arrow included, closes the screen.
        finish();
        return true;
    }
}
