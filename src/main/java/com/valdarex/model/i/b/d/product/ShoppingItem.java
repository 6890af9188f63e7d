/*
 * Holds one shopping row: quantity, price, two category levels packed into one int, an enabled bit
 * in flags, and a JSON extra string carrying price and creation time. A new item stamps ctime into
 * extra, while an item from a cursor takes price and ctime from extra when present.
 */
package com.valdarex.model.i.b.d.product;

import com.valdarex.model.cursor.item.ShoppingCursor;
import com.valdarex.model.processor.JsonValueParser;

public final class ShoppingItem {
    public int dbId; //id
    public int sortOrder;
    public String name;
    public int count;
    public int rank; //unit
    public int categoryCode; //ctg1*1000+ctg2
    public double price;
    public int flags; //bit 0x01 = enabled
    public String extra;
    public long ctime;

    public ShoppingItem() {
        initTimestamp();
    }

    protected void initTimestamp() {
        ctime = System.currentTimeMillis();
        extra = JsonValueParser.setLongParam(extra, "ctime", ctime);
    }

    public ShoppingItem(ShoppingCursor sc) {
        dbId = sc.getId(); //id
        sortOrder = sc.getShoppingDbid();
        name = sc.getName();
        count = sc.getQuantity();
        rank = sc.getUnit();
        categoryCode = sc.getCtg();
        price = sc.getPrice();
        flags = sc.getFlag();
        // A price stored in extra overrides the column price. ctime falls back to 0 when absent
        // and stays 0 when extra is null.
        if ((extra = sc.getOption()) != null) {
            price = JsonValueParser.getDoubleParam(extra, "price", price);
            ctime = JsonValueParser.getLongParam(extra, "ctime", 0L);
        }
    }

    public void setEnabled(boolean flag) {
        if (flag) {
            flags |= 0x01;
        } else {
            flags &= ~0x01;
        }
    }
    public boolean isEnabled() {
        return (flags & 0x01) != 0;
    }
    public void toggleEnabled() {
        setEnabled(!isEnabled());
    }

    /**
     * Packing is c1*1000+c2, so setCategory(12, 345) stores 12345, which reads back as 12 and 345.
     * A c2 of 1000 or more spills into category 1, and a non-positive code gives category 1 as 0.
     */
    public int getCategory1() {
        return (categoryCode > 0) ? categoryCode/1000 : 0;
    }
    public int getCategory2() {
        return categoryCode % 1000;
    }
    public void setCategory(int c1, int c2) {
        categoryCode = c1*1000 + c2;
    }

    /**
     * For example, count 3 at price 2.5 gives 7.5.
     */
    public double getTotal() {
        return count * price;
    }

    // Names the shopping sub-memo view calls the members above by.

    /** Same as isEnabled: bit 0x01 marks the item as bought. */
    public boolean isBought() {
        return isEnabled();
    }

    /** Same as toggleEnabled. */
    public void toggleBought() {
        toggleEnabled();
    }

    /** Same as setCategory. */
    public void setCategories(int c1, int c2) {
        setCategory(c1, c2);
    }

    @Override
    public String toString() {
        return "[쇼핑아이템]dbId="+dbId + " name="+ name + "\n"
                + "count="+ count + " unit="+ rank + "\n"
                + "ctg1="+getCategory1() + " ctg2="+getCategory2()
                + " price="+ price;
    }
}
