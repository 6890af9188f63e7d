package com.valdarex.view.note.memo.submemo;

import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdarex.controller.memo.submemo.AmznTodoCtgActivity;
import com.valdarex.controller.memo.submemo.AmznTodoRepeatActivity;
import com.valdarex.model.ActivityTracker;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.calendar2.ItemNavigator;
import com.valdarex.model.submemo.TodoEditController;
import com.valdarex.model.i.b.d.alarm.RepeatRule;
import com.valdarex.model.i.b.d.alarm.TodoCategory;
import com.valdarex.model.i.b.d.alarm.TodoCtgSelection;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.CalendarType;
import com.valdarex.view.control.dialog.LunarDatePickerDialog;

/**
 * Registered as click, focus and spinner listener for its own widgets, so each handler below
 * branches on the view id.
 */
public final class TodoMemoEditView extends BaseMemoItem implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {

	 // 색상
    private static final int ENABLED_COLOR = 0xFF666666;
    private static final int DISABLED_COLOR = 0xFFAAAAAA;
    
    // 화면
    private LinearLayout contentLayout;
    
    // 공통 정보
    private EditText titleEdit;				/* 제목 입력 */
    private Spinner statusSpinner;			/* 상태 입력 */
    private TextView categoryText;			/* 카테고리 입력 */
    
    // 옵션
    private TextView allDayLabel, startDateLabel, endDateLabel, repeatLabel;
    /**
     * Package-private so the picker listener classes can read and update these texts and the
     * period toggle directly.
     */
    TextView startDateText, startTimeText;
    TextView endDateText, endTimeText;
    ImageView periodToggle;					/* 일정설정 사용여부 토글 */
    private ImageView allDayToggle;			/* 하루종일설정 사용여부 토글 */
    private ImageView repeatToggle;			/* 반복설정 사용여부 토글 */
    private TextView repeatText;

    // 데이터
    private final String emptyDateText = "--.--.-- (-)";
    private final String emptyTimeText = "--:--";
    private TodoEditController controller;
    private TodoCtgSelection todoItem;		/* 편집중인 TO-DO */
    private RepeatRule repeatRule;			/* 설정된 반복 설정값 */
    DateTimeValue startDate;			/* 시작 */
    DateTimeValue endDate;				/* 종료 */
    
    // 알림설정 데이터
    private Spinner[] alarmTypeSpinners;
    private Spinner[] alarmTimeSpinners;

    public TodoMemoEditView(SubmemoModel model) {
    	super(model);
    	
    	this.controller = (TodoEditController) model;
    	this.todoItem = controller.getTodoItem();
    	this.repeatRule = controller.getRepeatRule();
    	this.startDate = todoItem.startTime;
    	this.endDate = todoItem.endTime;
    	this.alarmTypeSpinners = new Spinner[3];
    	this.alarmTimeSpinners = new Spinner[3];
    }

    @Override
	public void dispose() {
		// The released flag makes a second dispose do nothing, so the controller is released only
		// once.
		if (!released) {
			markReleased();
			
			if (null != controller) {
				controller.release();
				controller = null;
			}
		}
	}
	
	//--------------------------------------------------------------------------------
	// Public methods
	//--------------------------------------------------------------------------------
	
    public void setRepeatRule(RepeatRule repeatRule) {
    	// A null rule is ignored; otherwise the rule is swapped in only when its description
    	// differs from the current one, which needs the current rule to be non-null.
    	if (null != repeatRule) {
    		final String presentRepeatRt = this.repeatRule.getDescription();
        	String repeatRt = repeatRule.getDescription();
        	if (!DateUtils.isSame(presentRepeatRt, repeatRt, false)) {
        		this.repeatRule = repeatRule;
        		
        		// A rule with no description empties the text and turns the repeat toggle off; a
        		// described rule updates the text but leaves the toggle as it is.
        		if (null != repeatRt) {
        			repeatText.setText(Html.fromHtml(repeatRt));
        		}
        		else {
        			repeatText.setText(null);
        			repeatToggle.setSelected(false);
        		}
        	}
    	}
	}
    
