/*
 * Lists companies from the local database in a searchable list and opens the detail screen for the
 * one tapped. onCreateView copies the cursor rows into listData, which backs the SimpleAdapter,
 * and keeps fullList as an unfiltered copy. The search field's watcher rebuilds listData from
 * fullList on each edit. A tap stores the row's name and quote in static fields before starting
 * Listeddetails, which reads the quote to find the row again.
 */
package talrovia.merostock;

import adapter.DBAdapter;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class Listedcompany extends Fragment
{
	
	InputStream is = null;		
	String line = null;
	String result = null;
	int count=0;
	
	TextView name,ver,api;
	DBAdapter myDb;
	 ListView list;
	 /**
	  * Static so Listeddetails can read the tapped row's values after it starts; each tap
	  * overwrites them.
	  */
	 static String companyname ;
	 static String companyquote;
	
	/**
	 * listData is the adapter's backing list and is changed in place, so the adapter must be
	 * notified; fullList keeps every row for filtering.
	 */
	ArrayList<HashMap<String, String>> listData;
	ArrayList<HashMap<String, String>> fullList;

	 SimpleAdapter adapter;
	 
	@Override
	public View onCreateView(LayoutInflater inflater,final ViewGroup container,Bundle savedInstanceState) 
	{
		final View rootView = inflater.inflate(R.layout.activity_listedcompany,container, false);
		list=(ListView)rootView.findViewById(R.id.listcompanies); 
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		 myDb = new DBAdapter(getActivity());
		      //open database
		    myDb.open();
		listData = new ArrayList<HashMap<String, String>>();  
		fullList = new ArrayList<HashMap<String, String>>();
		 Cursor cursorintop_Companies = myDb.getAllRows_Companies(); 
			AdRequest adRequest_cur = new AdRequest.Builder().build();
			AdView adView_cur = (AdView) rootView.findViewById(R.id.curadView);
			adView_cur.loadAd(adRequest_cur);
		// moveToFirst then moveToNext steps past the first cursor row, so rows are collected from
		// the second one onward; fewer than two rows leaves the list empty.
		if (cursorintop_Companies.moveToFirst() && cursorintop_Companies.moveToNext()) {

		    do {	
		    	
		    // Column 1 is shown under "companies" and column 2 under "quote".
		    String nametext = cursorintop_Companies.getString(1);
			String valuetext = cursorintop_Companies.getString(2);
			
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("companies", nametext);
			hm.put("quote", valuetext);
			
			 listData.add(hm);	
				
			} while (cursorintop_Companies.moveToNext());

		   }
		 // Holds the same map objects as listData, so filtering changes which maps are listed,
		 // never their contents.
		 for (HashMap<String, String> i : listData) {
			fullList.add(i);
			
		}
		cursorintop_Companies.close();
			 
		adapter = new SimpleAdapter(getActivity(), listData, R.layout.company_list, new String[] {"companies", "quote"}, new int[] {
				R.id.companies, R.id.quote});
			
		list.setAdapter(adapter);
		list.setTextFilterEnabled(true);
		
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			{
				
				// Reads from listData, not fullList, so the position matches the filtered list on
				// screen.
				Listedcompany.companyquote=listData.get(position) .get("quote");
				Listedcompany.companyname=listData.get(position) .get("companies" );
				
				final Intent intent = new Intent(getActivity(), Listeddetails.class);		
		    	startActivity(intent);		
			}
		
		});
		
		
		
			  EditText filterEditText =(EditText)rootView. findViewById(R.id.editsearch);

		   // Add Text Change Listener to EditText
		   filterEditText.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) 
		    {
		    
		    	if(s.length() != 0 && s!= null )
				{	
		    		ArrayList<HashMap<String, String>> listtemp;
		    		listtemp = new ArrayList<HashMap<String, String>>();
				
					for(HashMap<String, String> lview : fullList)
					{
					// Case-insensitive substring match on either field; typing "bank" keeps a row
					// whose name contains "Bank", and "abl" keeps one whose quote is "ABL".
					if((lview.get("companies").toLowerCase()).contains(s.toString().toLowerCase())||(lview.get("quote").toLowerCase()).contains(s.toString().toLowerCase()))
					{
						listtemp.add(lview);
						
					}
					
					}
					// Cleared and refilled rather than replaced, because the adapter holds this
					// same list object.
					listData.clear();
					listData.addAll(listtemp);
				}
				else{
					// An empty search restores every row.
					listData.clear();
					listData.addAll(fullList);
					
					}
				adapter.notifyDataSetChanged();
				
				
		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
		      int after) {
		    }

		    @Override
		    public void afterTextChanged(Editable s) {
		    }
		   });
		
		
		return rootView;
	}
	

	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    this.myDb.close();
	}
	

}
