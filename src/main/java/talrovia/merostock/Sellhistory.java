/*
 * Shows a sell history of share trades in an expandable list, one group per stored sell row with a
 * single child holding the computed figures. onCreate opens the DBAdapter, fills nameList for the
 * company picker and calls addlist. addlist reads every sell row, prices it through invest and the
 * ShareCommission rates, and builds a fresh adapter. Adding (addsell), deleting (child click) and
 * restoring from the JSON backup each change the database first and then call addlist again, so
 * the list is rebuilt from stored rows rather than patched. invest also sets brokerratesell, which
 * addlist reads right after each call.
 */
package talrovia.merostock;

import adapter.DBAdapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sellhistory extends AppCompatActivity {
    /**
     * These EditTexts are assigned by addsell each time its dialog is inflated; showdialog writes
     * into company, so the picker only works while an addsell dialog has set it.
     */
    EditText company, buying, selling, sharenumber, buydate, selldate;
    DBAdapter myDb;

    Dialog listDialog;
    ListView list;
    private ArrayAdapter adapter;
    /**
     * Company picker entries, each built as column 1 followed by column 2 in parentheses, filled
     * once in onCreate and handed to the ArrayAdapter in showdialog.
     */
    ArrayList nameList = new ArrayList();
    String buy;
    RadioButton primary, secondary;

    /**
     * Broker rate for the sale amount, written by invest and read by addlist straight after each
     * invest call, so it always belongs to the row just priced.
     */
    double brokerratesell;
    /**
     * Group and child positions of the last clicked child, stored so the delete confirmation,
     * which runs later, can still read them.
     */
    int group, childpos;

    //expandable list declaration
    ArrayList groupData = new ArrayList();
    /**
     * Parallel to groupData: entry i is the list of child maps for group i. addlist replaces both
     * lists with new instances rather than reusing them.
     */
    ArrayList childData = new ArrayList();
    SimpleExpandableListAdapter expadapter;
    /**
     * Child list for the row being built in addlist; each loop iteration replaces it with a new
     * list.
     */
    ArrayList children = new ArrayList();
    ExpandableListView expListView;

    /**
     * Set to 1 by the OK handler of addsell when a Right or Bonus entry lacks a base price, which
     * blocks the insert.
     */
    int flag;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        setContentView(R.layout.activity_sellhistory);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        expListView = (ExpandableListView) findViewById(R.id.expandableListsell);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // The group indicator is drawn from 50dp to 10dp short of the screen's right edge. Before
        // JELLY_BEAN_MR2 the plain setIndicatorBounds is used, later versions use the relative
        // variant. Example on a 1080px wide screen at density 2.0: bounds 980 to 1060.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            expListView.setIndicatorBounds(width - GetPixelFromDips(50), width - GetPixelFromDips(10));
        else
            expListView.setIndicatorBoundsRelative(width - GetPixelFromDips(50), width - GetPixelFromDips(10));

        // This one DBAdapter is opened here and reused by addlist, the delete handler, addsell and
        // the backup dialog.
        myDb = new DBAdapter(this);
        myDb.open();
        // c feeds the company picker; sellrows is only used to test whether the sell table is
        // empty.
        Cursor c = myDb.getAllRows_Companies();
        Cursor sellrows = myDb.getAllRows_sell();

        // With no stored sells the overlay layout is shown on top of the screen until it is
        // tapped.
        if (sellrows.getCount() == 0)
            showOverLay();

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = (AdView) findViewById(R.id.curadView);
        mAdView.loadAd(adRequest);

        // The loop begins at the cursor's second row, since moveToFirst is followed by moveToNext
        // before the first add; with a single company row nameList stays empty.
        if (c.moveToFirst() == true && c.moveToNext()) {
            do {
                String s = c.getString(1) + "( " + c.getString(2) + " )";
                nameList.add(s);
            } while (c.moveToNext());
        }
        c.close();
        // First fill of the expandable list; the child-click listener below reads the lists and
        // adapter that addlist creates.
        addlist();

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView arg0, final View v, final int pos, int pos1, long arg4) {
                group = pos;
                childpos = pos1;
                SweetAlertDialog deleteDialog = new SweetAlertDialog(Sellhistory.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Delete?")
                        .setContentText("You won't get it back!")
                        .setCancelText("Cancel plz!")
                        .setConfirmText("Yes")
                        .showCancelButton(true);
                // Not cancelable, so the dialog closes only through its buttons.
                deleteDialog.setCancelable(false);
                deleteDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                HashMap<String, String> map, chil;
                                map = (HashMap<String, String>) groupData.get(group);
                                chil = (HashMap<String, String>) children.get(childpos);

                                // The row to delete is identified by company name and share count
                                // from the group map plus the buy and sell price text of the
                                // clicked child view. addlist fills those views with the same
                                // strings it read from the database, so they are passed back as
                                // stored.
                                String company = map.get("companies");
                                String share = map.get("nos");
                                TextView buy = (TextView) v.findViewById(R.id.buypricesell);
                                TextView sell = (TextView) v.findViewById(R.id.sellpricesell);

                                String buyprice = buy.getText().toString();
                                String sellprice = sell.getText().toString();

                                myDb.deleteRowsellbyname(company, share, buyprice, sellprice);
                                // Clearing the old lists and notifying empties the current adapter
                                // before addlist replaces it with a new one built from the updated
                                // table.
                                groupData.clear();
                                childData.clear();
                                expadapter.notifyDataSetChanged();
                                addlist();
                                // updating the sweetalert dialog
                                sDialog.setTitleText("Deleted!")
                                        .setContentText("Data has been deleted!")
                                        .setConfirmText("OK")
                                        .showCancelButton(false)
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                Toast.makeText(getApplicationContext(), "Data Deleted", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
                // Returning true marks the child click as handled.
                return true;
            }
        });
    }

    private void showOverLay() {
        // dialog to push the information ahead
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.transparent);
        RelativeLayout transparent = (RelativeLayout) dialog.findViewById(R.id.transparent);
        transparent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 50 dips at density 2.75 give
     * 137.5 + 0.5 = 138.
     */
    public int GetPixelFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }
// Calculate purchasing price and broker commission

    public double invest(double buy, double sell, int share, String type) {
        double investment;
        String brokerrate;
        // Reset first so a rate from an earlier row cannot carry over.
        brokerratesell = 0;

        // Purchase amount is price times share count. For a Secondary buy, the SEBON fee (0.015%),
        // the broker rate for that amount and a flat 25 are added. Example: 100 x 100 = 10000,
        // getRate gives 0.006, so 10000 + 1.5 + 60 + 25 = 10086.5.
        investment = buy * share;
        // The purchase rate is turned into text and parsed back for the Secondary sum; for
        // Primary, Bonus and Right the method returns plain buy * share.
        brokerrate = String.valueOf(ShareCommission.getRate(investment));
        // Rate for the sale amount is stored for the caller whatever the share type.
        brokerratesell = ShareCommission.getRate(sell * share);

        if (type.equals("Secondary"))
            investment += 0.00015 * investment + Double.parseDouble(brokerrate) * investment + 25;
        return investment;
    }

    private void showdialog() {
        // A new Dialog is built on every call; its list shows nameList and the text box above it
        // filters the entries.
        listDialog = new Dialog(this);
        listDialog.setTitle("Select Company");
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.listviewdisplay, null, false);
        listDialog.setContentView(v);
        listDialog.setCancelable(true);
        list = (ListView) listDialog.findViewById(R.id.listview);

        //fill the list with companies
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getItemAtPosition goes through the list's adapter, so after filtering the
                // position maps to the filtered entry. The chosen text goes into the company field
                // of the addsell dialog.
                company.setText(null);
                String valueFromTextView = (String) list.getItemAtPosition(position);
                company.setText(valueFromTextView);
                listDialog.cancel();
            }
        });
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, nameList);
        list.setAdapter(adapter);
        listDialog.show();

        //searching companies list view
        EditText test1 = (EditText) listDialog.findViewById(R.id.test1);
        test1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the adapter by the full current text; an empty string
                // brings back all entries.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void addlist() {
        double cap, net, profit;
        // Rebuilds both lists from scratch on each call; the new ArrayList instances replace the
        // old ones and the adapter made at the end replaces the old adapter.
        Cursor c = myDb.getAllRows_sell();
        groupData = new ArrayList();
        childData = new ArrayList();
        if (c.moveToFirst()) {
            do {
                HashMap<String, String> m1 = new HashMap<String, String>();
                HashMap<String, String> m2 = new HashMap<String, String>();
                // Each group gets its own one-element child list, so group i in groupData lines up
                // with list i in childData.
                children = new ArrayList<HashMap<String, String>>();

                // Columns are read by index 1 to 8: company, share count, buy, sell, base price,
                // buy date, sell date and share type. buy and sell must parse as doubles below or
                // parseDouble throws.
                String companyname = c.getString(1);
                int share = c.getInt(2);
                String buy = c.getString(3);
                String baseprice, sell;
                sell = c.getString(4);
                baseprice = c.getString(5);
                String buy_date = c.getString(6);
                String sell_date = c.getString(7);
                String sharetype = c.getString(8);

                // calculating various profit and other data
                double investment = invest(Double.parseDouble(buy), Double.parseDouble(sell), share, sharetype);
                double worth = Double.parseDouble(sell);
                worth *= share;
                profit = worth - investment;// profit is common for every types

                double brokerage = worth * brokerratesell;
                double sebon = worth * 0.00015;
                // Worked example for a Primary row, 100 shares bought at 100 and sold at 120:
                // investment 10000, worth 12000, profit 2000, brokerage 12000 x 0.006 = 72, fee
                // 1.8, actual_profit 1926.2, capital_profit 1901.2, cap 95.06, and netpro 2000 -
                // 72 - 1.8 - 25 - 95.06 = 1806.14.
                double actual_profit = profit - sebon - brokerage;
                double capital_profit = actual_profit - 25;

                // Default tax: 5% of capital_profit when it is positive, else nothing; the Bonus
                // and Right branches replace this below.
                if (capital_profit > 0)
                    cap = capital_profit * 0.05;
                else
                    cap = 0;
                // Bonus rows tax the gain over base price times shares instead of over the
                // purchase and show an investment of 0. Example: 100 shares sold at 120 with base
                // 100 give (12000 - 10000 - 1.8 - 72 - 25) x 0.05 = 95.06.
                if (sharetype.equals("Bonus")) {
                    if (capital_profit > 0) {
                        cap = (worth - Double.parseDouble(baseprice) * share - sebon - brokerage - 25) * 0.05;
                        investment = 0.0;
                    } else {
                        cap = 0;
                        investment = 0.0;
                    }
                } else if (sharetype.equals("Right")) {
                    if (actual_profit > 0) {
                        cap = (worth - Double.parseDouble(baseprice) * share - sebon - brokerage - 25) * 0.05;
                    } else
                        cap = 0;
                }

                // Keys must match the from-arrays given to SimpleExpandableListAdapter below; a
                // key missing there leaves its view blank.
                m1.put("companies", companyname);
                m1.put("nos", String.valueOf(share));
                m1.put("sharetype", sharetype);
                groupData.add(m1);

                // Figures are narrowed to float before turning into text, which gives shorter
                // strings for display.
                m2.put("investment", String.valueOf((float) investment));
                m2.put("worth", String.valueOf((float) worth));
                m2.put("proloss", String.valueOf((float) profit));
                m2.put("broker", String.valueOf((float) brokerage));
                m2.put("sebon", String.valueOf((float) sebon));
                m2.put("capital", String.valueOf((float) cap));
                // profit was taken before the Bonus branch set investment to 0 and is not
                // recomputed; net removes fees, the flat 25 and the tax from it.
                net = profit - brokerage - sebon - 25 - cap;
                m2.put("netpro", String.valueOf((float) net));

                // Raw stored strings, so the child view shows exactly the text the delete handler
                // later sends back to the database.
                m2.put("buyprice", buy);
                m2.put("selling", sell);
                m2.put("base", baseprice);
                m2.put("buydate", buy_date);
                m2.put("selldate", sell_date);
                // Each group's child list holds just this one map.
                children.add(m2);
                childData.add(children);
            } while (c.moveToNext());
        }
        c.close();
        // The three group keys and twelve child keys line up position by position with the view
        // ids in the arrays that follow them.
        expadapter = new SimpleExpandableListAdapter(this, groupData, R.layout.listgroup_sell, new
                String[]{"companies", "nos", "sharetype"}, new int[]{R.id.companysell, R.id.sharesell, R.id.typesell}, childData, R.layout.listitem_sell, new String[]{"investment", "worth", "proloss", "broker", "sebon", "capital", "netpro", "buyprice", "selling", "base", "buydate", "selldate"},
                new int[]{R.id.txtportinvsell, R.id.txtportworthsell, R.id.txtportprosell, R.id.txtportbroksell, R.id.txtportsebonsell, R.id.txtportcapsell, R.id.txtportnetsell, R.id.buypricesell, R.id.sellpricesell, R.id.basesell, R.id.buydatesell, R.id.selldatesell});
        expListView.setAdapter(expadapter);
    }

    public void addsell() {
        // flag is reset so a block from an earlier dialog does not carry into this one.
        flag = 0;
        LayoutInflater layoutInflater = LayoutInflater.from(getBaseContext());
        View promptView = layoutInflater.inflate(R.layout.sellsharedialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);

        company = (EditText) promptView.findViewById(R.id.selleditcompany);
        buying = (EditText) promptView.findViewById(R.id.selleditbuyprice);
        selling = (EditText) promptView.findViewById(R.id.selleditsellprice);
        // base and the four radio buttons are locals captured by the OK handler; the other inputs
        // are stored in fields.
        final EditText base = (EditText) promptView.findViewById(R.id.selleditbase);
        sharenumber = (EditText) promptView.findViewById(R.id.selleditnoshare);
        buydate = (EditText) promptView.findViewById(R.id.editbuydate);
        selldate = (EditText) promptView.findViewById(R.id.editselldate);
        final RadioButton primary = (RadioButton) promptView.findViewById(R.id.sellradioprimarydialog);
        final RadioButton secondary = (RadioButton) promptView.findViewById(R.id.sellradiosecondarydialog);
        final RadioButton bonus = (RadioButton) promptView.findViewById(R.id.sellradiobonusdialog);
        final RadioButton right = (RadioButton) promptView.findViewById(R.id.sellradiorightdialog);

        // Tapping the company field opens the searchable picker.
        company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog();
            }
        });

        alertDialogBuilder.setTitle("Add Details");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The share type is taken from the first checked button in the order Primary,
                // Secondary, Bonus; when none of these is checked the type falls through to Right.
                boolean primaryradio = primary.isChecked();
                boolean secondaryradio = secondary.isChecked();
                boolean bonusradio = bonus.isChecked();
                boolean rightradio = right.isChecked();

                String sharetype;
                buy = buying.getText().toString();
                if (primaryradio)
                    sharetype = "Primary";
                else if (secondaryradio)
                    sharetype = "Secondary";
                else if (bonusradio) {
                    // Bonus shares are stored with a buy price of 0 whatever was typed.
                    buy = "0";
                    sharetype = "Bonus";
                } else
                    sharetype = "Right";

                String companyname = company.getText().toString();
                String noshare = sharenumber.getText().toString();
                // An empty count becomes 0 and is then rejected; other non-numeric text makes
                // parseInt throw.
                int share = noshare.equals("") ? 0 : Integer.parseInt(noshare);
                String sel = selling.getText().toString();
                String baseprice = base.getText().toString();
                String buy_date=buydate.getText().toString();
                String sell_date=selldate.getText().toString();


                // right and bonus shares need a base price
                if (sharetype.equals("Right") || sharetype.equals("Bonus")) {
                    // Only a base price that is empty or exactly the text 0 blocks the save; for
                    // other types flag keeps the 0 set at the top of addsell.
                    if (baseprice.equals("0") || baseprice.equals(""))
                        flag = 1;
                    else
                        flag = 0;
                }

                // The zero checks compare the literal text "0", and an empty price counts as zero,
                // while the share count is compared after parsing (empty is 0). Bonus shares are
                // bought at "0", so their buy price is not checked.
                if (companyname.equals("") || share == 0 || (!sharetype.equals("Bonus") && (buy.equals("0") || buy.equals(""))) || sel.equals("0") || sel.equals("") || flag == 1) {
                    // Error marks go on company when empty, on share count when 0, and on buy or
                    // sell only when their text is exactly 0; an empty price or a missing base
                    // price only raises the toast.
                    if (companyname.equals(""))
                        company.setError("Required");
                    if (String.valueOf(share).equals("0"))
                        sharenumber.setError("Required");
                    if (buy.equals("0"))
                        buying.setError("Required");
                    if (sel.equals("0"))
                        selling.setError("Required");
                    Toast.makeText(Sellhistory.this, "Please enter complete details", Toast.LENGTH_LONG).show();
                } else {

                    // On success the row is inserted, then the list is cleared and rebuilt from
                    // the table as after a delete.
                    myDb.insertRow_sell(1, companyname, share, buy, sel, baseprice,buy_date,sell_date, sharetype);
                    //refresh all value after adding
                    groupData.clear();
                    childData.clear();
                    expadapter.notifyDataSetChanged();
                    addlist();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sellhistory, menu);
        // Item id 1 is the value onOptionsItemSelected checks to open the backup choices.
        MenuItem itemA = menu.add(Menu.NONE, 1, Menu.NONE, "Backup");    // create the MenuItem and keep a reference to it
        itemA.setIcon(R.drawable.ic_action_content_save);
        itemA.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.item_selladd) {
            addsell();
        } else if (id == 1) {
            // The backup file is sellback.txt in a MeroStock folder on external storage; the
            // folder and an empty file are created before the choice is shown, and a creation
            // failure is only printed.
            String dirname = Environment.getExternalStorageDirectory() + File.separator
                    + "MeroStock";
            // One array per menu tap; the dialog handler fills it with every sell row before
            // acting on either choice.
            final JSONArray resultSet = new JSONArray();
            File fdir = new File(dirname);
            fdir.mkdirs();
            final File myFile = new File(dirname, "sellback.txt");
            if (!myFile.exists()) // creates file if it doesn't exists
            {
                try {
                    myFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            final String options[] = {"Backup to SD Card", "Restore from SD Card"};

            ArrayAdapter titleAdapter = new ArrayAdapter(this, android.R.layout.select_dialog_item, options);
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle("Backup");
            builder1.setAdapter(titleAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Both choices first dump the current sell table to JSON, one object per row
                    // keyed by column name, with null values stored as empty strings.
                    myDb.open();
                    Cursor c = myDb.getAllRows_sell();
                    if (c != null) {
                        // Rows are walked from the first until isAfterLast, so an empty table
                        // gives an empty array.
                        c.moveToFirst();
                        while (c.isAfterLast() == false) {
                            int totalColumn = c.getColumnCount();
                            JSONObject rowObject = new JSONObject();
                            for (int i = 0; i < totalColumn; i++) {
                                if (c.getColumnName(i) != null) {
                                    try {
                                        if (c.getString(i) != null) {
                                            Log.d("TAG_NAME", c.getString(i));
                                            rowObject.put(c.getColumnName(i), c.getString(i));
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
                        // Backup writes the array as one line of JSON, replacing the file's
                        // contents.
                        if (options[item].equals("Backup to SD Card")) {
                            try {
                                FileOutputStream f = new FileOutputStream(myFile);
                                OutputStreamWriter myOutWriter = new OutputStreamWriter(f);
                                myOutWriter.write(resultSet.toString());
                                myOutWriter.close();
                                f.close();
                                Toast.makeText(getBaseContext(), "Backup done", Toast.LENGTH_SHORT).show();
                            } catch (IOException e1) {
                            }
                        } else if (options[item].equals("Restore from SD Card")) {
                            // The row count taken before restoring decides whether the table is
                            // emptied.
                            int count;
                            count = c.getCount();

                            FileInputStream fIn;
                            String Jsonstr = null;
                            try {
                                fIn = new FileInputStream(myFile);
                                BufferedReader myReader = new BufferedReader(
                                        new InputStreamReader(fIn));
                                // Only the first line is read; it holds the whole array because
                                // backup writes it on one line.
                                Jsonstr = myReader.readLine();
                            } catch (IOException e) {
                            }
                            // then create the Json object for data
                            if (Jsonstr == null) {
                                // An empty file stops the restore and leaves the table untouched.
                                return;
                            }
                            try {
                                JSONArray jsarray = new JSONArray(Jsonstr);
                                // Existing rows are removed only once the backup file has been read
                                // and parsed.
                                if (count > 0)
                                    myDb.deleteAll_sell();
                                // Each object must carry the keys that backup wrote from the
                                // column names; _id is read but not passed to insertRow_sell, and
                                // numofshare must parse as an integer.
                                for (int i = 0; i < jsarray.length(); i++) {
                                    JSONObject e = jsarray.getJSONObject(i);
                                    e.getString("_id");
                                    String comp=e.getString("companies");
                                    String nos=e.getString("numofshare");
                                    String buyprice=e.getString("Buyingprice");
                                    String sellprice=e.getString("sellingprice");
                                    String base=e.getString("baseprice");
                                    String buydate=e.getString("buydate");
                                    String selldate=e.getString("selldate");
                                    String sharetype=e.getString("sharetype");
                                    myDb.insertRow_sell(1,comp,Integer.parseInt(nos),buyprice,sellprice,base,buydate,selldate,sharetype);
                                }

                                // The list is rebuilt the same way as after an add or delete.
                                groupData.clear();
                                childData.clear();
                                expadapter.notifyDataSetChanged();
                                addlist();

                                Toast.makeText(getBaseContext(), "Restored from backup", Toast.LENGTH_SHORT).show();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            });
            AlertDialog alert = builder1.create();
            alert.show();
        } else if (id == android.R.id.home) {
            // The up arrow enabled in onCreate closes this activity.
            finish();
        }
        return true;
    }
}