    /**
     * Only the toggle is turned off; the rule object itself is kept, and onSave clears it when it
     * reports it is not applied.
     */
    public void clearInvalidRepeat() {
    	// 반복설정이 적용된상태면 반복 규칙을 확인하여 무효한 규칙이면 반복설정 적용해제
    	if (repeatToggle.isSelected()) {
    		if (!repeatRule.isValid()) { // 무효한 데이터
    			repeatToggle.setSelected(false);
    		}
    	}
	}
    
    public void setCategory(String ctgName, String ctgStructure, int[] ctgPaths) {
		this.categoryText.setText(ctgName);
		this.todoItem.title = ctgStructure;
		this.todoItem.daysOfWeek = ctgPaths;
	}
    
    /**
	 * @return the todoItem
	 */
	public TodoCtgSelection getTodoItem() {
		return todoItem;
	}
	
	//--------------------------------------------------------------------------------
	// Override methods : BaseMemoItem
	//--------------------------------------------------------------------------------
	
	@Override
	public void setReorderShown(boolean shown) {
		super.setReorderShown(shown);
	}
	
	@Override
	public String getLabel() {
		final Resources resources = ResourceHelper.getResources();
		final StringBuilder res = new StringBuilder();
		final String[] alarmTypes, alarmTimes;
		
		res.append(resources.getString(ResourceIds3.word_title_space2));
		res.append(" : ");
		res.append(titleEdit.getText().toString());
		res.append("\n");
		
		res.append(resources.getString(ResourceIds3.word_status_space2));
		res.append(" : ");
		res.append(ResourceHelper.getArrayItem(ResourceIds.todosubmemo_states, statusSpinner.getSelectedItemPosition()));
		res.append("\n");
		
		res.append(resources.getString(ResourceIds3.word_ctg_space2));
		res.append(" : ");
		res.append(categoryText.getText().toString());
		res.append("\n");
		
		res.append(resources.getString(ResourceIds3.word_priority));
		res.append(" : ");
		
		String star1 = "\u2605";
		String star0 = "\u2606";
		// Star i is filled when kindCode >= i: kindCode 1 gives two filled and one hollow, 0 gives
		// one filled, and a negative value gives none.
		for (int i = 0; i < 3; i++) {
			res.append(todoItem.kindCode >= i ? star1 : star0);
		}
		res.append("\n\n");
		
		res.append(resources.getString(ResourceIds3.word_setperiod));
		res.append(" : ");
		res.append(periodToggle.isSelected() ? "ON" : "OFF");
		res.append("\n");
		
		res.append(resources.getString(ResourceIds3.todosubmemo_grouptable_title_allday));
		res.append(" : ");
		res.append(allDayToggle.isSelected() ? "ON" : "OFF");
		res.append("\n");
		
		res.append(resources.getString(ResourceIds3.todosubmemo_grouptable_title_start));
		res.append(" : ");
		// With all-day on only the date texts are used, since the time texts are hidden in that
		// mode.
		if (allDayToggle.isSelected()) {
			res.append(startDateText.getText().toString());
		}
		else {
			res.append(startDateText.getText().toString());
			res.append(" ");
			res.append(startTimeText.getText().toString());
		}
		res.append("\n");
		
		res.append(resources.getString(ResourceIds3.todosubmemo_grouptable_title_end));
		res.append(" : ");
		if (allDayToggle.isSelected()) {
			res.append(endDateText.getText().toString());
		}
		else {
			res.append(endDateText.getText().toString());
			res.append(" ");
			res.append(endTimeText.getText().toString());
		}
		res.append("\n");
		
		res.append(resources.getString(ResourceIds3.todosubmemo_grouptable_title_repeat));
		res.append(" : ");
		res.append(repeatToggle.isSelected() ? "ON" : "OFF");
		res.append("\n");
		
		res.append(repeatText.getText().toString());
		res.append("\n\n");
		
		res.append(resources.getString(ResourceIds3.todosubmemo_grouptable_title_notify));
		res.append(" : ");
		alarmTypes = ResourceHelper.getStringArray(ResourceIds.todosubmemo_notifys);
		alarmTimes = ResourceHelper.getStringArray(ResourceIds.todosubmemo_notify_times);
		// Each row adds its type name, a space and a time name; the time spinner position is used
		// only when a type is chosen, otherwise index 0 of the time names, so type 0 yields
		// alarmTypes[0] plus alarmTimes[0].
		for (int i = 0, z = 3, type; i < z; i++) {
			type = alarmTypeSpinners[i].getSelectedItemPosition();
			res.append(alarmTypes[type]);
			res.append(' ');
			res.append(alarmTimes[type > 0 ? alarmTimeSpinners[i].getSelectedItemPosition() : 0]);
		}
		
		return res.toString();
	}
	
