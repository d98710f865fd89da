/*
 * Downloads the proposed dividends when the view is created and the device is online, turning each
 * JSON element into a group map holding its Symbol and a one-element child list holding its four
 * TAGS values. The full results stay in groupDatatemp and chilDatatemp, while groupData and
 * chilData are the lists the adapter draws; the search watcher rebuilds the shown pair from the
 * full pair on every keystroke. Both pairs must stay index-aligned, since child list i belongs to
 * group i.
 */
package talrovia.merostock;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "Investment Proposed" tab: the proposed bonus and cash dividend per company, in Dividend's
 * layouts, one child row (bonus, cash, total, distribution) under each symbol, with the same search.
 */
public class Rightdiv extends Fragment {

    private static String url = "http://www.stockfeed.example/nepse/rightdiv.json.php";
    private static final String[] TAGS = {"Bonus", "Cash", "Total", "Distribution"};
    /**
     * The adapter keeps references to these two lists, so they are changed in place and never
     * reassigned.
     */
    ArrayList groupData = new ArrayList();
    ArrayList chilData = new ArrayList();
    /**
     * The full download, kept so that shortening the search text can bring rows back.
     */
    ArrayList groupDatatemp = new ArrayList();
    ArrayList chilDatatemp = new ArrayList();
    SimpleExpandableListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_dividend, container, false);
        // TAGS values land by position: Bonus in divbonus1, Cash in divcash1, Total in divtotal1
        // and Distribution in divdate1.
        adapter = new SimpleExpandableListAdapter(getActivity(),
                groupData, R.layout.list_group, new String[]{"Symbol"}, new int[]{R.id.divcompany1},
                chilData, R.layout.list_item, TAGS,
                new int[]{R.id.divbonus1, R.id.divcash1, R.id.divtotal1, R.id.divdate1});
        ((ExpandableListView) rootview.findViewById(R.id.listdiv)).setAdapter(adapter);
        if (OnlineStatus.getInstance(getActivity()).isOnline(getActivity())) {
            new GetData().execute();
        } else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("No Internet Connection!")
                    .show();
        }
        ((EditText) rootview.findViewById(R.id.editdivsearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering always restarts from the full lists, so deleting characters widens the
                // result again; an empty search matches every row.
                groupData.clear();
                chilData.clear();
                for (int i = 0; i < groupDatatemp.size(); i++) {
                    // The match runs on the group map's text, case-insensitively: the map for
                    // NABIL prints as {Symbol=NABIL}, so typing "nab" keeps that row.
                    if (groupDatatemp.get(i).toString().toLowerCase().contains(s.toString().toLowerCase())) {
                        groupData.add(groupDatatemp.get(i));
                        // Same index i as the group, so each child list stays under its symbol.
                        chilData.add(chilDatatemp.get(i));
                    }
                }
                adapter.notifyDataSetChanged();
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
                return EntityUtils.toString(new DefaultHttpClient().execute(new HttpPost(url)).getEntity());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so the dialog closes even when parsing fails.
            pDialog.dismiss();
            try {
                // A null or malformed reply, or an element missing any of the five keys, throws
                // and skips to the catch, leaving the lists as they were.
                JSONArray s = new JSONArray(result);
                for (int i = 0; i < s.length(); i++) {
                    JSONObject c = s.getJSONObject(i);
                    HashMap group = new HashMap();
                    group.put("Symbol", c.getString("Symbol"));
                    HashMap child = new HashMap();
                    for (String tag : TAGS) {
                        child.put(tag, c.getString(tag));
                    }
                    ArrayList children = new ArrayList();
                    // Each symbol gets exactly one child row.
                    children.add(child);
                    groupDatatemp.add(group);
                    chilDatatemp.add(children);
                }
                // The shown lists receive the whole download, and the adapter is told to redraw.
                groupData.addAll(groupDatatemp);
                chilData.addAll(chilDatatemp);
                adapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "Data Downloaded", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
