/*
 * Lists the rows getAllRows_broker returns, binding the name, code, telephone and address columns
 * to a brokerrow; the database is opened in onCreate and closed in onDestroy.
 */
package talrovia.merostock;

import adapter.DBAdapter;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the brokers MainPage stored in table broker: name, code, phone and address.
 */
public class Listedbroker extends AppCompatActivity {
    DBAdapter myDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listedbroker);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myDb = new DBAdapter(this);
        // Opened before the query below, which needs an open database.
        myDb.open();
        ListView list = (ListView) findViewById(R.id.listbrokers);
        // The cursor goes straight to SimpleCursorAdapter, which needs an _id column; flags 0
        // means it does not re-query on changes, so the list shows the table as it was when the
        // screen opened.
        list.setAdapter(new SimpleCursorAdapter(this, R.layout.brokerrow, myDb.getAllRows_broker(),
                new String[]{DBAdapter.KEY_NAME, DBAdapter.KEY_CODE, DBAdapter.KEY_TEL, DBAdapter.KEY_ADDRESS},
                new int[]{R.id.brokername, R.id.brokercode, R.id.brokertel, R.id.brokeraddress}, 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database once the screen is gone.
        myDb.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
