/*
 * Edits a mission through a static hand-off. startWithMission parks the mission in pendingMission,
 * and onCreate takes it once and works on a copy. save writes the copy to the database and hands
 * it out through savedMission. Item rows are views tagged with their MissionItem; removing a row
 * only queues a stored item in removedItems, and the database deletes happen in save after the
 * kept rows are written. buildRule turns the repeat spinner into a RepeatRule, and repeatPosition
 * reads a stored rule back into a position.
 */
package com.valdarex.controller.misc.mission;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.valdarex.R;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.database.EtcNoteDbHelper;
import com.valdarex.model.h.missionstmt.Mission;
import com.valdarex.model.h.missionstmt.MissionItem;
import com.valdarex.model.h.missionstmt.MissionNotifier;
import com.valdarex.model.i.b.d.alarm.RepeatRule;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.resources.AnimRes;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Creates or edits a mission statement on a copy: title, description, item rows (add, remove),
 * alarm kind, hour and repeat, and the lock. Saving writes the mission and its items, replaces its
 * alarm and updates the loaded mission list; the saved mission is handed back through
 * takeSavedMission.
 */
public class AmznMissionEditActivity extends AmznBaseActivity implements View.OnClickListener {

	/**
	 * Hand-off slots shared by all instances. onCreate clears pendingMission as soon as it reads
	 * it, and takeSavedMission clears savedMission.
	 */
	private static Mission pendingMission;
	private static Mission savedMission;

	/** the edited copy; null fields of a new one */
	Mission mission;
	/**
	 * The mission passed in, left unchanged so that save can find and replace it in the loaded
	 * list. It is null for a new mission.
	 */
	private Mission original;
	ScrollView itemScroll;
	/**
	 * The text field of the row added last. It is cleared after the initial rows, so it only ever
	 * names a row added with the add button.
	 */
	EditText lastItemEdit;
	private LinearLayout rootLayout, itemLayout;
	private EditText titleEdit, textEdit;
	private Spinner alarmTypeSpinner, alarmTimeSpinner, alarmRepeatSpinner;
	private CheckBox lockCheck;
	/** the item rows on screen, each tagged with its MissionItem (a new row with a new one) */
	private final ArrayList rows = new ArrayList();
	/** items whose rows were removed: deleted on save */
	private final ArrayList removedItems = new ArrayList();

	/** Edits this mission, or makes a new one when it is null. */
	public static void startWithMission(final Activity activity, final Mission mission){
		pendingMission = mission;
		ActivityLauncher.start(activity, new Intent(activity, AmznMissionEditActivity.class), AmznMissionListActivity.REQ_EDIT,
				AnimRes.calendar_left_in, AnimRes.activity_hold);
	}

	/** The mission saved last; read once, then cleared. */
	public static Mission takeSavedMission(){
		final Mission mission = savedMission;
		savedMission = null;
		return mission;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(!created) return;
		setContentView(LayoutResources.mission_edit_activity);
		// pendingMission is read once: a second onCreate finds it null and starts a new mission.
		original = pendingMission;
		pendingMission = null;
		// Items are loaded only when none are held, so a mission that already carries items is not
		// read again.
		if(original != null && original.items.isEmpty()) original.loadItems(this);
		mission = new Mission(original);

		rootLayout = findViewById(ViewIds.lytMainRoot);
		wrapper = ToolbarWrapper.create(this, this, rootLayout, ResourceIds3.mission_statement,
				Drawables.ic_arrow_back_black_48dp, 0, 0, Drawables.ic_check_black_48dp);

		itemScroll = findViewById(ViewIds.mission_edit_scrollview);
		itemLayout = findViewById(ViewIds.lytMissions);
		titleEdit = findViewById(ViewIds.edtTitle);
		textEdit = findViewById(ViewIds.edtContent);
		alarmTypeSpinner = findViewById(ViewIds.mission_alarmtype_spinner);
		alarmTimeSpinner = findViewById(ViewIds.mission_alarmtime_spinner);
		alarmRepeatSpinner = findViewById(R.id.spnMissionRepeat);
		lockCheck = findViewById(ViewIds.ckbLock);
		findViewById(ViewIds.btnAdd).setOnClickListener(this);

		titleEdit.setText(mission.title);
		textEdit.setText(mission.text);
		lockCheck.setChecked(mission.locked);
		alarmTypeSpinner.setSelection(mission.alarmType);
		// A mission without an alarm starts the hour spinner at position 9 instead of at its
		// stored hour.
		alarmTimeSpinner.setSelection(mission.alarmType != 0 ? mission.alarmHour : 9);
		alarmRepeatSpinner.setSelection(repeatPosition(mission.repeatRule));
		alarmTypeSpinner.setOnItemSelectedListener(new AlarmTypeListener(this));

		for(Object obj : mission.items) addRow((MissionItem) obj);
		// A new or empty mission still gets one blank row to type into.
		if(rows.isEmpty()) addRow(new MissionItem());
		lastItemEdit = null;
	}

