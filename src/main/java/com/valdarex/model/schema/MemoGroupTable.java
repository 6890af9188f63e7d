/*
 * Holds the SQL that creates the memogroup table, with an autoincrementing _id from BaseColumns.
 */
package com.valdarex.model.schema;

import android.provider.BaseColumns;

public final class MemoGroupTable implements BaseColumns {

	/**
	 * CREATE_TABLE is built from this value once, when the class initializes, so assigning it
	 * later leaves the SQL unchanged.
	 */
	public static String iconColumn = "icon";

	public static final String CREATE_TABLE = "CREATE TABLE memogroup ("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "parent_dbid INTEGER, "
			+ iconColumn + " INTEGER, "
			+ "bgpattern INTEGER, "
			+ "title TEXT, "			// group title
			+ "thema_dbid INTEGER, "
			+ "passwd BLOB, "
			+ "create_yyyymmdd INTEGER, "
			+ "flags INTEGER, "
			+ "option TEXT)";
}
