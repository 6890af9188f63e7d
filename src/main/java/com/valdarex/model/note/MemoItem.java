package com.valdarex.model.note;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.common.ProStatus;
import com.valdarex.resources.ResourceIds3;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 이미지 첨부(ctnt_img, ctnt_extimg) 항목과 해당 메모 정보를 담는 모델 클래스입니다.
 * 날짜별 그룹핑에서 헤더로 쓰이는 정보 필드도 포함하고 있습니다.
 */
public final class MemoItem
{
	// 클래스 필드 - 공유 객체
	private static DatabaseHelper dbHelper;
	private static Calendar calendar;
	private static HashSet lockedGroupIds;
	private static String amLabel, pmLabel;
	/**
	 * Counts init() calls not yet matched by release(). The shared fields stay set while it is
	 * above zero.
	 */
	private static int refCount = 0;
	private static int dateFormatMode;
	
	/**
	 * 클래스를 초기화한다. 
	 * MemoItem 모델 클래스를 사용하기 전에 가장 먼저 호출해야 한다.
	 * 모델을 사용하는 클래스에서 사용 선언한 횟수만큼 호출하여 카운트를 증가시킨다.
	 * 호출될 때마다 잠긴 그룹의 아이디 목록을 다시 구성한다.
	 * release()와 함께 필수적으로 호출해야 하는 메서드이다.
	 * 
	 * @param context 실행 컨텍스트.
	 */
	public static final void init(Context context)
	{
		// Only the first caller sets up the shared helper, labels, calendar and date mode. Later
		// callers just raise the count.
		if (refCount++ == 0)
		{
			dbHelper = DatabaseHelper.getInstance(context);
			amLabel = ResourceHelper.getString(ResourceIds3.word_am_upper);
			pmLabel = ResourceHelper.getString(ResourceIds3.word_pm_upper);
			calendar = Calendar.getInstance();
			dateFormatMode = ProStatus.getReadingSetting();
		}

		// The locked-group set is rebuilt on every call, so a change to a group lock shows after
		// the next init().
		if (lockedGroupIds != null)
		{
			lockedGroupIds.clear();
		}
		
		final ArrayList groups = GroupRepository.getInstance(context).getGroups();
		for (final Iterator iter = groups.iterator(); iter.hasNext();)
		{
			final Group group = (Group) iter.next();
			if (group.hasLock())
			{
				// The set is created lazily, so it stays null when no group has a lock.
				if (lockedGroupIds == null)
				{
					lockedGroupIds = new HashSet();
				}
				lockedGroupIds.add(group.getDbId());
			}
		}
	}
	
	/**
	 * 사용 중인 클래스를 해제한다.
	 * 모델을 사용하는 클래스에서 사용 선언한 횟수만큼 호출하여 카운트를 감소시킨다.
	 * init()와 함께 필수적으로 호출해야 하는 메서드이다.
	 */
	public static final void release()
	{
		// Clamped at zero so an unmatched release() cannot drive the count negative and stop the
		// next init() from setting up.
		refCount = Math.max(refCount - 1, 0);
		if (refCount == 0)
		{
			if (lockedGroupIds != null)
			{
				lockedGroupIds.clear();
				lockedGroupIds = null;
			}
			calendar = null;
			
			pmLabel = null;
			amLabel = null;
			
			dbHelper = null;
		}
	}
	
	/** 
	 * 생성자. 
	 */
	public MemoItem()
	{
		// 기본 생성자
	}
	
	/** 
	 * 생성자. 
	 * 
	 * @param cursor 이미지 첨부 메타정보 커서.
	 * @param external 외부 이미지 첨부 여부.
	 */
	public MemoItem(Cursor cursor, boolean external)
	{
		this.external = external;
		loadFromCursor(cursor);
	}
	
	/** 이미지 첨부 아이디(ctnt_img._id 또는 ctnt_extimg._id). */
	public int id;
	/** 외부에서 가져온 이미지 첨부 여부. */
	public boolean external;
	/** 이미지 첨부의 메모 아이디(memo_dbid). */
	public int memoId;
	/** 이미지 첨부의 서브메모 아이디(submemo_dbid). */
	public int submemoId;
	/** 이미지 첨부 경로(path). */
	public String path;
	
	// 날짜별 그룹핑을 위한 이미지 첨부 메모 정보 필드
	/** 메모 잠금 여부. 메모 비밀번호가 있거나 잠긴 그룹에 속한 경우이다. */
	public boolean locked;
	/** 날짜 그룹 헤더 여부. */
	public boolean isHeader;
	/** 그룹에 속한 이미지 첨부 개수. 헤더 항목에서 사용된다. */
	public int groupSize;
	/** 메모 제목. */
	public String title;
	/** 메모 작성 일시 문자열. 날짜 표시 형식 설정에 따라 형태가 달라진다. */
	public String dateText;
	/** 메모 날짜. YYYYMMDD 형태의 날짜 정수. */
	public int dateNumber;
	/** 메모의 년도. */
	public int year;
	/** 메모의 월(1~12). */
	public int month;
	/** 메모의 일(1~31). */
	public int day;
	/** 요일 값(Calendar.DAY_OF_WEEK). */
	public int weekday;
	/** 메모의 시간. HHMMSS 형태의 시간 정수. */
	public int time;
	
