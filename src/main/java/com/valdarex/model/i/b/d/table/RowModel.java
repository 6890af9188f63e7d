/*
 * Loads the column headers of one table from submm_tablehdr in column order, either as full models
 * through a ColumnCursor or as titles only. Both loaders append to the caller's list and close the
 * cursor.
 */
package com.valdarex.model.i.b.d.table;

import android.content.Context;
import android.database.Cursor;

import com.valdarex.model.cursor.item.ColumnCursor;
import com.valdarex.model.cursor.item.ColumnCursorFactory;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.DateUtils;

import java.util.ArrayList;

public final class RowModel {
    public int headerId;
    public int col;
    public String title;
    public int width;
    public int inputType;
    public int flag;
    public String option;

    // build constructor
    public RowModel(ColumnCursor cc) {
        headerId = cc.getId();
        col = cc.getCol();
        title = cc.getTitle();
        width = cc.getWidth();
        inputType = cc.getInputType();
        flag = cc.getFlag();
        option = cc.getOption();
    }

    // load Headers
    public static boolean loadHeaders(Context context, long parent, ArrayList<RowModel> headers) {
        boolean ret = false;

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        ColumnCursor cur = (ColumnCursor) dbHelper.queryWithFactory(new ColumnCursorFactory(),
                            String.format("SELECT * FROM submm_tablehdr WHERE tableid = %d " +
                                          "ORDER BY col",
                                    parent));
        if (cur != null) {
            do {
                headers.add(new RowModel(cur));
            } while (cur.moveToNext());
            DateUtils.closeCursor(cur);
            ret = !headers.isEmpty();
        }

        return ret;
    }

    // load HeaderTitles
    public static int loadHeaderTitles(Context context, int parent, ArrayList<String> titles) {
        int ret = 0;
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        Cursor cur = db.queryFirst(String.format("SELECT title FROM submm_tablehdr WHERE tableid = %d " +
                        "ORDER BY col", parent));
        if (cur != null) {
            do {
                titles.add(cur.getString(0));
            } while (cur.moveToNext());
            DateUtils.closeCursor(cur);
            ret = titles.size();
        }

        return ret;
    }
}
