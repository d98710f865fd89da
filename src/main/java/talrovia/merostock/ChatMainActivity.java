package talrovia.merostock;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chat room: lists the messages (name, message) and sends a new one; the server answers every
 * POST with the whole list, including a message just sent.
 */
public class ChatMainActivity extends AppCompatActivity {
    private static String url = "http://www.stockfeed.example/nepse/chat.json.php";
    private static final String[] TAGS = {"name", "message"};
    EditText name, message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        name = (EditText) findViewById(R.id.chatname);
        message = (EditText) findViewById(R.id.chatmessage);
        findViewById(R.id.chatsend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name_val = name.getText().toString();
                String message_val = message.getText().toString();
                if (name_val.equals(""))
                    name.setError("Required");
                if (message_val.equals(""))
                    message.setError("Required");
                if (!name_val.equals("") && !message_val.equals("") && online()) {
                    new GetData().execute(name_val, message_val);
                    message.setText("");
                }
            }
        });
        if (online())
            new GetData().execute();
    }

    private boolean online() {
        if (OnlineStatus.getInstance(this).isOnline(this))
            return true;
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("No Internet Connection!")
                .show();
        return false;
    }

    /** Without arguments reads the messages; with name and message posts them first. */
    private class GetData extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(ChatMainActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                HttpPost httppost = new HttpPost(url);
                if (args.length == 2)
                    httppost.setEntity(new UrlEncodedFormEntity(Arrays.asList(
                            new BasicNameValuePair(TAGS[0], args[0]),
                            new BasicNameValuePair(TAGS[1], args[1])), "UTF-8"));
                return EntityUtils.toString(new DefaultHttpClient().execute(httppost).getEntity());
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
                ListView list = (ListView) findViewById(R.id.chatlist);
                list.setAdapter(new SimpleAdapter(ChatMainActivity.this, oslist,
                        android.R.layout.simple_list_item_2, TAGS,
                        new int[]{android.R.id.text1, android.R.id.text2}));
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
