package com.valdarex.model.woman;

import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.DateUtils;

/**
 * DateValidator
 */
public final class DateValidator
{
	public static int maxDate = 0;

	/**
	 * 날짜 오류 확인 및 메시지 추출.
	 * @param year 연도
	 * @param month 월
	 * @param day 일
	 * @return 오류 없으면 null.
	 */
	public static String getDateError(final int year, final int month, final int day)
	{
		String error = null;

		// The upper limit is taken from ProStatus.dayNumber on the first call only and is then
		// kept for later calls.
		if (maxDate == 0)
		{
			maxDate = ProStatus.dayNumber;
		}
		
		final int date = DateUtils.packDate(year, month, day);
		if (maxDate < date)
		{
			// Dates after the upper limit are rejected first.
			error = "'" + (int) ProStatus.year + "년" + (int) ProStatus.month + "월" + (int) ProStatus.dayOfMonth + "일' 이전 날짜를 선택해주세요";
		}
		else if ((ProStatus.year - year) * 12 + (ProStatus.month - month) > 24)
		{
			// The month difference must not exceed 24. For example, 2 years and 1 month back gives
			// 25 and is rejected.
			error = "최근 2년내의 날짜를 지정해주세요";
		}
		
		return error;
	}
}
