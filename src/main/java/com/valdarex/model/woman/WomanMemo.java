/*
 * Carries one dated text note, filled field by field or from a NoteCursor row.
 */
package com.valdarex.model.woman;

import com.valdarex.model.db.cursor.calendar.NoteCursor;

/**
 * 생리주기 메모
 */
public final class WomanMemo
{
	public long dbId;

	public int date;
	public String text;

	/**
	 * 생성자
	 */
	public WomanMemo()
	{
	}

	/**
	 * 생성자
	 */
	public WomanMemo(final NoteCursor cursor)
	{
		// Reads the cursor's current row, so the cursor must already be positioned on it.
		this.dbId = cursor.getId();
		this.date = cursor.getDate();
		this.text = cursor.getText();
	}

	/**
	 * 디버깅
	 */
	@Override
	public String toString()
	{
		return "WomanMemo dbId=" + dbId + " date=" + date + " text=" + text;
	}
}
