/*
 * Keeps a local SQLite table of favourite dramas. Each row holds an image, a drama id, a name and
 * a flag, beside an autoincrement row id. The nested helper creates the table on first use, and
 * drops and recreates it when the schema version changes. Callers must call open() before any
 * insert, delete or query, because every data method works on the db field that open() sets. They
 * should call close() when done.
 */
package com.s3.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHandler {

	// database
	public static final String KEY_FLAG = "drama_flag";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_DID = "drama_id";
	public static final String KEY_NAME = "name";
	public static final String TAG = "DBHandler";

	private static final String DATABASE_NAME = "INDIAN_DRAMA_DB";
	private static final String DATABASE_TABLE = "favourites";

	/**
	 * Raising this number makes onUpgrade drop the favourites table, so every stored favourite is
	 * lost on the next open.
	 */
	private static final int DATABASE_VERSION = 15;

	/**
	 * The id column is the row key that deleteFavourites matches on. drama_id is a separate text
	 * column that isFavourites matches on, so the two methods take different kinds of id.
	 */
	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE + " (id integer"
			+ " primary key autoincrement, " + KEY_IMAGE + " text, " + KEY_DID + " text, " + KEY_NAME + " text, "
			+ KEY_FLAG + " text)";

	private DatabaseHelper dbhelper;
	Context cont;
	private SQLiteDatabase db;

	public DBHandler(Context ctx) {
		this.cont = ctx;
		dbhelper = new DatabaseHelper(ctx);
	}

	public DBHandler open() throws SQLException {
		this.db = this.dbhelper.getWritableDatabase();
		return this;
	}

	public void close() {
		db.close();
	}

	class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A failure to create the table is only printed, so open() still returns, but queries
			// on the missing table will then throw.
			try {
				db.execSQL(DATABASE_CREATE);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version oldVersion to " + " newVersion ,"
					+
					" which will destroy all old data");
			// Dropping first lets onCreate run its plain create statement without clashing with
			// the old table.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);

			onCreate(db);
		}
	}

	public void insertFavouritiesRecord(String img, String drama_nid, String drama_name, String drama_flag) {
		ContentValues c = new ContentValues();
		c.put(KEY_IMAGE, img);
		c.put(KEY_DID, drama_nid);
		c.put(KEY_NAME, drama_name);
		c.put(KEY_FLAG, drama_flag);

		// The table has no unique constraint on drama_id, so the same drama can be stored twice.
		// isFavourites then stays true until every matching row is deleted.
		db.insert(DATABASE_TABLE, null, c);

	}

	public void deleteFavourites(String id) {
		String query = "delete from " + DATABASE_TABLE + " where id=?";
		db.execSQL(query, new Object[] { id });
	}

	/**
	 * The caller owns the returned cursor and must close it. There is no ORDER BY, so row order is
	 * not fixed.
	 */
	public Cursor getFavourites() {
		String qry = "select * from " + DATABASE_TABLE;
		return db.rawQuery(qry, null);
	}

	public boolean isFavourites(String id) {
		// a null id never matches a stored drama id
		if (id == null)
			return false;
		String qry = "select * from " + DATABASE_TABLE + " where " + KEY_DID + "=?";
		Cursor c = db.rawQuery(qry, new String[] { id });
		// Only the count matters, so the cursor is closed at once. Any number of matching rows,
		// duplicates included, gives true.
		int cnt = c.getCount();
		c.close();
		if (cnt > 0)
			return true;
		else
			return false;
	}

}