	@Override
	protected void onActivated() {
		super.onActivated();
		
		// Toggles come back only when reordering is enabled, and all-day is usable only while the
		// period toggle is on.
		if (reorderEnabled) {
	    	periodToggle.setEnabled(true);
	    	allDayToggle.setEnabled(periodToggle.isSelected());
	    	repeatToggle.setEnabled(true);
		}
	}
	
	@Override
	protected void onDeactivated() {
		super.onDeactivated();
		
        // Deactivation locks all three toggles and hides the keyboard from the title field.
        periodToggle.setEnabled(false);
        allDayToggle.setEnabled(false);
        repeatToggle.setEnabled(false);
        
        DateUtils.hideKeyboard(activity, titleEdit);
	}
	
	@Override
	public void onHide() {
		super.onHide();
		
		// On hide every editing control follows reorderEnabled, unlike onActivated, which does not
		// touch the title, status or alarms.
		titleEdit.setEnabled(reorderEnabled);
		statusSpinner.setEnabled(reorderEnabled);
		setAlarmsEnabled(reorderEnabled);
		
		periodToggle.setEnabled(reorderEnabled);
		allDayToggle.setEnabled(reorderEnabled);
		repeatToggle.setEnabled(reorderEnabled);
	}
	
	@Override
	public void onPathChanged(String newPath) {
		// A null or empty path is skipped; an empty search string would match at the same index
		// forever and the loop would never end.
		if (null != newPath && newPath.length() > 0) {
			String value;
			int position, start, length;
			if (null != (value = DateUtils.stripTags(titleEdit.getText().toString()))) { // 태그들이 제거된 값
				start = 0;
				length = newPath.length();
				while(true) {
					if ((position = value.indexOf(newPath, start)) >= 0) { 
						// Searching resumes after the end of each match, so matches never overlap:
						// "aa" in "aaaa" is found at 0 and 2.
						start = position + length;
						
						// 찾은 위치를 강조 표시
						ItemNavigator.addEntry(this, titleEdit, value, position);
					}
					else {
						break;
					}
				}
			}
		}
	}
	
