package com.valdarex.model.memo.style;

import android.database.Cursor;

import com.valdarex.model.group.Group;
import com.valdarex.model.processor.JsonValueParser;

public final class DayCellData {
	public int rowId;
	public int memoId;
	public int position;
	public boolean hasImage;
	public byte[] imageData;
	public int flags;
	public String label;
	public String title;
	public String subtitle;
	public int width;
	public int marginTop;
	public int marginLeft;
	public int marginRight;
	public int marginBottom;
	public byte alignment;
	public int layoutType;
	public int styleFlags;
	public int backgroundColor = 0;
	public String comment;
	public int[] typeIds;
	public int[][] nestedIds;
	public int typeIndex2 = -1;
	public Group owner;
	public Object tag;
	
	private boolean released;
	
	public DayCellData() {
	}
	
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	
	/**
	 * The released guard makes repeat calls, including the one from finalize, do nothing.
	 */
	public void release() {
		if (!released) {
			released = true;
			owner = null;
			tag = null;
			typeIds = null;
			nestedIds = null;
			imageData = null;
			comment = null;
			label = null;
			subtitle = null;
			title = null;
		}
	}
	
	/**
	 * Computed on first use only. Later changes to flags, hasImage or styleFlags show up here only
	 * after computeTypeIds runs again.
	 */
	public int[] getTypeIds() {
		if (null == typeIds) computeTypeIds();
		return typeIds;
	}
	
	/**
	 * Rebuilds typeIds from flags, hasImage and styleFlags in this fixed order. typeIndex2 ends as
	 * the number of filled slots, and the rest stay 0. Example: flags 0x14 with hasImage gives {0,
	 * 2, 10}, typeIndex2 = 3.
	 */
	public void computeTypeIds() {
		typeIds = new int[13];
		typeIndex2 = 0;
		// A negative flags value (sign bit set) fails this test, so none of its bits add an index.
		if (flags > 0) {
			// map each set flag bit to its type index
			if ((flags & 0x4) != 0) typeIds[typeIndex2++] = 0;
			// Bits 0x8 and 0x2 share index 1, which is added only once when both are set.
			if ((flags & 0x8) != 0 || (flags & 0x2) != 0) typeIds[typeIndex2++] = 1;
			if ((flags & 0x10) != 0) typeIds[typeIndex2++] = 2;
			if ((flags & 0x800) != 0) typeIds[typeIndex2++] = 3;
			if ((flags & 0x20) != 0) typeIds[typeIndex2++] = 4;
			if ((flags & 0x40) != 0) typeIds[typeIndex2++] = 5;
			if ((flags & 0x80) != 0) typeIds[typeIndex2++] = 6;
			if ((flags & 0x100) != 0) typeIds[typeIndex2++] = 7;
			if ((flags & 0x200) != 0) typeIds[typeIndex2++] = 8;
			if ((flags & 0x400) != 0) typeIds[typeIndex2++] = 9;
		}
		if (hasImage) {
			typeIds[typeIndex2++] = 10;
		}
		if (styleFlags > 0) {
			if ((styleFlags & 0x4) != 0) {
				typeIds[typeIndex2++] = 12;
			}
		}
	}
	
    public static DayCellData fromCursor(Cursor c) {
		DayCellData data = new DayCellData();
		data.rowId = c.getInt(0);
		data.memoId = c.getInt(1);
		data.position = c.getInt(2);
		data.imageData = c.getBlob(3);
		// hasImage is true exactly when column 3 holds a non-null blob.
		data.hasImage = null != data.imageData;
		data.flags = c.getInt(4);
		data.label = c.getString(5);
		data.title = c.getString(6);
		data.subtitle = c.getString(7);
		data.width = c.getInt(8);
		data.marginTop = c.getInt(9);
		data.marginLeft = c.getInt(10);
		data.marginRight = c.getInt(11);
		data.marginBottom = c.getInt(12);
		data.styleFlags = c.getInt(13);
		// The colour is the "bgcolor" parameter of the text in column 14, with 0 as the default.
		data.backgroundColor = JsonValueParser.getIntParam(c.getString(14), "bgcolor", 0);
		// the same row under the names the list, calendar and info screens read it by
		data.id = data.dbId = data.rowId;
		data.groupId = data.memoId;
		data.locked = data.important = data.hasImage;
		data.subject = data.title;
		data.infoCodes = data.connections = data.label;
		data.tags = data.subtitle;
		data.priority = data.position;
		data.createdDate = data.createDate = data.startDate = data.endDate = data.marginTop;
		data.createTime = data.time = data.startTime = data.endTime = data.marginLeft;
		data.modifiedDate = data.modifyDate = data.marginRight;
		data.modifyTime = data.completedTime = data.marginBottom;
		data.color = data.bgColor = data.backgroundColor;
		data.pinpointId = data.width;
		data.submemoFlags = data.flags;
		return data;
	}

	// The memo row under the names its readers use (fromCursor fills them from the fields above).
	public int id;
	public int dbId;
	public int groupId;
	/** The group a screen has moved the memo to (owner holds the group it was loaded with). */
	public Group group;
	public boolean locked;
	public boolean important;
	/** The pass code a screen has just set on the memo (the stored one stays in imageData). */
	public int[] password;
	public String subject;
	public String infoCodes;
	public String connections;
	public String tags;
	public int priority;
	public int createdDate;
	public int createDate;
	public int createTime;
	public int modifiedDate;
	public int modifyDate;
	public int modifyTime;
	public int time;
	public int completedTime;
	public int color;
	public int bgColor;
	public int pinpointId;
	public int submemoFlags;
	public int iconCount;

	// Calendar cells: kind 0 memo, 1 device-calendar event, 2 to-do, 3 D-Day, 5 holiday, 6-8 lunar
	// notes; extra holds the kind's own record; dates are yyyymmdd, times hhmmss.
	public int kind;
	public int subId;
	public Object extra;
	public int startDate;
	public int endDate;
	public int startTime;
	public int endTime;

	/** getTypeIds, with iconCount set to the number of filled slots. */
	public int[] getIconTypes() {
		final int[] types = getTypeIds();
		iconCount = typeIndex2;
		return types;
	}
}
