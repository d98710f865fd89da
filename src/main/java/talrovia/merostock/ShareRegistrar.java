/*
 * Shows share registrars in a searchable expandable list. onCreateView builds the view and, when
 * online, starts GetData. GetData downloads JSON on a worker thread, stores it in the static data
 * field and calls onresult on the main thread. onresult parses the array into parallel group and
 * child lists, keeps copies in the temp lists for searching and attaches a CustomAdapter bound to
 * the live lists. The search watcher rebuilds the live lists from the copies and tells the adapter
 * to redraw, and each group's map button opens MapAddress with that group's map URL.
 */
package talrovia.merostock;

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
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareRegistrar extends Fragment {
    /**
     * Shared by the two steps of doInBackground: the first sets it to the response stream and the
     * second reads and closes it.
     */
    InputStream is = null;
    String line = null;
    /**
     * Never reset between downloads, so after a failed download doInBackground returns whatever an
     * earlier one left here, which is null the first time.
     */
    String result = null;

    int count=0;
    /**
     * Static, so every instance shares the last downloaded text; onresult parses it.
     */
    static String data="0";



    TextView name;

    ExpandableListView expListView;

    ListView list;
    SimpleExpandableListAdapter adapter;



    private static String url ="http://www.sharedata.example/nepse/shareregistrar.json.php";
    private static final String TAG_registrar = "registrar";
    private static final String TAG_address="address";
    private static final String TAG_company="company";
    private static final String TAG_map = "map";

    /**
     * These are the live lists the adapter reads. groupData.get(i) holds the registrar, address
     * and map URL, and chilData.get(i) holds a one-entry list with the company. The search changes
     * both in place.
     */
    ArrayList<Map<String,String>> groupData=new ArrayList<>();
    /**
     * Full copies of the last successful parse, index-aligned like the live lists; the search
     * always filters from these.
     */
    ArrayList<Map<String,String>>  groupDatatemp=new ArrayList<>();
    ArrayList<List<Map<String, String>>> chilDatatemp=new ArrayList<>();
    ArrayList<List<Map<String, String>>> chilData=new ArrayList<>();



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.activity_dividend, container, false);

        expListView= (ExpandableListView) view.findViewById(R.id.listdiv);

        // Removes the default expand arrow drawn beside each group.
        expListView.setGroupIndicator(null);

        EditText searchview=(EditText)view.findViewById(R.id.editdivsearch);


        // Ads and the download run only when OnlineStatus reports a connection; otherwise an error
        // dialog shows and the list stays empty.
        if (OnlineStatus.getInstance(getActivity()).isOnline(getActivity())) {

            AdRequest adRequest = new AdRequest.Builder().build();
            MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000/0000000000");
            AdView adView = (AdView) view.findViewById(R.id.divadView);
            adView.loadAd(adRequest);

            new GetData().execute();


        }   else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("No Internet Connection!")
                    .show();
        }



        searchview.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Both live lists are emptied first, so each keystroke rebuilds from the full
                // copies instead of narrowing the previous result.
                groupData.clear();
                chilData.clear();
                if(s.length() != 0 && s!= null) {

                    int len = groupDatatemp.size();

                    for(int i = 0; i < len; i++){


                        // A row stays when the lower-cased typed text appears in the text form of
                        // its group map or its child list. For example, typing "bank" keeps a
                        // group whose company value contains "Bank". The group and its child are
                        // added together, so they stay paired at the same index.
                        if (            //first text in parent class
                                groupDatatemp.get(i).toString()
                                        .toLowerCase()
                                        .contains(s.toString().toLowerCase())
                                        ||                          // second  text in child class
                                        chilDatatemp.get(i).toString()
                                                .toLowerCase()
                                                .contains(s.toString().toLowerCase())) {
                            groupData.add(groupDatatemp.get(i));
                            chilData.add(chilDatatemp.get(i));


                        }
                    }
                } else {
                    // Empty text restores every row from the copies.
                    groupData.addAll(groupDatatemp);
                    chilData.addAll(chilDatatemp);
                }

                // the adapter exists only once the data has been loaded
                if (adapter != null) {
                    // The adapter holds these same list objects, so notifying it is enough to
                    // redraw the filtered rows.
                    adapter.notifyDataSetChanged();
                }



            }








            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

        return view;
    }



    /**
     * Runs on the main thread after a download. A JSONException is printed and not passed on, and
     * the adapter from any earlier parse stays attached.
     */
    public void onresult(){


        try{

            // These are new list objects, not cleared ones, so the adapter built below gets fresh
            // lists, and the search later edits these same objects.
            groupData=new ArrayList<Map<String, String>>();
            chilData= new ArrayList<>();
            JSONArray jArray = new JSONArray(data);


            for (int i = 0; i < jArray.length(); i++) {
                List<Map<String, String>> list =new ArrayList<>();



                // Each element needs registrar, company, map and address keys; getString throws if
                // one is missing, which ends the whole parse.
                JSONObject json_data = jArray.getJSONObject(i);
                Map<String,String> group;
                Map<String,String> child;


                String registrar=json_data.getString(TAG_registrar);
                String company=json_data.getString(TAG_company);
                String mapurl=json_data.getString(TAG_map);
                String address=json_data.getString(TAG_address);

                // Each child list holds one map, so each group expands to a single row showing the
                // company.
                group = new HashMap();
                child=new HashMap();

                group.put(TAG_registrar, registrar);
                group.put(TAG_address, address);
                group.put(TAG_map,mapurl);
                groupData.add(group);
                child.put(TAG_company,company );
                list.add(child);
                chilData.add(list);



            }
            // Copied only after the whole array parsed, so a failed parse leaves the search source
            // as it was.
            groupDatatemp.clear();
            chilDatatemp.clear();
            groupDatatemp.addAll(groupData);
            chilDatatemp.addAll(chilData);
            // In the group layout, registrar, address and map URL go to divcompany1,
            // divshareregistrar1 and map1 in that order; in the child layout, company goes to
            // company.
            adapter = new CustomAdapter(
                    getActivity(),
                    groupData,
                    R.layout.list_registrar,
                    new String[] {TAG_registrar, TAG_address,TAG_map},
                    new int[] { R.id.divcompany1 ,R.id.divshareregistrar1,R.id.map1},
                    chilData,
                    R.layout.list_row,
                    new String[] {TAG_company},
                    new int[] { R.id.company});


            expListView.setAdapter(adapter);








        }

        catch(JSONException e){

            e.printStackTrace();
        }
    }

    /**
     * Adds a click handler to the map button of each group view the base adapter builds.
     */
    public class CustomAdapter extends SimpleExpandableListAdapter {


        public CustomAdapter(Context c, List<? extends Map<String, ?>> groupData, int groupLayout,
                             String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData,
                             int childLayout, String[] childFrom, int[] childTo){
            super(c,groupData,groupLayout,groupFrom,groupTo,childData,childLayout,childFrom,childTo);

        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);

            // The listener is set on every call because a recycled view would otherwise keep the
            // one for an earlier group. It reads the URL from this view's map1 text, which the
            // base class has just filled for this group.
            TextView button = (TextView) v.findViewById(R.id.map);
            final TextView textView = (TextView) v.findViewById(R.id.map1);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url=textView.getText().toString();

                    Intent nextPage=new Intent(getActivity(),MapAddress.class);
                    // MapAddress receives the map URL under the "caller" extra.
                    nextPage.putExtra("caller",url);
                    getActivity().startActivity(nextPage);

                }
            });

            return v;
        }

    }



    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker
     * thread.
     */
    private class GetData extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");

            // It cannot be cancelled, so the dialog closes only in onPostExecute.
            pDialog.setCancelable(false);
            pDialog.show();


        }

        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected String doInBackground(String... params) {

            // The request is a POST with no body. If it throws, is keeps its earlier value, and
            // the read below then fails and is caught.
            try {

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();

            } catch (Exception e) {

                e.printStackTrace();

            }
            try {
                // Decodes the bytes as ISO-8859-1 through an 8-character buffer. Each line gets
                // its newline back, so the lines "a" and "b" give "a\nb\n".
                BufferedReader b = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1), 8);
                StringBuilder sb = new StringBuilder();

                while ((line = b.readLine()) != null) {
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
        protected void onPostExecute(String d) {

            // Left before the download ended: the screen and its dialog are gone.
            if (getActivity() == null) return;
            // A failed download ends the wait with no list and no "Data Downloaded".
            if (d == null) { pDialog.dismiss(); return; }
            // data must be set before onresult, which reads it.
            data = d;
           pDialog.dismiss();
            Toast.makeText(getActivity(), "Data Downloaded", Toast.LENGTH_LONG).show();
            onresult();
        }

    }
}
