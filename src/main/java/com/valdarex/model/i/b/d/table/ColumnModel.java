/*
 * Loads the lines of one table from submm_tableln in row order, each with its cells through
 * CellModel, or builds one comma-joined summary per line from its cell titles. loadRows runs one
 * cell query per line while its own cursor is still open.
 */
package com.valdarex.model.i.b.d.table;

import android.content.Context;
import android.database.Cursor;

import com.valdarex.model.cursor.item.RowCursor;
import com.valdarex.model.cursor.item.RowCursorFactory;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.DateUtils;

import java.util.ArrayList;

public final class ColumnModel {
    public int rowId; //id
    public int index; //row
    public int height;
    public int flag;
    public String option;
    public ArrayList<CellModel> cells;

    // build constructor
    public ColumnModel(RowCursor rc, boolean edit) {
        rowId = rc.getId();
        if (edit) {
            index = rc.getRow();
        }
        height = rc.getHeight();
        flag = rc.getFlag();
        option = rc.getOption();
    }

    // load Rows
    public static boolean loadRows(Context context, long parent, ArrayList<ColumnModel> rows, boolean edit) {
        boolean ret = false;

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        String fmt;
        if (edit) {
            fmt = "SELECT * FROM submm_tableln WHERE tableid = %d ORDER BY row";
        } else {
            fmt = "SELECT _id, height, flag, option FROM submm_tableln WHERE tableid = %d " +
                  "ORDER BY row";
        }
        // The factory makes the query return a RowCursor whose getters the constructor reads. The
        // edit query selects all columns, while the other selects four.
        RowCursor cur = (RowCursor) dbHelper.queryWithFactory(new RowCursorFactory(),
                String.format(fmt, parent));
        if (cur != null) {
            ColumnModel row;
            ArrayList<CellModel> cells;
            int idx = 0;
            for (;;) {
                row = new ColumnModel(cur, edit);
                // index becomes the 0-based position in the result, so rows with stored row values
                // 2, 5 and 9 get 0, 1 and 2.
                row.index = idx++;
                rows.add(row);

                // find cells model
                row.cells = cells = new ArrayList<CellModel>();
                // A line with no cells gets null rather than an empty list.
                if (!CellModel.loadCells(context, row.rowId, cells, edit))
                    row.cells = null;

                if (!cur.moveToNext()) break;
            }
            DateUtils.closeCursor(cur);
            ret = !rows.isEmpty();
        }

        return ret;
    }

    // load row summary
    public static int loadRowSummaries(Context context, int parent, ArrayList<String> summaries) {
        int ret = 0;
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        Cursor cur = dbHelper.queryFirst(String.format(
                "SELECT _id FROM submm_tableln WHERE tableid = %d ORDER BY row",
                parent));
        if (cur != null) {
            ArrayList<String> cellTitles = new ArrayList<String>();
            do {
                if (CellModel.loadCellTitles(context, cur.getInt(0), cellTitles) > 0) {
                    StringBuilder sb = new StringBuilder();
                    boolean first = false;
                    for (String s : cellTitles) {
                        if (!first) {
                            first = true;
                        } else {
                            sb.append(',');
                        }
                        if (s != null) {
                            sb.append(s);
                        } else {
                            sb.append(' ');
                        }
                    }
                    summaries.add(sb.toString());
                    cellTitles.clear();
                }
            } while (cur.moveToNext());
            DateUtils.closeCursor(cur);
            ret = summaries.size();
        }

        return ret;
    }
}
