/*
 * Builds the rows of a checkable calendar filter list. The constructor fills items once with
 * FilterItem entries in this order: special days (only when ResourceHelper.isKorean() is true),
 * the app's to-do and D-Day lists, each stored group, then each calendar on the device. getView
 * renders each item as a label with an on/off switch image. It adds a section header above an item
 * when its name differs from the previous item's, so runs of equal names share one header. Rows
 * are recycled, and headers detached from reused rows wait in recycledLabels for later rows that
 * need one. toggleItem flips an item's checked flag and its switch image through the row's tag.
 */
package com.valdarex.view.calendar;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdarex.model.Preferences;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;

import java.util.ArrayList;
import java.util.StringTokenizer;

final class CalendarListAdapter extends BaseAdapter {

	/**
	 * Item labels are at least this tall; edgePadding is the left inset of labels and headers and
	 * the right margin of the switch.
	 */
	private static final int minRowHeight = DisplayUtils.dpToPx(40.0F);
	private static final int edgePadding = DisplayUtils.dpToPx(7.0F);
	
	
	private Context context;
	/**
	 * rows keeps every row created in getView; recycledLabels pools header TextViews removed from
	 * recycled rows.
	 */
	private ArrayList rows, recycledLabels;
	private ArrayList items;
	
	/**
	 * Shared LayoutParams: labelParams fills the RelativeLayout from the left, and switchParams
	 * pins the switch to the right and centres it vertically.
	 */
	private LinearLayout.LayoutParams headerParams;
	private RelativeLayout.LayoutParams labelParams, switchParams;
	
	
	
	public CalendarListAdapter(final Context ctx) {
		context = ctx;
		
		rows = new ArrayList();
		recycledLabels = new ArrayList();
		items = new ArrayList();
		
		headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		switchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		switchParams.addRule(RelativeLayout.CENTER_VERTICAL);
		switchParams.rightMargin = edgePadding;
		
		initItems();
	}
	
	public ArrayList getItems() { return items; }
	
	public int getCount() { return items.size(); }
	
	public Object getItem(int index) {
		// Returns null on an empty list instead of throwing; a non-empty list with an out-of-range
		// index still throws.
		return (items.isEmpty()? null : (FilterItem)items.get(index));
	}
	
	public long getItemId(int position) { return position; }
	
