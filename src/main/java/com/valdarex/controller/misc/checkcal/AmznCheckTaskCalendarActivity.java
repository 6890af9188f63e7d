package com.valdarex.controller.misc.checkcal;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.database.CheckTaskDbHelper;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.checktask.CheckTask;
import com.valdarex.model.checktask.CheckTaskRecord;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.AnimRes;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.calendar.CalendarManager;
import com.valdarex.view.calendar.AmznDatePageControlView;
import com.valdarex.view.calendar.CanvasDrawer;
import com.valdarex.view.calendar.kind.DayCellListener;
import com.valdarex.view.control.dialog.ListSelectDialog;
import com.valdarex.view.control.dialog.SelectMode;
import com.valdarex.view.control.wrapper.ToolbarWrapper;
import com.valdarex.view.misc.checkcal.AmznCheckCalendarResultView;
import com.valdarex.view.misc.checkcal.AmznCheckCalendarView;

import java.util.Hashtable;

/**
 * 체크 작업 이력 달력 화면 Activity
 * 체크(진행) 작업의 달력형 이력과 결과를 보여준다.
 */
public class AmznCheckTaskCalendarActivity
	extends AmznBaseActivity
	implements View.OnClickListener, CanvasDrawer, DayCellListener {

	private LinearLayout rootLayout;							// 메인 컨텐츠 루트 레이아웃

	private CheckTask task;										// 현재 체크 작업 객체

	private CheckTaskRecord record;								// 현재(선택된) 달력의 체크 작업 이력 객체

	private Hashtable recordsByMonth							// 각 월별 체크 작업 이력 객체들의 해시테이블
		= new Hashtable();										// (Key: 연월 정수(yyyyMM) <=> Value: 'CheckTaskRecord')
	private int yearMonth;										// 현재(선택된) 달력의 연월(Key 조회용)
	int year;													// 현재(선택된) 달력의 년
	int month;													// 현재(선택된) 달력의 월
	private int day;											// 현재(선택된) 달력의 일
	int dayCount;												// 현재(선택된) 달력의 날짜수
	int pendingDay;												// 현재(선택된) 달력의 처리중인 날(Dialog 처리용)

	private int[] dayStatus = new int[31];						// 날짜 별 체크 상태 배열(선택된 달력/월 기준)
	
	int[] statusCounts;											// 현재(선택된) 달력의 (월) 상태별 날짜수

	private int[] totalStatusCounts;							// 전체 이력의 상태별 날짜수

	CalendarManager calendarController;							// 달력 관리 객체

	AmznCheckCalendarResultView resultView;						// 체크 작업 월/누적 결과 뷰 객체

	private CheckTaskDbHelper dbHelper;									// 데이터 핸들링 객체
	
	private static CheckTask pendingCheckTask;					// 이 Activity 실행 시 전달할 체크 작업 임시 저장
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.checktask_calendar_activity);
		
		if (initCancelled) return;
		
		this.task = pendingCheckTask;
		pendingCheckTask = null;
		
		// 유틸리티 객체들 생성
		dbHelper = CheckTaskDbHelper.getInstance(this);
		
		rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);										// 메인 컨텐츠의 최상위 ViewGroup 참조
		
		// Toolbar 영역 구성 및 화면 부착
		setupTitleBar();
		
		// 달력 뷰 구성 및 화면 부착
		setupCalendar();
		
		// 결과 뷰 구성 및 화면 부착
		setupResultView();

		AdHelper.showBanner(this, ViewIds.adBanner);
	}

	@Override
	protected void onDestroy() {
		// 달력 관리 객체 해제 (both are null when onCreate returned early)
		if (calendarController != null) calendarController.release();

		// 결과뷰 자원 해제
		if (resultView != null) resultView.release();
		
		// 처리 중이던 체크 작업 객체 해제 (kept for the screen recreated on rotation)
		pendingCheckTask = isChangingConfigurations() ? task : null;
		
		// 달력 뷰 클래스에 대한 임시 저장 및 리소스 해제
		AmznCheckCalendarView.setCheckTask(null);
		AmznCheckCalendarView.release();
	
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 화면 전이 애니메이션 설정
		if (activityStack == null || activityStack.getTopActivity() != this) return;
		overridePendingTransition(AnimRes.activity_hold, AnimRes.calendar_right_out);
	}
	
	public static void start(Activity activity, CheckTask checkTask) {
		// 이 Activity가 pending 되는 동안 체크 작업 객체 임시 저장
		pendingCheckTask = checkTask;
		
		// 이 Activity 실행
		ActivityLauncher.start(activity, AmznCheckTaskCalendarActivity.class, 0, AnimRes.calendar_left_in, AnimRes.activity_hold);
	}
	
	public int[] getDayStatus() {
		// 현재 달력의 일자별 상태 배열을 리턴
		return dayStatus;
	}
	
	private void setupTitleBar() {
		// Toolbar 영역 구성
		String title;
		
		if (task.hasPeriod()) {
			String dateStart = DateUtils.formatDate(task.startDate[0], task.startDate[1], task.startDate[2], ".");
			String dateEnd = DateUtils.formatDate(task.endDate[0], task.endDate[1], task.endDate[2], ".");
			title = dateStart + " ~ " + dateEnd;
		}
		else {
			title = ResourceHelper.getString(ResourceIds3.word_peroid_none);
		}
		toolbar	= ToolbarWrapper.create(this, this, rootLayout, task.title, Drawables.ic_arrow_back_black_48dp,
									0, 0, 0);
		toolbar.setSubtitle(title);
	}

	protected void setupCalendar() {
		// 이력 데이터 로딩 및 처리
		loadRecords();
		
		// 달력 표시용 날짜 배열 갱신용 함수 실행
		refreshDayStatus();

		// 달력 뷰 클래스에 대한 사전 초기화
		AmznCheckCalendarView.initilize(this);
		AmznCheckCalendarView.setCheckTask(task);
		
		// 달력 헤더 객체 캐시
		AmznDatePageControlView calendarHeader = (AmznDatePageControlView) findViewById(ViewIds.viwCalendarHeader);
		
		// 달력 관리 객체 생성 및 달력 부착
		calendarController = new CalendarManager(this);
		calendarController.initCalendars(calendarHeader, AmznCheckCalendarView.class, this, year, month, day);
		calendarHeader.setDrawer(this);
		
		// 달력 뷰 화면 부착
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.addView(calendarController.getContainer(), 2, params);
	}

	@Override
	public void draw(Canvas canvas) { }
	
	protected void setupResultView() {
		// Layout 참조 및 준비
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		// 결과 뷰 객체 생성	
		resultView = new AmznCheckCalendarResultView(this);
		resultView.setStatistics(task);
		resultView.setMonth(year, month, dayCount, statusCounts);
		resultView.setComparedCounts(totalStatusCounts);
		
		// 결과 뷰 화면 부착
		layout.addView(resultView, LinearLayout.LayoutParams.MATCH_PARENT, AmznCheckCalendarResultView.viewHeight);
		
		((ScrollView) findViewById(ViewIds.scvResult)).addView(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}
	
	protected void loadRecords() {
		// 로딩 처리의 편의를 위한 변수
		int value;
		
		if (task.hasPeriod()) {
			// 체크 작업 설정 기간의 시작/종료 연월(yyyyMM, ProStatus.dateValue와 같은 단위)을 기준으로 한 비교 범위
			int rangeStart = task.startDate[0] * 100 + task.startDate[1];
			int rangeEnd = task.endDate[0] * 100 + task.endDate[1];
			
			// If the current date falls within the range, the calendar opens on the current date;
			// otherwise it opens on the nearer end of the period.
			if (ProStatus.dateValue >= rangeStart && ProStatus.dateValue <= rangeEnd) {
				// 기본 달력 선택 기준이 범위 내 이면, 기본 달력 선택 기준을 사용
				year = ProStatus.year;
				month = ProStatus.month;
				day = ProStatus.day;
			}
			else if (ProStatus.dateValue > rangeEnd){
				// 선택 기준이 범위 이후 이면, 종료일자의 년월/일 사용
				year = task.endDate[0];
				month = task.endDate[1];
				day = task.endDate[2];
			}
			else {
				// 선택 기준이 범위 이전 이면, 시작일자의 년월/일 사용
				year = task.startDate[0];
				month = task.startDate[1];
				day = task.startDate[2];
			}
		}
		else {
			// 기본 달력 선택 기준 설정
			year = ProStatus.year;
			month = ProStatus.month;
			day = ProStatus.day;
		}
		
		// YYYYMM 형태의 값으로 만들어 둠
		yearMonth = year * 100 + month;
		
		// 현재 달력의 (월) 일수
		dayCount = CalendarUtils.getDaysInMonth(year, month);
		
		// 전체 이력의 상태별 누적 일수 통계용 회수기에 대한 초기화
		totalStatusCounts = new int[4];
		
		// 해시에 기존 이력 적재
		Cursor cursor = dbHelper.query("SELECT * FROM chkcalrst WHERE task_id = " + task.id);
		// The do/while reads the first row without a move call, so it relies on the query helper
		// returning a cursor already on its first row, or null when there are no rows.
		if (cursor != null) {
			CheckTaskRecord chkHistory = null;
			byte[] dates = null;
			do {
				// 조회 결과 현 Cursor 위치에 대한 객체 생성
				chkHistory = new CheckTaskRecord(cursor);
				
				// 전체 누적 상태 통계용 회수 수행
				dates = chkHistory.checks;
				if (dates != null) {
					// All 31 slots are counted, whatever the month's length, so the totals also
					// include any nonzero values stored past the month's last day.
					for (int i = 0; i < 31; i++) {
						value = dates[i];
						if (value > 0) totalStatusCounts[value]++;
					}
				}
				
				// 객체 적재
				recordsByMonth.put(chkHistory.yyyymm, chkHistory);
				
			} while (cursor.moveToNext());
			DateUtils.closeCursor(cursor);
		}
	}
		
	protected void refreshDayStatus() {
		// 현재 달력(월) 체크 작업 이력 객체가 없다면,
		Integer key = yearMonth;
		// Months without a record get an empty one that is cached, so later clicks on the same
		// month reuse it instead of creating another.
		record = (CheckTaskRecord) recordsByMonth.get(key);
		
		if (record == null) {
			// 새로운 체크 작업 이력 객체 생성
			record = new CheckTaskRecord();
			record.taskId = task.id;
			record.setYearMonth(year, month);
			recordsByMonth.put(key, record);
			
			// 해당 연월이 체크 작업 기간에 포함되면 저장
			if (task.containsYearMonth(yearMonth)) record.save();
		}

		// 현재 달력에 적용할 통계용 회수기에 대한 초기화
		statusCounts = new int[4];
		
		// 날짜 별 체크 상태 Cache 설정
		byte chkStatus;
		// Every one of the 31 slots is reset, so short months leave no stale state from the
		// previously shown month.
		for (int i = 0; i < 31; i++) {
			// 날짜 별 상태를 0으로 초기화
			dayStatus[i] = 0;
			
			if (i < dayCount) {
				// 현재 달력(월)의 해당 날짜 체크 상태값(1:Done/2:Doing/3:Failed)
				chkStatus = record.checks[i];
				if (chkStatus > 0) {
					// 값이 있는 경우에만 dayStatus에 적용 
					dayStatus[i] = chkStatus;
					
					// 상태별 날짜수 회수
					statusCounts[chkStatus]++;
				}
			}
		}
		
		// 결과 뷰가 존재하는 경우, 현재 년/월의 날짜수와 회수된 상태 통계값으로 결과 뷰 새로고침
		if (resultView != null) {
			resultView.setMonth(year, month, dayCount, statusCounts);
			resultView.invalidate();
		}
	}
	
	/**
	 * The index is zero-based, so day 1 is 0. Both the month and cumulative counters are moved
	 * from the old state to the new one; a new value of 0 only removes the day from the counts.
	 */
	protected boolean updateDayStatus(int dayOfWeekNo, int newValue) {
		// 기존 상태와 같으면 변경하지 않음
		int oldValue = dayStatus[dayOfWeekNo];
		if (oldValue == newValue) return false;
		
		// 기존 설정 및 상태 변경
		if (oldValue > 0) {
			statusCounts[oldValue]--;				// 월 통계용 회수기 감소, 누적 통계용 회수기 감소
			totalStatusCounts[oldValue]--;
		}
		dayStatus[dayOfWeekNo] = newValue;
		
		// 이력 객체에 해당 날짜의 상태값 반영
		record.setState(dayOfWeekNo, newValue, true);
		
		// 새 상태값이 있는 경우, 상태별 회수기 처리
		if (newValue > 0) {
			statusCounts[newValue]++;				// 월 통계용 회수기 증가, 누적 통계용 회수기 증가
			totalStatusCounts[newValue]++;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		final int viewId = view.getId();

		if (viewId == ViewIds.imgTitBarLeft) {
			onActionClick(viewId);
		}
	}

	@Override
	protected void onActionClick(int viewId) {
		closeActivity();
	}
	
	/** Called by the calendar view when it shows another month. */
	public void setYearMonth(int year, int month, int day) {
		onDayCellClick(year, month, day);
	}

	@Override
	public void onDayCellClick(int year, int month, int day) {
		// The status is recomputed only when the month changes; clicking another day in the same
		// month does not update day.
		if (this.month != month || this.year != year) {
			this.year = year;					// 새 달력의 년/월/일 설정
			this.month = month;
			this.day = day;
			this.yearMonth = this.year * 100 + this.month;
			
			this.dayCount = CalendarUtils.getDaysInMonth(this.year, this.month);

			refreshDayStatus();
		}
	}

	@Override
	public void onDayCellLongClick(int year, int month, int day) {
		AmznCheckCalendarView calendar = (AmznCheckCalendarView) calendarController.getCurrentCalendar();
		int currentDayOfWeek = calendar.getCurrentDayOfWeek();
		// The weekday number is treated as 1-based, so it is shifted to index dayOfWeeks; a value
		// of 0 means the task does not run on that weekday.
		int dayOfWeekValue = task.dayOfWeeks[currentDayOfWeek - 1];
		// The dialog is shown only on weekdays the task runs on and on dates inside the task
		// period; other long clicks do nothing.
		if (dayOfWeekValue > 0 && task.containsDate(year, month, day)) {
			// 체크 표시할 이미지(상태) 아이콘(done/doing/fail/delete)
			int[] imageIconIds = { Drawables.checkcal_done, Drawables.checkcal_progress, Drawables.checkcal_fail, Drawables.checkcal_delete };
			// 항목 캡션(title)
			int[] items = { ResourceIds3.word_done, ResourceIds3.word_doing, ResourceIds3.word_fail, ResourceIds3.word_delete };

			ListSelectDialog dialog =
					new ListSelectDialog(this, SelectMode.Normal, ResourceIds3.word_select);
			dialog.setDialogWidth(DisplayUtils.dpToPx(240.0f));
			dialog.setButtonTexts(new int[] { ResourceIds3.word_cancel, 0, 0 });
			
			int length = imageIconIds.length;
			for (int i = 0; i < length; i++) {
				dialog.addItem(imageIconIds[i], items[i], i);
			}
			dialog.setCancelable(true);
			dialog.showWithListeners(new CheckStatusSelectListener(this, dialog), new CheckStatusDialogListener(this));
			
			// The chosen day is kept here for the dialog listeners, which run after this method
			// returns.
			pendingDay = day;
		}
	}
}