	@Override
	public boolean initView(int position) {
		// Widgets are built only on the first call; later calls keep the existing row and still
		// return true.
		if (null == itemView) {
			super.initView(position);
			
			itemView = (LinearLayout) View.inflate(activity, LayoutResources.submm_todo_content, null);
			
			// contentLayout must be set before createSpinner runs, since it looks the spinners up
			// inside it.
			contentLayout = (LinearLayout) itemView.findViewById(ViewIds.lytBody);
			
			titleEdit = (EditText) contentLayout.findViewById(ViewIds.edtTitle);
			titleEdit.setOnFocusChangeListener(this);
			
			statusSpinner = createSpinner(ViewIds.spnStatus, ResourceIds3.todosubmemo_state_spinner_prompt, ResourceIds.todosubmemo_states);
			
			categoryText = (TextView) contentLayout.findViewById(ViewIds.txtCtg);
			categoryText.setOnClickListener(this);
			
			allDayLabel = (TextView) contentLayout.findViewById(ViewIds.txtTitSetAllDay);
			startDateLabel = (TextView) contentLayout.findViewById(ViewIds.txtTitStartDate);
			endDateLabel = (TextView) contentLayout.findViewById(ViewIds.txtTitEndDate);
			repeatLabel = (TextView) contentLayout.findViewById(ViewIds.txtTitRepeat);
			
			periodToggle = (ImageView) contentLayout.findViewById(ViewIds.imgSetPeriod);
			periodToggle.setOnClickListener(this);
			
			allDayToggle = (ImageView) contentLayout.findViewById(ViewIds.imgSetAllDay);
			allDayToggle.setOnClickListener(this);
			
			// Date and time texts use 15sp on large screens or screens wider than 480, else 13sp.
			float textSize = ResourceHelper.isLargeScreen() || DisplayUtils.screenWidth > 480 ? 15 : 13;
			
			startDateText = (TextView) contentLayout.findViewById(ViewIds.txtStartDate);
			startDateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			startDateText.setOnClickListener(this);
			
			startTimeText = (TextView) contentLayout.findViewById(ViewIds.txtStartTime);
			startTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			startTimeText.setOnClickListener(this);
			
			endDateText = (TextView) contentLayout.findViewById(ViewIds.txtEndDate);
			endDateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			endDateText.setOnClickListener(this);
			
			endTimeText = (TextView) contentLayout.findViewById(ViewIds.txtEndTime);
			endTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			endTimeText.setOnClickListener(this);
			
			repeatToggle = (ImageView) contentLayout.findViewById(ViewIds.imgSetRepeat);
			repeatToggle.setOnClickListener(this);
			
			repeatText = (TextView) contentLayout.findViewById(ViewIds.txtRepeat);
			repeatText.setOnClickListener(this);
			repeatText.setOnFocusChangeListener(this);

			// All six spinners must exist before populateViews, which selects and enables them
			// through these arrays.
			alarmTypeSpinners[0] = createSpinner(ViewIds.spnAlarmType1, ResourceIds3.todosubmemo_notify_spinner_prompt, ResourceIds.todosubmemo_notifys);
			alarmTypeSpinners[1] = createSpinner(ViewIds.spnAlarmType2, ResourceIds3.todosubmemo_notify_spinner_prompt, ResourceIds.todosubmemo_notifys);
			alarmTypeSpinners[2] = createSpinner(ViewIds.spnAlarmType3, ResourceIds3.todosubmemo_notify_spinner_prompt, ResourceIds.todosubmemo_notifys);
			
			alarmTimeSpinners[0] = createSpinner(ViewIds.spnAlarmTime1, ResourceIds3.todosubmemo_notify_spinner_prompt, ResourceIds.todosubmemo_notify_times);
			alarmTimeSpinners[1] = createSpinner(ViewIds.spnAlarmTime2, ResourceIds3.todosubmemo_notify_spinner_prompt, ResourceIds.todosubmemo_notify_times);
			alarmTimeSpinners[2] = createSpinner(ViewIds.spnAlarmTime3, ResourceIds3.todosubmemo_notify_spinner_prompt, ResourceIds.todosubmemo_notify_times);

			populateViews();
			
            container.addView(itemView, position, itemLayoutParams);
		}
		
		return true;
	}
	
	//--------------------------------------------------------------------------------
	// Override methods : BaseItem
	//--------------------------------------------------------------------------------
	