	public View getView(int index, View convertView, ViewGroup parent) {
		LinearLayout row = null;
		final FilterItem item = (FilterItem) items.get(index);
		
		String label;
		// A header is needed at index 0 or where equalsOrDefault finds the previous name differs;
		// for names A, A, B headers go above positions 0 and 2, and a null label means no header.
		if (index == 0) {
			label = item.name;
		} else {
			final FilterItem lastItem = (FilterItem) items.get(index - 1);
			if (lastItem != null && !DateUtils.equalsOrDefault(lastItem.name, item.name, false)) {
				label = item.name;
			} else {
				label = null;
			}
		}
		
		// A new row is a vertical LinearLayout with an optional header at child 0 and, as its last
		// child, a RelativeLayout holding the label and the switch.
		if (convertView == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			
			rows.add(row);
			
			if (label != null) {
				row.addView(makeHeader(label), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			
			final TextView txtLabel = makeItemLabel(item);
			final ImageView switchView = makeSwitch(item.checked);
			
			final RelativeLayout rl = new RelativeLayout(context);
			rl.addView(txtLabel, labelParams);
			rl.addView(switchView, switchParams);
			
			row.addView(rl, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
		} else {
			row = (LinearLayout) convertView;
			
			// lytId is the index of the RelativeLayout: 1 when a header sits above it, else 0.
			int lytId = 0;
			
			if (label != null) {
				// A recycled row with two children already has a header, so only its text changes;
				// otherwise a pooled or new header is inserted at index 0.
				if (row.getChildCount() == 2) {
					((TextView)row.getChildAt(0)).setText(label);
				} else {
					TextView txtLabel = null;
					if (!recycledLabels.isEmpty()) {
						txtLabel = (TextView) recycledLabels.remove(0);
						txtLabel.setText(label);
					} else {
						txtLabel = makeHeader(label);
					}
					
					row.addView(txtLabel, 0, headerParams);
				}
				
				lytId = 1;
				
			} else {
				// Removing and pooling the header moves the RelativeLayout back to index 0 before
				// it is read below.
				if (row.getChildCount() == 2) {
					final TextView temp = (TextView) row.getChildAt(0);
					row.removeViewAt(0);
					recycledLabels.add(temp);
				}
			}
			
			final RelativeLayout rl = (RelativeLayout) row.getChildAt(lytId);
			final TextView txtLabel = (TextView) rl.getChildAt(0);
			final ImageView switchView = (ImageView) rl.getChildAt(1);
			
			txtLabel.setText(item.extra);
			switchView.setImageResource(item.checked ? Drawables.btn_switch_on : Drawables.btn_switch_off);
		}
		
		// The tag lets toggleItem find the FilterItem from the row view alone.
		row.setTag(item);
		
		return row;
	}
	
	/**
	 * The RelativeLayout is the row's last child with or without a header, and the switch is its
	 * second child; the flag changes on the FilterItem held in items, so getItems reflects it.
	 */
	public void toggleItem(final LinearLayout lytOwnRow) {
		final FilterItem item = (FilterItem) lytOwnRow.getTag();
		item.checked = !item.checked;
		
		((ImageView)((RelativeLayout)lytOwnRow.getChildAt(lytOwnRow.getChildCount() - 1))
				.getChildAt(1))
				.setImageResource(item.checked ? Drawables.btn_switch_on : Drawables.btn_switch_off);
	}
	
	private TextView makeHeader(final String text) {
		TextView txtLabel = ToastUtil.createTextViewWithText(context, 0, text, 15.0F, -8947849, 0, Gravity.CENTER_VERTICAL, 0);
		txtLabel.setBackgroundColor(DisplayUtils.getCachedColor());
		txtLabel.setPadding(edgePadding, 0, 0, 0);
		
		return txtLabel;
	}
	
	private TextView makeItemLabel(final FilterItem item) {
		final TextView tv = ToastUtil.createTextViewWithText(context, 0, item.extra, 17.0F, -7829368, 0, Gravity.CENTER_VERTICAL, 0);
		tv.setBackgroundColor(DisplayUtils.getCachedDefault());
		tv.setMinimumHeight(minRowHeight);
		tv.setPadding(edgePadding, 0, 0, 0);
		
		return tv;
	}
	
	private ImageView makeSwitch(final boolean active) {
		final ImageView iv = new ImageView(context);
		iv.setImageResource(active ? Drawables.btn_switch_on : Drawables.btn_switch_off);
		
		return iv;
	}
	
	private void initItems() {
		// Special-day entries are added only here, from the constructor, so the locale is read
		// once per adapter.
		if (ResourceHelper.isKorean()) {
			addSpecialDays();
		}
		
		addInternalCalendars();
		
		addDeviceCalendars();
	}
	
	private void addSpecialDays() {
		final String filter[] = ResourceHelper.getStringArray(ResourceIds.calendar_korean_types);
		// Each of the four entries pairs filter[i] with visible[i] and kind[i], so the string
		// array must hold at least four entries.
		final boolean visible[] = {
			Preferences.getBoolean(20, true),
			Preferences.getBoolean(21, true),
			Preferences.getBoolean(22, false),
			Preferences.getBoolean(23, true)
		};
		final byte[] kind = new byte[] {
			5, 6, 8, 7
		};
		for (int i = 0; i < 4; i++) {
			items.add(new FilterItem(kind[i], "한국 공휴일/기념일/기타", filter[i], visible[i]));
		}
	}
	
	private void addInternalCalendars() {
		final String appName = ResourceHelper.getString(ResourceIds3.app_name_common);
		// 항목 종류 2: 할 일, 3: D-Day, 0: 그룹, 1: 기기 캘린더
		items.add(new FilterItem((byte) 2, appName,
							ResourceHelper.getString(ResourceIds3.submemo_title_todo),
							Preferences.getBoolean("todo_calendar_visible", true)));
		
		items.add(new FilterItem((byte) 3, appName,
							ResourceHelper.getString(ResourceIds3.word_misc_dday),
							Preferences.getBoolean("dday_calendar_visible", true)));
		
		// Parses the semicolon-separated list of hidden group ids; tokens that fail to parse or
		// are not positive become 0 and are dropped, so "3;x;7" hides ids 3 and 7.
		SparseArray invisibleIds = null;
		String invalidGrpCalIds = Preferences.getString("group_calendar_invisible_ids", (String)null);
		if (invalidGrpCalIds != null) {
			StringTokenizer st = new StringTokenizer(invalidGrpCalIds, ";");
			while (st.hasMoreTokens()) {
				final String sId = st.nextToken();
				final int id = DateUtils.parseIntOrDefault(sId, 0);
				
				if (id > 0) {
					if (invisibleIds == null) {
						invisibleIds = new SparseArray();
					}
					invisibleIds.put(id, sId);
				}
			}
		} else {
			// invisibleIds stays null when the preference is missing or holds no positive id, and
			// then every group counts as visible.
			invisibleIds = null;
		}
		
		FilterItem item;
		String label = ResourceHelper.getString(ResourceIds3.word_group);
		for (final Group each : (ArrayList<Group>) GroupRepository.getInstance(context).getGroups()) {
			// A group is checked unless its database id is in the hidden set, so groups not listed
			// start visible.
			item = new FilterItem((byte) 0, label, each.getTitle(), (invisibleIds == null || invisibleIds.get(each.getDbId()) == null) );
			item.itemId = each.getDbId();
			items.add(item);
		}
	}
	
	private void addDeviceCalendars() {
		// Device calendars use the opposite rule: a calendar is checked only when its id is in
		// this list, so with no stored list every one starts unchecked.
		final SparseArray visibleIds = new SparseArray();
		final String strVisibleIds = Preferences.getString(18, (String)null);
		if (strVisibleIds != null) {
			StringTokenizer st = new StringTokenizer(strVisibleIds, ";");
			while (st.hasMoreTokens()) {
				final String sId = st.nextToken();
				final int id = DateUtils.parseIntOrDefault(sId, 0);
				
				if (id > 0) {
					visibleIds.put(id, sId);
				}
			}
		}
		
		final String[] CALENDAR_PROJECTION = new String[] {
				"_id", "name"
			};
		
		final Uri CALENDARS_URI = Uri.parse("content://com.android.calendar/calendars");
		
		final Cursor cursor;
		try {
			// The query needs calendar read permission; a SecurityException ends the method, and
			// the list then has no device calendars.
			cursor = context.getContentResolver().query(CALENDARS_URI, CALENDAR_PROJECTION, null, null, null);
		} catch (SecurityException e) {
			return;
		}
		if (cursor != null) {
			final String label = ResourceHelper.getString(ResourceIds3.word_calendar_google_etc);
			
			if (cursor.moveToFirst()) {
				String displayName = null;
			    int calId;
			    FilterItem item;
			    do {
			    	// Column 1 is name and column 0 is _id, per CALENDAR_PROJECTION; rows with a
			    	// null name or a non-positive id are skipped.
			    	displayName = cursor.getString(1);
			        calId = cursor.getInt(0);
			        
			        if (displayName != null && calId > 0) {
			        	item = new FilterItem((byte) 1, label, displayName, (visibleIds.get(calId) != null) );
			        	item.itemId = calId;
			        	items.add(item);
			        }
			        
			    } while (cursor.moveToNext());
			}
			
			// Closes the cursor after all rows are read, including when it held none.
			DateUtils.closeCursor(cursor);
		}
	}
}
