package com.valdarex.model.submemo;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.cursor.item.RecordingCursor;
import com.valdarex.model.cursor.item.RecordingCursorFactory;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.FileUtils;

/**
 * 하위메모 음성메모 편집이 가능한 모델 컨트롤러 클래스.
 */
public final class VoiceNote extends SubmemoModel {
	protected String filePath, originalFilePath;
	protected int recordTimeSec;

	/**
	 * 지정된 식별값에 해당하는 음성메모 항목을 조회하여 반환한다.
	 *
	 * @param memo MemoSession 컨트롤러 객체가 속하는 메모 모델 컨트롤러 세션 객체.
	 * @param dbId int 음성메모의 데이터베이스 식별값.
	 * @return VoiceNote 조회 성공시 음성메모 항목 모델 객체(실패시 null).
	 */
	public static final VoiceNote findById(MemoSession memo, int dbId) {
		VoiceNote file = null;
		if (dbId > 0) {
			RecordingCursorFactory f = new RecordingCursorFactory();
			RecordingCursor c = (RecordingCursor)dbHelper.query(f, ("SELECT * FROM submm_voice WHERE _id = "+ dbId));
			if (c != null) {
				file = new VoiceNote(memo, c);
				if (!file.isSaved())
					file = null;
				
				DateUtils.closeCursor(c); c = null;
			}
		}

		return file;
	}

	/**
	 * 지정된 메모 모델 컨트롤러 세션 객체 소속의 음성메모 데이터 편집 컨트롤러 객체를 생성하고 반환한다.
	 *
	 * @param memo MemoSession 컨트롤러 객체가 속하는 메모 모델 컨트롤러 세션 객체.
	 */
	public VoiceNote(MemoSession memo) {
		super(memo, 64, 6);
	}
	
	/**
	 * 지정된 메모 모델 컨트롤러 세션 객체 소속의 음성메모 데이터 편집 컨트롤러 객체를 생성하고 반환한다.
	 *
	 * @param memo MemoSession 컨트롤러 객체가 속하는 메모 모델 컨트롤러 세션 객체.
	 * @param cursor SQLiteCursor 음성메모의 데이터베이스에서 조회한 커서 객체.
	 */
	public VoiceNote(MemoSession memo, SQLiteCursor cursor) {
		super(memo, 64, 6, cursor);
	}

	@Override
	public void release() {
		if (!released) {
			super.release();
			filePath = originalFilePath = null;
		}
	}

