package com.valdarex.model.submemo;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.valdarex.R;
import com.valdarex.model.alarm.AlarmRecord;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.i.b.d.alarm.AlarmScheduler;
import com.valdarex.model.i.b.d.alarm.RepeatRule;
import com.valdarex.model.i.b.d.alarm.TodoCategory;
import com.valdarex.model.i.b.d.alarm.TodoCtgSelection;
import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.cursor.item.ScheduleCursor;
import com.valdarex.model.cursor.item.ScheduleCursorFactory;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.service.receiver.alarm.AmznTodoAlarmReceiver;

import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * 하위메모 할 일 편집이 가능한 모델 컨트롤러 클래스.
 */
public final class TodoEditController extends SubmemoModel {
	/** 데이터 갱신 버퍼 */
	protected ContentValues pendingValues;

	protected int[] ctgDbids;
	protected String content, ctgDbidsText;
	protected int status, priority;
	protected boolean hasPeriod, allDay, hasNotify, dirty;
	protected DateTimeValue startDate, endDate;
	protected RepeatRule repeat;
	protected int[] notifyTypes, notifyTimes;

	
	/**
	 * Returns null for a non-positive id, when the query yields no cursor, or when the loaded row
	 * does not count as saved. The cursor is closed in every case where one was opened.
	 */
	public static final TodoEditController findById(MemoSession memo, int dbId) {
		TodoEditController todo = null;
		if (dbId > 0) {
			ScheduleCursorFactory f = new ScheduleCursorFactory();
			ScheduleCursor c = (ScheduleCursor)dbHelper.query(f, ("SELECT * FROM submm_todo WHERE _id = " + dbId));
			if (c != null) {
				todo = new TodoEditController(memo, c);
				if (!todo.isSaved())
					todo = null;
				DateUtils.closeCursor(c); c = null;
			}
		}
		
		return todo;
	}
	
	
	public TodoEditController(MemoSession memo) {
		super(memo, 16, 4);
		repeat = new RepeatRule();
		
		initDefaults();
		
		notifyTypes = new int[3];
		notifyTimes = new int[3];
	}
	
	/**
	 * notifyTypes and notifyTimes are not created here. The loadFrom path allocates them.
	 */
	public TodoEditController(MemoSession memo, SQLiteCursor cursor) {
		super(memo, 16, 4, cursor);
	}
	
	@Override
	public void release() {
		if (!released) {
			super.release();
			ctgDbids = null;
			content = ctgDbidsText = null;
			
			if (pendingValues != null) {
				pendingValues.clear(); pendingValues = null;
			}
			
			endDate = startDate = null;
			notifyTimes = notifyTypes = null;
		}
	}
	
