/*
 * Shows details for the company last tapped in Listedcompany. It finds that company's database row
 * by the stored quote, appends the row's column 3 to a base address, and fetches the page in a
 * background task. onPreExecute shows a blocking progress dialog, doInBackground downloads and
 * parses the page with Jsoup, and onPostExecute turns each table row into a label and value pair
 * added to the list_company layout. When offline, an error dialog is shown and nothing is fetched.
 */
package talrovia.merostock;

import adapter.DBAdapter;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Listeddetails extends AppCompatActivity{
	 private static String url = "http://www.stockfeed.example/nepse/liststock.json.php";		
	 private static final String TAG_SNO="S.No.";
	 private static final String TAG_CODE="Stock Symbol";		
	 private static final String TAG_COMPANIES="Companies Name";
	 private static final String TAG_LIST="Listed Shares";
	private static final String TAG_PUVALUE="Paid up Value";
	private static final String TAG_TPUVALUE="Total Paid up Value";					
	 String comptvalue;
	 String comptype;
	 String compvalue;
	InputStream is = null;
	String line = null;
	String result = null;
	String complist, compname,compcode;

	
	 DBAdapter myDb;
	 String urldirect = null;
	 SweetAlertDialog pDialog;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
		setContentView(R.layout.list_company_detail);
		 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 myDb = new DBAdapter(this);
	     //open database
	     myDb.open();

			if(OnlineStatus.getInstance(this).isOnline(this))
			{
				
				urldirect = "http://nepalstock.com.np/company/display/";

				AdRequest adRequest = new AdRequest.Builder().build();
				AdView adView = (AdView) findViewById(R.id.listadView);
				adView.loadAd(adRequest);
				
				// Listedcompany.companyquote must have been set by a tap in the list before this
				// screen starts; column 3 of the matching row is the page suffix appended below.
				Cursor cursorintop_Companies_detail = myDb.getRowCompanies(Listedcompany.companyquote);
				String compstring= cursorintop_Companies_detail.getString(3);
				cursorintop_Companies_detail.close();
				
				urldirect = urldirect + compstring;
				// The page is fetched off the main thread; urldirect must be complete before
				// execute, since doInBackground reads it.
				new JsoupListView().execute();
				
			}
			else{

				new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
						.setTitleText("Oops...")
						.setContentText("No Internet Connection!")
						.show();
			}
	}
	

	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    this.myDb.close();
	}
	


private class JsoupListView extends AsyncTask<Void, Void, Document> {
	        SweetAlertDialog pDialog;

           @Override
           protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(Listeddetails.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Please wait");

            // Not cancelable, so the dialog stays until onPostExecute cancels it on either path.
            pDialog.setCancelable(false);
            pDialog.show();
          }


        @Override
        protected Document doInBackground(Void... params) {

            Document doc;
            try {
                // Connect to the web site

                doc = Jsoup.connect(urldirect).get();

            } catch (IOException e) {
                // A failed download becomes null, which onPostExecute treats like a page without
                // the table.
                e.printStackTrace();
                doc = null;
            }
            return doc;
        }

        @Override
        protected void onPostExecute(Document doc) {

            // Confirms a table exists inside the company-view div before get(0) below indexes it.
            if (doc == null || doc.select("div#company-view").select("table").isEmpty()) {
                pDialog.cancel();
                return;
            }

            LinearLayout layout = (LinearLayout) findViewById(R.id.list_company);

            Elements tablerows = doc.select("div#company-view").select("table").get(0).select("tr");
				// Starts at index 1, so the table's first row is not shown.
				for (int i = 1; i < tablerows.size(); i++) {
					Element row = tablerows.get(i);

					LinearLayout lay = new LinearLayout(Listeddetails.this);
					lay.setOrientation(LinearLayout.HORIZONTAL);
					Elements td = row.select("td");
					// Rows with fewer than two cells are skipped; only the first two cells are
					// used, as key and value.
					if(td.size() >1)
					{

						String key = td.get(0).text();
						String value = td.get(1).text();

							Log.e("Nepserow "+i,  key+ "  "+ value);
							TextView listtitle = new TextView(Listeddetails.this);
							listtitle.setPadding(10, 10, 10, 5);
							listtitle.setTypeface(null, Typeface.BOLD);
							listtitle.setTextSize(14);

							listtitle.setText(key + ": ");
							listtitle.setTextColor(Color.parseColor("#fff7e4"));

							lay.addView(listtitle);

							TextView listsubtitle = new TextView(Listeddetails.this);
							listsubtitle.setPadding(10, 10, 10, 5);

							listsubtitle.setTextSize(14);
							listsubtitle.setText(value);
							listsubtitle.setTextColor(Color.WHITE);

							lay.addView(listsubtitle);
							// One horizontal row per table row: the bold key followed by the
							// value.
							layout.addView(lay);
						}

					}


	pDialog.cancel();
}
}


	/**
	 * Every menu item, including the up arrow enabled in onCreate, closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		this.finish();
		return true;
		
	}

}