	/** Enables the hour and repeat only when an alarm kind is chosen. */
	void onAlarmTypeChanged(final int position){
		// Position 0 means no alarm. The hour and repeat stay in their spinners, but save ignores
		// them in that case.
		alarmTimeSpinner.setEnabled(position != 0);
		alarmRepeatSpinner.setEnabled(position != 0);
	}

	/** Adds an item row below the others and remembers its text field for the focus. */
	void addRow(final MissionItem item){
		final View row = View.inflate(this, LayoutResources.mission_item_row, null);
		// The tag links the row to its item; removeRow and save read it back.
		row.setTag(item);
		final EditText edit = row.findViewById(R.id.edtMissionItem);
		edit.setText(item.text);
		row.findViewById(ViewIds.imgDelete).setOnClickListener(new RowRemoveListener(this, row));
		itemLayout.addView(row);
		rows.add(row);
		lastItemEdit = edit;
	}

	/** Takes a row off the screen; its saved item is deleted when the mission is saved. */
	void removeRow(final View row){
		final MissionItem item = (MissionItem) row.getTag();
		// Only items already stored (dbId above 0) need a delete, and a new row simply disappears.
		// The delete waits for save, so leaving without saving keeps those items.
		if(item.dbId > 0) removedItems.add(item);
		rows.remove(row);
		itemLayout.removeView(row);
	}

	@Override
	public void onClick(final View view){
		final int vid = view.getId();
		if(vid == ViewIds.imgTitBarLeft){
			// When hideKeyboard returns true, the press only closes the keyboard. Otherwise the
			// screen is left without saving.
			if(!hideKeyboard()) cancelActivity();
		}
		else if(vid == ViewIds.imgTitBarRight) save();
		else if(vid == ViewIds.btnAdd){
			addRow(new MissionItem());
			// Posted so that the focus is requested after the new row has been laid out in the
			// scroll view.
			itemScroll.post(new FocusRequester(this));
		}
	}

	/** The repeat spinner's position for a stored rule: 0 daily, 1 weekdays, 2 weekends, 3 weekly. */
	private static int repeatPosition(final String ruleString){
		// A null rule maps to 0, daily. A single rule maps to 3 when weekly and to 0 otherwise. A
		// multi-day rule with flag 0 set maps to 2 (weekends), and one without it maps to 1
		// (weekdays).
		if(ruleString == null) return 0;
		final RepeatRule rule = new RepeatRule(ruleString);
		if(rule.getMode() == RepeatRule.MODE_SINGLE) return (rule.getKind() == RepeatRule.KIND_WEEKLY) ? 3 : 0;
		final boolean[] days = rule.getDaysOfWeek();
		return days[0] ? 2 : 1;
	}