	public int[] getCtgDbids() { return ctgDbids; }
	public String getCtgDbidsText() { return ctgDbidsText; }
	public void setCtgDbidsText(String ctgDbidsText) { this.ctgDbidsText = ctgDbidsText; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public int getPriority() { return priority; }
	public void setPriority(int priority) { this.priority = priority; }
	public boolean getPeriod() { return hasPeriod; }
	public void setPeriod(boolean enable) { hasPeriod = enable; }
	public boolean getAllDay() { return allDay; }
	public void setAllDay(boolean isAllday) { allDay = isAllday; }
	public boolean isDirty2() { return hasNotify; }
	public boolean hasNotify() { return hasNotify; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public DateTimeValue getStartDate() { return startDate; }
	public void setStartDate(DateTimeValue date) { startDate = date; }
	public DateTimeValue getEndDate() { return endDate; }
	public void setEndDate(DateTimeValue date) { endDate = date; }
	public int[] getNotifyTypes() { return notifyTypes; }
	public int[] getNotifyTimes() { return notifyTimes; }

	/**
	 * 현재 상태를 복사한 할 일 설정 정보 객체를 생성한다.
	 *
	 * @return TodoCtgSelection 생성한 객체.
	 * @see #applySnapshot(TodoCtgSelection)
	 */
	public TodoCtgSelection createSnapshot() {
		TodoCtgSelection snapshot = new TodoCtgSelection(this);
		return snapshot;
	}

	/**
	 * 할 일 설정 정보 객체의 값으로 현재 값을 갱신한다.
	 *
	 * @param snapshot TodoCtgSelection 적용할 할 일 설정 정보 객체.
	 * @see #createSnapshot()
	 */
	public void applySnapshot(TodoCtgSelection snapshot) {
		if (snapshot != null) {
			// 최초 생성
			if (dbId == 0) {
				// A new item copies every field with no pendingValues, because persist inserts the
				// whole row at once.
				this.status = snapshot.sortKey;
				this.priority = snapshot.kindCode;
				this.hasPeriod = snapshot.enabled;
				this.allDay = snapshot.notify;
				this.notifyTypes = snapshot.alarmTimes;
				this.notifyTimes = snapshot.alarmIntervals;
				this.content = snapshot.memo;

				this.ctgDbidsText = snapshot.title;
				this.ctgDbids = snapshot.daysOfWeek;
				
				if (hasPeriod) {
					// startDate and endDate must be non-null here. The constructors and loadFrom
					// guarantee this through initDefaults.
					if (!startDate.equals(snapshot.startTime))
						startDate = snapshot.startTime;
					
					if (!endDate.equals(snapshot.endTime))
						endDate = snapshot.endTime;
				}
			}
			// 기존 항목 업데이트
			else {
				// d means a state_conds digit changed, e means the period was just switched on,
				// and f means the notify arrays changed.
				boolean d = false, e = false, f = false;

				if (pendingValues == null)
					pendingValues = new ContentValues();
				else {
					String r = pendingValues.getAsString("repeat_conds");
					pendingValues.clear();
					if (r != null)
						pendingValues.put("repeat_conds", r);
				}

				if (status != snapshot.sortKey) {
					this.status = snapshot.sortKey;
					d = true;
				}

				if (priority != snapshot.kindCode) {
					this.priority = snapshot.kindCode;
					d = true;
				}

				if (hasPeriod != snapshot.enabled) {
					e = this.hasPeriod = snapshot.enabled;
					d = true;
					// dirty marks changes that affect alarm timing; persist renews a stored item's
					// alarms on every save, so that an edit never adds a second one.
					dirty = true;
				}

				if (allDay != snapshot.notify) {
					this.allDay = snapshot.notify;
					d = true;
					dirty = true;
				}

				if (d)
					pendingValues.put("state_conds", String.format("%d%d%d%d", status, priority, (hasPeriod ? 1 : 0), (allDay ? 1 : 0)));

				if (!DateUtils.intArraysEqualNullSafe(notifyTypes, snapshot.alarmTimes)) {
					this.notifyTypes = snapshot.alarmTimes;
					f = true;
				}

				if (!DateUtils.intArraysEqualNullSafe(notifyTimes, snapshot.alarmIntervals)) {
					this.notifyTimes = snapshot.alarmIntervals;
					dirty = true;
					f = true;
				}

				if (f)
					pendingValues.put("notify_conds", buildNotifyConds());
				else {
					hasNotify = false;
					for (int i = 0; i < 3; i++) {
						if (notifyTypes[i] > 0) {
							hasNotify = true;
							break;
						}
					}
				}

				if (!DateUtils.equalsOrDefault(content, snapshot.memo, true)) {
					this.content = snapshot.memo;
					pendingValues.put("content", content);
				}

				if (!DateUtils.equalsOrDefault(ctgDbidsText, snapshot.title, true)) {
					this.ctgDbidsText = snapshot.title;
					this.ctgDbids = snapshot.daysOfWeek;
					pendingValues.put("ctg_dbids", ctgDbidsText);
				}
				
				if (hasPeriod) {
					// When the period is newly switched on, both dates are written even if they
					// are equal, so the stored columns match the period flag.
					if (e || !startDate.equals(snapshot.startTime)) {
						startDate = snapshot.startTime;
						pendingValues.put("startdatetime", startDate.formatKey());
						dirty = true;
					}
					
					if (e || !endDate.equals(snapshot.endTime)) {
						endDate = snapshot.endTime;
						pendingValues.put("enddatetime", endDate.formatKey());
						dirty = true;
					}
				}
				
				// changed is true only when at least one column is waiting to be updated.
				changed = (pendingValues != null && pendingValues.size() > 0);
			}
		}
	}

	/**
	 * 반복 설정 여부를 반환한다.
	 *
	 * @return Boolean 반복 설정 여부.
	 * @see #getRepeat()
	 * @see #setRepeat(RepeatRule)
	 */
	public boolean hasRepeat() {
		boolean result = false;
		result = (repeat != null && repeat.isActive());
		return result;
	}

	/**
	 * 현재 컨트롤러 객체가 감싸고 있는 반복 규칙 값 객체를 반환한다.
	 *
	 * @return RepeatRule 반복 규칙 값 객체.
	 * @see #setRepeat(RepeatRule)
	 */
	public RepeatRule getRepeat() {
		return repeat;
	}

	/**
	 * 컨트롤러 객체가 감싸고 있는 반복 규칙 값 객체를 갱신한다.
	 *
	 * @param repeat 	RepeatRule 적용할 반복 규칙 값 객체.
	 * @see #getRepeat()
	 */
	public void setRepeat(RepeatRule repeat) {
		boolean c = false;
		// Passing the same instance or null falls back to the current rule's own modified flag.
		if (this.repeat != repeat && repeat != null) {
			this.repeat = repeat;
			c = true;
		}
		else {
			c = this.repeat.isModified();
		}
		if (c) {
			changed = dirty = c;
			// For a new item pendingValues may be null, and persist writes repeat_conds on insert.
			if (pendingValues == null && dbId != 0)
				pendingValues = new ContentValues();
			if (pendingValues != null)
				pendingValues.put("repeat_conds", this.repeat.getRuleString());
		}		
	}

	/**
	 * 시작/종료 일시를 기본값으로 초기화한다.
	 */
	protected void initDefaults() {
		startDate = new DateTimeValue();
		endDate = new DateTimeValue();
		// The default range runs from now to one hour later.
		endDate.addUnits(Calendar.HOUR_OF_DAY, 1);
	}
	
	/**
	 * 알림 유형/시간 배열에서 알림 조건 문자열을 생성하고 알림 설정 여부를 갱신한다.
	 *
	 * @return String 알림 조건 문자열.
	 */
	protected String buildNotifyConds() {
		// Output looks like "type;time,type;time,type;time". For example, types {1,0,2} and times
		// {5,0,3} give "1;5,0;0,2;3". This also recomputes hasNotify, and the arrays must hold at
		// least 3 entries.
		StringBuilder sb = new StringBuilder();
		hasNotify = false;
		for (int i = 0; i < 3; i++) {
			if (i > 0)
				sb.append(',');

			if (notifyTypes[i] > 0)
				hasNotify = true;

			sb.append(notifyTypes[i]);
			sb.append(';');
			sb.append(notifyTimes[i]);
		}

		return sb.toString();
	}

	@Override
	public void loadFrom(Cursor cursor) { }

	@Override
	public void loadFrom(SQLiteCursor cursor) {
		ScheduleCursor c = (ScheduleCursor)cursor;

		dbId = c.getId();
		// A memo id already set by the owning session is kept.
		if (memoDbId == 0)
			memoDbId = c.getMemoDbid();

		ctgDbidsText = c.getCtgDbids();
		ctgDbids = DateUtils.parseIntArray(ctgDbidsText, ";", 0);
		content = c.getContent();

		String stateConds = c.getStateConds();
		// Missing digits fall back to status 0, priority 1 and period off. All-day is honoured
		// only when the period is on.
		status = DateUtils.getDigitAt(stateConds, 0, 0);
		priority = DateUtils.getDigitAt(stateConds, 1, 1);
		hasPeriod = (1 == DateUtils.getDigitAt(stateConds, 2, 0));
		allDay = (hasPeriod ? 1 == DateUtils.getDigitAt(stateConds, 3, 0) : false);

		repeat = new RepeatRule(c.getRepeatConds());
		if (hasPeriod) {
			startDate = parseDateTime(c.getStartDatetime());
			if (startDate != null) {
				endDate = parseDateTime(c.getEndDatetime());
				if (endDate == null) {
					// An unparsable start or end turns the period off, so a half-defined range
					// never survives a load.
					hasPeriod = false; allDay = false;
				}
			}
			else {
				hasPeriod = false; allDay = false;
			}
		}

		notifyTypes = new int[3];
		notifyTimes = new int[3];
		parseNotifyConds(c.getNotifyConds(), notifyTypes, notifyTimes);

		flags = c.getFlag();
		option = c.getOption();
		
		// After loading, both dates are always non-null, which applySnapshot relies on for its
		// equals calls.
		if (startDate == null || endDate == null)
			initDefaults();
	}

	@Override
	public String getExtra() {
		return (!DateUtils.isStringEmpty(content) ? content : null);
	}
	
	@Override
	public boolean isEncrypted() {
		// True only when the item holds nothing: status 0, no categories, no period, no valid
		// repeat and empty content.
		return (status == 0 && ctgDbidsText == null && !hasPeriod && !repeat.isValid() && DateUtils.isStringEmpty(content));
	}
	
	@Override
	public boolean isDirty() {
		// A new item counts as dirty only when it holds something. A stored item counts as dirty
		// only when changed is set.
		boolean result = (changed ? true : (dbId == 0 ? !isEncrypted() : changed));
		return result;
	}

	@Override
	public boolean persist(boolean withThread) {
		boolean saved = false, create = false;

		if (dbId == 0) {
			values.clear();
			values.put("memo_dbid", memoDbId);
			values.put("ctg_dbids", ctgDbidsText);
			values.put("content", content);
			values.put("repeat_conds", repeat.getRuleString());
			
			if (hasPeriod && startDate != null && endDate != null) {
				values.put("startdatetime", startDate.formatKey());
				values.put("enddatetime", endDate.formatKey());
				// The third digit is fixed at 1 because this branch always has a period. For
				// example, status 0, priority 2 and a set time give "0211".
				values.put("state_conds", String.format("%d%d1%d", status, priority, (allDay ? 1 : 0)));
			}
			else {
				values.put("startdatetime", (String)null);
				values.put("enddatetime", (String)null);
				// The flags are cleared so that memory matches the null date columns just written.
				allDay = false;
				hasPeriod = false;
				values.put("state_conds", String.format("%d%d00", status, priority));
			}
			
			values.put("notify_conds", buildNotifyConds());
			buildContentValues();
			// A non-positive insert result is treated as failure, and dbId stays non-positive.
			dbId = (int)dbHelper.insert("submm_todo", values);
			saved = dbId > 0;
			create = true;
		}
		else {
			if (buildContentValues()) {
				if (pendingValues == null)
					pendingValues = new ContentValues();

				// Columns reported by buildContentValues are merged into the pending update.
				// values is then cleared for the next call.
				pendingValues.putAll(values);
			}
			values.clear();
			// With nothing pending, no update runs and the call counts as successful.
			saved = (pendingValues != null && pendingValues.size() > 0 ? dbHelper.update("submm_todo", dbId, pendingValues) : true);
		}

		if (saved && hasNotify)
			AlarmScheduler.schedule(appContext, this, !create);
		else if (saved && !create)
			TodoEditController.cancelAlarm(appContext, dbId);

		return saved;
	}
	
	@Override
	public boolean isValid() {
		boolean result = true;
		if (dbId != 0) {
			result = dbHelper.deleteRow("submm_todo", dbId);
			if (result) {
				TodoEditController.cancelAlarm(appContext, dbId);
				// dbId returns to 0, so a later persist inserts a new row.
				dbId = 0;
			}
		}

		return result;
	}

	/**
	 * 지정된 식별값에 해당하는 할 일 데이터를 삭제한다.
	 *
	 * @param memoDbId 	int 하위 할 일을 추가하는 메모의 데이터베이스 식별값.
	 * @param dbId 		int 할 일의 데이터베이스 식별값.
	 * @return Boolean 삭제 성공 여부.
	 */
	public static boolean deleteById(int memoDbId, int dbId) {
		if (dbId > 0) {
			// The alarm is cancelled only if the row was actually deleted. The result is always
			// true, and memoDbId is not used.
			if (dbHelper.deleteRow("submm_todo", dbId))
				TodoEditController.cancelAlarm(appContext, dbId);
		}

		return true;
	}

	/**
	 * 삭제된 할 일의 알림 예약을 해제한다.
	 *
	 * @param context 	Context 안드로이드 애플리케이션 콘텍스트 객체.
	 * @param todoDbId 	int 할 일의 데이터베이스 식별값.
	 */
	private static void cancelAlarm(Context context, int todoDbId) {
		if (context != null && todoDbId > 0) {
			AlarmRecord record = new AlarmRecord(context, 1, 0, 0);
			record.setDbId(todoDbId);
			record.cancelAndDelete(new Intent(context, AmznTodoAlarmReceiver.class));
		}
	}

	/**
	 * 지정된 하위 할 일 식별값에 해당하는 할 일을 설명한다.
	 *
	 * @param dbId int 할 일의 데이터베이스 식별값.
	 * @param lineFeed String 추가 인자(사용하지 않음).
	 * @return String 설명.
	 */
	public static String describe(int dbId, String lineFeed) {
		String s = buildDescription(dbId, true, lineFeed);
		return s;
	}

	/**
	 * 지정된 하위 할 일 식별값에 해당하는 할 일을 설명한다.
	 *
	 * @param dbId int 할 일의 데이터베이스 식별값.
	 * @param sendable Boolean 일시/반복/알림 상세 정보 포함 여부.
	 * @param lineFeed String 추가 인자(사용하지 않음).
	 * @return String 설명.
	 */
	public static String buildDescription(int dbId, boolean sendable, String lineFeed)
	{
		String s = null;

		DateTimeValue startDate = null, endDate = null;
		String repeatText = null;
		boolean hasPeriod = false, hasAllDay = false;

		// Returns null when the id is not positive, the helper is missing, or the query yields no
		// cursor.
		if (dbId > 0 && dbHelper != null)
		{
			Cursor c = dbHelper.query("SELECT ctg_dbids, content, state_conds, repeat_conds, startdatetime, enddatetime, notify_conds FROM submm_todo WHERE _id = " + dbId);
			if (c != null) {
				final StringBuilder sb = new StringBuilder();
				final Resources resources = ResourceHelper.getResources();

				int i = 0;

				sb.append(resources.getString(R.string.word_content_space2));
				sb.append(" : ");
				sb.append(dbHelper.getStringOr(c, 1, ""));
				sb.append("\n");

				final String stateConds = dbHelper.getStringOr(c, 2, null);
				final int status = DateUtils.getDigitAt(stateConds, 0, 0);
				final int priority = DateUtils.getDigitAt(stateConds, 1, 1);
				hasPeriod = (1 == DateUtils.getDigitAt(stateConds, 2, 0));
				hasAllDay = (hasPeriod ? (1 == DateUtils.getDigitAt(stateConds, 3, 0)) : false);

				sb.append(resources.getString(R.string.word_status_space2));
				sb.append(" : ");
				sb.append(ResourceHelper.getStringArrayItem(R.array.todosubmemo_states, status));
				sb.append("\n");

				final String ctgDbids = c.getString(0);
				final int[] ctgDbidValues = DateUtils.parseIntArray(ctgDbids, ";", 0);
				final String ctgNames = TodoCategory.joinNames(ctgDbidValues, true);

				sb.append(resources.getString(R.string.word_ctg_space2));
				sb.append(" : ");
				sb.append((ctgNames == null ? "" : ctgNames));
				sb.append("\n");

				sb.append(resources.getString(R.string.word_priority));
				sb.append(" : ");

				// priority p fills p+1 of the three stars. For example, 0 gives one filled star
				// and 2 gives three.
				for (i = 0; i < 3; i++)
					sb.append(priority >= i ? "\u2605" : "\u2606");

				sb.append("\n\n");

				sb.append(resources.getString(R.string.word_setperiod));
				sb.append(" : ");
				sb.append((hasPeriod ? "ON" : "OFF"));
				sb.append("\n");

				sb.append(resources.getString(R.string.todosubmemo_grouptable_title_allday));
				sb.append(" : ");
				sb.append((!hasAllDay ? "ON" : "OFF"));

				sb.append("\n");

				if (sendable) {
					if (hasPeriod)
					{
						startDate = parseDateTime(c.getString(4));
						if (startDate != null) {
							endDate = parseDateTime(c.getString(5));
							if (endDate == null)
								hasAllDay = false;
						}
						else {
							endDate = null;
							hasAllDay = false;
						}
					}
					
					sb.append(resources.getString(R.string.todosubmemo_grouptable_title_start));
					sb.append(" : ");
					if (startDate != null) {
						if (!hasAllDay)
							sb.append(startDate.formatDateWithDay(true, true));
						else {
							sb.append(startDate.formatDateWithDay(true, true)).append(" ");
							sb.append(startDate.formatTime());
						}
					}
					sb.append("\n");
	
					sb.append(resources.getString(R.string.todosubmemo_grouptable_title_end));
					sb.append(" : ");
					if (endDate != null) {
						if (!hasAllDay)
							sb.append(endDate.formatDateWithDay(true, true));
						else {
							sb.append(endDate.formatDateWithDay(true, true)).append(" ");
							sb.append(endDate.formatTime());
						}
					}
					sb.append("\n");
					
					// 반복이 설정된 경우
					repeatText = c.getString(3);
					if (repeatText != null)
						repeatText = (new RepeatRule(repeatText)).getDescription();
	
					sb.append(resources.getString(R.string.todosubmemo_grouptable_title_repeat));
					sb.append(" : ");
					sb.append((repeatText != null ? "ON" : "OFF"));
					sb.append("\n");
	
					if (repeatText != null) {
						sb.append(repeatText.replaceAll("<br>", "\n"));
						sb.append("\n\n");
					}
	
					// 알림 설정
					final int[] types = new int[3];
					final int[] times = new int[3];
	
					parseNotifyConds(c.getString(6), types, times);
	
					final String[] notifys = ResourceHelper.getStringArray(R.array.todosubmemo_notifys);
					final String[] notifyTimes = ResourceHelper.getStringArray(R.array.todosubmemo_notify_times);
					int type = 0, time = 0;
					for (i = 0; i < 3; i++)
					{
						type = types[i];
						// An unused slot (type 0) always maps to time index 0. Both values index
						// string arrays, so they must lie within those arrays' bounds.
						time = (type > 0 ? times[i] : 0);
	
						sb.append(notifys[type]);
						sb.append(' ');
						sb.append(notifyTimes[time]);
					}
				}

				s = sb.toString();
				
				DateUtils.closeCursor(c); c = null;
			}
		}

		return s;
	}

	/**
	 * 지정된 할 일 알림 설정 정보 문자열에서 알림 유형 및 시간 정보를 분리하여 개별 배열로 갱신한다.
	 *
	 * @param notifyConds String 알림 설정 정보 문자열.
	 * @param items int[] 알림 유형 배열.
	 * @param values int[] 알림 시간 배열.
	 */
	protected static void parseNotifyConds(String notifyConds, int[] items, int[] values) {
		if (notifyConds != null) {
			StringTokenizer st = new StringTokenizer(notifyConds, ",");
			StringTokenizer st2;
			int i = 0;
			String s = null;

			while (st.hasMoreTokens()) {
				s = st.nextToken();

				st2 = new StringTokenizer(s, ";");
				// Segments with fewer than two parts are skipped without using a slot. More valid
				// segments than the arrays hold throw ArrayIndexOutOfBoundsException.
				if (st2.countTokens() >= 2) {
					items[i] = DateUtils.parseIntOrDefault(st2.nextToken(), 0);
					// When the type is 0, the time is not read and the existing value in values is
					// left as it is.
					if (items[i] > 0)
						values[i] = DateUtils.parseIntOrDefault(st2.nextToken(), 0);
					i += 1;
				}
			}
		}
	}

	/**
	 * 저장된 일시 문자열(유형 1자리, 날짜 8자리, 시간 6자리)을 일시 값 객체로 변환한다.
	 */
	private static DateTimeValue parseDateTime(String datetime) {
		DateTimeValue result = null;
		if (datetime != null) {
			// The input must be at least 15 characters: a 1-digit kind, an 8-digit date and a
			// 6-digit time. Shorter input throws StringIndexOutOfBoundsException. A kind outside
			// 0-2 yields null.
			int k = DateUtils.getDigitAt(datetime, 0, 0);
			int d = DateUtils.parseIntOrDefault(datetime.substring(1, 9), 0);
			int t = DateUtils.parseIntOrDefault(datetime.substring(9, 15), 0);
			if (k >= 0 && k <= 2)
				result = new DateTimeValue(d, t, k);
		}

		return result;
	}

	// Names the to-do sub-memo view calls the members above by.

	/** Same as createSnapshot: the values the to-do view edits. */
	public TodoCtgSelection getTodoItem() {
		return createSnapshot();
	}

	/** Same as applySnapshot. */
	public void saveTodoItem(TodoCtgSelection item) {
		applySnapshot(item);
	}

	/** Same as isSaved: the to-do is stored already. */
	public boolean isExisting() {
		return isSaved();
	}

	/** Same as getRepeat. */
	public RepeatRule getRepeatRule() {
		return getRepeat();
	}

	/** Same as setRepeat. */
	public void saveRepeatRule(RepeatRule rule) {
		setRepeat(rule);
	}
}
