/*
 * Lets the user record a share purchase in the portfolio table. onCreate fills nameList from the
 * companies table, and the pick button opens a filterable dialog of those names. Choosing a name
 * fills the company field and sets quote. The add button then checks the three fields, looks up
 * the company code for quote, works out the purchase type and the next row id, and inserts the
 * row. The database opened in onCreate stays open for these handlers until onDestroy.
 */
package talrovia.merostock;

import adapter.DBAdapter;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.util.ArrayList;

public class AddPortfolio extends AppCompatActivity implements
		AdapterView.OnItemClickListener {
	EditText buying, sharenumber, company, company_quote;
	RadioButton primary, secondary, old;
	InputStream is_index = null;
	String line_index = null;
	String result_index = null;
	String comp;
	DBAdapter myDb;
	RelativeLayout addport;
	Animation anim;
	ListView list;
	Dialog listDialog;
	String quote;
	private ArrayAdapter adapter;
	/**
	 * Entries have the form name( quote ), and onItemClick depends on that exact spacing to split
	 * them apart again.
	 */
	ArrayList nameList = new ArrayList();
	int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_right);
		setContentView(R.layout.add_portfolio);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		addport = (RelativeLayout) findViewById(R.id.relAdd);
		anim = AnimationUtils.loadAnimation(this, R.anim.translate);
		anim.reset();
		addport.clearAnimation();
		addport.startAnimation(anim);


			primary = (RadioButton) findViewById(R.id.radioprimary);
		secondary = (RadioButton) findViewById(R.id.radiosecondary);
		old = (RadioButton) findViewById(R.id.radioold);
		company = (EditText) findViewById(R.id.add_company);
		buying = (EditText) findViewById(R.id.buying);
		sharenumber = (EditText) findViewById(R.id.sharenumber);

		// OPen DB
		myDb = new DBAdapter(this);
		myDb.open();

		// Store names to list; the first row is skipped
		Cursor c_index = myDb.getAllRows_Companies();
		// With one companies row or none, nameList stays empty and the dialog lists nothing.
		// StockNews reads the first row's column 1 as its feed address.
		if (c_index.moveToFirst() && c_index.moveToNext()) {
			do {
				String listval = c_index.getString(1) + "( "
						+ c_index.getString(2) + " )";
				nameList.add(listval);
			} while (c_index.moveToNext());
		}
		c_index.close();
	}

	// Actionlistener for add button
	public void addportfolio(View view) {
		// Get the data from EditText
		String company_val = company.getText().toString();
		// Values are only checked for being empty. sharenumber is later passed to
		// Integer.parseInt, which throws on anything that isn't a whole number.
		String sharenumber_val = sharenumber.getText().toString();
		String buying_val = buying.getText().toString();
		// Data shouldn't be empty
		if (!company_val.equals("") && !sharenumber_val.equals("")
				&& !buying_val.equals("")) {
			// id for the new portfolio row
			int newid_curr;
			// quote is set only by onItemClick, so it holds the last company chosen from the
			// dialog, not text typed into the company field by hand. When no companies row
			// matches, compcode falls back to "0".
			Cursor c_company = myDb.getRowCompanies(quote);
			String compcode;
			// Get comp code for selected row in database
			if (c_company.getCount() == 0) {
				compcode = "0";
			} else
				compcode = String.valueOf(c_company.getInt(0));
			c_company.close();
			// Read the purchase type from the radio buttons
			boolean is_primary = primary.isChecked();
			boolean is_secondary = secondary.isChecked();
			boolean is_old = old.isChecked();
			String company_old = "new";
			String buyfrom;
			if (is_old == true)
				company_old = "old";

			if (is_primary == true)
				buyfrom = "primary";
			else if (is_secondary == true)
				buyfrom = "secondary";
			else {
				buyfrom = "bonus";
				buying_val = "0";
			}

			// Find total rows for portfolio to get row id
			Cursor c_current = myDb.getAllRows_portfolio();
			// The new id is one more than column 0 of the last portfolio row, so a last id of 7
			// gives 8, and an empty table gives 1. This relies on the row with the largest id
			// coming last.
			if (c_current.getCount() == 0) {
				newid_curr = 1;
			} else {
				c_current.moveToLast();
				newid_curr = Integer.parseInt(c_current.getString(0)) + 1;
			}
			c_current.close();

			// Insert company to portfolio DB
			myDb.insertRow_portfolio(newid_curr, company_val,
					Integer.parseInt(sharenumber_val), buying_val, compcode,
					quote, buyfrom, "0", company_old);

			// Display record added message
			Toast.makeText(this, "Records Added", Toast.LENGTH_LONG).show();
			// Update UI
			sharenumber.setText("");
			// Only the input fields are cleared after the insert; quote keeps its last value for
			// the next add.
			buying.setText("");
			company.setText("");
			company.requestFocus();
		} else {
			// Each empty field gets its own error marker, so several can show at once.
			if (company_val.equals(""))
				company.setError("Required");
			if (sharenumber_val.equals(""))
				sharenumber.setError("Required");
			if (buying_val.equals(""))
				buying.setError("Required");
			Toast.makeText(this, "Please enter complete details",
					Toast.LENGTH_LONG).show();
		}
	}

	public void cancel(View view) {
		finish();
	}

	// Click handler that opens the dialog with all companies
	public void addlist(View view) {
		showdialog(); // Open dialog
	}

	private void showdialog() {
		// Create and show dialog
		listDialog = new Dialog(this);
		listDialog.setTitle("Select Company");
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.listviewdisplay, null, false);

		listDialog.setContentView(v);
		listDialog.setCancelable(true);
		// Create ListView
		list = (ListView) listDialog.findViewById(R.id.listview);
		list.setOnItemClickListener(this);
		// A new dialog and adapter are built each time it opens, so filter text from an earlier
		// opening does not carry over.
		adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1,
				nameList);
		list.setAdapter(adapter);
		listDialog.show();
		EditText ed = (EditText) listDialog.findViewById(R.id.test1);
		// Filter and search from ListView
		ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// When user changed the Text
				AddPortfolio.this.adapter.getFilter().filter(cs);

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	// Function when list item in listview is cliked
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Get the selected company and set to edit value
		company.setText(null);
		// Reading through the ListView rather than nameList gives the item at this position in the
		// filtered list, so a pick made after searching still maps to the right company.
		comp = (String) list.getItemAtPosition(position);
		// For "Alpha Bank( ABL )" the opening parenthesis is at 10 and the closing one at 16, so
		// substring(12, 15) gives "ABL" and the next line's substring(0, 10) gives "Alpha Bank".
		// The +2 and -1 skip the spaces that onCreate puts inside the parentheses.
		quote = comp.substring(comp.indexOf("(") + 2, comp.indexOf(")") - 1);
		comp = comp.substring(0, comp.indexOf("("));

		company.setText(comp);
		company.setError(null);
		listDialog.cancel();
	}

	// Close DB on destroy
	@Override
	protected void onDestroy() {
		super.onDestroy();
		myDb.close();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, the up arrow included, just closes the screen.
		finish();
		return true;
	}
}
