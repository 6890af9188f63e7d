package com.valdarex.controller.misc.checkcal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.database.CheckTaskDbHelper;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.checktask.CheckTask;
import com.valdarex.model.checktask.CheckTaskRecord;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.AnimRes;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 체크 작업 추가 및 편집 화면 Activity
 */
public class AmznCheckTaskInputActivity
	extends AmznBaseActivity
	implements DatePickerDialog.OnDateSetListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String MODE = "3885628884209";			// 화면 동작 모드 Intent Extra Key

	private static final int MODE_INPUT = 0;					// 화면 동작 모드(신규 등록 모드)
	
	private static final int MODE_EDIT = 1;						// 화면 동작 모드(기존 내용 편집 모드)

	private static final int REQUEST_TASK_NEW = 120;			// 신규 체크 작업 등록 요청 Request 코드

	private static final int REQUEST_TASK_EDIT = 121;			// 기존 체크 작업 편집 요청 Request 코드

	private int mode;											// 현재 화면의 동작 모드
	
	private LinearLayout rootLayout;							// 메인 컨텐츠 루트 레이아웃

	private EditText titleInput;								// 작업 제목 편집을 위한 EditText 객체 캐시

	private CheckBox periodCheckBox;							// 설정 기간 설정 CheckBox 객체 캐시

	private TextView startDateLabel;							// 시작/종료 날짜 라벨 TextView 캐시

	private TextView startDateValue;							// 작업 시작 일자 TextView 캐시

	private TextView endDateLabel;								// 시작/종료 날짜 라벨 TextView 캐시

	private TextView endDateValue;								// 작업 종료 일자 TextView 캐시

	TextView dayOfWeekValue;									// 진행 요일 TextView 캐시

	boolean[] dayOfWeekChecked;									// 진행 요일 설정을 위해 사용되는 요일 별 선택 유무 배열
	
	private String dateFormat = ResourceHelper.getDateFormat();	// (시작/종료)일자가 지정되었을 때, 날짜 텍스트 포매팅에 사용할 포맷

	CheckTask task;												// 현재 체크 작업 객체
	
	private boolean pickingStart;								// 시작일자 DatePickerDialog 표시 유무

	private int savedStart;										// 기존값 저장을 위한 변수(체크 설정기간 체크 시)
	
	private int savedEnd;										// 기존값 저장을 위한 변수(체크 설정기간 체크 시)
	
	private CheckTaskDbHelper dbHelper;									// 데이터 핸들링 객체
	
	private static CheckTask pendingTask;						// 화면 간 전달할 체크 작업 임시 저장
	
	public static void start(Activity activity) {
		start(activity, null);
	}
	
	public static void start(Activity activity, CheckTask checkTask) {
		// 이 Activity가 pending 되는 동안 체크 작업 객체 임시 저장
		pendingTask = checkTask;

		// 체크 작업 객체가 null이면 신규 등록 모드, 아니면 편집 모드
		int mode = pendingTask != null ? MODE_EDIT : MODE_INPUT;
		// The request code tells new from edit, so the calling screen can tell which kind of
		// result it got back.
		int requestCode = mode == MODE_EDIT ? REQUEST_TASK_EDIT : REQUEST_TASK_NEW;

		// Activity에 전달할 Intent
		Intent intent = new Intent(activity, AmznCheckTaskInputActivity.class);
		intent.putExtra(MODE, mode);
		
		// 이 Activity 실행
		ActivityLauncher.start(activity, intent, requestCode, AnimRes.calendar_left_in, AnimRes.activity_hold);
	}
	
	/**
	 * This reads and clears the pending task in one step, so the caller gets the saved task only
	 * once.
	 */
	public static CheckTask takePendingTask() {
		CheckTask result = pendingTask;
		pendingTask = null;
		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.checktask_item_activity);
		
		if (initCancelled) return;

		// 전달된 Extra에서 화면 동작 모드 설정(없다면 신규 등록 모드로 진행)
		Intent intent = getIntent();
		mode = intent != null ? intent.getIntExtra(MODE, MODE_INPUT) : MODE_INPUT;
		
		// 유틸리티 객체들 생성
		dbHelper = CheckTaskDbHelper.getInstance(this);
		
		rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);										// 메인 컨텐츠의 최상위 ViewGroup 참조

		// Toolbar 영역 구성 및 화면 부착
		setupTitleBar();
		
		titleInput = (EditText) findViewById(ViewIds.edtTitle);												// 체크 작업 제목 항목 EditText 참조

		periodCheckBox = (CheckBox) findViewById(ViewIds.chkSetPeriod);										// 설정 기간 적용 여부 항목 CheckBox 참조 + 체크 이벤트 Listener 등록
		periodCheckBox.setOnCheckedChangeListener(this);

		// 시작일자, 종료일자 항목 TextView 참조 + 클릭 이벤트 Listener 등록
		startDateLabel = findAndBindTextView(ViewIds.txtDateStart);
		startDateValue = findAndBindTextView(ViewIds.txtDateStartValue);

		endDateLabel = findAndBindTextView(ViewIds.txtDateEnd);
		endDateValue = findAndBindTextView(ViewIds.txtDateEndValue);

		// 요일 설정용 TextView 참조 + 클릭 이벤트 Listener 등록
		dayOfWeekValue = findAndBindTextView(ViewIds.txtDayOfWeekValue);
		
		// 큰 화면이 아닌 경우, 라벨 글자 크기를 14dp로 지정
		if (!ResourceHelper.isLargeScreen()) {
			((TextView) findViewById(ViewIds.txtSetPeriod)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
			((TextView) findViewById(ViewIds.txtDayOfWeek)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		}
	
		// 요일 배열 준비
		dayOfWeekChecked = new boolean[7];
		 
		// 설정 대상 객체 및 입력 항목 성격 설정
		if (mode == MODE_EDIT) {
			// 이전에 전달된 체크 작업 객체를 복사
			task = new CheckTask(pendingTask);
			pendingTask = null;
			
			// 작업 제목 설정 + UI 항목 설정
			titleInput.setText(task.title);
			
			// A period requires both dates to be set; if either is 0, the task is treated as
			// having no period.
			boolean hasPeriod = task.startValue != 0 && task.endValue != 0;
			if (hasPeriod) {
				// 전달된 체크 작업이 작업 시작/종료일자를 갖는 경우, 시작/종료 일자 설정 + UI 항목 설정
				periodCheckBox.setChecked(true);
				startDateValue.setText(String.format(dateFormat, task.startDate[0], task.startDate[1], task.startDate[2]));
				endDateValue.setText(String.format(dateFormat, task.endDate[0], task.endDate[1], task.endDate[2]));
				setPeriodEnabled(true);
			}
			else {
				// 전달된 체크 작업이 작업 시작/종료 일자를 갖지 않는 경우, 시작/종료 일자 설정을 하지 않음 + UI 항목 설정
				periodCheckBox.setChecked(false);
				setPeriodEnabled(false);
			}
		}
		else {
			// 새로운 체크 작업 객체 생성
			task = new CheckTask();
			
			// UI 항목 설정
			periodCheckBox.setChecked(false);
			setPeriodEnabled(false);
		}

		// 요일 설정 준비
		for (int i = 0; i < 7; i++) {
			dayOfWeekChecked[i] = task.dayOfWeeks[i] > 0;
		}
		
		// 진행 요일 TextView 설정
		dayOfWeekValue.setText(task.dayOfWeekText);

		// 하단 버튼 설정
		setBottomButtons(ResourceIds3.word_cancel, ResourceIds3.word_ok);

		AdHelper.showBanner(this, ViewIds.adBanner);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 화면 전이 애니메이션 설정
		if (initCancelled || activityStack == null || activityStack.getTopActivity() != this) return;
		overridePendingTransition(AnimRes.activity_hold, AnimRes.calendar_right_out);
	}
	
	@Override
	protected void onDestroy() {
		// 처리 중이던 체크 작업 객체 해제 (kept for the screen recreated on rotation)
		pendingTask = isChangingConfigurations() ? task : null;

		super.onDestroy();
	}

	private void setupTitleBar() {
		// Toolbar 영역 구성
		toolbar	= ToolbarWrapper.create(this, this, rootLayout, mode == MODE_INPUT ?
								ResourceIds3.word_new_goal : ResourceIds3.word_edit_goal, Drawables.ic_arrow_back_black_48dp,
								0, 0, Drawables.ic_check_black_48dp);
	}

	protected TextView findAndBindTextView(int resId) {
		TextView textView = (TextView) findViewById(resId);
		bindClickListener(textView);
		return textView;
	}
	
	protected void setPeriodEnabled(boolean enabled) {
		// 시작일자, 종료일자 항목에 대한 활성화/비활성화 설정
		startDateValue.setEnabled(enabled);
		endDateValue.setEnabled(enabled);
		
		// 시작일자, 종료일자 라벨의 글자색 및 취소선 설정
		if (enabled) {
			startDateLabel.setTextColor(Color.GRAY);
			endDateLabel.setTextColor(Color.GRAY);
			startDateLabel.setPaintFlags(startDateLabel.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			// Both labels take flags computed from startDateLabel, so endDateLabel ends up with
			// the start label's flags plus or minus strike-through.
			endDateLabel.setPaintFlags(startDateLabel.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
		}
		else {
			int foreColor = 0xFFBBBBBB; // 비활성 상태의 밝은 회색 문자색상
			startDateLabel.setTextColor(foreColor);
			endDateLabel.setTextColor(foreColor);
			startDateLabel.setPaintFlags(startDateLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			endDateLabel.setPaintFlags(startDateLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}
	
	protected void bindClickListener(View view) {
		view.setClickable(true);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		final int viewId = view.getId();

		if (viewId == ViewIds.txtDateStartValue) {
			pickingStart = true;
			
			// 선택된 대상 날짜를 기반으로 DatePickerDialog 표시 후 업데이트 처리가 진행됨
			if (task.startValue != 0) {
				// DatePickerDialog uses 0-based months, while the task stores months 1 to 12, so
				// one is subtracted here and added back in onDateSet.
				new DatePickerDialog(this, this, task.startDate[0], task.startDate[1] - 1, task.startDate[2]).show();
			}
			else {
				// 적용시작일이 지정되지 않았을 때는 기본 날짜를 적용하여 선택 처리가 되도록 함
				new DatePickerDialog(this, this, ProStatus.year, ProStatus.month - 1, ProStatus.day).show();
			}
		}
		else if (viewId == ViewIds.txtDateEndValue) {
			pickingStart = false;
			
			// 선택된 대상 날짜를 기반으로 DatePickerDialog 표시 후 업데이트가 진행
			if (task.endValue != 0) {
				new DatePickerDialog(this, this, task.endDate[0], task.endDate[1] - 1, task.endDate[2]).show();
			}
			else {
				// 적용 종료일이 지정되지 않았을 때는 기본 날짜를 적용하여 선택 처리가 되도록 함
				new DatePickerDialog(this, this, ProStatus.year, ProStatus.month - 1, ProStatus.day).show();
			}
		}
		else if (viewId == ViewIds.txtDayOfWeek || viewId == ViewIds.txtDayOfWeekValue) {
			// 요일 선택 MaterialDialog 표시 처리
			String[] items = new String[7];
			// The day names are copied starting at index 1, so slot 0 of the source array is
			// skipped and seven names remain.
			System.arraycopy(ResourceHelper.dayOfWeekNames, 1, items, 0, items.length);
			new MaterialDialog.Builder(this).title(ResourceIds3.word_set_dayofweeks)
					.items(items)
					.itemsCallbackMultiChoice(null, new DayOfWeekChoiceCallback(this))
					.positiveText(ResourceIds3.word_ok)
					.negativeText(ResourceIds3.word_cancel)
					.show();
		}
		else if (viewId == ViewIds.imgTitBarLeft || viewId == ViewIds.imgTitBarRight
				|| viewId == ViewIds.btnBottomNegative || viewId == ViewIds.btnBottomPositive) {
			onActionClick(viewId);
		}
		// The keyboard is hidden after every click, including clicks that open dialogs.
		DateUtils.hideKeyboard(this, titleInput);
	}

	@Override
	protected void onActionClick(int viewId) {

		if (viewId == ViewIds.imgTitBarRight || viewId == ViewIds.btnBottomPositive) {
			// 작업 제목 항목은 필수 입력값이므로, 값이 {@code null} or 빈 문자열("")인 경우에는 예외 처리
			String value = DateUtils.trimToNull(titleInput.getText().toString());
			if (value != null) {
				// 요일 설정이 되지 않았을 경우 예외 처리
				boolean valid = false;
				// Saving needs at least one weekday selected; the check reads task.dayOfWeeks, not
				// the dialog's dayOfWeekChecked array.
				for (int i = 0; i < 7; i++) {
					if (task.dayOfWeeks[i] > 0) {
						valid = true;
						break;
					}
				}
				if (!valid) {
					showMessage(ResourceIds3.msg_check_setdayofweek); 
					return;
				}

				// 시작일자 또는 종료일자가 지정되지 않은 경우에 대한 예외 처리
				valid = true;
				if (periodCheckBox.isChecked()) {
					// When the period box is checked, both dates are required; when it is
					// unchecked, the dates are not checked at all.
					if (task.startValue <= 0 || task.endValue <= 0) valid = false;
				}

				// 적용 시작일자/종료일자 설정이 모두 설정되지 않았을 경우 예외 처리
				if (!valid) {
					showMessage(ResourceIds3.msg_check_setperiod_start_and_end);
					return;
				}
				
				// 작업 제목 설정
				task.title = value;

				if (task.save()) {
					// 저장된 체크 작업이 기존 항목인 경우,
					if (task.id > 0) {
						if (task.hasPeriod()) {
							// 체크 작업 이력 중 설정기간을 벗어난 날짜의 상태값을 0으로 초기화 후 다시 저장하고,
							// 설정기간 밖의 월 이력은 삭제함
							Cursor cursor = dbHelper.query("SELECT * FROM " + "chkcalrst" + " WHERE task_id = " + task.id);
							if (cursor != null) {
								ArrayList targetList = null;
								ArrayList updateList = null;

								do {
									// 조회 결과 현 Cursor 위치에 대한 객체 생성
									CheckTaskRecord chkHistory = new CheckTaskRecord(cursor);

									// A month inside the period is trimmed only at its edges. For
									// example, a start of the 10th gives fromIndex 9, which clears
									// days 1 to 9; an end of the 20th gives toIndex 19, which
									// clears days 21 to 31.
									if (chkHistory.yyyymm >= task.startYearMonth && chkHistory.yyyymm <= task.endYearMonth) {
										// 시작 년월인 경우, 시작일자 이전 날짜들을 초기화 대상으로 지정
										int fromIndex = 0;
										if (chkHistory.yyyymm == task.startYearMonth)
											fromIndex = Math.max(task.startDate[2] - 1, 0);

										// 종료 년월인 경우, 종료일자 이후 날짜들을 초기화 대상으로 지정
										int toIndex = 30;
										if (chkHistory.yyyymm == task.endYearMonth)
											toIndex = Math.min(task.endDate[2] - 1, 30);

										// 이력 배열의 앞부분 원소를 0으로 초기화
										boolean changed = false;
										if (fromIndex > 0) {
											for (int i = 0; i < fromIndex; i++) {
												chkHistory.checks[i] = 0;
											}
											changed = true;
										}

										// 이력 배열의 뒷부분 원소를 0으로 초기화
										if (toIndex < 30) {
											for (int i = toIndex + 1; i <= 30; i++) {
												chkHistory.checks[i] = 0;
											}
											changed = true;
										}

										// 이력의 일부가 초기화된 경우, 다시 저장할 대상으로 추가
										if (changed) {
											if (updateList == null) {
												updateList = new ArrayList();
											}
											updateList.add(chkHistory);
										}
									}
									else {
										// 체크 작업 적용기간 밖의 이력은 삭제 대상으로 추가
										if (targetList == null) {
											targetList = new ArrayList();
										}
										targetList.add(Integer.valueOf(chkHistory.id));
									}
								} while (cursor.moveToNext());
								// The cursor is closed before any save or delete, so writes happen
								// only after the read is done; updates run before deletes.
								DateUtils.closeCursor(cursor);
								
								// 기록 갱신
								if (updateList != null) {
									for (Iterator i = updateList.iterator(); i.hasNext();) {
										((CheckTaskRecord) i.next()).save();
									}
									updateList.clear();
								}
								
								// 이력 삭제
								if (targetList != null) {
									for (Iterator i = targetList.iterator(); i.hasNext();) {
										dbHelper.delete("chkcalrst", ((Integer) i.next()).intValue());
									}
									targetList.clear();
								}
							}
						}
						else {
							// 설정기간이 없는 체크 작업은 전체 결과 이력을 삭제함
							dbHelper.delete("chkcalrst", "task_id=?", task.id);
						}
					}

					// pending 객체 할당
					pendingTask = task;
					task = null;
					// 결과 설정
					setResult(RESULT_OK);
				}
				else {
					// pending 객체 nullize
					pendingTask = null;

					// 결과 설정
					setResult(RESULT_CANCELED);
				}
				finish();
			}
			else {
				showMessage(ResourceIds3.msg_input_title);
			}
		}
		else {
			// pending 객체 nullize
			pendingTask = null;

			closeActivity();
		}
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		// 시작/종료일 비교 수행 후 적절한 TextView 값 업데이트
		int dateNumber;
		TextView textUpdate = null;
		String message = null;
		if (pickingStart) {
			// 시작일이 설정될 때, 기 설정된 종료일보다 늦은지 체크
			dateNumber = DateUtils.toDateValue(year, month + 1, day);
			// A start date later than an existing end date is rejected; the message names the
			// current end date in place of "date".
			if (task.endValue > 0 && task.endValue < dateNumber) {
				// 메시지 처리
				message = ResourceHelper.getString(ResourceIds3.msg_input_ealier_date); 
				message = message.replace("date", endDateValue.getText());
			}
			else {
				// 설정
				task.setStartDate(year, month + 1, day);
				textUpdate = startDateValue;
			}
		}
		else {
			// 종료일이 설정될 때, 기존에 설정된 시작일보다 이른지 체크
			dateNumber = DateUtils.toDateValue(year, month + 1, day);
			// An end date earlier than an existing start date is rejected in the same way.
			if (task.startValue > 0 && task.startValue > dateNumber) {
				// 메시지 처리
				message = ResourceHelper.getString(ResourceIds3.msg_input_future_date);
				message = message.replace("date", startDateValue.getText());
			}
			else {
				// 설정
				task.setEndDate(year, month + 1, day);
				textUpdate = endDateValue;
			}
		}

		if (textUpdate != null) {
			textUpdate.setText(String.format(dateFormat, year, month + 1, day));
		}
		else if (null != message) {
			showMessage(message);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (!checked) {
			// Unchecking the box keeps the dates so that checking it again restores them and their
			// texts, but only if both dates were set; the saved values are then cleared.
			savedStart = task.startValue;
			savedEnd = task.endValue;
			task.clearPeriod();
			startDateValue.setText(null);
			endDateValue.setText(null);
		}
		else {
			if (savedStart > 0 && savedEnd > 0) {
				task.setPeriod(savedStart, savedEnd);
				startDateValue.setText(String.format(dateFormat, task.startDate[0], task.startDate[1], task.startDate[2]));
				endDateValue.setText(String.format(dateFormat, task.endDate[0], task.endDate[1], task.endDate[2]));
				savedStart = savedEnd = 0;
			}
		}
		setPeriodEnabled(checked);
		DateUtils.hideKeyboard(this, titleInput);
	}

	
}
