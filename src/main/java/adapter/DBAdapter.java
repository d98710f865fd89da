/*
 * Stores the app's market, portfolio, sale-history, broker and index data in the SQLite database
 * Nepse.db, spread over eight tables whose names, columns and create statements are the constants
 * below. A caller constructs the adapter, calls open() so the shared db field holds a writable
 * connection, then uses the insert, query, update and delete methods, and finishes with close().
 * Each insert builds ContentValues from its arguments, and each query returns a cursor already
 * moved to its first row. Most bulk deletes walk such a cursor and delete by _id, while deleteAll,
 * deleteAll_live1 and deleteAll_Companies1 open their own connection and clear a whole table with
 * one statement. The nested DatabaseHelper creates every table and rebuilds some of them when the
 * stored version is older than DATABASE_VERSION.
 */
package adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
	/**
	 * Log tag for the upgrade warning in DatabaseHelper.onUpgrade.
	 */
	private static final String TAG = "DBAdapter";

	/**
	 * Every table has this _id column first, and the getRow and deleteRow methods that take a long
	 * id select on it by appending the number to the where text.
	 */
	public static final String KEY_ROWID = "_id";
	/**
	 * The name companies is both a column and a table name, and the column is spelled out as a
	 * literal in the where clauses of getRowLasttran and getRowname, so a rename must be made
	 * there as well.
	 */
	public static final String KEY_COMPANIES = "companies";
	public static final String KEY_TRANSACTIONS = "transactions";
	public static final String KEY_MAX = "max";
	public static final String KEY_MIN = "min";
	public static final String KEY_CLOSE = "close";
	public static final String KEY_VOLUME = "volume";
	public static final String KEY_AMOUNT = "amt";
	public static final String KEY_LASTCLOSE = "lastclose";
	public static final String KEY_diff = "diff";
	public static final String KEY_Buyingprice = "Buyingprice";
	public static final String KEY_numberofshares = "numofshare";
	/**
	 * The literal totalamt also appears in the ordering of getAllRows_index and the where clause
	 * of getRowIndex.
	 */
	public static final String KEY_totalamt = "totalamt";
	/**
	 * QUOTE is likewise written literally in getRowCompanies and getRowlive, which would stop
	 * matching if only this constant changed.
	 */
	public static final String KEY_QUOTES = "QUOTE";
	public static final String KEY_fourth = "fourth";
	public static final String KEY_fifth = "fifth";
	public static final String KEY_sixth = "sixth";
	public static final String KEY_seventh = "seventh";
	public static final String KEY_third = "third";
	public static final String KEY_VALUE = "VALUE";
	public static final String KEY_todayclose = "todayclose";
	public static final String KEY_yesterdayclose = "yesterdayclose";
	public static final String KEY_NAME = "Name";
	public static final String KEY_CODE = "code";
	public static final String KEY_TEL = "Tel";
	public static final String KEY_ADDRESS = "Address";
	public static final String KEY_sharetype = "sharetype";
	public static final String KEY_old = "old";
	public static final String KEY_sellingprice = "sellingprice";
	public static final String KEY_buydate = "buydate";
	public static final String KEY_selldate = "selldate";
	public static final String KEY_baseprice = "baseprice";

	/**
	 * Each projection array lists the columns its query returns in that order, so cursor column
	 * indexes follow the array, with _id always at index 0; an array naming a column its table
	 * lacks makes the query throw.
	 */
	public static final String[] ALL_KEYS_Broker = new String[] { KEY_ROWID,
			KEY_NAME, KEY_CODE, KEY_TEL, KEY_ADDRESS };
	/**
	 * ALL_KEYS lists all ten mainTable columns in table order.
	 */
	public static final String[] ALL_KEYS = new String[] { KEY_ROWID,
			KEY_COMPANIES, KEY_TRANSACTIONS, KEY_MAX, KEY_MIN, KEY_CLOSE,
			KEY_VOLUME, KEY_AMOUNT, KEY_LASTCLOSE, KEY_diff };
	public static final String[] ALL_KEYS_index = new String[] { KEY_ROWID,
			KEY_totalamt };
	public static final String[] ALL_KEYS_lasttran = new String[] { KEY_ROWID,
			KEY_COMPANIES, KEY_todayclose, KEY_yesterdayclose, KEY_third,
			KEY_fourth, KEY_fifth, KEY_sixth, KEY_seventh };
	public static final String[] ALL_KEYS_companies = new String[] { KEY_ROWID,
			KEY_COMPANIES, KEY_QUOTES, KEY_VALUE };
	/**
	 * The portfolio projection covers all nine columns of its table, numofshare among them as an
	 * integer.
	 */
	public static final String[] ALL_KEYS_portfolio = new String[] { KEY_ROWID,
			KEY_COMPANIES, KEY_numberofshares, KEY_Buyingprice, KEY_todayclose,
			KEY_QUOTES, KEY_sharetype, KEY_diff, KEY_old };
	public static final String[] ALL_KEYS_live = new String[] { KEY_ROWID,
			KEY_QUOTES, KEY_todayclose, KEY_yesterdayclose, KEY_diff };
	public static final String[] ALL_KEYS_sell = new String[] { KEY_ROWID,
			KEY_COMPANIES, KEY_numberofshares, KEY_Buyingprice, KEY_sellingprice, KEY_baseprice, 
			 KEY_buydate,KEY_selldate, KEY_sharetype };
	// Column numbers for each field.
	public static final int COL_ROWID = 0;
	/**
	 * Index 0 matches _id in every projection; the other two positions depend on which ALL_KEYS
	 * array built the cursor.
	 */
	public static final int COL_NAME = 1;
	public static final int COL_STUDENTNUM = 2;
	public static final int COL_FAVCOLOUR = 3;

	// DB info: its name, and the table we are using.
	public static final String DATABASE_NAME = "Nepse.db";
	/**
	 * The DELETE FROM statements in deleteAll, deleteAll_live1 and deleteAll_Companies1 spell out
	 * mainTable, livedata and companies instead of using these constants.
	 */
	public static final String DATABASE_TABLE = "mainTable";
	public static final String DATABASE_TABLE_INDEX = "shareindex";
	public static final String DATABASE_TABLE_LASTTRAN = "lasttran";
	public static final String DATABASE_TABLE_BROKER = "broker";
	public static final String DATABASE_TABLE_COMPANIES = "companies";
	public static final String DATABASE_TABLE_PORTFOLIO = "portfolio";
	public static final String DATABASE_TABLE_SELL = "sellhistory";
	public static final String DATABASE_TABLE_LIVE = "livedata";
	// Track DB version if a new version of your app changes the format.
	public static final int DATABASE_VERSION = 23;

	/**
	 * mainTable keys on _id as integer primary key, so insertRow with an existing stockId fails
	 * and returns -1; companies is not null, so a null NAME fails the same way, and every other
	 * value is kept as text.
	 */
	private static final String DATABASE_CREATE_SQL = "create table "
			+ DATABASE_TABLE + " (" + KEY_ROWID
			+ " integer primary key, " + KEY_COMPANIES
			+ " text not null, " + KEY_TRANSACTIONS
			+ " text, " + KEY_MAX
			+ " text, " + KEY_MIN
			+ " text, " + KEY_CLOSE
			+ " text, " + KEY_VOLUME
			+ " text, " + KEY_AMOUNT
			+ " text, " + KEY_LASTCLOSE
			+ " text, " + KEY_diff
			+ " text " + ");";
	/**
	 * shareindex, lasttran, companies and sellhistory declare _id as a plain integer, so several
	 * rows can share one id and a delete by id removes all of them.
	 */
	private static final String DATABASE_CREATE_SQL_INDEX = "create table "
			+ DATABASE_TABLE_INDEX + " (" + KEY_ROWID
			+ " integer, " + KEY_totalamt
			+ " text " + ");";
	private static final String DATABASE_CREATE_SQL_LASTTRAN = "create table "
			+ DATABASE_TABLE_LASTTRAN + " (" + KEY_ROWID
			+ " integer, " + KEY_COMPANIES
			+ " text, " + KEY_todayclose
			+ " text, " + KEY_yesterdayclose
			+ " text, " + KEY_third
			+ " text, " + KEY_fourth
			+ " text, " + KEY_fifth
			+ " text, " + KEY_sixth
			+ " text, " + KEY_seventh
			+ " text " + ");";
	private static final String DATABASE_CREATE_SQL_COMPANIES = "create table "
			+ DATABASE_TABLE_COMPANIES + " (" + KEY_ROWID
			+ " integer, " + KEY_COMPANIES
			+ " text, " + KEY_QUOTES
			+ " text, " + KEY_VALUE
			+ " text " + ");";
	/**
	 * portfolio stores numofshare with integer affinity, so a text argument such as "10" in a
	 * where clause compares equal to the stored 10.
	 */
	private static final String DATABASE_CREATE_SQL_PORTFOLIO = "create table "
			+ DATABASE_TABLE_PORTFOLIO + " (" + KEY_ROWID
			+ " integer primary key, " + KEY_COMPANIES
			+ " text, " + KEY_numberofshares
			+ " integer, " + KEY_Buyingprice
			+ " text, " + KEY_todayclose
			+ " text, " + KEY_QUOTES
			+ " text, " + KEY_sharetype
			+ " text, " + KEY_diff
			+ " text, " + KEY_old
			+ " text " + ");";	
	private static final String DATABASE_CREATE_SQL_SELL = "create table "
			+ DATABASE_TABLE_SELL + " (" + KEY_ROWID
			+ " integer, " + KEY_COMPANIES
			+ " text, " + KEY_numberofshares
			+ " integer, " + KEY_Buyingprice
			+ " text, " + KEY_sellingprice
			+ " text, " + KEY_baseprice
			+ " text, " + KEY_buydate
			+ " text, " + KEY_selldate
			+ " text, " + KEY_sharetype
			+ " text " + ");";
	/**
	 * livedata keys on _id, so insertRow_live with an id already present fails until the table is
	 * cleared.
	 */
	private static final String DATABASE_CREATE_SQL_LIVE = "create table "
			+ DATABASE_TABLE_LIVE + " (" + KEY_ROWID
			+ " integer primary key, " + KEY_QUOTES
			+ " text, " + KEY_todayclose
			+ " text," + KEY_yesterdayclose
			+ " text, " + KEY_diff
			+ " text " + ");";
	/**
	 * broker rows are keyed by _id as well; this table and portfolio are left untouched by
	 * onUpgrade.
	 */
	private static final String DATABASE_CREATE_SQL_BROKER = "create table "
			+ DATABASE_TABLE_BROKER
			+ " ("
			+ KEY_ROWID
			+ " integer primary key, "
			+ KEY_NAME
			+ " text, "
			+ KEY_CODE
			+ " text, "
			+ KEY_TEL
			+ " text, "
			+ KEY_ADDRESS
			+ " text " + ");";
	/**
	 * Kept so deleteAll, deleteAll_live1 and deleteAll_Companies1 can build a second
	 * DatabaseHelper of their own.
	 */
	private final Context context;

	private DatabaseHelper myDBHelper;
	/**
	 * Null until open() runs; every insert, query, update and delete method except those three
	 * reads it, so calling one of them first throws NullPointerException.
	 */
	private SQLiteDatabase db;

	public DBAdapter(Context ctx) {
		this.context = ctx;
		// Building the helper does not open the file; SQLiteOpenHelper defers that to the first
		// getWritableDatabase or getReadableDatabase call.
		myDBHelper = new DatabaseHelper(context);
	}

	// Open the database connection.
	public DBAdapter open() {
		// The first call creates the tables through onCreate, or rebuilds some through onUpgrade
		// when the stored version is older; later calls return the cached connection.
		db = myDBHelper.getWritableDatabase();
		// Returns this so construction and opening can be chained.
		return this;
	}

	// Close the database connection.
	public void close() {
		// Closes the connection held by the helper; db still points at it, so open() must run
		// again before further use.
		myDBHelper.close();
	}

	// Insert a new entry into the database.
	public long insertRow( int stockId,String NAME, String TRANSACTIONS,
			String MAX, String MIN, String CLOSE, String VOLUME, String AMOUNT,
			String LASTCLOSE, String diff) {
		// Returns the new row id, or -1 when the insert fails; VOLUME, AMOUNT and the other
		// figures arrive as strings and are stored unchanged.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ROWID, stockId);
		initialValues.put(KEY_COMPANIES, NAME);
		initialValues.put(KEY_TRANSACTIONS, TRANSACTIONS);
		initialValues.put(KEY_MAX, MAX);
		initialValues.put(KEY_MIN, MIN);
		initialValues.put(KEY_CLOSE, CLOSE);
		initialValues.put(KEY_VOLUME, VOLUME);
		initialValues.put(KEY_AMOUNT, AMOUNT);
		initialValues.put(KEY_LASTCLOSE, LASTCLOSE);
		initialValues.put(KEY_diff, diff);

		// Insert the data into the DB
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	// Insert a new entry into the database.
	public long insertRow_portfolio(int stockId, String NAME,
			int numofshares, String Buyingprice, String todayclose,
			String QUOTE, String sharetype, String diff, String old) {
		// numofshares is put as an int, matching the integer numofshare column; a repeated stockId
		// is rejected by the primary key and gives -1.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ROWID, stockId);
		initialValues.put(KEY_COMPANIES, NAME);
		initialValues.put(KEY_numberofshares, numofshares);
		initialValues.put(KEY_Buyingprice, Buyingprice);
		initialValues.put(KEY_todayclose, todayclose);
		initialValues.put(KEY_QUOTES, QUOTE);
		initialValues.put(KEY_sharetype, sharetype);
		initialValues.put(KEY_diff, diff);
		initialValues.put(KEY_old, old);

		// Insert the data into the DB
		return db.insert(DATABASE_TABLE_PORTFOLIO, null, initialValues);
	}
	
	// Insert a new entry into the database.
		public long insertRow_sell(int stockId, String NAME,
				int numofshares, String Buyingprice, String sellingprice,
				String baseprice, String buydate, String selldate , String sharetype) {
			// No key constrains sellhistory, so the same stockId can be inserted any number of
			// times; the dates are stored exactly as passed.
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_ROWID, stockId);
			initialValues.put(KEY_COMPANIES, NAME);
			initialValues.put(KEY_numberofshares, numofshares);
			initialValues.put(KEY_Buyingprice, Buyingprice);
			initialValues.put(KEY_sellingprice, sellingprice);
			initialValues.put(KEY_baseprice, baseprice);
			initialValues.put(KEY_sharetype, sharetype);
			initialValues.put(KEY_buydate, buydate);
			initialValues.put(KEY_selldate, selldate);
			

			// Insert the data into the DB
			return db.insert(DATABASE_TABLE_SELL, null, initialValues);
		}
	
	public long insertRow_broker(int stockId, String NAME, String CODE, String TEL, String ADDRESS) 
			 {
		// Broker rows use Name, code, Tel and Address; the primary key on _id rejects a repeated
		// stockId with -1.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ROWID, stockId);
		initialValues.put(KEY_NAME, NAME);
		initialValues.put(KEY_CODE, CODE);
		initialValues.put(KEY_TEL, TEL);
		initialValues.put(KEY_ADDRESS, ADDRESS);
		

		// Insert the data into the DB
		return db.insert(DATABASE_TABLE_BROKER, null, initialValues);
	}
	
	public long insertRow_index(int stockId, String TOTALAMT) {
		// TOTALAMT is stored in totalamt. Duplicates are kept, since shareindex has no primary key.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ROWID, stockId);
		initialValues.put(KEY_totalamt, TOTALAMT);
	
		

		// Insert the data into the DB
		return db.insert(DATABASE_TABLE_INDEX, null, initialValues);
	}
	
	public long insertRow_lasttran(int stockId, String NAME, String todayclose,
			String yesterdayclose, String third, String fourth, String fifth, String sixth,
			String seventh) {
		// The seven closing values go into todayclose, yesterdayclose and third to seventh in
		// argument order; lasttran has no key, so repeats are kept.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ROWID, stockId);
		initialValues.put(KEY_COMPANIES, NAME);
		initialValues.put(KEY_todayclose, todayclose);
		initialValues.put(KEY_yesterdayclose, yesterdayclose);
		initialValues.put(KEY_third, third);
		initialValues.put(KEY_fourth, fourth);
		initialValues.put(KEY_fifth, fifth);
		initialValues.put(KEY_sixth, sixth);
		initialValues.put(KEY_seventh, seventh);

		// Insert the data into the DB
		return db.insert(DATABASE_TABLE_LASTTRAN, null, initialValues);
	}
	public long insertRow_companies(int stockId, String NAME, String QUOTE,String VALUE) {
		// companies rows hold a name, a QUOTE and a VALUE; with no key on _id, duplicates are kept
		// and getRowCompanies can return several rows for one quote.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ROWID, stockId);
		initialValues.put(KEY_COMPANIES, NAME);
		initialValues.put(KEY_QUOTES, QUOTE);
		initialValues.put(KEY_VALUE, VALUE);

		// Insert the data into the DB
		return db.insert(DATABASE_TABLE_COMPANIES, null, initialValues);
	}	
	public long insertRow_live(int stockId, String QUOTES, String TODAYCLOSE,
			String YESTERDAYCLOSE, String DIFF) {
		// DIFF is stored as given; nothing here computes it from TODAYCLOSE and YESTERDAYCLOSE.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ROWID, stockId);
		initialValues.put(KEY_QUOTES, QUOTES);
		initialValues.put(KEY_todayclose, TODAYCLOSE);
		initialValues.put(KEY_yesterdayclose, YESTERDAYCLOSE);
		initialValues.put(KEY_diff, DIFF);
		
		

		// Insert the data into the DB
		return db.insert(DATABASE_TABLE_LIVE, null, initialValues);
	}
	
	// Delete a row from the database, by rowId (primary key)
	public boolean deleteRow(long rowId) {
		// rowId is a long, so concatenating it into the where text can only produce a number; the
		// result is true when at least one row was removed.
		String where = KEY_ROWID + "=" + rowId;
		return db.delete(DATABASE_TABLE, where, null) != 0;
	}
	
	// Delete a row from the database, by rowId (primary key)
		public boolean deleteRowlive(long rowId) {
			String where = KEY_ROWID + "=" + rowId;
			// livedata keys on _id, so at most one row goes.
			return db.delete(DATABASE_TABLE_LIVE, where, null) != 0;
		}
	
	// Delete a row from the database, by rowId (primary key)
		public boolean deleteRowsell(long rowId) {
			String where = KEY_ROWID + "=" + rowId;
			// sellhistory allows repeated ids, so this may remove several rows at once.
			return db.delete(DATABASE_TABLE_SELL, where, null) != 0;
		}
		
	// Delete a row from the database, by rowId (primary key)
	public boolean deleteRowportfolio(long rowId) {
		String where = KEY_ROWID + "=" + rowId;
		return db.delete(DATABASE_TABLE_PORTFOLIO, where, null) != 0;
	}

	//Delete the specific row from portfolio
		public boolean deleteRowportfoliobyname(String name, String numberofshares, String Buyingprice) {
			// name is matched against QUOTE, not companies, and all three values must match; every
			// matching row goes, so two identical holdings are both removed.
			String where = KEY_QUOTES + "=? AND ";
			where += KEY_numberofshares + "=? AND ";
			where += KEY_Buyingprice + "=?";

			// String.valueOf keeps a null value as the text "null"
			String[] args = { String.valueOf(name), String.valueOf(numberofshares),
					String.valueOf(Buyingprice) };
			return db.delete(DATABASE_TABLE_PORTFOLIO, where, args) != 0;
		}
		
	//Delete the specific row from sellhistory
				public boolean deleteRowsellbyname(String name, String numberofshares, String Buyingprice, String sellingprice) {
					// Unlike the portfolio variant, this matches name against the companies column
					// and also requires the selling price to match.
					String where = KEY_COMPANIES + "=? AND ";
					where += KEY_numberofshares + "=? AND ";
					where += KEY_Buyingprice + "=? AND ";
					where += KEY_sellingprice + "=?";

					String[] args = { String.valueOf(name), String.valueOf(numberofshares),
							String.valueOf(Buyingprice), String.valueOf(sellingprice) };
					return db.delete(DATABASE_TABLE_SELL, where, args) != 0;
				}
				
	// Delete a row from the database, by rowId (primary key)
		public boolean deleteRowindex(long rowId) {
			String where = KEY_ROWID + "=" + rowId;
			return db.delete(DATABASE_TABLE_INDEX, where, null) != 0;
		}
		
		//Delete the specific row from shareindex by total amount
				public boolean deleteRowindexbyname(String name) {
					// totalamt is a text column, so the match is by exact text: "10" does not
					// match a stored "10.0".
					String where = KEY_totalamt + "=?";
					String[] args = { String.valueOf(name) };
					return db.delete(DATABASE_TABLE_INDEX, where, args) != 0;
				}
		// Delete a row from the database, by rowId (primary key)
				public boolean deleteRowLasttran(long rowId) {
					String where = KEY_ROWID + "=" + rowId;
					// lasttran repeats ids freely, so every row with rowId is removed.
					return db.delete(DATABASE_TABLE_LASTTRAN, where, null) != 0;
				}
		// Delete a row from the database, by rowId (primary key)
			public boolean deleteRowCompanies(long rowId) {
						String where = KEY_ROWID + "=" + rowId;
						return db.delete(DATABASE_TABLE_COMPANIES, where, null) != 0;
						}

					
		// Delete a row from the database, by rowId (primary key)
		public boolean deleteRowbroker(long rowId) {
			String where = KEY_ROWID + "=" + rowId;
			return db.delete(DATABASE_TABLE_BROKER, where, null) != 0;
		}

		/**
		 * Walks every mainTable row and deletes it by _id, one statement per row; an empty table
		 * makes moveToFirst false and nothing is deleted.
		 */
		public void deleteAll1() {
			Cursor c = getAllRows();
			// getColumnIndexOrThrow returns an int column index, held here in a long and cast back
			// for getLong.
			long rowId = c.getColumnIndexOrThrow(KEY_ROWID);
			// getAllRows already moved to the first row, so this call repeats that and reports
			// whether any row exists.
			if (c.moveToFirst()) {
				do {
					deleteRow(c.getLong((int) rowId));
				} while (c.moveToNext());
			}
			c.close();
		}
		public void deleteAll() {
	        try {
	                // A local connection from a fresh helper shadows the db field, so this works
	                // without open() and leaves the adapter's own connection untouched.
	                SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
	                // One DELETE removes all rows at once instead of one statement per row as in
	                // deleteAll1.
	                db.execSQL("DELETE FROM " + "mainTable");
	                db.close();
	        } catch (SQLiteException e) {
	                // Failures are only printed, so the caller gets no sign that the table was not
	                // cleared.
	                e.printStackTrace();
	        }
	}

		/**
		 * Same cursor walk as deleteAll1, deleting portfolio rows by their primary key.
		 */
		public void deleteAll_portfolio() {
			Cursor c = getAllRows_portfolio();
			long rowId = c.getColumnIndexOrThrow(KEY_ROWID);
			if (c.moveToFirst()) {
				do {
					deleteRowportfolio(c.getLong((int) rowId));
				} while (c.moveToNext());
			}
			c.close();
		}
		
		/**
		 * Rows sharing an _id are all removed on the first pass, so later iterations for that id
		 * delete nothing and their false result is ignored.
		 */
		public void deleteAll_sell() {
			Cursor c = getAllRows_sell();
			long rowId = c.getColumnIndexOrThrow(KEY_ROWID);
			if (c.moveToFirst()) {
				do {
					deleteRowsell(c.getLong((int) rowId));
				} while (c.moveToNext());
			}
			c.close();
		}
		
		public void deleteAll_broker() {
			Cursor c = getAllRows_broker();
			long rowId = c.getColumnIndexOrThrow(KEY_ROWID);
			if (c.moveToFirst()) {
				do {
					deleteRowbroker(c.getLong((int) rowId));
				} while (c.moveToNext());
			}
			c.close();

}
		/**
		 * getAllRows_index sorts by totalamt, which only changes the deletion order.
		 */
		public void deleteAll_index() {
			Cursor c = getAllRows_index();
			long rowId = c.getColumnIndexOrThrow(KEY_ROWID);
			if (c.moveToFirst()) {
				do {
					deleteRowindex(c.getLong((int) rowId));
				} while (c.moveToNext());
			}
			c.close();
		}
		
		/**
		 * Clears livedata row by row through the adapter's connection, whereas deleteAll_live1
		 * does it with one statement on its own connection.
		 */
		public void deleteAll_live() {
			Cursor c = getAllRows_live();
			long rowId = c.getColumnIndexOrThrow(KEY_ROWID);
			if (c.moveToFirst()) {
				do {
					deleteRowlive(c.getLong((int) rowId));
				} while (c.moveToNext());
			}
			c.close();
		}
		public void deleteAll_live1() {
	        try {
	                SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
	                db.execSQL("DELETE FROM " + "livedata");
	                db.close();
	        } catch (SQLiteException e) {
	                e.printStackTrace();
	        }
	}
		
		public void deleteAll_Lasttran() {
			Cursor c = getAllRows_Lasttran();
			long rowId = c.getColumnIndexOrThrow(KEY_ROWID);
			if (c.moveToFirst()) {
				do {
					deleteRowLasttran(c.getLong((int) rowId));
				} while (c.moveToNext());
			}
			c.close();
		}
		
		public void deleteAll_Companies() {
			Cursor c = getAllRows_Companies();
			long rowId = c.getColumnIndexOrThrow(KEY_ROWID);
			if (c.moveToFirst()) {
				do {
					deleteRowCompanies(c.getLong((int) rowId));
				} while (c.moveToNext());
			}
			c.close();
		}
		/**
		 * Same single-statement clear as deleteAll, aimed at the companies table; exceptions are
		 * printed and swallowed.
		 */
		public void deleteAll_Companies1() {
	        try {
	                SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
	                db.execSQL("DELETE FROM " + "companies");
	                db.close();
	        } catch (SQLiteException e) {
	                e.printStackTrace();
	        }
	}
	// Return all data in the database.
	public Cursor getAllRows() {
		// The first argument true makes this SELECT DISTINCT; with _id a primary key no mainTable
		// rows collapse, but in keyless tables two rows identical in every projected column come
		// back once.
		Cursor c = db.query(true, DATABASE_TABLE, ALL_KEYS, null, null, null,
				null, null, null);
		if (c != null) {
			// Positions the cursor on the first row so callers can read it straight away; on an
			// empty result moveToFirst returns false and the cursor has count 0, so callers must
			// check before reading.
			c.moveToFirst();
		}
		return c;
	}

	public Cursor getAllRows_broker() {
		Cursor c = db.query(true, DATABASE_TABLE_BROKER, ALL_KEYS_Broker, null,
				null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor getAllRows_sell() {
		Cursor c = db.query(true, DATABASE_TABLE_SELL, ALL_KEYS_sell, null,
				null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor getAllRows_portfolio() {
		Cursor c = db.query(true, DATABASE_TABLE_PORTFOLIO,
				ALL_KEYS_portfolio, null, null, null, null, 
				null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor getAllRows_portfolio_byquote() {
		Cursor c = db.query(true, DATABASE_TABLE_PORTFOLIO,
				ALL_KEYS_portfolio, null, null, null, null, 
				 KEY_QUOTES+" ASC", null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor getAllRows_live() {
		Cursor c = db.query(true, DATABASE_TABLE_LIVE,
				ALL_KEYS_live, null, null, null, null, 
				null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	/**
	 * Same as getAllRows_live but ordered by QUOTE, using the text ordering described at
	 * getAllRows_portfolio_byquote.
	 */
	public Cursor getAllRows_live_byquote() {
		Cursor c = db.query(true, DATABASE_TABLE_LIVE,
				ALL_KEYS_live, null, null, null, null, 
				KEY_QUOTES+" ASC", null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor getAllRows_index() {
		Cursor c = db.query(true, DATABASE_TABLE_INDEX, ALL_KEYS_index, null,
				null, null, null, "totalamt ASC", null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor getAllRows_Lasttran() {
		Cursor c = db.query(true, DATABASE_TABLE_LASTTRAN, ALL_KEYS_lasttran,
				null, null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor getAllRows_Companies() {
		Cursor c = db.query(true, DATABASE_TABLE_COMPANIES, ALL_KEYS_companies,
				null, null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	// Get a specific row (by rowId)
	public Cursor getRow(long rowId) {
		// Returns a cursor with at most one row, since _id is mainTable's primary key.
		String where = KEY_ROWID + "=" + rowId;
		Cursor c = db.query(true, DATABASE_TABLE, ALL_KEYS, where, null, null,
				null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	// Get a specific row (by rowId)
		public Cursor getRowsell(long rowId) {
			// sellhistory has no key, so this cursor can hold several rows with the same id.
			String where = KEY_ROWID + "=" + rowId;
			Cursor c = db.query(true, DATABASE_TABLE_SELL, ALL_KEYS_sell, where, null, null,
					null, null, null);
			if (c != null) {
				c.moveToFirst();
			}
			return c;
		}
    
// Get a specific row from porfolio(by rowId)
    public Cursor getRowportfolio(long rowId) {
        String where = KEY_ROWID + "=" + rowId;
        Cursor c = db.query(true, DATABASE_TABLE_PORTFOLIO,
        		ALL_KEYS_portfolio, where, null, null, null,
                null, null);
        if (c != null) {
                c.moveToFirst();
        }
        return c;
}
	
	// Get a specific row (by rowId)
	public Cursor getRowbroker(long rowId) {
		String where = KEY_ROWID + "=" + rowId;
		Cursor c = db.query(true, DATABASE_TABLE_BROKER, ALL_KEYS_Broker,
				where, null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	// Get the rows for a company (by company name)
			public Cursor getRowLasttran(String companies) {
				// This overload has no distinct flag, so repeated lasttran rows for one company
				// are all returned.
				String[] args = { companies };
				Cursor c = db.query(DATABASE_TABLE_LASTTRAN, ALL_KEYS_lasttran
						, "companies = ?", args, null, null, null, null);
				if (c != null) {
					c.moveToFirst();
				}
				return c;
			}
			
			// Get the rows for a quote
			public Cursor getRowCompanies(String QUOTE) {
				// A quote inserted twice into companies returns two rows unless every projected
				// value matches, in which case distinct folds them into one.
				String args[] = {QUOTE};
				Cursor c = db.query(true, DATABASE_TABLE_COMPANIES,
						ALL_KEYS_companies, "QUOTE = ?", args, null, null,
						null, null);
				if (c != null) {
					c.moveToFirst();
				}
				return c;
			}
			
			// Get the rows for a total amount
			public Cursor getRowIndex(String TOTALAMT) {
				String args[] = {TOTALAMT};
				
				// Matches totalamt by exact text; with distinct set, duplicate (_id, totalamt)
				// pairs appear once.
				Cursor c = db.query(true, DATABASE_TABLE_INDEX,
						ALL_KEYS_index, "totalamt = ?", args
						, null, null,null, null);
				if (c != null) {
					c.moveToFirst();
				}
				return c;
			}
			
			// Get the rows for a company (by company name)
						public Cursor getRowname(String name) {
							
							String[] arg = {name};
							// Looks up mainTable by the companies column rather than by id, so a
							// name stored with different spacing or case finds no row.
							Cursor c = db.query(true, DATABASE_TABLE, ALL_KEYS, "companies = ?" , arg, null,
									null, null, null);
							if (c != null) {
								c.moveToFirst();
							}
							return c;
						}
						
						public Cursor getRowlive(String quote) {
							
							String[] arg = {quote};
							// Reads livedata by QUOTE, which is not unique, so several rows may
							// come back.
							Cursor c = db.query(true, DATABASE_TABLE_LIVE, ALL_KEYS_live, "QUOTE = ?" , arg, null,
									null, null, null);
							if (c != null) {
								c.moveToFirst();
							}
							return c;
						}
						
						
						
	// Change an existing row to be equal to new data.
	public boolean updateRow(long rowId, String name, int transactions, String max) {
		// Writes only companies, transactions and max; the other columns keep their values.
		// transactions goes into a text column, so 5 is stored as "5".
		String where = KEY_ROWID + "=" + rowId;
		// The return value is true when a row with rowId existed, false otherwise.
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_COMPANIES, name);
		newValues.put(KEY_TRANSACTIONS, transactions);
		newValues.put(KEY_MAX, max);
		return db.update(DATABASE_TABLE, newValues, where, null) != 0;
	}
	//Update today's close and the diff of the portfolio rows for a quote
	public boolean updateRowlive(String quote,
			String todayclose, String diff) {
		// All portfolio rows with this QUOTE, such as two separate purchases of one stock, get the
		// same todayclose and diff; the result is false when none holds the quote.
		String where = KEY_QUOTES + "=?";
		String[] args = { String.valueOf(quote) };
		ContentValues newValues = new ContentValues();
		
		// QUOTE is rewritten with the value it was matched on, so it stays the same.
		newValues.put(KEY_QUOTES, quote);
		newValues.put(KEY_todayclose, todayclose);
		newValues.put(KEY_diff, diff);
		
		return db.update(DATABASE_TABLE_PORTFOLIO, newValues, where, args) != 0;
	}
	
	//Update the id and total amount of the index row
		public boolean updateRowindex(int stockId,
				String TOTALAMT) {
			// Every row whose totalamt equals TOTALAMT gets stockId as both _id and totalamt. For
			// example, (7, "abc") turns a row ("3", "abc") into (7, "7").
			String where = KEY_totalamt + "=?";
			String[] args = { String.valueOf(TOTALAMT) };
			ContentValues newValues = new ContentValues();
			
			newValues.put(KEY_ROWID, stockId);
			newValues.put(KEY_totalamt, String.valueOf(stockId));
			
			
			return db.update(DATABASE_TABLE_INDEX, newValues, where, args) != 0;
		}
		
		
	//Update the buying price, number of shares and share type of a portfolio row
	public boolean updateportfolio(String name, String price,
			String number, String newprice,
			int newnumber, String sharetype) {
		// A holding is identified by QUOTE, share count and buying price together, so a change to
		// price or count only hits rows that still carry the old pair.
		String where = KEY_QUOTES + "=?"
		+ " AND "
		+ KEY_numberofshares + "=?"
		+ " AND "
		+ KEY_Buyingprice + "=?";
		// The args follow the placeholder order QUOTE, count, price, which differs from the
		// parameter order name, price, number, so they must keep this order.
		String[] args = { String.valueOf(name), String.valueOf(number),
				String.valueOf(price) };
		
		ContentValues newValues = new ContentValues();
		
		// Only price, count and sharetype change; todayclose, diff and old keep their values.
		newValues.put(KEY_Buyingprice, newprice);
		// newnumber is stored as an integer, so later matches on numofshare compare numerically.
		newValues.put(KEY_numberofshares, newnumber);
		newValues.put(KEY_sharetype, sharetype);
		
		
		return db.update(DATABASE_TABLE_PORTFOLIO, newValues, where, args) != 0;
	}
	// ///////////////////////////////////////////////////////////////////
	// Private Helper Classes:
	// ///////////////////////////////////////////////////////////////////

	/**
	 * Private class which handles database creation and upgrading. Used to
	 * handle low-level database access.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Passing null as the factory gives the default cursors; the version number decides
		 * whether onCreate or onUpgrade runs.
		 */
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			// Runs once, when Nepse.db does not yet exist, and creates all eight tables from the
			// constants above.
			_db.execSQL(DATABASE_CREATE_SQL);
			// Table order here does not matter, since none of the tables refers to another.
			_db.execSQL(DATABASE_CREATE_SQL_INDEX);
			_db.execSQL(DATABASE_CREATE_SQL_LASTTRAN);
			_db.execSQL(DATABASE_CREATE_SQL_COMPANIES);
			_db.execSQL(DATABASE_CREATE_SQL_PORTFOLIO);
			_db.execSQL(DATABASE_CREATE_SQL_LIVE);
			_db.execSQL(DATABASE_CREATE_SQL_BROKER);
			_db.execSQL(DATABASE_CREATE_SQL_SELL);
			}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
			// Runs when the stored version is lower than DATABASE_VERSION; data in the dropped
			// tables is lost, while portfolio, broker and sellhistory keep their rows.
			Log.w(TAG, "Upgrading application's database from version "
					+ oldVersion + " to " + newVersion
					+ ", which will destroy all old data!");

			// Destroy old database:
			_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_INDEX);
			_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_LASTTRAN);
			_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_COMPANIES);
			_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_LIVE);

			// Recreate new database:
	
			_db.execSQL("create table " + DATABASE_TABLE_LASTTRAN + " (" + KEY_ROWID
					+ " integer, " + KEY_COMPANIES
					+ " text, " + KEY_todayclose
					+ " text, " + KEY_yesterdayclose
					+ " text, " + KEY_third
					+ " text, " + KEY_fourth
					+ " text, " + KEY_fifth
					+ " text, " + KEY_sixth
					+ " text, " + KEY_seventh
					+ " text " + ");");
			
			// This and the neighbouring create statements repeat the column lists of the
			// DATABASE_CREATE_SQL constants, so a column change has to be made in both places for
			// fresh and upgraded databases to match.
			_db.execSQL("create table " + DATABASE_TABLE_INDEX + " (" + KEY_ROWID
					+ " integer, " + KEY_totalamt
					+ " text " + ");");
			
			
			
			_db.execSQL("create table " + DATABASE_TABLE_COMPANIES + " (" + KEY_ROWID
					+ " integer, " + KEY_COMPANIES
					+ " text, " + KEY_QUOTES
					+ " text, " + KEY_VALUE
					+ " text " + ");");
			
			_db.execSQL("create table " + DATABASE_TABLE_LIVE + " (" + KEY_ROWID
					+ " integer primary key, " + KEY_QUOTES
					+ " text, " + KEY_todayclose
					+ " text," + KEY_yesterdayclose
					+ " text, " + KEY_diff
					 + " text " + ");");
			

			_db.execSQL("create table " + DATABASE_TABLE + " (" + KEY_ROWID
					+ " integer primary key, " + KEY_COMPANIES
					+ " text not null, " + KEY_TRANSACTIONS
					+ " text, " + KEY_MAX
					+ " text, " + KEY_MIN
					+ " text, " + KEY_CLOSE
					+ " text, " + KEY_VOLUME
					+ " text, " + KEY_AMOUNT
					+ " text, " + KEY_LASTCLOSE
					+ " text, " + KEY_diff
					+ " text " + ");");
			
			// Versions up to 18 had no sell history table, so it is created when upgrading from them
			if (oldVersion <= 18) {
		// Upgrading from 19 or later leaves sellhistory as it was.
		_db.execSQL("create table " + DATABASE_TABLE_SELL + " (" + KEY_ROWID
					+ " integer, " + KEY_COMPANIES
					+ " text, " + KEY_numberofshares
					+ " integer, " + KEY_Buyingprice
					+ " text, " + KEY_sellingprice
					+ " text, " + KEY_baseprice
					+ " text, " + KEY_buydate
					+ " text, " + KEY_selldate
					+ " text, " + KEY_sharetype
					+ " text " + ");");
                    }
			
		}

	}// end DatabaseHelper class
}// end DBAdapter class