	@Override
	public void onSave() {
		int pos;
		
		todoItem.memo = DateUtils.stripTags(titleEdit.getText().toString());
		
		// Submemo type 0 forces sortKey 1; other types store the status spinner position.
		if (0 == memo.getSubmemoType()) {
			todoItem.sortKey = 1;
		}
		else {
			todoItem.sortKey = statusSpinner.getSelectedItemPosition();
		}
		
		// Both alarm arrays are zeroed first, so any slot not filled below, and every slot when
		// the period is off, reads 0.
		DateUtils.fillArray(todoItem.alarmTimes, 0);
		DateUtils.fillArray(todoItem.alarmIntervals, 0);
		todoItem.enabled = periodToggle.isSelected();
		if (todoItem.enabled) {
			// notify is the inverse of the all-day toggle; populateViews applies the same
			// inversion when reading it back.
			todoItem.notify = !allDayToggle.isSelected();
			
			final int z = 3;
			int i, j = 0, k = 0, l = 0;
			
			// Accepted alarms are packed to the front: j and k always advance together, alarmTimes
			// receiving the type position and alarmIntervals the time position. A later row counts
			// only if every earlier row has a type and a different time, e.g. types 2,0,3 with
			// times 1,x,4 keep only the first row, because row three needs row two's type to be
			// set.
			for (i = 0; i < z; i++) {
				// 0보다 큰 값이면 알림타입이 설정된 경우
				if ((pos = alarmTypeSpinners[i].getSelectedItemPosition()) > 0) {
					l = alarmTimeSpinners[i].getSelectedItemPosition();
					if (i == 1) { // 두번째 알림
						// 첫번째가 0보다 크고, 첫번째와 시간이 다를 때만 반영 
						if (alarmTypeSpinners[0].getSelectedItemPosition() > 0 && l != alarmTimeSpinners[0].getSelectedItemPosition()) {
							todoItem.alarmTimes[j++] = pos;
							todoItem.alarmIntervals[k++] = l;
						}
					}
					else if (i == 2) { // 세번째 알림
						// 첫번째와 두번째가 모두 0보다 크고, 첫번째 와 두번째 모두와 시간이 다를 때만 반영
						if ( (alarmTypeSpinners[0].getSelectedItemPosition() > 0 && l != alarmTimeSpinners[0].getSelectedItemPosition()) &&
							 (alarmTypeSpinners[1].getSelectedItemPosition() > 0 && l != alarmTimeSpinners[1].getSelectedItemPosition()) ) { 
							todoItem.alarmTimes[j++] = pos;
							todoItem.alarmIntervals[k++] = l;
						}
					}
					else { // 첫번째 알림
						todoItem.alarmTimes[j++] = pos;
						todoItem.alarmIntervals[k++] = l;
					}
				}
			}
		}
		else {
			todoItem.notify = false;
		}

		// The item is saved before the repeat rule, and a rule that is not applied is cleared
		// before being saved.
		controller.saveTodoItem(todoItem);
		if (!repeatRule.isApplied()) {
			repeatRule.clear();
		}
		controller.saveRepeatRule(repeatRule);
	}
	
	//--------------------------------------------------------------------------------
	// Private instance methods
	//--------------------------------------------------------------------------------
	
