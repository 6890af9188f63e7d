/*
 * Binds the theme list's rows from the activity's themes list. getView fills each row with the
 * theme's name and a sample text styled through MemoSettings.applyTo. It marks the theme whose id
 * equals the store's default id and hides that theme's erase button. Clicks on the erase button go
 * to the activity, which finds the row's theme in the button's tag. Touches on the reorder handle
 * switch the activity's drag list into drag mode from the press until the finger lifts or the
 * gesture is cancelled.
 */
package com.valdarex.controller.memo.theme;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdarex.model.calendar2.MemoSettings;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.view.CkyReorderDragDropListView;

/**
 * Rows of the theme list: the theme's name, a sample text drawn in the theme's style, the
 * default marker, the erase button and the reorder handle.
 */
final class ThemeListAdapter extends BaseAdapter implements View.OnTouchListener {
	/**
	 * Owner of the themes list, the theme store and the drag list view; the adapter reads the list
	 * on every call, so changes show after notifyDataSetChanged.
	 */
	private final AmznThemeListActivity activity;
	private final String sampleText;

	ThemeListAdapter(final AmznThemeListActivity activity) {
		this.activity = activity;
		// Read once here and shared by every row.
		this.sampleText = ResourceHelper.getString(ResourceIds3.themelist_sampletext);
	}

	/** A theme's own name, else its style and size (e.g. "BOLD 18"). */
	static String themeName(final MemoSettings theme) {
		// An empty name counts as no name, e.g. name "" with style name BOLD and size 18 gives
		// "BOLD 18".
		if (theme.name != null && theme.name.length() > 0) {
			return theme.name;
		}
		return theme.getStyleName() + " " + theme.textSize;
	}

	@Override
	public int getCount() {
		// A null themes list counts as an empty list.
		return activity.themes != null ? activity.themes.size() : 0;
	}

	@Override
	public Object getItem(final int position) {
		return (position >= 0 && position < getCount()) ? activity.themes.get(position) : null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			// Listeners are attached only when a row is first inflated; recycled rows keep them
			// because they don't depend on the position.
			convertView = View.inflate(activity, LayoutResources.theme_list_row, null);
			convertView.findViewById(ViewIds.imgErase).setOnClickListener(activity);
			convertView.findViewById(ViewIds.imgReorder).setOnTouchListener(this);
		}
		final MemoSettings theme = (MemoSettings) getItem(position);
		final TextView nameText = (TextView) convertView.findViewById(ViewIds.txtName);
		final TextView sample = (TextView) convertView.findViewById(ViewIds.txtSample1);
		final View defaultMark = convertView.findViewById(ViewIds.imgDefault);
		final ImageView erase = (ImageView) convertView.findViewById(ViewIds.imgErase);

		nameText.setText(themeName(theme));
		sample.setText(sampleText);
		theme.applyTo(sample);

		final boolean isDefault = theme.id == activity.themeStore.getDefaultThemeId();
		defaultMark.setVisibility(isDefault ? View.VISIBLE : View.INVISIBLE);
		// the default theme can't be deleted
		erase.setVisibility(isDefault ? View.INVISIBLE : View.VISIBLE);
		// The tag is rebound on every call because a recycled row may have shown another theme
		// before.
		erase.setTag(theme);
		return convertView;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		final CkyReorderDragDropListView listView = activity.getListView();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Drag mode starts when the handle is pressed.
				listView.setDragEnabled(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Turning drag off on cancel as well as on up keeps it from staying on when the
				// gesture is taken away from the handle.
				listView.setDragEnabled(false);
				return true;
			default:
				break;
		}
		// Only up and cancel are consumed; the down and the moves in between are left unconsumed.
		return false;
	}
}
