package com.valdarex.model.note;

import java.util.Comparator;

/**
 * 이미지 첨부 메모 리스트의 날짜 내림차순 정렬 비교 구현체입니다.
 *  
 * @see MemoRepository
 */
final class DateDescComparator implements Comparator
{
	/** 이미지 첨부 메모(MemoItem) 날짜 내림차순 비교 함수. **/
	@Override
	public int compare(Object item1, Object item2)
	{
		return compareByDateDesc((MemoItem) item1, (MemoItem) item2);
	}
	
	/** 이미지 첨부 메모(MemoItem) 날짜, 시간 내림차순 비교 함수. **/
	public int compareByDateDesc(MemoItem item1, MemoItem item2)
	{
		// The reverse of the ascending order. The 1 start covers the unassigned case: same date
		// with item1 earlier, so later items come first.
		int result = 1;
		if (item1.dateNumber < item2.dateNumber)
		{
			result = 1;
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
					result = -1;		
				}
			}
		}
		else
		{
			result = -1;
		}
		return result;
	}
}