	private void populateViews() {
		int color = DISABLED_COLOR;
		boolean enabled;
		
		if (controller.isExisting()) {
			titleEdit.setText(todoItem.memo);
			statusSpinner.setSelection(todoItem.sortKey);
			categoryText.setText(TodoCategory.formatPath(todoItem.daysOfWeek, true));
			// With a period, all-day is shown as the inverse of notify, and enabled, which later
			// enables the time texts, follows notify; visibility -1 leaves the texts' visibility
			// untouched.
			if (todoItem.enabled) {
				enabled = todoItem.notify;
				periodToggle.setSelected(true);
				allDayToggle.setSelected(!enabled);
				
				String dateText = startDate.formatDate(true, true);
				setDateText(startDateText, dateText, true, -1);
				dateText = startDate.formatTime();
				setDateText(startTimeText, dateText, true, -1);
				
				dateText = endDate.formatDate(true, true);
				setDateText(endDateText, dateText, true, -1);
				dateText = endDate.formatTime();
				setDateText(endTimeText, dateText, true, -1);
				
				color = ENABLED_COLOR;

				// 알림설정 값 적용
				for (int i = 0, z = 3; i < z; i++) {
					// Slots with a type position above 0 restore both spinners; other slots only
					// have their time spinner disabled.
					if (todoItem.alarmTimes[i] > 0) {
						alarmTypeSpinners[i].setSelection(todoItem.alarmTimes[i]);
						alarmTimeSpinners[i].setSelection(todoItem.alarmIntervals[i]);
					}
					else {
						alarmTimeSpinners[i].setEnabled(false);
					}
				}
			}
			else {
				// Without a period all alarm spinners are locked and the labels stay in the
				// disabled color.
				setAlarmsEnabled(false);
				enabled = true;
			}
			
			// 반복설정 처리
			if (repeatRule.isValid()) {
				// A valid rule with a non-empty description turns the repeat toggle on; a valid
				// rule whose description is empty is cleared instead.
				String repeatRt = repeatRule.getDescription();
				if (!DateUtils.isEmpty(repeatRt)) {
					repeatToggle.setSelected(true);
					repeatText.setText(Html.fromHtml(repeatRt));
				}
				else {
					repeatRule.clear();
				}
			}
		}
		else {
			titleEdit.requestFocus();
			
			DateUtils.showKeyboard(activity, titleEdit);
			
			// 알림설정 비활성화
			setAlarmsEnabled(false);
			enabled = true;
		}
		allDayLabel.setTextColor(color);
		startDateLabel.setTextColor(color);
		endDateLabel.setTextColor(color);
		repeatLabel.setTextColor(color);
		
		startTimeText.setEnabled(enabled);
		endTimeText.setEnabled(enabled);
		
		// With reordering disabled, title, status and alarms are locked, and the toggles too
		// unless the row is active.
		if (!reorderEnabled) {
			titleEdit.setEnabled(false);
			statusSpinner.setEnabled(false);
			setAlarmsEnabled(false);
			
			if (!isActive()) {
				periodToggle.setEnabled(false);
				allDayToggle.setEnabled(false);
		    	repeatToggle.setEnabled(false);
			}
		}
	}
	
	/**
	 * A promptId of 0 or less skips the prompt. Each spinner lists a string-array resource with
	 * the standard Android spinner layouts and reports to onItemSelected, which tells the spinners
	 * apart by id.
	 */
	private Spinner createSpinner(int id, int promptId, int adapterId) {
		Spinner spinner = (Spinner) contentLayout.findViewById(id);
		
		if (promptId > 0) {
			spinner.setPromptId(promptId);
		}
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, adapterId, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		
		return spinner;
	}
	
	/**
	 * Enabling turns a time spinner on only when its type spinner has a position above 0;
	 * disabling turns both off.
	 */
	private void setAlarmsEnabled(boolean enable) {
		for (int i = 0, z = 3; i < z; i++) {
			alarmTypeSpinners[i].setEnabled(enable);
			if (enable) {
				alarmTimeSpinners[i].setEnabled(alarmTypeSpinners[i].getSelectedItemPosition() > 0);
			}
			else {
				alarmTimeSpinners[i].setEnabled(false);
			}
		}
	}
	
	/**
	 * Turning the period on shows the formatted start and end; turning it off shows placeholders
	 * and disables the texts. Either way all-day is deselected, and visibility 0 (View.VISIBLE)
	 * brings back time texts the all-day toggle may have hidden; labels and alarms follow the same
	 * state.
	 */
	private void setPeriodEnabled(boolean enabled) {
		int color;
		String dateText;
		
		if (enabled) {
			color = ENABLED_COLOR;
			
			dateText = startDate.formatDate(true, true);
			setDateText(startDateText, dateText, true, 0);
			dateText = startDate.formatTime();
			setDateText(startTimeText, dateText, true, 0);
			
			dateText = endDate.formatDate(true, true);
			setDateText(endDateText, dateText, true, 0);
			dateText = endDate.formatTime();
			setDateText(endTimeText, dateText, true, 0);
		}
		else {
			color = DISABLED_COLOR;
			
			setDateText(startDateText, emptyDateText, false, 0);
			setDateText(startTimeText, emptyTimeText, false, 0);
			
			setDateText(endDateText, emptyDateText, false, 0);
			setDateText(endTimeText, emptyTimeText, false, 0);
		}
		
		periodToggle.setSelected(enabled);
		allDayToggle.setEnabled(enabled);
		allDayToggle.setSelected(false);
		
		allDayLabel.setTextColor(color);
		startDateLabel.setTextColor(color);
		endDateLabel.setTextColor(color);
		repeatLabel.setTextColor(color);
		
		setAlarmsEnabled(enabled);
	}
	
