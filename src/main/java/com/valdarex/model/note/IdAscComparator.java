package com.valdarex.model.note;

import java.util.Comparator;

/**
 * 이미지 첨부 메모 리스트의 메모 아이디 오름차순 정렬 비교 구현체입니다.
 *  
 * @see MemoRepository
 */
final class IdAscComparator implements Comparator
{
	/** 이미지 첨부 메모(MemoItem) 아이디 오름차순 비교 함수. **/
	@Override
	public int compare(Object item1, Object item2)
	{
		return compareById((MemoItem) item1, (MemoItem) item2);
	}
	
	/** 이미지 첨부 메모(MemoItem) 메모 아이디 오름차순 비교 함수. **/
	public int compareById(MemoItem item1, MemoItem item2)
	{
		// Compares memoId, not the attachment id. Images of one memo tie and keep their order,
		// since Collections.sort is stable.
		return (item1.memoId < item2.memoId) ? -1 : (item1.memoId == item2.memoId) ? 0 : 1;
	}
}
