/*
 * Fragment that downloads a JSON array of topic and content pairs and shows them as cards in a
 * horizontal list. onCreateView starts GetData only when online. GetData posts to URL in the
 * background and reads the whole reply into result; then, on the main thread, it parses that reply
 * into oslist and hands the list to a new HorizontalAdapter. Offline, only an error dialog is
 * shown and the list stays empty.
 */
package talrovia.merostock;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
public class NepseGeneral extends Fragment{

    private static String URL = "http://nepse-data.example/nepse/nepseEd.json.php";
    private HorizontalAdapter horizontalAdapter;
    private RecyclerView horizontal_recycler_view;
    View rootView;
    /**
     * is, line and result are fields written by doInBackground; result stays null until a read
     * succeeds.
     */
    InputStream is = null;
    String line = null;
    String result =null;
    int count=0;
    /**
     * Rows parsed from the reply; cleared before each parse so a second run does not duplicate
     * cards.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();

    private static final String TAG_topic = "topic";
    private static final String TAG_content = "content";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.nepse_education, container, false);
        horizontal_recycler_view = (RecyclerView) rootView
                .findViewById(R.id.ed_horizontal_recycler_view);
        // The ad and the download both depend on the online check; offline, neither starts.
        if(OnlineStatus.getInstance(getActivity()).isOnline(getActivity())) {
            MobileAds.initialize(getActivity(), "YOUR_ADMOB_APP_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView adView = (AdView) rootView.findViewById(R.id.EdadView);
            adView.loadAd(adRequest);
            new GetData().execute();
        }
        else{
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("No Internet Connection!")
                    .show();
        }

        return rootView;

    }
    /**
     * Binds each map in the list to one card, showing its "topic" and "content" values.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

        private ArrayList<HashMap<String, String>> horizontalList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView  topic;
            public TextView content;

            public MyViewHolder(View view) {
                super(view);
                topic = (TextView) view.findViewById(R.id.topic);
                content = (TextView) view.findViewById(R.id.content);
                // Lets long content scroll inside its card rather than growing the card.
                content.setMovementMethod(new ScrollingMovementMethod());
            }
        }

        public HorizontalAdapter(ArrayList<HashMap<String, String>> horizontalList) {
            // Keeps the list object itself, so the adapter shows whatever oslist holds.
            this.horizontalList = horizontalList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nepse_education_sanstha, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder( MyViewHolder holder, final int position) {
            holder.topic.setText(horizontalList.get(position).get("topic"));
            holder.content.setText(horizontalList.get(position).get("content"));
        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }
    }
    /**
     * Runs the request off the main thread and builds the list on it, with pDialog shown while it
     * runs.
     */
    private class GetData extends AsyncTask<String,String,String>
    {   private SweetAlertDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        protected String doInBackground(String... arg0)
        {

            try
            {
                // Sends a POST with no body; the reply stream is kept in is for the read below.
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(URL);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }

            catch(Exception e)
            {
                e.printStackTrace();
            }

            // If the request failed, is is still null, so the reader throws into the catch below
            // and result is not set.
            try{
                // Decodes as ISO-8859-1 with an 8-char buffer; readLine drops line ends, so each
                // line gets "\n" back.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1), 8);
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            }

            catch(Exception e)
            {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(String result)
        {
            // Left before the download ended: the screen and its dialog are gone.
            if (getActivity() == null) return;
            // A failed download ends the wait with no cards and no "Data Downloaded".
            if (result == null) { pDialog.dismiss(); return; }
            try
            {
                // A reply that is not a JSON array, or a row missing "topic" or "content", throws
                // here; rows read before that stay in oslist and are still shown.
                JSONArray jArray = new JSONArray(result);
                oslist.clear();
                for(int i = 0; i<jArray.length();i++)
                {
                    JSONObject row = jArray.getJSONObject(i);
                    String topic = row.getString("topic");
                    String content = row.getString("content");

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("topic", topic);
                    map.put("content", content);
                    oslist.add(map);
                }
            }

            catch(JSONException e)
            {
                e.printStackTrace();
            }



            // The adapter is rebuilt on each run and attached with a horizontal layout manager.
            horizontalAdapter = new HorizontalAdapter(oslist);

            LinearLayoutManager horizontalLayoutManager =new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false);
            horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
            horizontal_recycler_view.setAdapter(horizontalAdapter);
            pDialog.dismiss();
            // Shown after any non-null reply, even if parsing found no rows.
            Toast.makeText(getActivity(), "Data Downloaded", Toast.LENGTH_SHORT).show();
        }
    }


}