	/**
	 * A negative visibility leaves the current visibility alone; populateViews passes -1,
	 * setPeriodEnabled passes 0.
	 */
	private void setDateText(TextView dateText, String sText, boolean enabled, int visibility) {
		dateText.setText(sText);
		dateText.setEnabled(enabled);
		if (visibility >= 0) {
			dateText.setVisibility(visibility);
		}
	}

	//--------------------------------------------------------------------------------
	// Override methods : OnClickListener
	//--------------------------------------------------------------------------------
	
	@Override
	public void onClick(View view) {
		// The row becomes active before anything else, so even a deferred click activates it.
		setActive(true);
		
		// While reordering is disabled the click is not handled now: runAfterConfirm gets a
		// ClickDispatcher that calls this method again with the same view.
		if (!isReorderEnabled()) {
			runAfterConfirm(new ClickDispatcher(this, view));
			return;
		}
		
		final int id = view.getId();
		boolean enabled = true;
		int visibility = 0;
		boolean check, resetWeight;
		
		if (id == ViewIds.txtCtg) { // 카테고리 설정
			DateUtils.hideKeyboard(activity, titleEdit);
			ActivityTracker.track(controller, activity);
			AmznTodoCtgActivity.open(activity, this);
		}
		else if (id == ViewIds.imgSetPeriod) { // 일정설정 Toggle 버튼 
			// Flips the period; setPeriodEnabled also clears all-day, so turning the period back
			// on starts with the times visible.
			enabled = !periodToggle.isSelected();
			setPeriodEnabled(enabled);
		}
		else if (id == ViewIds.imgSetAllDay) { // 하루종일설정 Toggle 버튼
			allDayToggle.setSelected(!allDayToggle.isSelected());
			// All-day on hides both time texts and widens the date texts from weight 4 to 7 to
			// take their space; off restores visibility 0 and weight 4.
			resetWeight = allDayToggle.isSelected();
			if (resetWeight) {
				visibility = View.GONE;
			}
			startTimeText.setVisibility(visibility);
			endTimeText.setVisibility(visibility);
			((LinearLayout.LayoutParams)startDateText.getLayoutParams()).weight 
					= ((LinearLayout.LayoutParams)endDateText.getLayoutParams()).weight = resetWeight ? 7 : 4;
		}
		else if (id == ViewIds.imgSetRepeat) { // 반복설정 Toggle 버튼
			// Repeat needs a period: without one only a message is shown and the toggle stays as
			// it is. Turning it on opens the repeat screen with the current rule; turning it off
			// clears the rule and its text.
			check = !periodToggle.isSelected();
			if (check) {
				activity.showMessage(ResourceIds3.msg_check_setperiod_start_and_end);
			}
			else {
				check = !repeatToggle.isSelected();
				repeatToggle.setSelected(check);
				if (repeatToggle.isSelected()) {
					AmznTodoRepeatActivity.open(activity, repeatRule);
				}
				else { // 반복 설정값 초기화
    				repeatRule.clear();
    				repeatText.setText(null);
				}
			}
		}
		else if (id == ViewIds.txtStartDate) { // 일정 시작일 DatePicker 호출
			// Date pickers open whether or not the period is on, and a changed date turns the
			// period on; the time pickers below need the period on first.
			showStartDatePicker();
		}
		else if (id == ViewIds.txtStartTime) { // 일정 시작시간 TimePicker 호출
			if (periodToggle.isSelected()) {
				showStartTimePicker();
			}
		}
		else if (id == ViewIds.txtEndDate) { // 일정 종료일 DatePicker 호출
			showEndDatePicker();
		}
		else if (id == ViewIds.txtEndTime) { // 일정 종료시간 TimePicker 호출
			if (periodToggle.isSelected()) {
				showEndTimePicker();
			}
		}
		else if (id == ViewIds.txtRepeat) { // 반복 설정 클릭시
			if (!periodToggle.isSelected()) {
				activity.showMessage(ResourceIds3.msg_check_setperiod_start_and_end);
			}
			else {
				// Clicking the repeat text always selects the toggle before opening the repeat
				// screen, even when it was off.
				repeatToggle.setSelected(true);
				AmznTodoRepeatActivity.open(activity, repeatRule);
			}
		}
	}
	