	/** The rule of a repeat position; weekly repeats on today's weekday. */
	static RepeatRule buildRule(final int position){
		final RepeatRule rule = new RepeatRule();
		switch(position){
			case 1:
			case 2:
				rule.setMode(RepeatRule.MODE_MULTI);
				rule.getDaysOfWeek();
				// Flags 1 to 5 are the weekdays and flags 0 and 6 the weekend, the same indices
				// that repeatPosition reads. The rule string is built only after the flags are
				// set.
				if(position == 1) for(int d = 1; d <= 5; d++) rule.setDayOfWeekFlag(d, true);
				else{
					rule.setDayOfWeekFlag(0, true);
					rule.setDayOfWeekFlag(6, true);
				}
				rule.buildRuleString();
				break;
			case 3:
				// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
				rule.setWeekly(1, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
				break;
			default:
				// Position 0 and any unknown position repeat daily.
				rule.setDaily(1);
				break;
		}
		return rule;
	}

	/** Saves the mission, its items and its alarm; an empty title is refused. */
	void save(){
		final String title = DateUtils.getTextOrNull(titleEdit);
		// A null title stops the save before any field of the copy has changed.
		if(title == null){
			showToast(ResourceIds3.msg_input_title);
			return;
		}
		// Each field is set only when it differs, so an unchanged value doesn't go through its
		// setter.
		if(!title.equals(mission.title)) mission.setTitle(title);
		final String text = DateUtils.getTextOrNull(textEdit);
		if(!DateUtils.equalsOrDefault(text, mission.text, true)) mission.setText(text);
		// dbId 0 marks a mission that is not stored yet. Both of its date-time fields get the same
		// creation time.
		if(mission.dbId == 0){
			final String now = (new Date()).toLocaleString();
			mission.setDateTime1(now);
			mission.setDateTime2(now);
		}
		mission.setLocked(lockCheck.isChecked());

		final int alarmType = alarmTypeSpinner.getSelectedItemPosition();
		RepeatRule rule = null;
		// With no alarm kind the alarm fields are reset. Otherwise the stored hour is the hour
		// spinner's position.
		if(alarmType == 0) mission.resetAlarm();
		else{
			rule = buildRule(alarmRepeatSpinner.getSelectedItemPosition());
			mission.setAlarm(alarmType, alarmTimeSpinner.getSelectedItemPosition(), rule.getRuleString());
		}

		final EtcNoteDbHelper db = EtcNoteDbHelper.getInstance(this);
		final ContentValues values = new ContentValues();
		// If the mission write fails, save returns and the screen stays open with the items
		// untouched. The dirty flags are cleared only after a successful write.
		if(!mission.save(db, values)) return;
		mission.dirtyFlags = 0;

		// The item list is rebuilt from the rows in screen order. Blank rows are skipped, and a
		// blank row that holds a stored item is queued for delete.
		mission.clearItems();
		for(Object obj : rows){
			final View row = (View) obj;
			final MissionItem item = (MissionItem) row.getTag();
			final String line = DateUtils.getTextOrNull((EditText) row.findViewById(R.id.edtMissionItem));
			if(line == null){
				if(item.dbId > 0) removedItems.add(item);
				continue;
			}
			item.setText(line);
			// Items are written after the mission and take its dbId.
			item.setNoteDbId(mission.dbId);
			values.clear();
			// An item whose write fails keeps its dirty flags but still joins the mission's list.
			if(item.save(db, values)) item.dirtyFlags = 0;
			mission.addItem(item);
		}
		// Deletes run after the kept rows are saved, removing each queued item by dbId from the
		// etcnoteitem table.
		for(Object obj : removedItems) db.delete("etcnoteitem", ((MissionItem) obj).dbId);
		removedItems.clear();

		// The rule built above is scheduled. Without an alarm kind, any earlier alarm is
		// cancelled.
		if(alarmType != 0) mission.scheduleAlarm(this, rule, true);
		else mission.cancelAlarm(this);

		// the loaded list holds the saved mission in place of the one edited
		if(MissionNotifier.isLoaded()){
			// The lookup uses the original, not the copy. When the original isn't found, as with a
			// new mission, the copy is inserted first.
			final int index = MissionNotifier.indexOf(original);
			if(index >= 0){
				MissionNotifier.removeAt(index);
				MissionNotifier.insert(index, mission);
			}
			else MissionNotifier.insert(0, mission);
		}
		// Kept for takeSavedMission, which the view screen reads on RESULT_OK.
		savedMission = mission;
		hideKeyboard();
		setResult(RESULT_OK);
		finish();
	}
}
