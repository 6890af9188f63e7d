package com.valdarex.model.note;

import java.util.Comparator;

/**
 * 이미지 첨부 메모 리스트의 메모 아이디 내림차순 정렬 비교 구현체입니다.
 *  
 * @see MemoRepository
 */
final class IdDescComparator implements Comparator
{
	/** 이미지 첨부 메모(MemoItem) 아이디 내림차순 비교 함수. **/
	@Override
	public int compare(Object item1, Object item2)
	{
		return compareByIdDesc((MemoItem) item1, (MemoItem) item2);
	}
	
	/** 이미지 첨부 메모(MemoItem) 메모 아이디 내림차순 비교 함수. **/
	public int compareByIdDesc(MemoItem item1, MemoItem item2)
	{
		// Compares memoId, not the attachment id. Ties keep their prior order because
		// Collections.sort is stable.
		return (item1.memoId < item2.memoId) ? 1 : (item1.memoId == item2.memoId) ? 0 : -1;
	}
}