	//--------------------------------------------------------------------------------
	// Override methods : OnItemSelectedListener
	//--------------------------------------------------------------------------------
	
	@Override
	public void onItemSelected(AdapterView res, View arg1, int pos, long arg3) {
		// Each selection forces the chosen item's text to 13sp; the cast relies on the
		// simple_spinner_item layout being a TextView.
		int id = res.getId();
		int control = -1;
		
		((TextView) arg1).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		// Only the three type spinners map to a row index; selections in time spinners leave
		// control at -1 and change nothing else.
		if (id == ViewIds.spnAlarmType1) { // 알림 설정 1,2,3번째
			control = 0;
		}
		else if (id == ViewIds.spnAlarmType2) {
			control = 1;
		}
		else if (id == ViewIds.spnAlarmType3) {
			control = 2;
		}
		else if (id == ViewIds.spnAlarmTime1 || id == ViewIds.spnAlarmTime2 || id == ViewIds.spnAlarmTime3) {
			// 미정
		}
		
		if (control != -1) {
			// Choosing no alarm (position 0) resets that row's time to the first entry and
			// disables it; any other type enables the time spinner.
			if (pos == 0) {
				alarmTimeSpinners[control].setSelection(0);
				alarmTimeSpinners[control].setEnabled(false);
			}
			else {
				if (!alarmTimeSpinners[control].isEnabled()) {
					alarmTimeSpinners[control].setEnabled(true);
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	private void showStartDatePicker() {
		// The dialog opens on the solar calendar with the start date's three fields, and the
		// listener gets the dialog so it can read the picked date from its tags.
		int[] dtValues = startDate.getDateFields();
		LunarDatePickerDialog dialog = new LunarDatePickerDialog(activity, CalendarType.Solar, dtValues[0], dtValues[1], dtValues[2]);
		dialog.showWithListener(new StartDatePickListener(this, dialog));
	}
	
	private void showEndDatePicker() {
		int[] dtValues = endDate.getDateFields();
		LunarDatePickerDialog dialog = new LunarDatePickerDialog(activity, CalendarType.Solar, dtValues[0], dtValues[1], dtValues[2]);
		dialog.showWithListener(new EndDatePickListener(this, dialog));
	}
	
	private void showStartTimePicker() {
		// Index 0 is the hour and index 1 the minute, as TimePickerDialog takes them; the dialog
		// runs in 24-hour mode.
		int[] dtValues = startDate.getTimeFields();
		new TimePickerDialog(activity, new StartTimePickListener(this), dtValues[0], dtValues[1], true).show();
	}
	
	private void showEndTimePicker() {
		// End times are handled by TimeSetListener, with the same 24-hour setup as the start.
		int[] dtValues = endDate.getTimeFields();
		new TimePickerDialog(activity, new TimeSetListener(this), dtValues[0], dtValues[1], true).show();
	}
	

	// Names the memo editor calls the members above by.

	/** Same as setRepeatRule. */
	public void setRepeat(RepeatRule rule) {
		setRepeatRule(rule);
	}

	/** Same as clearInvalidRepeat. */
	public void cancelRepeat() {
		clearInvalidRepeat();
	}
}
