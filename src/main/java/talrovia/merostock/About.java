/*
 * Shows the about screen with a slide-in transition and an animated layout. Tapping the privacy
 * text opens a privacy page in MapAddress, and a menu action backs up the portfolio. onCreate
 * opens the database that onDestroy closes. The backup action reads the rows returned by
 * getAllRows_portfolio_byquote and writes them as one JSON array to a text file on external
 * storage.
 */
package talrovia.merostock;

import adapter.DBAdapter;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public class About extends AppCompatActivity {

	DBAdapter myDb;
	JSONArray resultSet;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);
		setContentView(R.layout.activity_about);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		LinearLayout rel = (LinearLayout) findViewById(R.id.about);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.translate);
		anim.reset();
		rel.clearAnimation();
		rel.startAnimation(anim);

		TextView pr = (TextView) findViewById(R.id.privacy);
		// onclick listener
		pr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MapAddress.class);
				// MapAddress takes the page to load from the caller extra; StockNews passes feed
				// links the same way.
				intent.putExtra("caller",
						"https://app-privacy.example/home");
				startActivity(intent);
			}
		});

		getSupportActionBar().show();
		// Open database
		myDb = new DBAdapter(this);
		myDb.open();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myDb.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sellhistory, menu);
		// Reuses the sell history menu, giving its first item a new icon and title for the backup,
		// which onOptionsItemSelected handles under item_selladd.
		menu.getItem(0).setIcon(
				getResources().getDrawable(R.drawable.ic_action_content_save));
		menu.getItem(0).setTitle("Backup Portfolio");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Backup Portfolio
		case R.id.item_selladd:
			Log.e("Clicked: ", "Update Data");

			// The backup always goes to MeroStock/backup.txt on external storage. mkdirs and
			// createNewFile leave an existing folder or file as it is, and FileOutputStream
			// without append replaces any earlier backup instead of adding to it.
			String path = Environment.getExternalStorageDirectory()
					+ File.separator + "MeroStock";

			resultSet = new JSONArray();
			File f = new File(path);
			f.mkdirs();
			File file = new File(f, "backup.txt");

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			myDb.open();
			Cursor c = myDb.getAllRows_portfolio_byquote();
			if (c != null) {
				c.moveToFirst();
				JSONObject rowObject;
				// Each row becomes one object keyed by column name, with every value read as a
				// string and a null value stored as an empty string. For example, a row whose qty
				// is 10 and note is null gives {"qty":"10","note":""}. A column whose read throws
				// is logged and left out of that object.
				while (!c.isAfterLast()) {
					int totalColumn = c.getColumnCount();
					int i;
					rowObject = new JSONObject();
					for (i = 0; i < totalColumn; i++) {
						if (c.getColumnName(i) != null) {
							try {
								if (c.getString(i) != null) {
									Log.d("TAG_NAME", c.getString(i));
									rowObject.put(c.getColumnName(i),
											c.getString(i));
								} else {
									rowObject.put(c.getColumnName(i), "");
								}
							} catch (Exception e) {
								Log.d("TAG_NAME", e.getMessage());
							}
						}
					}
					resultSet.put(rowObject);
					c.moveToNext();
				}
				c.close();
				
				// Write file with it's name and data
				try {
					// The whole array goes out as a single JSON text, and the toast appears only
					// when writing and both closes finish without an IOException.
					FileOutputStream fout = new FileOutputStream(file);
					OutputStreamWriter myOutWriter = new OutputStreamWriter(
							fout);
					myOutWriter.write(resultSet.toString());
					myOutWriter.close();
					fout.close();
					Toast.makeText(getBaseContext(), "Backup done",
							Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					// write failures are ignored
				}
			}
			break;
		case android.R.id.home:
			finish();
			break;
		}
		// Returns true for every item, including any that neither case handles.
		return true;
	}
}
