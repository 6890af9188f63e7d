/*
 * Keeps one process-wide list of memo row ids and a cursor into it, so screens can step to the
 * next or previous memo. The list comes from setIds, or from setItems, which copies rowId from the
 * day cells and puts the cursor on the current cell. moveNext, movePrevious and restorePrevious
 * move the cursor and return the id there. Every move goes through setIndex, which remembers the
 * old position for restorePrevious. With no list, the getters and moves return 0.
 */
package com.valdarex.model.alarm;

import com.valdarex.model.memo.style.DayCellData;

import java.util.ArrayList;
import java.util.Iterator;

public final class MemoNavigator {

    private static MemoNavigator instance;

    public static final MemoNavigator getInstance() {
        MemoNavigator result;
        if (instance == null) {
            result = new MemoNavigator();
            MemoNavigator.instance = result;
        } else {
            result = MemoNavigator.instance;
        }
        return result;
    }

    private int[] ids;
    private int index;
    /**
     * Index before the last setIndex; -1 after reset means there is nothing to go back to.
     */
    private int prevIndex = -1;
    private int lastIndex;

    /**
     * Not range-checked: the index must lie within 0..lastIndex, or getCurrentId throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setIndex(int index) {
        prevIndex = this.index;
        this.index = index;
    }

    public int getCurrentId() {
        int result = 0;
        if (ids != null) {
            result = ids[index];
        }
        return result;
    }

    /**
     * Null or empty clears the list and moves to 0; otherwise the array is kept as passed, not
     * copied.
     */
    public void setIds(int[] ids, int index) {
        if (ids == null || ids.length <= 0) {
            this.ids = null;
            setIndex(0);
            lastIndex = 0;
        } else {
            this.ids = ids;
            setIndex(index);
            lastIndex = (ids != null) ? ids.length - 1 : 0;
        }
    }

    /**
     * Does nothing for a null or empty list. The array is reused when its length matches. The
     * cursor moves to the cell identical (==) to currentDayCell; if no cell matches, the index
     * keeps its old value.
     */
    public void setItems(ArrayList dayCells, DayCellData currentDayCell) {
        if (dayCells != null && !dayCells.isEmpty()) {
            int length = dayCells.size();
            if (ids == null || length != ids.length) {
                ids = new int[length];
            }
            int i = 0;
            DayCellData dayCellData;
            for (Iterator iterator = dayCells.iterator(); iterator.hasNext(); i++) {
                dayCellData = (DayCellData) iterator.next();
                if (currentDayCell == dayCellData) {
                    setIndex(i);
                }
                ids[i] = dayCellData.rowId;
            }
            lastIndex = ids.length - 1;
        }
    }

    public void reset() {
        ids = null;
        prevIndex = -1;
        lastIndex = 0;
        index = 0;
    }

    /**
     * Clamps at the last id, so at the end it returns the same id again.
     */
    public int moveNext() {
        int result = 0;
        if (ids != null) {
            setIndex(Math.min(index + 1, lastIndex));
            result = ids[index];
        }
        return result;
    }

    public int movePrevious() {
        int result = 0;
        if (ids != null) {
            setIndex(Math.max(index - 1, 0));
            result = ids[index];
        }
        return result;
    }

    /**
     * Swaps with the earlier position: from index 2, moveNext goes to 3, restorePrevious returns
     * to 2, and a second restorePrevious goes back to 3.
     */
    public int restorePrevious() {
        int result = 0;
        if (ids != null && prevIndex >= 0) {
            setIndex(prevIndex);
            result = ids[index];
        }
        return result;
    }

    /** The number of memo ids held (0 when none). */
    public int getCount() {
        return ids != null ? ids.length : 0;
    }

    public boolean hasNext() {
        return ids != null && index+1 <= lastIndex;
    }

    public boolean hasPrevious() {
        return ids != null && index-1 >= 0;
    }

	// Names other screens call the members above by.

	/** Same as setIds. */
	public void setMemoIds(int[] ids, int index) {
		setIds(ids, index);
	}


	/** Same as reset. */
	public void clear() {
		reset();
	}

	/** Same as setIds. */
	public void set(int[] ids, int index) {
		setIds(ids, index);
	}
}
