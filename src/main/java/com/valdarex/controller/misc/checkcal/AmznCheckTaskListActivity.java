/*
 * Lists the check tasks stored in the chkcaltsk table and keeps the in-memory tasks list in step
 * with the database. onCreate initializes CheckTask, writes the sample tasks once, loads all rows
 * by ascending id, then builds the toolbar and list. New and edited tasks come back through
 * onActivityResult, which takes the task left by AmznCheckTaskInputActivity and either replaces
 * the entry with the same id or appends it. A long press stores selectedTask. The option dialog,
 * the confirm dialog and deleteSelected then read it in turn, and a delete removes the task's row
 * and its chkcalrst results.
 */
package com.valdarex.controller.misc.checkcal;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.checktask.CheckTask;
import com.valdarex.model.database.CheckTaskDbHelper;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.AnimRes;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;

/**
 * The check tasks ("goals"): title, period and weekdays. A tap opens the task's check calendar, a
 * long press offers edit or delete, the toolbar adds one. The first start writes four sample
 * tasks running every day with no period.
 */
public class AmznCheckTaskListActivity extends AmznBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * New and edit results are handled the same way in onActivityResult; any other request code
	 * goes to the base class.
	 */
	private static final int REQUEST_TASK_NEW = 120;
	private static final int REQUEST_TASK_EDIT = 121;
	private static final int REQUEST_LIST = 119;

	/**
	 * Raw list of CheckTask shared with TaskAdapter and indexed by list position: loaded in id
	 * order, with tasks added later appended.
	 */
	final ArrayList tasks = new ArrayList();
	TaskAdapter adapter;
	/**
	 * Set by a long press and cleared by deleteSelected; TaskOptionCallback and TaskDeleteRunnable
	 * both act on whatever it holds when they run.
	 */
	CheckTask selectedTask;
	private CheckTaskDbHelper dbHelper;
	private LinearLayout rootLayout;

	public static void start(final Activity activity){
		ActivityLauncher.start(activity, new Intent(activity, AmznCheckTaskListActivity.class), REQUEST_LIST,
				AnimRes.calendar_left_in, AnimRes.activity_hold);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// When the base class leaves created false nothing else is set up, so dbHelper, adapter
		// and the list stay null.
		if(!created) return;
		setContentView(LayoutResources.checktask_list_activity);

		// CheckTask.initialize runs before any task is built or saved; onDestroy pairs it with
		// CheckTask.release.
		CheckTask.initialize(this);
		dbHelper = CheckTaskDbHelper.getInstance(this);
		// Samples are written before loadTasks so a first start lists them at once.
		addSamples();
		loadTasks();

		rootLayout = findViewById(ViewIds.lytMainRoot);
		wrapper = ToolbarWrapper.create(this, this, rootLayout, ResourceIds3.word_goals,
				Drawables.ic_arrow_back_black_48dp, 0, 0, Drawables.ic_add_black_48dp);
		wrapper.setSubtitle(ResourceHelper.getString(ResourceIds3.word_misc_check_calendar));

		adapter = new TaskAdapter();
		final ListView listView = findViewById(ViewIds.lstItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		AdHelper.showBanner(this, ViewIds.adBanner);
	}

	@Override
	protected void onDestroy(){
		tasks.clear();
		CheckTask.release();
		super.onDestroy();
	}

	/** The first start writes the four sample tasks (every day, no period). */
	private void addSamples(){
		// The preference flag is set only after the four saves, so later starts skip the samples.
		if(Preferences.getBoolean("checktask_created_sample", false)) return;
		final int[] titles = { ResourceIds3.chkcal_default1, ResourceIds3.chkcal_default2, ResourceIds3.chkcal_default3, ResourceIds3.chkcal_default4 };
		// One byte per weekday, all seven set; the two zeros passed below are the empty period.
		final byte[] everyDay = { 1, 1, 1, 1, 1, 1, 1 };
		for(int title : titles) new CheckTask(ResourceHelper.getString(title), 0, 0, everyDay).save();
		Preferences.putBoolean("checktask_created_sample", true);
	}

	void loadTasks(){
		tasks.clear();
		// The do-while reads the current row before moving, so the cursor from queryFirst is used
		// as already placed on its first row; a null cursor leaves the list empty.
		final Cursor cursor = dbHelper.queryFirst("SELECT _id, title, start_date, end_date, apply_weekdays FROM chkcaltsk ORDER BY _id ASC");
		if(cursor != null){
			do{
				tasks.add(new CheckTask(cursor));
			} while(cursor.moveToNext());
			DateUtils.closeCursor(cursor);
		}
	}

	@Override
	public void onClick(final View view){
		final int vid = view.getId();
		if(vid == ViewIds.imgTitBarLeft) finish();
		else if(vid == ViewIds.imgTitBarRight) AmznCheckTaskInputActivity.start(this);
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id){
		// The position indexes tasks directly because TaskAdapter shows that list in the same
		// order.
		AmznCheckTaskCalendarActivity.start(this, (CheckTask) tasks.get(position));
	}

	@Override
	public boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id){
		selectedTask = (CheckTask) tasks.get(position);
		// The item order matters: TaskOptionCallback takes index 0 as modify and 1 as delete.
		new MaterialDialog.Builder(this)
			.title(selectedTask.title)
			.items(new CharSequence[]{ getString(ResourceIds3.word_modify), getString(ResourceIds3.word_delete) })
			.itemsCallback(new TaskOptionCallback(this))
			.show();
		// Returning true consumes the long press so onItemClick doesn't also fire.
		return true;
	}

	/** Asks, then deletes the long-pressed task with all its results. */
	void confirmDeleteSelected(){
		DialogHelper.confirm(this, ResourceIds3.msg_delete_confirm, new TaskDeleteRunnable(this));
	}

	void deleteSelected(){
		if(selectedTask == null) return;
		// The task row and every result row with its task_id are deleted, then the list is updated
		// in memory without a reload.
		dbHelper.deleteById("chkcaltsk", selectedTask.id);
		dbHelper.deleteWhere("chkcalrst", "task_id=?", selectedTask.id);
		tasks.remove(selectedTask);
		// Clearing selectedTask makes a repeated confirm do nothing.
		selectedTask = null;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		switch(requestCode){
			case REQUEST_TASK_NEW:
			case REQUEST_TASK_EDIT:
				// The pending task is taken before resultCode is checked, so this runs for
				// cancelled results too.
				final CheckTask task = AmznCheckTaskInputActivity.takePendingTask();
				if(resultCode == RESULT_OK && task != null){
					task.updateRangeText();
					int index = -1;
					// Linear search by id, e.g. with ids 1, 2, 5 a result with id 2 replaces index
					// 1, while id 7 is appended as a fourth row.
					for(int i = 0; i < tasks.size(); i++) if(((CheckTask) tasks.get(i)).id == task.id) index = i;
					if(index >= 0) tasks.set(index, task);
					else tasks.add(task);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/** One row per task: title, period, weekdays. */
	final class TaskAdapter extends BaseAdapter {
		/**
		 * Reads tasks on every call, so changes show after notifyDataSetChanged.
		 */
		@Override
		public int getCount(){ return tasks.size(); }
		@Override
		public Object getItem(final int position){ return tasks.get(position); }
		@Override
		public long getItemId(final int position){ return position; }
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent){
			// All three texts are set on every call, so a recycled row keeps nothing of the task
			// it showed before.
			if(convertView == null) convertView = View.inflate(AmznCheckTaskListActivity.this, LayoutResources.checktask_list_row, null);
			final CheckTask task = (CheckTask) tasks.get(position);
			((TextView) convertView.findViewById(ViewIds.txtTitle)).setText(task.title);
			((TextView) convertView.findViewById(ViewIds.txtDateTime)).setText(task.rangeText);
			((TextView) convertView.findViewById(ViewIds.txtContent)).setText(task.dayOfWeekText);
			return convertView;
		}
	}
}
