/*
 * Shows the D-Day list and sends each action to another screen, then reloads from DDayManager when
 * a result comes back. The manager owns the items. The adapter holds its own list, which
 * reloadItems fills and sorts by sortType, so every change must touch both lists or be followed by
 * a reload. A long press keeps its row in selectedItem until the confirm dialog calls
 * deleteSelectedItem.
 */
package com.valdarex.controller.misc.dday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.dday.DDayCategory;
import com.valdarex.model.dday.DDayItem;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.model.dday.DdayListAdapter;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.resources.AnimRes;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

/**
 * The D-Day list: every D-Day with its category, D-count, date, yearly mark and photo. The first
 * start seeds the default categories and samples (DDayManager.initialize). The toolbar goes back,
 * sorts, opens the categories and adds; a row opens the D-Day for editing, a long press asks to
 * delete it, and the row's calendar button opens the D-Day calendar.
 */
public class AmznDDayListActivity extends AmznBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Request codes. REQ_LIST is the code this screen is started with; a result under any of the
	 * others reloads the list in onActivityResult.
	 */
	private static final int REQ_LIST = 129;
	private static final int REQ_NEW = 130;
	private static final int REQ_EDIT = 131;
	private static final int REQ_DETAIL = 132;
	private static final int REQ_CATEGORY = 134;
	private static final int REQ_CALENDAR = 135;

	/** the D-Day to open once the list is shown (from a D-Day notification) */
	private static final String extraKey = "launch_load_ddaydbid";

	DDayManager dayManager;
	DdayListAdapter adapter;
	private LinearLayout rootLayout;
	private ListView listView;
	private int sortType;
	DDayItem selectedItem;

	public static void launch(final Activity activity){
		// 0 means there is no D-Day to open, because launchWithDday adds the extra only for a
		// positive id.
		launchWithDday(activity, 0);
	}

	/** Opens the list, then the D-Day with this database id, when it exists. */
	public static void launchWithDday(final Activity activity, final int dbId){
		final Intent intent = new Intent(activity, AmznDDayListActivity.class);
		if(dbId > 0) intent.putExtra(extraKey, dbId);
		ActivityLauncher.start(activity, intent, REQ_LIST, AnimRes.calendar_left_in, AnimRes.activity_hold);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Stops here when the base class left created false, so nothing below runs in that case.
		if(!created) return;
		setContentView(LayoutResources.dday_list_activity);

		dayManager = DDayManager.getInstance(this);
		DDayCategory.initDatabase(this);
		// The list is read again on each start; the first start seeds defaults and samples.
		dayManager.clearItems();
		dayManager.initialize();

		rootLayout = findViewById(ViewIds.lytMainRoot);
		wrapper = ToolbarWrapper.create(this, this, rootLayout, ResourceIds3.d_day,
				Drawables.ic_arrow_back_black_48dp, Drawables.ic_swap_vert_black_48dp,
				Drawables.ic_label_outline_black_48dp, Drawables.ic_add_black_48dp);

		adapter = new DdayListAdapter(this, false, this);
		// The saved order must be read before reloadItems, which sorts by it. The default 0 sorts
		// by id.
		sortType = Preferences.getInt("dday_sort_type", 0);
		reloadItems();

		listView = findViewById(ViewIds.lstDdays);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		AdHelper.showBanner(this, ViewIds.adBanner);

		// This runs after the list is set up, so the opened D-Day screen returns to a ready list.
		// An id that no longer matches an item is ignored.
		final int dbId = getIntent().getIntExtra(extraKey, 0);
		if(dbId > 0){
			final DDayItem item = dayManager.getItemById(dbId);
			if(item != null) AmznDDayItemActivity.start(this, item);
		}
	}

	@Override
	protected void onDestroy(){
		if(adapter != null){
			// the rows hold the manager's own items: only the list is dropped here
			adapter.clearItems();
			adapter = null;
		}
		super.onDestroy();
	}

	/** Copies the manager's items into the adapter in the chosen order. */
	void reloadItems(){
		// The adapter's list is cleared and refilled from the manager, then sorted, so after a
		// reload it reflects both the stored items and the current sort.
		adapter.clearItems();
		adapter.getItems().addAll(dayManager.getItems());
		adapter.sortItems(sortType);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(final View view){
		final int vid = view.getId();
		// Toolbar buttons: left goes back, left-inner opens the sort choice, right-inner opens the
		// categories, and right adds a D-Day.
		if(vid == ViewIds.imgTitBarLeft) finish();
		else if(vid == ViewIds.imgTitBarRight) AmznDDayItemActivity.startNew(this);
		else if(vid == ViewIds.imgTitBarRightIn) AmznDDayCtgActivity.start(this);
		else if(vid == ViewIds.imgTitBarLeftIn){
			// The dialog preselects the current sortType, and its answer reaches setSortType
			// through SortChoiceCallback.
			new MaterialDialog.Builder(this)
				.items(getResources().getStringArray(ResourceIds.ddaySortTypes))
				.itemsCallbackSingleChoice(sortType, new SortChoiceCallback(this))
				.show();
		}
		else if(vid == ViewIds.imgCalendar){
			// the row's calendar button; its tag is the row's D-Day
			// The calendar is started by name: it rests on the memo calendar's views, and the list
			// works without them.
			final DDayItem item = (DDayItem) view.getTag();
			final Intent intent = ActivityLauncher.createIntentForClassName(this, ".controller.misc.dday.AmznDDayCalendarActivity");
			// When the class name can't be resolved the intent is null and the tap does nothing. A
			// row without a tag opens the calendar with no D-Day id.
			if(intent != null){
				if(item != null) intent.putExtra("dday_dbid", item.dbId);
				ActivityLauncher.start(this, intent, REQ_CALENDAR, AnimRes.calendar_left_in, AnimRes.activity_hold);
			}
		}
	}

	/** Sorts by 0 id, 1 D-count, 2 title, and keeps the choice. */
	void setSortType(final int type){
		// The order is stored under the same key that onCreate reads, so it survives restarts.
		// Only the adapter's list is re-sorted; nothing is reloaded.
		sortType = type;
		Preferences.putInt("dday_sort_type", type);
		adapter.sortItems(type);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id){
		final DDayItem item = (DDayItem) adapter.getItem(position);
		if(item != null) AmznDDayItemActivity.startEdit(this, item);
	}

	@Override
	public boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id){
		selectedItem = (DDayItem) adapter.getItem(position);
		// Returning false leaves the long press unconsumed when the row has no item. Otherwise the
		// item waits in selectedItem for the confirm dialog.
		if(selectedItem == null) return false;
		DialogHelper.showConfirm(this, ResourceIds3.msg_delete_confirm, new ListDeleteConfirmListener(this));
		return true;
	}

	/** Deletes the long-pressed D-Day: its row, alarm and calendar event. */
	void deleteSelectedItem(){
		if(selectedItem != null){
			// The item is removed from both lists. The adapter's list is filled separately, so
			// removing it from the manager alone would leave the row on screen until the next
			// reload.
			adapter.getItems().remove(selectedItem);
			dayManager.removeItem(selectedItem);
			selectedItem = null;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		// These codes reload whatever resultCode is, so a cancelled screen also refreshes the
		// list. Any other code goes to the base class.
		switch(requestCode){
			case REQ_NEW:
			case REQ_EDIT:
			case REQ_DETAIL:
			case REQ_CATEGORY:
			case REQ_CALENDAR:
				// a category may have been renamed or removed, and its D-Days moved
				if(requestCode == REQ_CATEGORY) dayManager.loadCategories();
				reloadItems();
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
}
