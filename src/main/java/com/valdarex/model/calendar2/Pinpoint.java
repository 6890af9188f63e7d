/*
 * Keeps a map point tied to a memo as a row of the geodata table, through a static DatabaseHelper
 * that setDatabase must set before load or save. A point created by row id gets its fields from
 * load. A point with rowId 0 is inserted by save, which stores the new id, so later saves update
 * that row. Coordinates are ints, and a zero in either one counts as no place.
 */
package com.valdarex.model.calendar2;

import android.content.ContentValues;
import android.database.Cursor;

import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.DateUtils;

/**
 * pin point data object class.
 */
public final class Pinpoint
{
	private static DatabaseHelper database;
	
	public static void setDatabase(DatabaseHelper newDatabaseHelper)
	{
		database = newDatabaseHelper;
	}

	public int latitude;
	public int longitude;
	public int rowId;
	public int memoDbid;
	public String address;
    public boolean dirty;
	
    public Pinpoint(int nMemoDbid, int nLatitude, int nLongitude, String newAddress)
    {
    	memoDbid = nMemoDbid;
    	latitude = nLatitude;
    	longitude = nLongitude;
    	address = newAddress;
    }
    
	public Pinpoint(int rowId)
	{
		this.rowId = rowId;
	}
	
	/**
	 * copy from a source.
	 * @param source  copy from this.
	 */
	public void copyFrom(Pinpoint source)
	{
		if (source != null)
		{
			memoDbid = source.memoDbid;
	        latitude = source.latitude;
	        longitude = source.longitude;
	    	address = source.address;
	    	// rowId is kept, so a later save updates this point's own row with the copied values.
	    	dirty = true;
		}
	}
	
	public Pinpoint(int latitude, int longitude, String address)
	{
		this(0, latitude, longitude, address);
	}

	/** Whether the point has a place: a point known only by its row is loaded first. */
	public boolean isValid()
	{
		// For example, rowId 5 with latitude 0 reads row 5 first, then checks both coordinates
		// again.
		if ((latitude == 0 || longitude == 0) && rowId > 0) {
			load();
		}
		return latitude != 0 && longitude != 0;
	}

	public boolean load()
	{
		Cursor c = database.queryFirst("SELECT memo_dbid, latitude, longitude, address " +
				" FROM geodata WHERE _id = " + rowId);
		// If no row is found the fields stay unchanged, and load still returns true.
		if (c != null) {
			memoDbid = c.getInt(0);
			latitude = c.getInt(1);
			longitude = c.getInt(2);
			address = c.getString(3);
			DateUtils.closeCursor(c);
		}
		return true;
	}

	public boolean save()
	{
		boolean result = false;
		
		ContentValues cv = new ContentValues();
		// dirty is cleared before the write and stays false even when the insert or update reports
		// failure.
		dirty = false;
		if (rowId == 0)
		{
			cv.put("memo_dbid", memoDbid);
			cv.put("latitude", latitude);
			cv.put("longitude", longitude);
			if (address != null) {
				cv.put("address", address);
			}
			rowId = (int)database.insertRow("geodata", cv);
			if (rowId > 0) {
				result = true;
			}

		} else {
			// update
			cv.put("latitude", latitude);
			// An update writes the coordinates and address but not memo_dbid, and writes address
			// even when it is null.
			cv.put("longitude", longitude);
			cv.put("address", address);
			result = database.updateById("geodata", rowId, cv);
		}
		return result;
	}
}
