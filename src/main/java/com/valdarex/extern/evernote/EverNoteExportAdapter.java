package com.valdarex.extern.evernote;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.Preferences;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.calendar2.TagRepository;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.sync.record.NoteRecord;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/** Adapter for displaying {@link DayCellData} instances in {@link EverNoteExportActivity}. */
final class EverNoteExportAdapter extends BaseAdapter
		implements View.OnClickListener {
	/** {@link EverNoteExportActivity} to which this belongs. */
	private EverNoteExportActivity activity;
	/** Keeps track of import and export records. */
	private EvernoteManager store;
	/** For date formatting. */
	private Calendar calendar;
	/** Whether masked text is shown for secret memos. */
	private boolean showAstaText;
	/** The date format. */
	private int dateFormat;
	/** Icon resources for submemo types. */
	private final int[] submemoIcons;
	/** Layout parameters for submemo icons. */
	private LinearLayout.LayoutParams iconLayoutParams;
	/** Text for empty date and time. */
	private final String emptyDateText;
	/** Filled star. */
	private final String fillStarText;
	/** Empty star. */
	private final String emptyStarText;
	/** Data backing the adapter. */
	private ArrayList items;
	/** How many items are shown. */
	private int count;
	/** Selection state of each item. */
	private boolean[] selected;
	/** How many items are selected. */
	private int selectedCount;

	/** Instantiates an instance for the given activity and items. */
	public EverNoteExportAdapter(EverNoteExportActivity activity, ArrayList items) {
		super();
		this.activity = activity;
		this.store = EvernoteManager.getInstance(activity);
		// set up data
		setItems(items);
		// set up for date formatting
		calendar = Calendar.getInstance();
		// display format and user options
		dateFormat = ProStatus.getDateFormat();

		// masked text display setting
		int showMenu = Preferences.getInt(1, 0);
		// Bit 8 of preference 1 turns on masked text for secret memos; every other bit is ignored
		// here.
		showAstaText = (showMenu & 8) != 0;
		// icons
		submemoIcons = ResourceHelper.getIntArray(ResourceIds.submemoListIcons);
		// icon layout parameter
		iconLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iconLayoutParams.leftMargin = DisplayUtils.unit * 3;
		// text for empty date or time
		emptyDateText = ResourceHelper.getString(ResourceIds3.emptyDateTime);
		// text for stars
		fillStarText = ResourceHelper.getString(ResourceIds3.fillStar);
		emptyStarText = ResourceHelper.getString(ResourceIds3.emptyStar);
	}

	/** Sets a new list of items to be displayed. */
	public void setItems(ArrayList items) {
		this.items = items;
		// On an empty list, selected keeps its old array.
		selectedCount = 0;
		if (!items.isEmpty()) {
			count = items.size();
			selected = new boolean[count];
		} else {
			count = 0;
		}
	}

	/** Returns the current list of items. */
	public ArrayList getItems() {
		return items;
	}

	/** Returns how many items are selected. */
	public int getSelectedCount() {
		return selectedCount;
	}

	/** Toggles the selected state of the item at the specified position. */
	public void toggleItem(int position) {
		if (position < count) {
			// Selection is capped at 10; only adding is refused at the cap, deselecting always
			// goes through.
			if (!selected[position] && selectedCount >= 10) {
				// inform the number of notes that can be selected
				String msg = String.format(ResourceHelper.getString(ResourceIds3.msg_select_limit), 10);
				ToastUtil.showToast(activity, msg, Gravity.CENTER);
				return;
			}
			selected[position] = !selected[position];
			if (selected[position]) {
				// The clamps keep selectedCount within 0 and count even if the toggles and the
				// counter drift apart.
				selectedCount = Math.min(selectedCount + 1, count);
			} else {
				selectedCount = Math.max(selectedCount - 1, 0);
			}
			// notify host of changes
			activity.updateSelectedCount(selectedCount);
			// update view
			notifyDataSetChanged();
		}
	}

	/** Keeps only the selected items. Returns whether there are any selected items. */
	public boolean removeUnselected() {
		boolean selectionFound = selectedCount > 0;
		if (selectionFound &&
				selectedCount != count) {
			// at least one unselected is present
			// need to move all selected to new list
			// note needs to maintain display order
			// so remove from last index to first
			ArrayList replacements = new ArrayList();
			// Removing from the last index first keeps the lower indices valid while items shrink;
			// the reverse afterwards restores display order.
			int i = count - 1;
			for (; i >= 0; i--) {
				if (selected[i]) {
					replacements.add(items.remove(i));
				}
			}
			// reverse so that new list is in display order
			Collections.reverse(replacements);
			// now clean up and substitute
			items.clear();
			// setItems gives a fresh selected array and resets selectedCount.
			setItems(replacements);
		}
		return selectionFound;
	}

	/** Returns the number of items. */
	@Override
	public int getCount() {
		return count;
	}

	/** Returns the item at the specified position. */
	@Override
	public Object getItem(int position) {
		return (position < count
				? items.get(position) : null);
	}

	/** Returns id of the item at the specified position. */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Returns the view to be displayed at the specified position. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView;
		ExportRowHolder holder;

		if (ret == null) {
			holder = new ExportRowHolder();
			// set up for row
			LinearLayout lyt = (LinearLayout)View.inflate(activity, LayoutResources.evernote_export_list_row, null);
			holder.layout = lyt;
			ret = lyt;
			// The holder is stored under key View.NO_ID, so reused rows must be read back with the
			// same key.
			holder.layout.setTag(View.NO_ID, holder);
			// set up for row elements
			holder.dateText        = (TextView)lyt.findViewById(ViewIds.txtDate);
			holder.dayText         = (TextView)lyt.findViewById(ViewIds.txtDayOfWeek);
			holder.nameText        = (TextView)lyt.findViewById(ViewIds.txtName);
			holder.timeText        = (TextView)lyt.findViewById(ViewIds.txtTimeAndPriority);
			holder.tagsText        = (TextView)lyt.findViewById(ViewIds.txtTags);
			holder.submemoLayout   = (LinearLayout)lyt.findViewById(ViewIds.lytSubmemoIcons);
			holder.importDateText  = (TextView)lyt.findViewById(ViewIds.txtImportDate);
			holder.exportDateText  = (TextView)lyt.findViewById(ViewIds.txtExportDate);
			holder.checkedImage    = (ImageView)lyt.findViewById(ViewIds.imgChecked);
			holder.checkedImage.setOnClickListener(this);
		} else {
			holder = (ExportRowHolder)ret.getTag(View.NO_ID);
		}

		// get the current item to be displayed
		DayCellData origin = (DayCellData)items.get(position);

		// see if the view needs to be updated
		boolean redraw = (origin != (DayCellData)ret.getTag(-2));
		// Tag -2 holds the item last drawn in this row; when the same instance comes back, the
		// text and icons are left as they are and only the check mark below is refreshed.
		if (redraw) {
			// a different item than last time, need to update
			ret.setTag(-2, origin);

			// proceed with building display text
			// set up for date
			int date = origin.marginTop % 10000;
			// origin.date is packed as yyyymmdd, so 20240315 gives year 2024, month 3 and day 15;
			// Calendar months are zero-based, hence month - 1.
			int year = origin.marginTop / 10000;
			int month = date / 100;
			int day = date % 100;
			calendar.set(year, month - 1, day);

			// set up for date text display
			if (dateFormat == 2) {
				// dd.mm
				holder.dateText.setText(
						String.format("%02d.%02d", day, month));
			} else {
				// mm.dd
				holder.dateText.setText(
						String.format("%02d.%02d", month, day));
			}

			// day of week
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			// weekdayNames is indexed directly by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday)
			// to 7, so the array needs an entry at index 0 that is never read.
			holder.dayText.setText(ResourceHelper.weekdayNames[dayOfWeek]);

			// text
			String text;
			if (showAstaText && origin.hasImage) {
				text = "•"+ResourceHelper.getString(ResourceIds3.astaSpaceTexts);
			} else {
				text = "•"+origin.title;
			}
			holder.nameText.setText(text);

			// time and priority
			int time = origin.marginLeft;
			// time is packed as hhmmss, so 143005 is shown as "14:30".
			text = String.format("%02d:%02d", time/10000, (time%10000)/100);
			// stars, none for priority 0
			String imp;
			String starText = this.buildStarText(origin);
			if (!TextUtils.isEmpty(starText)) {
				imp = text + "\n" + starText;
			} else {
				imp = text;
			}
			holder.timeText.setText(imp);

			// submemo icons
			int[] sources = origin.getTypeIds();
			int iconCount = holder.submemoLayout.getChildCount();
			// Icons are rebuilt whenever the row already holds icons or the count differs, so a
			// reused row never keeps icons of another memo's submemo types.
			if (iconCount != origin.typeIndex2 || iconCount > 0) {
				if (iconCount > 0) {
					// need to recycle the icons and delete them
					ImageView icon;
					for (int i = 0; i < iconCount; i++) {
						icon = (ImageView)holder.submemoLayout.getChildAt(i);
						BitmapRecycler.recycle(icon);
					}
					// remove everything
					holder.submemoLayout.removeAllViews();
				}
				// if needed, add icons
				if (origin.typeIndex2 > 0) {
					iconCount = origin.typeIndex2;
					for (int i = 0; i < iconCount; i++) {
						// Each submemo type indexes submemoIcons, so a type must be below that
						// array's length.
						addSubmemoIcon(holder.submemoLayout, submemoIcons[sources[i]]);
					}
				}
			}
			// tags
			imp = TagRepository.formatTags(origin.subtitle, "#");
			holder.tagsText.setText(imp);

			// export and import dates
			String exportDate = emptyDateText;
			String importDate = emptyDateText;
			// A missing record, or a time of 0, leaves the empty date text in place.
			NoteRecord nr = store.getNoteByMemoId(origin.rowId);
			if (nr != null) {
				if (nr.exportTime > 0L) {
					calendar.setTimeInMillis(nr.exportTime);
					exportDate = DateUtils.formatShortDateTime(calendar);
				}
				if (nr.importTime > 0L) {
					calendar.setTimeInMillis(nr.importTime);
					importDate = DateUtils.formatShortDateTime(calendar);
				}
			}
			holder.exportDateText.setText(exportDate);
			holder.importDateText.setText(importDate);
		}

		// check the selected state
		if (selected[position]) {
			// item is selected
			holder.checkedImage.setImageResource(Drawables.amzrenew_radio_on);
		} else {
			holder.checkedImage.setImageResource(Drawables.amzrenew_radio);
		}
		holder.checkedImage.setTag(View.NO_ID, Integer.valueOf(position));

		// done
		return ret;
	}

	// adds src icon to the given layout
	private void addSubmemoIcon(final LinearLayout layout, int src) {
		ImageView icon = new ImageView(activity);
		icon.setImageResource(src);
		layout.addView(icon, iconLayoutParams);
	}

	// builds and returns star string for origin
	private String buildStarText(final DayCellData origin) {
		String ret;
		int priority = origin.position;
		// Priority counts filled stars out of five, so 3 gives three filled and two empty; 0 or
		// less gives no star line at all.
		if (priority > 0) {
			StringBuilder stars = new StringBuilder(5);
			for (int i = 0; i < 5; i++) {
				if (priority > i) {
					stars.append(fillStarText);
				} else {
					stars.append(emptyStarText);
				}
			}
			ret = stars.toString();
		} else {
			ret = "";
		}
		return ret;
	}

	// --
	// Implementation of View.OnClickListener

	@Override
	public void onClick(View view) {
		// toggle the selection of the clicked item
		int position = ((Integer)view.getTag(View.NO_ID)).intValue();
		// The position was stored on the check image in getView under key View.NO_ID.
		toggleItem(position);
	}
}
