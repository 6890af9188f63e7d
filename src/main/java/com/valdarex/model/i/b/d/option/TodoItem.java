/*
 * Plain holder for one option row read from a cursor, with the column position supplied by the
 * caller.
 */
package com.valdarex.model.i.b.d.option;

import android.database.Cursor;

public final class TodoItem {
    public int id;
    public int lineId;
    public String option;
    public int flag;
    public int col;

    public TodoItem() {
    }

    public TodoItem(Cursor cur, int colNo) {
        id = cur.getInt(0);
        lineId = cur.getInt(1);
        option = cur.getString(2);
        flag = cur.getInt(3);
        col = colNo;
    }

    /**
     * Only the value 1 counts as flagged.
     */
    public boolean isFlagged() {
        return flag == 1;
    }

    public void setFlag(int newVal) {
        flag = newVal;
    }
}
