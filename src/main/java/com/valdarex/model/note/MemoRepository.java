package com.valdarex.model.note;

import android.content.Context;
import android.database.Cursor;

import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 이미지 첨부(ctnt_img, ctnt_extimg) 리포지토리입니다.
 * 
 * @see MemoItem
 */
public final class MemoRepository
{
	private static MemoRepository instance;

	/** Database Helper. **/
	private DatabaseHelper dbHelper;
	/** 이미지 첨부 메모들. ctnt_img 테이블의 결과가 먼저 적재되고 외부 첨부 이미지(ctnt_extimg) 결과가 뒤에 포함된다. */
	protected ArrayList items = new ArrayList();
	/** 정렬 필드. */
	private int sortField;
	/** 정렬 방향. */
	private int sortOrder;

	/**
	 * 단독 MemoRepository 객체를 반환한다. 없으면 생성한다.
	 * clearInstance()와 함께 필수적으로 호출해야하는 메서드이다.
	 * 
	 * @param context 실행 컨텍스트.
	 */
	public static final MemoRepository getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new MemoRepository(context);
		}
		return instance;
	}

	/**
	 * 생성된 MemoRepository 객체를 해제한다.
	 * getInstance()와 함께 필수적으로 호출해야 하는 메서드이다.
	 */
	public static final void clearInstance()
	{
		// The next getInstance() builds a new repository with an empty item list.
		instance = null;
	}

	/** 
	 * 생성자. 
	 */
	private MemoRepository(Context context)
	{
		dbHelper = DatabaseHelper.getInstance(context);
	}
	
	/**
	 * 이미지 첨부 메모 리스트를 반환한다.
	 * @return 이미지 첨부 메모 리스트.
	 */
	public ArrayList getItems()
	{
		// Returns the live list, so later load() and sort() calls change what callers hold.
		return items;
	}

	/**
	 * ctnt_img, ctnt_extimg 테이블의 이미지 첨부 메모 리스트를 조회하여 적재한다.
	 * @see MemoItem#MemoItem(Cursor, boolean)
	 * @see #clear()
	 */
	public void load()
	{
		// Cleared first so that reloading does not duplicate items.
		clear();

		// ctnt_img 테이블 선 조회
		final String query1 = "SELECT _id, memo_dbid, submemo_dbid, path FROM ctnt_img";
		// The cursor is read without moveToFirst(), so a queryFirst() result is taken as already
		// on its first row. null skips the table.
		Cursor cursor = dbHelper.queryFirst(query1);
		boolean isExt = false;
		if (cursor != null)
		{
			do
			{
				// 커서로부터 이미지 첨부 메모 객체 생성
				final MemoItem item = new MemoItem(cursor, isExt);
				items.add(item);
			}
			while (cursor.moveToNext());

			DateUtils.closeCursor(cursor);
		}

		// ctnt_extimg 테이블 후 조회
		final String query2 = "SELECT _id, memo_dbid, submemo_dbid, path FROM ctnt_extimg";
		// External images are appended after the ctnt_img items. The flag makes their thumbnails
		// load from ctnt_extimg.
		cursor = dbHelper.queryFirst(query2);
		isExt = true;
		if (cursor != null)
		{
			do
			{
				// 커서로부터 이미지 첨부 메모 객체 생성
				final MemoItem item = new MemoItem(cursor, isExt);
				items.add(item);
			}
			while (cursor.moveToNext());

			DateUtils.closeCursor(cursor);
		}
	}

	/**
	 * 적재되었던 이미지 첨부 메모 리스트를 클리어한다.
	 */
	public void clear()
	{
		items.clear();
	}
	
	/**
	 * 리스트에 표시될 날짜별 그룹핑이 반영된 이미지 첨부 리스트를 반환한다.
	 * 날짜가 없는 항목은 제외된다.
	 * 
	 * @param memoItems 이미지 첨부 메모 리스트.
	 * @return 날짜가 바뀔 때마다 헤더 행({헤더, null, null})이 들어가고, 그 뒤로 이미지가 3개씩 묶인 배열 행이 이어지는 리스트.
	 */
	public ArrayList groupThumbnails(ArrayList memoItems)
	{
		final ArrayList groups = new ArrayList();
		
		MemoItem headItem = null;
		MemoItem[] groupItems = null;
		int groupItemCount = 0;
		// -1 never matches a real day, so the first dated item always opens a group.
		int day = -1;
		int month = -1;
		int year = -1;
		
		// Input must be sorted by date so that same-day items are adjacent. Otherwise a day that
		// reappears gets a second header.
		for (Iterator iter = memoItems.iterator(); iter.hasNext();)
		{
			final MemoItem item = (MemoItem) iter.next();
			
			// 날짜가 없는 경우 리스트 항목에 해당하지 않음
			if (item.dateNumber == 0)
			{
				continue;
			}
			
			if ((day == item.day) && (month == item.month) && (year == item.year))
			{
				// 현재 그룹핑 중
				if (groupItemCount >= 3)
				{
					groupItemCount = 0;
					groupItems = new MemoItem[3];
					groups.add(groupItems);
				}
				
				groupItems[groupItemCount++] = item;
				// headItem is set here, since a match is only possible after a group was opened.
				++headItem.groupSize;
			}
			else
			{
				// 새로운 날짜 그룹
				year = item.year;
				month = item.month;
				day = item.day;
				
				// 가상의 헤더
				headItem = new MemoItem();
				headItem.isHeader = true;
				headItem.year = year;
				headItem.month = month;
				headItem.day = day;
				headItem.weekday = item.weekday;
				headItem.groupSize = 1;
				
				groupItemCount = 0;
				groups.add(new MemoItem[] {headItem, null, null});
				
				// 첫 아이템
				groupItems = new MemoItem[3];
				groups.add(groupItems);
				
				groupItems[0] = item;
				++groupItemCount;
			}
		}
		
		return groups;
	}
	
	/**
	 * 날짜가 바뀔 때마다 가상의 헤더 항목을 끼워 넣은 이미지 첨부 메모 리스트를 반환한다.
	 * 
	 * @param memoItems 이미지 첨부 메모 리스트.
	 * @return 날짜별 헤더와 해당 날짜의 이미지 첨부 메모들이 차례로 이어지는 리스트.
	 */
	public ArrayList groupByDay(ArrayList memoItems)
	{
		final ArrayList groupItems = new ArrayList();
		
		MemoItem headItem = null;
		int day = -1;
		int month = -1;
		int year = -1;
		
		for (Iterator iter = memoItems.iterator(); iter.hasNext();)
		{
			final MemoItem item = (MemoItem) iter.next();
			
			// Unlike groupThumbnails(), items with no date are kept here. They group under a
			// header whose date fields are zero.
			if ((day == item.day) && (month == item.month) && (year == item.year))
			{
				// 현재 그룹핑 중
				item.isHeader = false;
				groupItems.add(item);
				++headItem.groupSize;
			}
			else
			{
				// 새로운 날짜 그룹
				year = item.year;
				month = item.month;
				day = item.day;
				
				// 가상의 헤더
				headItem = new MemoItem();
				headItem.isHeader = true;
				headItem.year = year;
				headItem.month = month;
				headItem.day = day;
				headItem.weekday = item.weekday;
				groupItems.add(headItem);
				++headItem.groupSize;
				
				// 첫 아이템
				item.isHeader = false;
				groupItems.add(item);
			}
		}
		
		return groupItems;
	}
	
	// ----------------------------------------------------------------------
	// 정렬
	// ----------------------------------------------------------------------

	/**
	 * 정렬 필드 및 정렬 방향을 설정하고 정렬을 수행한다.
	 * 
	 * @param newSortField 새로운 정렬 필드.
	 * @param newSortWay 새로운 정렬 방향.
	 * @see #sort()
	 * @see #IDX_ID
	 * @see #IDX_DATE
	 * @see #ORD_DESC
	 */
	public void setSort(int newSortField, int newSortWay)
	{
		sortField = newSortField;
		sortOrder = newSortWay;
		sort();
	}
	
	/**
	 * 설정된 sortField, sortOrder 필드 정보를 참고하여 정렬을 수행한다.
	 * 
	 * @see #setSort(int, int)
	 * @see #IDX_ID
	 * @see #IDX_DATE
	 */
	public void sort()
	{
		// With fewer than two items, or an unknown sortField, the order is left unchanged.
		if (items.size() > 1)
		{
			switch (sortField)
			{
				case IDX_ID:
					if (sortOrder == ORD_DESC)
					{
						Collections.sort(items, new IdDescComparator());
					}
					else
					{
						Collections.sort(items, new IdAscComparator());
					}
					break;
	
				case IDX_DATE:
					if (sortOrder == ORD_DESC)
					{
						Collections.sort(items, new DateDescComparator());
					}
					else
					{
						Collections.sort(items, new DateAscComparator());
					}
					break;
			}
		}
	}

	/** 정렬 필드를 아이디로 설정한다. **/
	public static final int IDX_ID = 1;
	/** 정렬 필드를 날짜로 설정한다. **/
	public static final int IDX_DATE = 2;

	/** 정렬 방향을 내림차순으로 설정한다. 그 외의 값은 오름차순이다. **/
	public static final int ORD_DESC = 1;

	// Names the gallery calls the members above by.

	/** The items are read by query; nothing to open. */
	public void open()
	{
	}

	/** Same as load, then setSort(field, order). */
	public void query(int field, int order)
	{
		load();
		setSort(field, order);
	}

	/** Same as groupThumbnails. */
	public ArrayList toDetailRows(ArrayList memoItems)
	{
		return groupThumbnails(memoItems);
	}

	/** Same as groupByDay. */
	public ArrayList toThumbRows(ArrayList memoItems)
	{
		return groupByDay(memoItems);
	}

	/** Same as clear. */
	public void close()
	{
		clear();
	}

	/** Same as clearInstance. */
	public static final void release()
	{
		clearInstance();
	}
}
