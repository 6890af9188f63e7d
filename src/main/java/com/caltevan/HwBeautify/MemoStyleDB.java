/*
 * Keeps style rows in a SQLite table through SQLiteOpenHelper. Each row has a name, eight integer
 * style columns, and styleid, preset and name_resid integers. Writes find their row by cursor
 * position, so the row order from select decides which row a position means, and delete and update
 * refuse positions below 24. Raising the schema version drops the table, losing all rows.
 */
package com.caltevan.HwBeautify;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

public class MemoStyleDB extends SQLiteOpenHelper{
	private Context context = null;
	
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_STYLEID = "styleid";
	public static final String Default="\ufffd\ufffd\ufffd\ufffd\u02b9\ufffd\ufffd";
	public static final String KEY_CAOSHU="caoshu";
	public static final String KEY_BIMAI="bimai";
	public static final String KEY_QINGBI="qingbi";
	public static final String KEY_LIANMIAN="lianmian";
	public static final String KEY_KUANDU="kuandu";
	public static final String KEY_YIYANG="yiyang";
	public static final String KEY_FEIBAI="feibai";
	public static final String KEY_QINGXIE="qingxie";
		public static final String KEY_PRESET="preset";
	public static final String KEY_NAME_RESID="name_resid";
	public static final String TABLE_NAME = "StyleTable"; 
	/**
	 * Column order here must match the DB_COLUMN_* indexes below, which run from 0 for _id to 12
	 * for name_resid.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +" (" + 
	KEY_ID + " INTEGER PRIMARY KEY,  " + 
	KEY_NAME + " VARCHAR, "+
	KEY_CAOSHU + " INTEGER, "+
		KEY_BIMAI + " INTEGER, " + 
	KEY_QINGBI + " INTEGER, " + 
	KEY_LIANMIAN + " INTEGER, " + 
	KEY_KUANDU + " INTEGER, " + 
	KEY_YIYANG + " INTEGER, " +
	KEY_FEIBAI + " INTEGER, " +
	KEY_QINGXIE + " INTEGER, " +
		KEY_STYLEID+" INTEGER, "+
	KEY_PRESET + " INTEGER,  "+
	KEY_NAME_RESID + " INTEGER"+")";
	
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	public static final String DB_NAME = "memostyle.db"; 
	/**
	 * Passed to the helper by the one-argument constructor; raising it triggers onUpgrade on
	 * existing databases.
	 */
	private static int dbVersion = 1;
	public static final int DB_COLUMN_ID = 0;//_id
	public static final int DB_COLUMN_NAME = 1;//name
	public static final int DB_COLUMN_CS = 2;//caoshu
	public static final int DB_COLUMN_BM = 3;//bimai
	public static final int DB_COLUMN_QB = 4;//qingbi
	public static final int DB_COLUMN_LM = 5;//lianmian
	public static final int DB_COLUMN_KD = 6;//kuandu
	public static final int DB_COLUMN_YY = 7;//yiyang
	public static final int DB_COLUMN_FB=8;//feibai
	public static final int DB_COLUMN_SLANT=9;//qingxie
	public static final int DB_COLUMN_STYLEID=10;
	public static final int DB_COLUMN_PRESET=11;
	public static final int DB_COLUMN_RESID=12;
	public MemoStyleDB(Context context){
		super(context, DB_NAME, null, dbVersion);
		this.context = context;
	}
	public MemoStyleDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int version_old, int version_new) {
		db.execSQL(DROP_TABLE);
		onCreate(db);
	}
	
	private void createTable(SQLiteDatabase db)	{
		db.execSQL(CREATE_TABLE);
	}
	
	//insert Data.
	public boolean insert( String name) {
		// Only the name column is set, so every other column is NULL in the new row.
		// SQLiteDatabase.insert returns -1 on error, which the rowID check turns into a toast and
		// a false result.
		boolean result = true;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		Long rowID = db.insert(TABLE_NAME, null, values);
		if (rowID <= 0) {
			Toast.makeText(context, "insert fail", Toast.LENGTH_SHORT).show();
			result = false;
		}
		return result;
	}
	
	/**
	 * Leaves no table behind; onCreate is not called here.
	 */
	public boolean dropTable(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DROP_TABLE);
		return true;
	}
		
	//	删除条目，即删除一个style条目
	public boolean delete(int pos){
		// pos is a cursor row position, not an _id: it is looked up in the result of select to
		// find the _id to delete. Returns false only for positions below 24, and true otherwise,
		// even when nothing was deleted.
		boolean result = true;
		if(pos<24){
			Log.e("MemoStyleDB", "default style can not be deleted");
			return false;
		}
		System.out.println("accept para id = "+pos);
		int index = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = this.select();
		if(cursor != null && cursor.getCount() > 0){
			// pos must be a valid row position in this cursor for getInt to read a row.
			cursor.moveToPosition(pos);
			index = cursor.getInt(cursor.getColumnIndex(KEY_ID));
			String sql = KEY_ID +"=?";
			((SQLiteDatabase) db).delete(TABLE_NAME, sql, new String[]{Integer.toString(index)});
			db.close();
		}
		else{
			Toast.makeText(this.context, "No Item to delete", Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	
	/* get all database entries
	 * @return	Cursor containing db entries
	 */ 
	public Cursor select(){
		// The query has no ORDER BY, so the row order that positions in delete and update rely on
		// is whatever SQLite returns; the caller owns the returned cursor.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(MemoStyleDB.TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}
	/**
	 * update one database entry
	 * @param 	pos			row position
	 * @param	attr		column to set
	 * @param	newValue	new value of the column
	 * */
	public void update(int pos,String attr, String newValue){
		// Same position rule as delete: rows at positions 0 to 23 are never changed.
		if(pos<24){
			Log.e("MemoStyleDB", "default style can not be update");
			return;
		}
		String id = null;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// attr names the column, and newValue is stored through ContentValues as a string;
		// SQLite's type affinity converts numeric text for the INTEGER columns.
		values.put(attr, newValue);
		Cursor cursor = this.select();
		cursor.moveToPosition(pos);
		id = cursor.getString(cursor.getColumnIndex(KEY_ID));
		// Matches the row by the _id read from the cursor at pos.
		db.update(TABLE_NAME, values, KEY_ID + "=?", new String[]{id});
		db.close();
		Log.v("MemoStyleDB", "position = "+pos+" attr = "+attr+" new value = "+newValue);
	}
}
