/*
 * Holds one cash book entry with kind, memo, quantity, price and category, plus a JSON extra
 * string carrying price and creation time. New entries stamp ctime into extra.
 */
package com.valdarex.model.i.b.d.transaction;

import com.valdarex.model.cursor.item.CashCursor;
import com.valdarex.model.processor.JsonValueParser;

public final class CashEntry {
    public int day; //dbid
    public int month; //id
    public int kind;
    public String memo;
    public int count;
    public double price;
    public int categoryId;
    public String extra;
    public long ctime;

    public CashEntry() {
        initTimestamp();
    }

    protected void initTimestamp() {
        ctime = System.currentTimeMillis();
        extra = JsonValueParser.setLongParam(extra, "ctime", ctime);
    }

    /**
     * The cursor id goes into month, the cash db id into day, and categoryId comes from the flag
     * column. A price in extra overrides the column price, and ctime is 0 when extra lacks it or
     * is null.
     */
    public CashEntry(CashCursor cc) {
        month = cc.getId();
        day = cc.getCashDbid();
        kind = cc.getKind();
        memo = cc.getName();
        count = cc.getQuantity();
        price = cc.getPrice();
        categoryId = cc.getFlag();
        if ((extra = cc.getOption()) != null) {
            price = JsonValueParser.getDoubleParam(extra, "price", price);
            ctime = JsonValueParser.getLongParam(extra, "ctime", 0L);
        }
    }

    public double getTotal() {
        return price * count;
    }

    @Override
    public String toString() {
        // kind indexes this array, so only 1 and 2 give a label and 0 prints null.
        String[] ss = {null, "지출", "수입"};
        return String.format("%d-%d %s %s price:%f count:%d",
                day, month, ss[kind], memo, price, count);
    }
}