	/** 
	 * 커서로부터 이미지 첨부 정보를 읽고, 메모 아이디가 있으면 memo 테이블에서 제목, 잠금, 일시 정보를 조회한다.
	 * @see #loadThumbnail()
	 */
	protected void loadFromCursor(Cursor cursor)
	{
		// Column order must match the queries in MemoRepository.load(): _id, memo_dbid,
		// submemo_dbid, path.
		id = cursor.getInt(0);
		memoId = cursor.getInt(1);
		submemoId = cursor.getInt(2);
		
		path = cursor.getString(3);
		final boolean hasPath = (path != null);
		if (hasPath)
		{
			// Drops everything before the marked folder segment and keeps its leading slash. Paths
			// without the segment stay unchanged.
			final int pathSubIndex = path.indexOf("/AmazingNote/");
			if (pathSubIndex >= 0)
			{
				path = path.substring(pathSubIndex);
			}
		}
		
		// Without a memo id, title, lock and date keep their defaults. dateNumber stays 0, so
		// groupThumbnails() skips the item.
		if (memoId > 0)
		{
			final String query = "SELECT title, groupdbid, passwd, cyyyymmdd, chhmmss FROM memo WHERE _id = " + memoId;
			// dbHelper is set by init(), which must have run first.
			final Cursor memoCursor = dbHelper.queryFirst(query);
			if (memoCursor != null)
			{
				title = memoCursor.getString(0);
				
				// A memo is locked if its group is locked or it has a password. With no locked
				// groups, only the password decides.
				if (lockedGroupIds != null)
				{
					if (lockedGroupIds.contains(memoCursor.getInt(1)))
					{
						locked = true;	
					}
					else
					{
						final byte[] passwd = memoCursor.getBlob(2);
						locked = ((passwd != null) ? true : false);
					}
				}
				else
				{
					final byte[] passwd = memoCursor.getBlob(2);
					locked = ((passwd != null) ? true : false);
				}
				
				dateNumber = memoCursor.getInt(3);
				
				if (dateNumber != 0)
				{
					// Splits YYYYMMDD. The last four digits are MMDD; for example, 0315 gives
					// month 3 and day 15.
					final int md = (dateNumber % 10000);
					month = (md / 100);
					day = (md % 100);
					year = dateNumber / 10000;
					
					if (CalendarUtils.isValidDate(year, month, day))
					{
						calendar.set(year, month - 1, day);
						weekday = calendar.get(Calendar.DAY_OF_WEEK);
					}
				}
				
				time = memoCursor.getInt(4);
				// time is HHMMSS. For example, 143005 gives hour 14, shown as PM 02:30.
				final int hour = time / 10000;
				// Mode 3 puts the month first, mode 2 puts the day first, and any other value puts
				// the year first.
				if (dateFormatMode == 3)
				{
					dateText = String.format("%02d. %02d. %04d %s %02d:%02d", 
							month, day, year, ((hour >= 12) ? pmLabel : amLabel), hour % 12, (time % 10000) / 100);
				}
				else if (dateFormatMode == 2)
				{
					dateText = String.format("%02d. %02d. %04d %s %02d:%02d", 
							day, month, year, ((hour >= 12) ? pmLabel : amLabel), hour % 12, (time % 10000) / 100);
				}
				else
				{
					dateText = String.format("%04d. %02d. %02d  %s %02d:%02d", 
							year, month, day, ((hour >= 12) ? pmLabel : amLabel), hour % 12, (time % 10000) / 100);					
				}
				
				DateUtils.closeCursor(memoCursor);
			}
		}
	}
	
	/** 
	 * 이미지 첨부의 썸네일 비트맵을 DB에서 로딩한다.
	 * loadFromCursor()에서 로딩하지 않으므로 필요할 때 별도로 호출해야 한다.
	 * @see #loadFromCursor(Cursor)
	 */
	public Bitmap loadThumbnail()
	{
		Bitmap bitmap = null;
		
		// Ids of 0 or below are not queried and give null.
		if (id > 0)
		{
			// The external flag picks the table, so it must match the table the item was loaded
			// from.
			final String table = (external ? "ctnt_extimg" : "ctnt_img");			
			final String query = "SELECT thumb FROM " + table + " WHERE _id = " + id;
			final Cursor cursor = dbHelper.queryFirst(query);
			
			byte[] blob;
			if (cursor != null)
			{
				blob = cursor.getBlob(0);
				bitmap = (blob != null) ? BitmapFactory.decodeByteArray(blob, 0, blob.length) : null;
				
				DateUtils.closeCursor(cursor);
			}
		}
		
		return bitmap;
	}
}