	public int getRecordTimeSec() { return recordTimeSec; }
	public void setRecordTimeSec(int recordTimeSec) { this.recordTimeSec = recordTimeSec; }
	public boolean isSameFilePath(String filePath) { return DateUtils.equalsIgnoreCaseOrDefault(this.filePath, filePath, false); }
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }

	@Override
	public void loadFrom(Cursor cursor) { }

	@Override
	public void loadFrom(SQLiteCursor cursor) {
		RecordingCursor c = (RecordingCursor)cursor;
		dbId = c.getId();

		if (memoDbId == 0)
			memoDbId = c.getMemoDbid();

		filePath = c.getFilepath();
		if (filePath != null) {
			if (FileUtils.checkPathType(filePath, false)) {
				// originalFilePath records the path as loaded, and isDirty compares against it.
				originalFilePath = filePath;
				recordTimeSec = c.getRectimeSec();
			}
			else {
				String path = StoragePaths.toCurrentAppPath(filePath, false);
				// A reference comparison is used: getting the same instance back means no
				// remapping happened. If neither path passes the check, filePath becomes null and
				// recordTimeSec stays unset.
				if (path != filePath && FileUtils.checkPathType(path, false)) {
					filePath = path;
					originalFilePath = path;
					recordTimeSec = c.getRectimeSec();
				}
				else
					filePath = null;
			}
		}

		flags = c.getFlag();
		option = c.getOption();
	}
	
	@Override
	public String getExtra() {
		return ((filePath != null && FileUtils.checkPathType(filePath, false)) ? FileUtils.getFileName(filePath) : null);
	}
	
	@Override
	public boolean isEncrypted() {
		// True when there is no usable file, so a new item without a recording is never dirty.
		return (filePath == null || !FileUtils.checkPathType(filePath, false));
	}
	
	@Override
	public boolean isDirty() {
		// A stored item is dirty when its path differs from the loaded one, ignoring case.
		boolean result = (changed ? true : (dbId == 0 ? !isEncrypted() : !DateUtils.equalsIgnoreCaseOrDefault(originalFilePath, filePath, true)));
		return result;
	}

	@Override
	public boolean persist(boolean withThread) {
		boolean saved = false;

		values.clear();
		if (!FileUtils.checkPathType(filePath, false)) {
			// A path that fails the check is stored as null with a length of 0 seconds.
			filePath = null;
			recordTimeSec = 0;
		}
		values.put("filepath", filePath);
		values.put("rectime_sec", recordTimeSec);
		buildContentValues();

		if (dbId == 0) {
			// memo_dbid is written only on insert and is left unchanged on update.
			values.put("memo_dbid", memoDbId);
			dbId = (int)dbHelper.insert("submm_voice", values);
			if (dbId > 0)
				saved = true;
		}
		else
			saved = dbHelper.update("submm_voice", dbId, values);

		return saved;
	}
	
	@Override
	public boolean isValid() {
		boolean result = true;
		if (dbId != 0) {
			result = dbHelper.deleteRow("submm_voice", dbId);
			if (result) {
				// The file is removed only after the row delete succeeds, and dbId is reset so a
				// later persist inserts a new row.
				FileUtils.deleteFile(filePath);
				dbId = 0;
			}
		}
		return result;
	}

	/**
	 * 지정된 음성메모 식별값에 해당하는 음성메모 데이터를 삭제한다.
	 *
	 * @param memoDbId int 음성메모를 추가하는 메모의 데이터베이스 식별값.
	 * @param dbId int 음성메모의 데이터베이스 식별값.
	 * @return Boolean 삭제 성공 여부.
	 */
	public static boolean deleteById(int memoDbId, int dbId) {
		if (dbId > 0) {
			Cursor c = dbHelper.query("SELECT filepath FROM submm_voice WHERE _id = " + dbId);
			if (c != null) {
				// The file is deleted before the row. The result is always true whatever happens,
				// and memoDbId is not used.
				FileUtils.deleteFile(c.getString(0));
				DateUtils.closeCursor(c); c = null;
			}
			dbHelper.deleteRow("submm_voice", dbId);
		}
		
		return true;
	}
	
	/**
	 * 지정된 음성메모 식별값의 데이터에 포함된 음성메모 파일의 경로를 반환한다.
	 *
	 * @param dbId int 음성메모의 데이터베이스 식별값.
	 * @return String 음성메모 파일 경로.
	 */
	public static String getFilePathById(int dbId) {
		// Returns null for a non-positive id or when the query yields no cursor.
		String s = null;
		if (dbId > 0) {
			Cursor c = dbHelper.query("SELECT filepath FROM submm_voice WHERE _id = " + dbId);
			if (c != null) {
				s = c.getString(0);
				DateUtils.closeCursor(c); c = null;
			}
		}
		
		return s;
	}

	// Names other screens call the members above by.

	/** Same as getFilePathById. */
	public static String describe(int dbId) {
		return getFilePathById(dbId);
	}

	/** Same as getRecordTimeSec. */
	public int getDurationSeconds() {
		return getRecordTimeSec();
	}

	// Names the voice sub-memo view calls the members above by.

	/** Same as setRecordTimeSec. */
	public void setDurationSeconds(int seconds) {
		setRecordTimeSec(seconds);
	}

	/** Same as getFilePath. */
	public String getPath() {
		return getFilePath();
	}

	/** Same as setFilePath. */
	public void setPath(String path) {
		setFilePath(path);
	}

	/** Whether a recording file is set. */
	public boolean hasData() {
		return getFilePath() != null;
	}

	/** How many files the note refers to (it keeps one). */
	public int getPathCount() {
		return getFilePath() != null ? 1 : 0;
	}

	/** Same as isSameFilePath. */
	public boolean hasPath(String path) {
		return isSameFilePath(path);
	}

}
