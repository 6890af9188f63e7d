/*
 * Loads the cells of one table line from submm_tablecl in column order, either as full models or
 * as titles only. Both loaders append to a list the caller owns and close the cursor they open.
 */
package com.valdarex.model.i.b.d.table;

import android.content.Context;
import android.database.Cursor;

import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.DateUtils;

import java.util.ArrayList;

public final class CellModel {
    public int cellId; //id
    public String title;
    public int flag;
    public String option;

    // for edit table cell layout columns
    public int lineId;
    public int col;

    // build constructor
    public CellModel(Cursor cur, boolean edit) {
        cellId = cur.getInt(0);
        title = cur.getString(1);
        flag = cur.getInt(2);
        option = cur.getString(3);
        if (edit) {
            lineId = cur.getInt(4);
            col = cur.getInt(5);
        }
    }

    // Load Models of Cell List
    public static boolean loadCells(Context context, int parent, ArrayList<CellModel> cells, boolean edit) {
        boolean ret = false;
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        Cursor cur = db.queryFirst(String.format(!edit ?
                "SELECT _id, title, flag, option FROM submm_tablecl WHERE lineid = %d  " +
                        "ORDER BY col" :
                "SELECT _id, title, flag, option, lineid, col FROM submm_tablecl WHERE lineid = %d  " +
                        "ORDER BY col",
                parent));
        if (cur != null) {
            do {
                cells.add(new CellModel(cur, edit));
            } while (cur.moveToNext());
            DateUtils.closeCursor(cur);
            ret = !cells.isEmpty();
        }

        return ret;
    }

    // Load Titles of the Cells in a Line
    public static int loadCellTitles(Context context, int parent, ArrayList<String> titles) {
        int ret = 0;
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        Cursor cur = db.queryFirst(
                String.format("SELECT title FROM submm_tablecl WHERE lineid = %d  " +
                                "ORDER BY col",
                        parent));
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
