package com.valdarex.model.woman;

import android.content.Context;
import android.database.Cursor;

import com.valdarex.model.common.ProStatus;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.AesCipher;
import com.valdarex.model.processor.DateUtils;

/**
 * 생리주기 사용자 정보
 */
public final class WomanUser
{
	// static
	protected static WomanUser instance = null;

	/**
	 * Returns the cached user. It loads the first woman_user row only while no instance exists.
	 */
	public static WomanUser getInstance(final Context context)
	{
		if (instance == null)
		{
			// 사용자 정보 가져오기
			final DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
			final Cursor cursor = databaseHelper.queryFirst("SELECT * FROM woman_user");
			// With no row the instance stays null, so the query runs again on the next call.
			if (cursor != null)
			{
				instance = new WomanUser(cursor);
				DateUtils.closeCursor(cursor);
			}
		}

		return instance;
	}

	/**
	 * Drops the cache so the next getInstance reloads the row.
	 */
	public static void clearInstance()
	{
		instance = null;
	}

	public long dbId;

	public byte[] lock; // locking password
	public byte[] decryptedLock; // decrypted locking password
	public int recentDate;
	public int[] recentDateParts; // unpacked recent date
	public int mensePeriod; // 일반적인 생리주기
	public int menseDays; // 일반적인 생리일수
	public int ovulationPeriod; // 일반적인 배란기
	public int[] predictedDate; // predicted next period start (year, 1-based month, day), from recentDate and mensePeriod
	public int periodDays; // days between the predicted starts (the cycle length)

	/**
	 * 생성자
	 */
	protected WomanUser(final Cursor cursor)
	{
		// Columns are read by position, so the table column order must stay id, recent date,
		// period, days, ovulation, lock.
		dbId = cursor.getInt(0);
		recentDate = cursor.getInt(1);
		// Unpacked once here. Later changes to recentDate do not update recentDateParts.
		recentDateParts = DateUtils.unpackDate(recentDate);
		mensePeriod = cursor.getInt(2);
		menseDays = cursor.getInt(3);
		ovulationPeriod = cursor.getInt(4);
		lock = cursor.getBlob(5);
		// With no stored lock, decryptedLock stays null.
		if (lock != null)
		{
			decryptedLock = AesCipher.decrypt(ProStatus.encodedBytes, lock);
		}
		predict();
	}

	/**
	 * Sets predictedDate to the first period start after today, stepping from recentDate by the
	 * cycle length (mensePeriod days); with no recent date or no cycle length it stays null.
	 */
	protected void predict()
	{
		periodDays = mensePeriod;
		predictedDate = null;
		if (recentDate <= 0 || mensePeriod <= 0)
		{
			return;
		}
		final java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.clear();
		calendar.set(recentDateParts[0], recentDateParts[1] - 1, recentDateParts[2]);
		int start = recentDate;
		while (start <= ProStatus.todayDate)
		{
			calendar.add(java.util.Calendar.DATE, mensePeriod);
			start = DateUtils.packDate(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1,
					calendar.get(java.util.Calendar.DATE));
		}
		predictedDate = DateUtils.unpackDate(start);
	}

	/**
	 * 디버깅
	 */
	@Override
	public String toString()
	{
		return new StringBuilder().append("dbId=").append(dbId).append((lock == null) ? " lock=off" : " lock=on").append(" recentDate=").append(recentDate)
				.append(" mensePriod=").append(mensePeriod).append(" menseDays=").append(menseDays).append(" ovulationPeriod=")
				.append(ovulationPeriod).toString();
	}
}
