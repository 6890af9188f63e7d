package com.valdarex.model.note;

import java.util.Comparator;

/**
 * 이미지 첨부 메모 리스트의 날짜 오름차순 정렬 비교 구현체입니다.
 *  
 * @see MemoRepository
 */
final class DateAscComparator implements Comparator
{
	/** 이미지 첨부 메모(MemoItem) 날짜 오름차순 비교 함수. **/
	@Override
	public int compare(Object item1, Object item2)
	{
		return compareByDate((MemoItem) item1, (MemoItem) item2);
	}
	
	/** 이미지 첨부 메모(MemoItem) 날짜, 시간 오름차순 비교 함수. **/
	public int compareByDate(MemoItem item1, MemoItem item2)
	{
		// Orders by dateNumber, then time. The -1 start covers the one unassigned case: same date
		// with item1's time earlier.
		int result = -1;
		if (item1.dateNumber < item2.dateNumber)
		{
			result = -1;
		}
		else if (item1.dateNumber == item2.dateNumber)
		{
			if (item1.time >= item2.time)
			{
				if (item1.time == item2.time)
				{
					result = 0;
				}
				else
				{
					result = 1;
				}
			}
		}
		else
		{
			result = 1;
		}
		return result;
	}
}
