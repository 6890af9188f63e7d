/*
 * Holds one day's cycle record as public date fields; setMense keeps the unpacked start date in
 * step with the packed one.
 */
package com.valdarex.model.woman;

import com.valdarex.model.processor.DateUtils;

/**
 * 생리 하루기록
 */
public final class WomanItem
{
	public long dbId;

	public int mense;
	public int endMense;
	public int[] mensePeriodDates; // unpacked mense date
	public int fertile;
	public int endFertile;
	public int ovulation;

	/**
	 * 생리시작일자 설정
	 */
	public void setMense(final int date)
	{
		mense = date;
		// Assigning mense directly instead of calling this would leave mensePeriodDates holding
		// the old date.
		mensePeriodDates = DateUtils.unpackDate(mense);
	}

	/**
	 * 디버깅
	 */
	@Override
	public String toString()
	{
		return "WomanItem dbId=" + dbId + " mense=" + mense + " endmense=" + endMense + " fertile=" + fertile + " endfertile=" + endFertile
				+ " ovulation=" + ovulation;
	}
}
