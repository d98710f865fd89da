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

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists IPO results: company, units allotted and result.
 */
public class IpoResults extends AppCompatActivity {
    private static String url = "http://www.stockfeed.example/nepse/ipo.json.php";
    private static final String[] TAGS = {"company", "units", "result"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (OnlineStatus.getInstance(this).isOnline(this)) {
            new GetData().execute();
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("No Internet Connection!")
                    .show();
        }
    }

    private class GetData extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(IpoResults.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                return EntityUtils.toString(new DefaultHttpClient().execute(new HttpPost(url)).getEntity());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
            try {
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    for (String tag : TAGS)
                        map.put(tag, json_data.getString(tag));
                    oslist.add(map);
                }
                ListView list = (ListView) findViewById(R.id.ipolist);
                list.setAdapter(new SimpleAdapter(IpoResults.this, oslist, R.layout.iporow, TAGS,
                        new int[]{R.id.ipocompany, R.id.ipounits, R.id.iporesult}));
                Toast.makeText(IpoResults.this, "Data Downloaded", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
